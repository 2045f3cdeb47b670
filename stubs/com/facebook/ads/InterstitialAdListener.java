// Stand-in for Facebook Audience Network's InterstitialAdListener (pre-5 API).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);
    void onInterstitialDismissed(Ad ad);
}
