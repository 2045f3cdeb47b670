package project.ads.library;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.Arrays;

import pelvarel.truemobile.caller.R;

/**
 * The creative tab of the launch screen: one native ad (FACEBOOK_NATIVE1), filled into the ad_unit
 * layout once it loads, as GetPhoneLocationScreen does. Until then the container stays empty.
 */
public class Ads_CreativeFragment extends Fragment {
    private NativeAd nativeAd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.ads_fragment_creative, container, false);
        // With ads off, no ad is requested and the container stays empty.
        if (Pelvarel_Ads_Static_Data.is_Ads_Active) {
            // The placement id is read when the view is created, so a later change only reaches
            // views created after it.
            nativeAd = new NativeAd(getContext(), Pelvarel_Ads_Static_Data.FACEBOOK_NATIVE1);
            nativeAd.setAdListener(new AdListener() {
                // A failed load leaves the container empty.
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Drops any earlier registration before the views are registered again below.
                    if (nativeAd.isAdLoaded()) {
                        nativeAd.unregisterView();
                    }
                    LinearLayout nativeAdContainer = rootView.findViewById(R.id.native_ad_container);
                    // The container is passed as parent only for layout params; the view is added
                    // by hand on the next line.
                    View adView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.ad_unit, nativeAdContainer, false);
                    nativeAdContainer.addView(adView);

                    TextView title = adView.findViewById(R.id.native_ad_title);
                    Button callToAction = adView.findViewById(R.id.native_ad_call_to_action);
                    title.setText(nativeAd.getAdTitle());
                    ((TextView) adView.findViewById(R.id.native_ad_social_context)).setText(nativeAd.getAdSocialContext());
                    ((TextView) adView.findViewById(R.id.native_ad_body)).setText(nativeAd.getAdBody());
                    callToAction.setText(nativeAd.getAdCallToAction());
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), (ImageView) adView.findViewById(R.id.native_ad_icon));
                    ((MediaView) adView.findViewById(R.id.native_ad_media)).setNativeAd(nativeAd);
                    ((LinearLayout) rootView.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(rootView.getContext(), nativeAd, true));
                    // Only the title and the call-to-action button take clicks.
                    nativeAd.registerViewForInteraction(nativeAdContainer, Arrays.asList(title, callToAction));
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // Loads asynchronously. rootView is final so onAdLoaded can fill it after onCreateView
            // has returned.
            nativeAd.loadAd();
        }
        return rootView;
    }
}
