/*
 * Shows a map centred on the location stored in AppPreferences and marks that spot with a marker
 * built from a layout. onCreate sets up the buttons and the EventBus subscription, then asks for
 * the map asynchronously. When the map arrives, onMapReady turns on the my-location layer and
 * moves the camera to the stored coordinates, but only if either location permission is granted.
 * animateCameraTo serves both onMapReady and the location button, and it places the marker only
 * when the camera animation ends or is cancelled. The finish button closes the activity, and
 * onDestroy unregisters from the bus.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.utils.Utils;

public class WhereIsMyLocationScreen extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Null until onMapReady runs, and animateCameraTo does nothing while it is null, so a tap on
     * the location button before the map loads has no effect.
     */
    private GoogleMap mMap;
    Button finishBtn;
    /**
     * The single marker for the stored location; each finished or cancelled animation removes it
     * and adds a new one, and onEvent reads it only as a null check.
     */
    private Marker customMarker;
    FloatingActionButton myLocationFab;
    /**
     * Set from the stored coordinates in onMapReady and refreshed in onEvent; within this class it
     * is read only by onEvent's null check.
     */
    LatLng currentLocation;
    private EventBus mEventBus = EventBus.getDefault();
    /**
     * The same object as this; init sets it before anything reads it, and it then serves as the
     * Context for AppPreferences and as the EventBus subscriber.
     */
    WhereIsMyLocationScreen mCurrentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_activity);
        // init has to follow setContentView because it looks up finishBtn and myLocationFab in
        // that layout.
        init();
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    private void init() {
        mCurrentActivity = this;
        // Registers with the default EventBus as soon as the activity is created; onEvent receives
        // String posts from then on, until onDestroy unregisters it.
        mEventBus.register(mCurrentActivity);
        finishBtn = findViewById(R.id.finishBtn);
        myLocationFab = findViewById(R.id.myLocationFab);
        myLocationFab.setOnClickListener(new MyLocationFabClickListener());
        finishBtn.setOnClickListener(new FinishButtonClickListener());
    }


    //method to check premission granted or not
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Either fine or coarse permission is enough. Without both, the map keeps its defaults and
        // the camera is not moved, so no marker appears until the location button is tapped.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            // The my-location layer is switched off here and back on at the end of the block, so
            // it ends up enabled; the built-in location button is hidden, which leaves
            // myLocationFab as the way to recenter.
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.setBuildingsEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.setMyLocationEnabled(true);
            // The camera call below reads the coordinates from AppPreferences again rather than
            // using currentLocation.
            currentLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));

            animateCameraTo(AppPreferences.getLatitude(mCurrentActivity),
                    AppPreferences.getLongitude(mCurrentActivity),18);

        }
    }



    //method to animate cameara
    public void animateCameraTo(double lat, double lng, int zoom) {
        if (mMap != null) {
            // Copied into final locals so the callback below can still read them after this method
            // returns.
            final double markerLat = lat;
            final double markerLng = lng;
            // Scrolling is blocked for the 1000 ms animation so that a drag cannot interrupt it;
            // onFinish turns scrolling back on.
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            // Zoom 18 is passed by every caller. The marker is added only when the animation ends
            // or is cancelled, in place of the one an earlier call added.
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(lat, lng), zoom)), 1000, new GoogleMap.CancelableCallback() {
                @SuppressLint("WrongConstant")
                @Override
                public void onFinish() {
                    mMap.getUiSettings().setScrollGesturesEnabled(true);
                    if (customMarker != null) customMarker.remove();
                    // The icon is made by inflating map_marker_layout and passing that view to
                    // Utils.createDrawableFromView, whose bitmap becomes the marker image.
                    customMarker = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(markerLat, markerLng))
                            .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(WhereIsMyLocationScreen.this, ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_marker_layout, null)))));
                }
                @SuppressLint("WrongConstant")
                @Override
                public void onCancel() {
                    // On cancel every gesture is re-enabled, not only scrolling, which also
                    // restores the scroll gesture that was turned off before the animation.
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                    if (customMarker != null) customMarker.remove();
                    customMarker = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(markerLat, markerLng))
                            .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(WhereIsMyLocationScreen.this, ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_marker_layout, null)))));
                }
            });

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in init, so the bus stops calling onEvent on this activity once
        // it is destroyed.
        mEventBus.unregister(mCurrentActivity);
    }

    //eventbus to get location change events
    @Subscribe
    public void onEvent(String event) {
        // Only the string location-updated, compared without regard to case, is acted on; any
        // other String post is ignored.
        if (event.equalsIgnoreCase("location-updated")) {
            // The refresh happens only after onMapReady has set currentLocation and an animation
            // has drawn the marker; neither the marker nor the camera moves here.
            if (currentLocation != null && customMarker != null) {
                currentLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));

            }
        }
    }




    /**
     * Recenters on the stored location at zoom 18, the same call that onMapReady makes.
     */
    class MyLocationFabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            animateCameraTo(AppPreferences.getLatitude(mCurrentActivity),
                    AppPreferences.getLongitude(mCurrentActivity),18);
        }

        class RecenterAdClosedListener {
            public void onAdClosed() {
                animateCameraTo(AppPreferences.getLatitude(mCurrentActivity),
                        AppPreferences.getLongitude(mCurrentActivity),18);
            }
        }
    }


    /**
     * Closes the activity, which leads on to onDestroy and the EventBus unregister.
     */
    class FinishButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }

        class FinishAdClosedListener {
            public void onAdClosed() {
                finish();
            }
        }
    }
}
