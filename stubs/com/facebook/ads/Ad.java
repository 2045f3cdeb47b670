// Stand-in for Facebook Audience Network's Ad (pre-5 API): any ad that can be loaded.
package com.facebook.ads;

/**
 * Only loadAd here; the SDK's Ad also declares destroy.
 */
public interface Ad {
    void loadAd();
}
