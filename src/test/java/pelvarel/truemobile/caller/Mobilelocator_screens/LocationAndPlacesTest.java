package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.Tracker_services.LocationService;
import pelvarel.truemobile.caller.utils.Constants;
import pelvarel.truemobile.caller.utils.DataParser;
import pelvarel.truemobile.caller.utils.Utils;
import standin.LocalWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B1-B5: location fixes, where am I, nearby places, the route, the phone-location command. */
@RunWith(RobolectricTestRunner.class)
public class LocationAndPlacesTest {
    /**
     * Stored as the current location before each test. Tests expect it as the marker, the camera
     * target and the route's start.
     */
    private static final LatLng HERE = new LatLng(31.5204, 74.3587);
    private Application app;
    /**
     * Kept so a test can destroy the screen route() built.
     */
    private ActivityController<TrackingScreenNearby> routeController;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppPreferences.saveLocation(app, HERE);
    }

    @Test
    public void b1_aLocationFixReachesThePrefsAndTheEventBus() {
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The app starts the service from several screens: each start command reaches the same service.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).startCommand(0, 2);
        Events events = new Events();
        EventBus.getDefault().register(events);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7128);
        fix.setLongitude(-74.006);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(fix);
        idle();
        EventBus.getDefault().unregister(events);
        service.destroy();
        // Once the service is destroyed no listener is left to take a fix.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        Location later = new Location(fix);
        later.setLatitude(41.7128);
        later.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(later);
        idle();

        // Exact match: the later 41.7128 must not have been stored.
        assertEquals(40.7128, AppPreferences.getLatitude(app), 0);
        assertEquals(-74.006, AppPreferences.getLongitude(app), 0);
        assertTrue(events.got.contains("location-updated"));
    }

    @Test
    public void b2_theMarkerStandsAtTheStoredLocation() {
        ActivityController<WhereIsMyLocationScreen> controller = Robolectric.buildActivity(WhereIsMyLocationScreen.class).setup();
        WhereIsMyLocationScreen screen = controller.get();
        GoogleMap map = map(screen);

        assertEquals(1, map.getMarkers().size());
        // Marker and camera target both equal HERE exactly.
        assertEquals(HERE, map.getMarkers().get(0).getPosition());
        assertEquals(HERE, map.getCameraPosition().target);
        screen.findViewById(R.id.finishBtn).performClick();
        assertTrue(screen.isFinishing());
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }

    @Test
    public void b3_aCategoryShowsThePlacesOfItsTypeAroundAndATapOpensTheRoute() throws Exception {
        Activity_selectNearbyPlaces select = Robolectric.buildActivity(Activity_selectNearbyPlaces.class).setup().get();
        select.findViewById(R.id.atm).performClick();
        Intent places = started(NearbyPlaces_Activity.class);
        // The category button passes its type as the PLACES_Name extra.
        assertEquals("atm", places.getStringExtra(Constants.PLACES_Name));

        LocalWebServer web = new LocalWebServer();
        // The screen downloads from this base URL, so it is set before the screen is built.
        NearbyPlaces_Activity.PLACES_BASE_URL = web.start();
        // Four places. Only Cash Point and Bank Desk both carry "atm" and lie close to HERE. Far
        // ATM is about 0.4 degrees off in each axis, and the cafe is no atm, so two markers are
        // expected.
        web.setPlaces("{\"results\":[" + place("Cash Point", "Mall Road", 31.53, 74.36, "\"atm\"")
                + "," + place("Bank Desk", "Main St", 31.51, 74.35, "\"bank\",\"atm\"")
                + "," + place("Far ATM", "Elsewhere", 31.9, 74.9, "\"atm\"")
                + "," + place("Corner Cafe", "Mall Road", 31.521, 74.359, "\"restaurant\"") + "]}");
        try {
            NearbyPlaces_Activity screen = Robolectric.buildActivity(NearbyPlaces_Activity.class, places).setup().get();
            GoogleMap map = map(screen);
            waitFor(() -> map.getMarkers().size() == 2);
            List<String> titles = new ArrayList<>();
            for (Marker m : map.getMarkers()) titles.add(m.getTitle());
            // Titles are "name : vicinity" in response order.
            assertEquals(Arrays.asList("Cash Point : Mall Road", "Bank Desk : Main St"), titles);

            map.clickMarker(map.getMarkers().get(1));
            // A marker click stores its position as destination and opens the route with its title
            // as placeName.
            assertEquals(31.51, AppPreferences.getDestLatitude(app), 0);
            assertEquals(74.35, AppPreferences.getDestLongitude(app), 0);
            assertEquals("Bank Desk : Main St", started(TrackingScreenNearby.class).getStringExtra("placeName"));
        } finally {
            // Stopped in finally so a failing assertion does not leave the server bound.
            web.stop();
        }
        // With the server gone the download fails: the indicator goes and the user is told.
        NearbyPlaces_Activity failed = Robolectric.buildActivity(NearbyPlaces_Activity.class, places).setup().get();
        waitFor(() -> !failed.findViewById(R.id.avloadingIndicatorView).isShown());
        assertEquals("Unable to find places check internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = OneLineGeocoder.class)
    public void b4_theRouteGivesAPolylineTheStepsTheDistanceAndTheEta() throws Exception {
        LocalWebServer web = new LocalWebServer();
        TrackingScreenNearby.DIRECTIONS_BASE_URL = web.start();
        try {
            TrackingScreenNearby screen = route(new LatLng(31.53, 74.36));
            List<LatLng> line = map(screen).getPolylines().get(0).getPoints();
            assertEquals(Arrays.asList(HERE, new LatLng(31.53, 74.36)), line);
            assertEquals(1, screen.stepListLv.getAdapter().getCount());
            assertEquals("1.1 km", text(screen, R.id.distanceTv));
            assertEquals("1 min", text(screen, R.id.ETAtv));
            // The title before " : ", keeping its trailing space, then a newline and the
            // geocoder's one-line address.
            assertEquals("Cash Point \nMall Road, Lahore, Pakistan", text(screen, R.id.destination));
            routeController.destroy();
            assertFalse(EventBus.getDefault().isRegistered(screen));
        } finally {
            web.stop();
        }
        // With the server gone the route download fails and the user is told.
        Robolectric.buildActivity(TrackingScreenNearby.class).setup();
        waitFor(() -> "Unable to draw route check internet".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void b5_theCommandAndSwitchAreSavedAndShownAgain() {
        GetPhoneLocationScreen screen = Robolectric.buildActivity(GetPhoneLocationScreen.class).setup().get();
        // The Help item of the action bar's own menu shows the help dialog.
        idle();
        ((Toolbar) screen.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(R.id.help, 0);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.helpImageView).isShown());
        ((EditText) screen.findViewById(R.id.commandEt)).setText("WHERE ARE YOU");
        screen.findViewById(R.id.enableSw).performClick();
        ViewGroup form = (ViewGroup) screen.findViewById(R.id.commandEt).getParent();
        // The save button is reached by position as the form's last child.
        form.getChildAt(form.getChildCount() - 1).performClick();
        assertTrue(screen.isFinishing());

        GetPhoneLocationScreen again = Robolectric.buildActivity(GetPhoneLocationScreen.class).setup().get();
        assertEquals("WHERE ARE YOU", text(again, R.id.commandEt));
        assertTrue(((SwitchCompat) again.findViewById(R.id.enableSw)).isChecked());
        // Back from this screen opens MainActivity.
        again.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Several places, one of them malformed: the list ends at the fault, missing texts are empty. */
    @Test
    public void dataParserReadsThePlacesUpToAMalformedOne() {
        // The second place has no name or vicinity and gets empty texts. The third has no
        // geometry, which ends the parse, so the fourth is never read.
        List<HashMap<String, String>> places = new DataParser().parse("{\"results\":["
                + place("Cash Point", "Mall Road", 31.53, 74.36, "") + ",{\"geometry\":{\"location\":{\"lat\":1,\"lng\":2}}},"
                + "{\"name\":\"Broken\"}," + place("Never", "Read", 1, 2, "") + "]}");

        assertEquals(2, places.size());
        assertEquals("Cash Point", places.get(0).get("place_name"));
        assertEquals("Mall Road", places.get(0).get("vicinity"));
        // Coordinates come back as strings in JSON number form.
        assertEquals("31.53", places.get(0).get("lat"));
        assertEquals("74.36", places.get(0).get("lng"));
        assertEquals("", places.get(1).get("place_name"));
        assertEquals("2", places.get(1).get("lng"));
        // Text that is not JSON yields an empty list, not an exception.
        assertTrue(new DataParser().parse("not json").isEmpty());
    }

    /**
     * A route of several points and steps: the polyline decodes, a step missing its distance is
     * skipped, tags are stripped and "Rd" spelled out, each kept step gets a sign marker that
     * speaks it when tapped, and the destination marker comes last.
     */
    @Test
    public void aRouteOfSeveralStepsIsParsedIntoTheListAndTheMarkers() throws Exception {
        // Step template filled with distance text, start latitude and instruction. The start
        // longitude is 1 and the end is fixed at (2, 2).
        String step = "{\"distance\":{\"text\":\"%s\"},\"start_location\":{\"lat\":%s,\"lng\":1},"
                + "\"end_location\":{\"lat\":2,\"lng\":2},\"html_instructions\":\"%s\"}";
        // The middle step has no distance and must be skipped, so two steps remain.
        String json = "{\"routes\":[{\"overview_polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"},\"legs\":[{"
                + "\"distance\":{\"text\":\"9.9 km\"},\"duration\":{\"text\":\"12 mins\"},\"steps\":["
                + String.format(step, "1 km", 1, "Turn <b>right</b> onto Mall Rd") + ","
                + "{\"start_location\":{\"lat\":5,\"lng\":5},\"html_instructions\":\"No distance\"},"
                + String.format(step, "2 km", 3, "Head <div style=\\\"x\\\">north</div>") + "]}]}]}";
        // Port 0 lets the system pick a free port. The actual port is read back for the base URL.
        HttpServer directions = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        directions.createContext("/", ex -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The length sent is the byte length of the UTF-8 body, not the string length.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        directions.start();
        TrackingScreenNearby.DIRECTIONS_BASE_URL = "http://127.0.0.1:" + directions.getAddress().getPort() + "/";
        try {
            TrackingScreenNearby screen = route(new LatLng(2, 2));
            GoogleMap map = map(screen);
            assertEquals(Arrays.asList(new LatLng(38.5, -120.2), new LatLng(40.7, -120.95), new LatLng(43.252, -126.453)),
                    map.getPolylines().get(0).getPoints());
            ListView steps = screen.stepListLv;
            assertEquals(2, steps.getAdapter().getCount());
            // "Rd" turns into " Road", leaving two spaces after "Mall", and the bold tags are
            // gone.
            assertEquals("Turn right onto Mall  Road", screen.stepsOfRoutes.get(0).getInstruction());
            assertEquals("Head north", screen.stepsOfRoutes.get(1).getInstruction());
            assertEquals("9.9 km", text(screen, R.id.distanceTv));
            assertEquals("12 mins", text(screen, R.id.ETAtv));

            List<Marker> markers = map.getMarkers();
            assertEquals(3, markers.size());
            // The kept second step's sign sits at its start (3, 1). Its tag 1 is its index in
            // stepsOfRoutes, which is what a tap speaks.
            assertEquals(new LatLng(3, 1), markers.get(1).getPosition());
            assertEquals(1, markers.get(1).getTag());
            assertEquals("Destination", markers.get(2).getTitle());
            map.clickMarker(markers.get(1));
            assertEquals("Head north", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
            map.clickMarker(markers.get(2));
            // The destination marker speaks a fixed text.
            assertEquals("Destination Point", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        } finally {
            directions.stop(0);
        }
    }

    /** Meters on the WGS84 ellipsoid; the live upload's 20 m threshold is measured with it. */
    @Test
    public void calculateDistanceGivesMetersAndDecidesTheLiveUpload() {
        // On WGS84, one degree of latitude at the equator is about 110574 m and one of longitude
        // about 111320 m, within 1 m.
        assertEquals(110574.4, Utils.calculateDistance(0, 0, 1, 0), 1);
        assertEquals(111319.5, Utils.calculateDistance(0, 0, 0, 1), 1);
        assertEquals(0, Utils.calculateDistance(HERE.latitude, HERE.longitude, HERE.latitude, HERE.longitude), 0);

        Robolectric.buildService(LocationService.class).create();
        AppPreferences.savePrevLocation(app, HERE);
        // 0.0001 degree of latitude is about 11 m from the previous location, under 20 m, so no
        // upload. 0.0002 is about 22 m, over it.
        AppPreferences.saveLocation(app, new LatLng(HERE.latitude + 0.0001, HERE.longitude));
        assertFalse(LocationService.isRequiredLocationUpdate());
        AppPreferences.saveLocation(app, new LatLng(HERE.latitude + 0.0002, HERE.longitude));
        assertTrue(LocationService.isRequiredLocationUpdate());
    }

    /** Opens the route screen to dest from the stored location and waits for the route. */
    private TrackingScreenNearby route(LatLng dest) {
        // The destination must be in prefs before the screen starts. The intent's placeName gives
        // the destination text.
        AppPreferences.saveDestinationLocation(app, dest);
        Intent intent = new Intent(app, TrackingScreenNearby.class).putExtra("isDestination", false).putExtra("placeName", "Cash Point : Mall Road");
        routeController = Robolectric.buildActivity(TrackingScreenNearby.class, intent).setup();
        TrackingScreenNearby screen = routeController.get();
        // The distance text is empty until the route is downloaded and shown.
        waitFor(() -> text(screen, R.id.distanceTv).length() > 0);
        return screen;
    }

    private static String place(String name, String vicinity, double lat, double lng, String types) {
        return "{\"name\":\"" + name + "\",\"vicinity\":\"" + vicinity + "\",\"types\":[" + types + "],"
                + "\"geometry\":{\"location\":{\"lat\":" + lat + ",\"lng\":" + lng + "}}}";
    }

    static GoogleMap map(FragmentActivity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /** The last activity started of that class. */
    static Intent started(Class<?> type) {
        Intent found = null;
        // Drains the whole started-activity queue, keeping the last intent of the type. Other
        // intents are discarded.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found = i;
        }
        assertTrue(type.getSimpleName() + " started", found != null);
        return found;
    }

    static void waitFor(BooleanSupplier done) {
        // At most 100 rounds of idle plus a 100 ms sleep, 10 s in all. Fails if still false.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A current device's geocoder: the whole address in one line. */
    @Implements(Geocoder.class)
    public static class OneLineGeocoder {
        /**
         * Any position gives the same single address; maxResults is ignored.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Mall Road, Lahore, Pakistan");
            return Collections.singletonList(address);
        }
    }

    /**
     * Collects the String events posted on the bus, among them "location-updated".
     */
    public static class Events {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            got.add(event);
        }
    }
}
