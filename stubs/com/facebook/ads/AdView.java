// Stand-in for Facebook Audience Network's banner AdView (an ad service): never fills, stays empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) { super(context); }

    /** No ad is served here; with no listener set there is no one to tell. */
    @Override
    public void loadAd() {
    }
}
