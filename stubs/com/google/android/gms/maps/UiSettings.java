// Stand-in for the Google Maps SDK's UiSettings: keeps the switches the app sets.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean toolbar = true, compass = true, myLocationButton = true, scrollGestures = true;

    public void setMapToolbarEnabled(boolean enabled) { toolbar = enabled; }

    public void setCompassEnabled(boolean enabled) { compass = enabled; }

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }

    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }

    /**
     * Only scrolling here; the real one also toggles zoom, tilt and rotate.
     */
    public void setAllGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
}
