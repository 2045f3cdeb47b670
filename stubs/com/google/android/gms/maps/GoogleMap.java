// Stand-in for the Google Maps SDK's GoogleMap (nothing is drawn): keeps markers, polylines, camera,
// map type, UiSettings and the marker-click listener. getMarkers, getPolylines and clickMarker are
// read-backs for tests (what a user would see on and tap in the map).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_HYBRID = 4;

    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean buildings, myLocation;
    private OnMarkerClickListener markerClickListener;

    GoogleMap() {
    }

    public UiSettings getUiSettings() { return uiSettings; }

    public CameraPosition getCameraPosition() { return camera; }

    public void moveCamera(CameraUpdate update) { camera = update.apply(camera); }

    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    /**
     * Jumps at once and ignores durationMs; the real map animates over that time.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onFinish);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, markers);
        markers.add(m);
        return m;
    }

    public void addPolyline(PolylineOptions options) { polylines.add(options); }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void setMapType(int type) { mapType = type; }

    public void setBuildingsEnabled(boolean enabled) { buildings = enabled; }

    /**
     * No location permission check here; the real map throws SecurityException without it.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocation = enabled; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    public List<Marker> getMarkers() { return markers; }

    public List<PolylineOptions> getPolylines() { return polylines; }

    /** A tap on the marker: the listener runs; unless it consumes the tap the camera centres on it. */
    public boolean clickMarker(Marker m) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(m)) return true;
        moveCamera(CameraUpdateFactory.newLatLng(m.getPosition()));
        return false;
    }
}
