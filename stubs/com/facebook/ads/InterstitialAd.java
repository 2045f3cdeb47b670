// Stand-in for Facebook Audience Network's InterstitialAd (an ad service): loadAd reports NO_FILL on
// the main looper and isAdLoaded stays false. Test-only switch fillForTests: loadAd then reports
// loaded, and show() reports displayed and dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    /** Test-only: set by a test to make loads succeed. */
    public static boolean fillForTests;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) { this.listener = listener; }

    @Override
    public void loadAd() {
        final boolean fill = fillForTests;
        post(() -> {
            loaded = fill;
            if (listener == null) return;
            if (fill) listener.onAdLoaded(this);
            else listener.onError(this, AdError.NO_FILL);
        });
    }

    public boolean isAdLoaded() { return loaded; }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        post(() -> {
            if (listener == null) return;
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        });
        return true;
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
