// Stand-in for the Google Maps SDK's Marker: position, title and tag of a marker on the map.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private Object tag;

    public Marker(MarkerOptions o) {
        position = o.getPosition();
        title = o.getTitle();
    }

    public LatLng getPosition() { return position; }

    public String getTitle() { return title; }

    public Object getTag() { return tag; }

    public void setTag(Object tag) { this.tag = tag; }
}
