package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.wang.avi.AVLoadingIndicatorView;

import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.utils.Constants;
import pelvarel.truemobile.caller.utils.GetNearbyPlacesData;

/**
 * Map of the places of one type (extra Constants.PLACES_Name) around the stored location. The
 * search runs in GetNearbyPlacesData, which adds the markers and hides the indicator.
 */
public class NearbyPlaces_Activity extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Base of the Places web service; a run can point it at another server.
     */
    public static String PLACES_BASE_URL = "https://maps.googleapis.com/maps/api/";
    /**
     * Metres: places within 5 km of the stored location.
     */
    private static final int RADIUS = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_places_map);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        String type = getIntent().getStringExtra(Constants.PLACES_Name);
        // PLACES_BASE_URL must end in "/". With 12.97, 77.59 and type "hospital", this gives
        // ".../place/nearbysearch/json?location=12.97,77.59&radius=5000&type=hospital&sensor=true&key=...".
        String url = PLACES_BASE_URL + "place/nearbysearch/json?location="
                + AppPreferences.getLatitude(this) + "," + AppPreferences.getLongitude(this)
                + "&radius=" + RADIUS + "&type=" + type + "&sensor=true&key=" + getString(R.string.directionApiKey);
        AVLoadingIndicatorView indicator = findViewById(R.id.avloadingIndicatorView);
        // Runs only after the map is ready, because GetNearbyPlacesData adds its markers to this
        // map.
        new GetNearbyPlacesData().execute(map, url, type, this, indicator);
    }
}
