package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import pelvarel.truemobile.caller.Data_models.LocationDataModel;
import pelvarel.truemobile.caller.Location_databases.DatabaseHandler;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.utils.Utils;

/**
 * Shows on the map the last location SMS of the friend in the given row ("position") of the
 * friend dialog, with the same marker WhereIsMyLocationScreen uses for the user's own place.
 */
public class FriendTrackingScreen extends FragmentActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_tracking_screen);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The number comes from the friend dialog's row at that position; its last location SMS
        // is shown.
        DatabaseHandler db = new DatabaseHandler(this);
        // Two reads: the full list gives the number at "position" (0 if the extra is absent), then
        // that number's own locations are read. position must index the full list.
        ArrayList<LocationDataModel> received = db.getAllLocations(db.getAllLocations().get(getIntent().getIntExtra("position", 0)).getNumber());
        // The last entry is taken as the newest, so there must be at least one stored location for
        // the number.
        LocationDataModel friend = received.get(received.size() - 1);
        // The stored text must parse as decimal degrees, such as "12.9716".
        LatLng place = new LatLng(Double.parseDouble(friend.getLatitude()), Double.parseDouble(friend.getLongitude()));
        // The marker icon is the map_marker_layout view drawn into a bitmap.
        map.addMarker(new MarkerOptions()
                .position(place)
                .title(friend.getNumber())
                .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(this, getLayoutInflater().inflate(R.layout.map_marker_layout, null)))));
        // Zoom 18 is close street level. moveCamera jumps there without animation.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(place, 18)));
    }
}
