// Stand-in for the Google Maps SDK's Marker: position, title and tag of a marker on the map, and
// its removal from that map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final List<Marker> onMap;
    private Object tag;

    public Marker(MarkerOptions o, List<Marker> onMap) {
        position = o.getPosition();
        title = o.getTitle();
        this.onMap = onMap;
    }

    public void remove() { onMap.remove(this); }

    public LatLng getPosition() { return position; }

    public String getTitle() { return title; }

    public Object getTag() { return tag; }

    public void setTag(Object tag) { this.tag = tag; }
}
