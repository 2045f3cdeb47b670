// Stand-in for AdMob's banner AdView (an ad service): never fills, stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    /** No ad is served here; with no listener set there is no one to tell. */
    public void loadAd(AdRequest request) {
    }
}
