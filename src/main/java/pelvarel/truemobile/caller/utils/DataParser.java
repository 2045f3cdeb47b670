package pelvarel.truemobile.caller.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a Places search reply into one map per result with the keys place_name, vicinity, lat
 * and lng.
 */
public class DataParser {
    /**
     * The places of the "results" array; a malformed reply ends the list where the fault is.
     */
    public List<HashMap<String, String>> parse(String json) {
        List<HashMap<String, String>> places = new ArrayList<>();
        try {
            JSONArray results = new JSONObject(json).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                // geometry.location is required: a result without it throws, and the list ends
                // there with the earlier places kept.
                JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                HashMap<String, String> place = new HashMap<>();
                // name and vicinity are optional; a missing one is stored as an empty string.
                place.put("place_name", result.optString("name"));
                place.put("vicinity", result.optString("vicinity"));
                // getString gives a number as text, so 12.5 is stored as "12.5".
                place.put("lat", location.getString("lat"));
                place.put("lng", location.getString("lng"));
                places.add(place);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Empty when the reply is malformed or the "results" array is missing.
        return places;
    }
}
