// Stand-in for the Google Maps SDK's PolylineOptions: the points of a line (nothing is drawn).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private float width;
    private int color;
    private boolean geodesic;

    public PolylineOptions addAll(Iterable<LatLng> ps) {
        for (LatLng p : ps) points.add(p);
        return this;
    }

    public PolylineOptions width(float w) { width = w; return this; }

    public PolylineOptions color(int c) { color = c; return this; }

    public PolylineOptions geodesic(boolean g) { geodesic = g; return this; }

    public List<LatLng> getPoints() { return points; }
}
