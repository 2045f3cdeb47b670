/*
 * Shows a grid of nearby-place categories. When the user taps one, it opens the nearby places
 * screen with that category's type string, sometimes after an interstitial ad. When the ads flag
 * in Pelvarel_Ads_Static_Data is set, onCreate adds two banners and loads one interstitial from
 * each ad library; ten categories go through the com.facebook.ads interstitial and ten through the
 * Google Mobile Ads one. A tap stores the category's index in fbadd_id or googleadd_id, then
 * either shows the loaded interstitial or navigates at once. The ad's close callback reads that
 * index back to navigate, then loads the next interstitial, so the index must be set before show()
 * is called.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import project.ads.library.Pelvarel_Ads_Static_Data;

import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.utils.ActivityStackManager;

@SuppressWarnings("deprecation")
public class Activity_selectNearbyPlaces extends AppCompatActivity implements
        View.OnClickListener
{
    private final static String LOG_TAG = "logtag";
    /**
     * Type string sent for index 0 of the Facebook group when its interstitial is dismissed; the
     * ATM button's direct path passes the same literal "atm".
     */
    private String atmTag = "atm";
    /**
     * Interstitial for the atm, book_store, church, gym, hospital, movie_theater, parking,
     * restaurant, school and university buttons. It is created even when ads are off, so onClick's
     * null check passes; it is then never loaded, isAdLoaded() stays false, and those taps
     * navigate directly.
     */
    private InterstitialAd interstitialAd;

    /**
     * Interstitial for the airport, bank, bus_station, gas_station, hindu_temple, mosque, park,
     * pharmacy, beauty_salon and shopping_mall buttons; it is always constructed in onCreate, so
     * onClick calls isLoaded() on it without a null check.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Index 0 to 9 of the Google-group category last tapped, set in onClick and read in
     * onAdClosed; for example bank sets 1, so closing the ad opens "bank". The default 0 maps to
     * airport.
     */
    private int googleadd_id;
    /**
     * Index 0 to 9 of the Facebook-group category last tapped, set in onClick and read on dismiss;
     * for example gym sets 3, so dismissing the ad opens "gym".
     */
    private int fbadd_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearbyplaces);

        // The Facebook banner goes into banner_container; the layout must contain that
        // LinearLayout or the cast and addView fail.
        if(Pelvarel_Ads_Static_Data.is_Ads_Active) {
            AdView adView = new AdView(this, Pelvarel_Ads_Static_Data.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
            adContainer.addView(adView);
            adView.loadAd();
        }

        // A second banner, a Google Mobile Ads smart banner that sizes itself to the screen width,
        // goes into the RelativeLayout with id adView.
        if(Pelvarel_Ads_Static_Data.is_Ads_Active) {
            com.google.android.gms.ads.AdView madView = new com.google.android.gms.ads.AdView(this);
            madView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            madView.setAdUnitId(Pelvarel_Ads_Static_Data.ADMOB_BANNER);
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);
            layout.addView(madView);
            AdRequest adRequest = new AdRequest.Builder().build();
            madView.loadAd(adRequest);
        }


        interstitialAd = new InterstitialAd(this, Pelvarel_Ads_Static_Data.FACEBOOK_INTERSTITIAL1);
        if (Pelvarel_Ads_Static_Data.is_Ads_Active) {
                // Loading starts before the listener is attached; the dismiss callback that drives
                // navigation can only come after show() in onClick, by which time the listener is
                // set.
                interstitialAd.loadAd();
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Navigation after an ad waits for the dismiss, so the user sees the ad
                        // first and then lands on the tapped category; an index outside 0 to 9
                        // navigates nowhere.
                        if (fbadd_id == 0) {
                            performClickAction(atmTag);
                        } else if (fbadd_id == 1) {
                            performClickAction("book_store");
                        } else if (fbadd_id == 2) {
                            performClickAction("church");
                        } else if (fbadd_id == 3) {
                            performClickAction("gym");
                        } else if (fbadd_id == 4) {
                            performClickAction("hospital");
                        } else if (fbadd_id == 5) {
                            performClickAction("movie_theater");
                        } else if (fbadd_id == 6) {
                            performClickAction("parking");
                        } else if (fbadd_id == 7) {
                            performClickAction("restaurant");
                        } else if (fbadd_id == 8) {
                            performClickAction("school");
                        } else if (fbadd_id == 9) {
                            performClickAction("university");
                        }
                        // Starts a fresh load after each dismiss so a later tap can show an ad
                        // again; until that load finishes, taps skip the ad and navigate directly.
                        interstitialAd.loadAd();
                    }
                });
            }catch (Exception e){}
        }
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        if (Pelvarel_Ads_Static_Data.is_Ads_Active) {

            try {
                // The unit id and listener are set only when ads are active; with ads off no
                // request is made, isLoaded() stays false and every Google-group tap navigates
                // directly.
                mInterstitialAd.setAdUnitId(Pelvarel_Ads_Static_Data.ADMOB_INTERSTITIAL1);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onAdClosed() {
                        // Same pattern as the Facebook dismiss handler: the index stored by
                        // onClick picks the type string, so 7 gives "pharmacy".
                        if (googleadd_id == 0) {
                            performClickAction("airport");
                        } else if (googleadd_id == 1) {
                            performClickAction("bank");
                        } else if (googleadd_id == 2) {
                            performClickAction("bus_station");
                        } else if (googleadd_id == 3) {
                            performClickAction("gas_station");
                        } else if (googleadd_id == 4) {
                            performClickAction("hindu_temple");
                        } else if (googleadd_id == 5) {
                            performClickAction("mosque");
                        } else if (googleadd_id == 6) {
                            performClickAction("park");
                        } else if (googleadd_id == 7) {
                            performClickAction("pharmacy");
                        } else if (googleadd_id == 8) {
                            performClickAction("beauty_salon");
                        } else if (googleadd_id == 9) {
                            performClickAction("shopping_mall");
                        }
                        // Reloads after each close so the next Google-group tap can show an ad
                        // again.
                        requestNewInterstitial();
                    }

                    @Override
                    public void onAdLoaded() {
                    }
                });
                // First load; later loads happen only in onAdClosed.
                requestNewInterstitial();
            }catch (Exception e){ }
        }
    }
    /**
     * Builds a fresh AdRequest and starts loading it into mInterstitialAd; the ad unit id must
     * already have been set in onCreate.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
    /**
     * Each category button first sets its group's index, then shows the loaded interstitial or, if
     * none is ready, navigates straight away with the same type string. The index values follow
     * the order of the close handlers, not the order of cases here, so church is 2 and bookstore
     * is 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atm:
                fbadd_id = 0;
               if (interstitialAd != null &&  interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("atm");
                }
                break;
            case R.id.church:
                fbadd_id = 2;
                if (interstitialAd != null  && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("church");
                }
                break;
            case R.id.bookstore:
                fbadd_id = 1;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("book_store");
                }
                break;
            case R.id.gym:
                fbadd_id = 3;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("gym");
                }
                break;
            case R.id.hospital:
                fbadd_id = 4;
                if (interstitialAd != null  && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("hospital");
                }
                break;
            case R.id.movieTheater:
                fbadd_id = 5;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("movie_theater");
                }
                break;
            case R.id.parking:
                fbadd_id = 6;
                if (interstitialAd != null  &&  interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("parking");
                }
                break;
            case R.id.restaurant:
                fbadd_id = 7;
                if (interstitialAd != null &&  interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("restaurant");
                }
                break;
            case R.id.school:
                fbadd_id = 8;
               if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("school");
                }
                break;
            case R.id.university:
                fbadd_id = 9;
                if (interstitialAd != null &&  interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    performClickAction("university");
                }
                break;
            case R.id.airport:
                googleadd_id = 0;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("airport");
                }
                break;
            case R.id.busStation:
                googleadd_id = 2;
               if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("bus_station");
                }
                break;
            case R.id.hinduTemple:
                googleadd_id = 4;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("hindu_temple");
                }
                break;
            case R.id.mosque:
                googleadd_id = 5;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("mosque");
                }
                break;
            case R.id.park:
                googleadd_id = 6;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("park");
                }
                break;
            case R.id.pharmacy:
                googleadd_id = 7;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("pharmacy");
                }
                break;
            case R.id.salon:
                googleadd_id = 8;
               if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("beauty_salon");
                }
                break;
            case R.id.shoppingmall:
                googleadd_id = 9;
               if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("shopping_mall");
                }
                break;
            case R.id.bank:
                googleadd_id = 1;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("bank");
                }
                break;
            case R.id.gasstation:
                googleadd_id = 3;
               if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    performClickAction("gas_station");
                }
                break;

            // Views not listed here do nothing.
            default:
                break;
        }
    }

    /**
     * Single exit point for every category; passes this activity and a type string such as "park"
     * to ActivityStackManager.gotoNearbyPlacesActivity.
     */
    private void performClickAction(String tag){
        ActivityStackManager.gotoNearbyPlacesActivity(Activity_selectNearbyPlaces.this, tag);
    }

}
