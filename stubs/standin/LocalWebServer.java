// Stand-in for the app's web services (Google Directions and Places, the rate sheet, the ads server
// and the SMS endpoint): one small local HTTP server that computes routes, filters the places it is
// given, answers the data files it is given, counts installs and records sent SMS.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

public class LocalWebServer {
    private static final double SPEED = 50 / 3.6; // driving speed, m/s
    private HttpServer server;
    private volatile String places, rateSheet, ads, smsPhone, smsToken;
    private volatile int installs;

    public void setPlaces(String json) { places = json; }

    public void setRateSheet(String json) { rateSheet = json; }

    public void setAds(String json) { ads = json; }

    public int installCount() { return installs; }

    public String lastSmsPhone() { return smsPhone; }

    public String lastSmsToken() { return smsToken; }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, ending in '/'. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        String body = null;
        if (path.endsWith("directions/json")) body = directions(q.get("origin"), q.get("destination"));
        else if (path.endsWith("place/nearbysearch/json")) body = nearby(q);
        else if (path.endsWith("api")) body = rateSheet;
        else if (path.endsWith("get_all_ads_service.php")) body = ads;
        else if (path.endsWith("update_app_download_service.php")) {
            synchronized (this) { installs++; }
            body = "{\"ResponseCode\":1,\"Result\":true}";
        } else if (path.endsWith("sms/send")) {
            Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            Map<String, String> form = params(in.hasNext() ? in.next() : null);
            smsPhone = form.get("phone");
            smsToken = form.get("token");
            body = "{\"result\":true}";
        }
        byte[] out = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(body == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static double[] latLng(String s) {
        String[] p = s.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    /** Great-circle distance in meters. */
    static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline of the given points. */
    static String polyline(double[]... points) {
        StringBuilder sb = new StringBuilder();
        long pLat = 0, pLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(lat - pLat, sb);
            encode(lng - pLng, sb);
            pLat = lat;
            pLng = lng;
        }
        return sb.toString();
    }

    private static void encode(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    private static String directions(String origin, String destination) {
        double[] a = latLng(origin), b = latLng(destination);
        // Straight-line distance at a fixed 50 km/h; Google follows roads. 5 km gives 360 s, "6
        // mins".
        long meters = Math.round(haversine(a, b)), seconds = Math.round(meters / SPEED);
        long mins = Math.max(1, Math.round(seconds / 60.0));
        String dist = "{\"text\":\"" + (meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", meters / 1000.0))
                + "\",\"value\":" + meters + "}";
        String dur = "{\"text\":\"" + (mins >= 60 ? mins / 60 + (mins / 60 == 1 ? " hour " : " hours ") : "")
                + mins % 60 + (mins % 60 == 1 ? " min" : " mins") + "\",\"value\":" + seconds + "}";
        String start = "{\"lat\":" + a[0] + ",\"lng\":" + a[1] + "}", end = "{\"lat\":" + b[0] + ",\"lng\":" + b[1] + "}";
        String line = "{\"points\":\"" + polyline(a, b).replace("\\", "\\\\") + "\"}";
        String step = "{\"distance\":" + dist + ",\"duration\":" + dur + ",\"start_location\":" + start + ",\"end_location\":" + end
                + ",\"html_instructions\":\"Head to <b>destination</b>\",\"polyline\":" + line + ",\"travel_mode\":\"DRIVING\"}";
        String leg = "{\"distance\":" + dist + ",\"duration\":" + dur + ",\"start_location\":" + start + ",\"end_location\":" + end
                + ",\"steps\":[" + step + "]}";
        // Always one route with one step; Google may give several steps and alternatives.
        return "{\"status\":\"OK\",\"routes\":[{\"summary\":\"\",\"legs\":[" + leg + "],\"overview_polyline\":" + line + "}]}";
    }

    private String nearby(Map<String, String> q) {
        double[] at = latLng(q.get("location"));
        double radius = Double.parseDouble(q.get("radius"));
        String type = q.get("type");
        JsonArray found = new JsonArray();
        if (places != null) for (JsonElement e : JsonParser.parseString(places).getAsJsonObject().getAsJsonArray("results")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject loc = p.getAsJsonObject("geometry").getAsJsonObject("location");
            boolean typed = type == null || (p.has("types") && p.getAsJsonArray("types").contains(new JsonPrimitive(type)));
            // No 20-result page limit or ranking, unlike Places.
            if (typed && haversine(at, new double[]{loc.get("lat").getAsDouble(), loc.get("lng").getAsDouble()}) <= radius) found.add(p);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", found.size() > 0 ? "OK" : "ZERO_RESULTS");
        out.add("results", found);
        return out.toString();
    }
}
