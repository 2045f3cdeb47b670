// Stand-in for the Google Maps SDK's CameraUpdate: a change applied to the camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;

    CameraUpdate(CameraPosition position, LatLng target, float zoom) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition c) {
        if (position != null) return position;
        return new CameraPosition(target != null ? target : c.target, zoom >= 0 ? zoom : c.zoom, c.tilt, c.bearing);
    }
}
