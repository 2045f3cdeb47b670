// Stand-in for Facebook Audience Network's NativeAd (pre-5 API; an ad service): never fills, so
// loadAd reports NO_FILL on the main looper and the ad's texts and icon stay null.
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

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(this, AdError.NO_FILL);
        });
    }

    public boolean isAdLoaded() { return false; }

    public void unregisterView() {
    }

    public void registerViewForInteraction(View view, List<View> clickViews) {
    }

    public String getAdTitle() { return null; }

    public String getAdSocialContext() { return null; }

    public String getAdBody() { return null; }

    public String getAdCallToAction() { return null; }

    public Image getAdIcon() { return null; }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }
}
