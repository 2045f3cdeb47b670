// Stand-in for Google Play services' LocationRequest: the request described to the settings check.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private int priority;
    private long interval, fastestInterval;

    public static LocationRequest create() { return new LocationRequest(); }

    public LocationRequest setPriority(int p) { priority = p; return this; }

    public LocationRequest setInterval(long ms) { interval = ms; return this; }

    public LocationRequest setFastestInterval(long ms) { fastestInterval = ms; return this; }
}
