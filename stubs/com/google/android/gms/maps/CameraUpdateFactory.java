// Stand-in for the Google Maps SDK's CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) { return new CameraUpdate(position, null, -1); }

    public static CameraUpdate newLatLng(LatLng latLng) { return new CameraUpdate(null, latLng, -1); }

    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(null, null, zoom); }
}
