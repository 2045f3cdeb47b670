// Stand-in for Facebook Audience Network's NativeAd (pre-5 API; an ad service): never fills, so
// loadAd reports NO_FILL on the main looper and the ad's texts and icon stay null. Test-only switch
// fillForTests: loadAd then reports loaded, with the texts that the test set there;
// placementIdForTests keeps the placement id of the last ad made.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import java.util.List;

public class NativeAd implements Ad {
    public static class Image {
    }

    /** Test-only: the texts of a filled ad (title, social context, body, call to action); null never fills. */
    public static String[] fillForTests;
    /** Test-only: the placement id of the last ad made. */
    public static String placementIdForTests;
    private AdListener listener;
    private String[] texts;

    public NativeAd(Context context, String placementId) {
        placementIdForTests = placementId;
    }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    @Override
    public void loadAd() {
        final String[] fill = fillForTests;
        new Handler(Looper.getMainLooper()).post(() -> {
            texts = fill;
            if (listener == null) return;
            if (fill != null) listener.onAdLoaded(this);
            else listener.onError(this, AdError.NO_FILL);
        });
    }

    public boolean isAdLoaded() { return texts != null; }

    public void unregisterView() {
    }

    /** Drops the listener, so a load still on its way reports nothing. */
    public void destroy() { listener = null; }

    public void registerViewForInteraction(View view, List<View> clickViews) {
    }

    public String getAdTitle() { return text(0); }

    public String getAdSocialContext() { return text(1); }

    public String getAdBody() { return text(2); }

    public String getAdCallToAction() { return text(3); }

    /**
     * Always null here, even for a filled ad; the real SDK gives the loaded ad's icon.
     */
    public Image getAdIcon() { return null; }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    private String text(int index) { return texts == null ? null : texts[index]; }
}
