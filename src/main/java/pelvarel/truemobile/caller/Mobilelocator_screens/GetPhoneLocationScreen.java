/*
 * Lets the user set a command text and an on/off switch for the phone-location feature, and saves
 * them through AppPreferences. onCreate sets the layout and may start loading a Facebook native
 * ad. It then calls initialize before setValueFromPreferences, because loading writes into the
 * views that initialize finds. The model field is either the stored model or a new one, so it is
 * never null by the time onClick reads it. A help menu item opens an image dialog, and back
 * navigation also starts MainActivity.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

import project.ads.library.Pelvarel_Ads_Static_Data;

import pelvarel.truemobile.caller.Data_models.GetPhoneLocationModel;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.utils.Utils;

public class GetPhoneLocationScreen extends AppCompatActivity {
    private EditText commandEt;
    private SwitchCompat enableSw;
    private GetPhoneLocationModel getPhoneLocationModel;

    private NativeAd nativeAd;
    private LinearLayout adView;
    private LinearLayout nativeAdContainer;

    /**
     * Creates the ad with the placement id from Pelvarel_Ads_Static_Data and attaches the listener
     * first, so the asynchronous loadAd call can only report to it.
     */
    private void showFBNativeAd(){

        nativeAd = new NativeAd(this, Pelvarel_Ads_Static_Data.FACEBOOK_NATIVE1);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Drops any earlier view binding of this ad before registerViewForInteraction
                // binds the container again below.
                if (nativeAd.isAdLoaded()){
                    nativeAd.unregisterView();
                }

                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(GetPhoneLocationScreen.this);

                // Inflated with attachToRoot false so it takes the container's layout params, then
                // added explicitly on the next line.
                adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                ImageView adIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                TextView adTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                MediaView adMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView adSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView adBody = (TextView) adView.findViewById(R.id.native_ad_body);
                Button adCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text.
                adTitle.setText(nativeAd.getAdTitle());
                adSocialContext.setText(nativeAd.getAdSocialContext());
                adBody.setText(nativeAd.getAdBody());
                adCallToAction.setText(nativeAd.getAdCallToAction());


                // Download and display the ad icon.
                NativeAd.Image adIcons = nativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcons, adIcon);

                // Download and display the cover image.
                adMedia.setNativeAd(nativeAd);

                // Add adChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(GetPhoneLocationScreen.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adTitle);
                clickableViews.add(adCallToAction);
                // The whole container is registered, but only the title and the call-to-action
                // button react to clicks.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpls_get_phone_location_screen);

        // Without the flag no ad is requested and the ad container stays empty.
        if (Pelvarel_Ads_Static_Data.is_Ads_Active){
            showFBNativeAd();
        }

        initialize();
        setValueFromPreferences();
    }

    /*--MENU HELP--*/
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.help_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.help:
                showPopUP();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showPopUP() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.help_layout2);

        ImageView image = (ImageView) dialog.findViewById(R.id.helpImageView);
        image.setImageResource(R.drawable.getphonelocation_help);

        dialog.show();
    }

    private void setValueFromPreferences() {
        // A null result means nothing has been saved yet, and the else branch falls back to a new
        // model with default values.
        getPhoneLocationModel = AppPreferences.getGetPhoneLocationModel(this);
        if(getPhoneLocationModel!=null)
        {
            commandEt.setText(getPhoneLocationModel.getCommand());
            if(getPhoneLocationModel.getEnabled())
                enableSw.setChecked(true);
            else
                enableSw.setChecked(false);
        }
        else
            getPhoneLocationModel = new GetPhoneLocationModel();
    }

    private void initialize() {
        commandEt = findViewById(R.id.commandEt);
        enableSw = findViewById(R.id.enableSw);
    }

    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        // When Utils.hasText reports the field has no text, nothing is saved and the screen stays
        // open without any message.
        if(Utils.hasText(commandEt))
        {
            getPhoneLocationModel.setCommand(commandEt.getText().toString());
            getPhoneLocationModel.setEnabled(enableSw.isChecked());
            // The model is saved before the toast and finish, so the stored state matches the
            // toast the user sees.
            AppPreferences.saveGetPhoneLocationModel(this, getPhoneLocationModel);
            if(getPhoneLocationModel.getEnabled())
                Toast.makeText(this, "Get Phone location feature is Enable", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, "Get Phone location feature is disable", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Opens MainActivity (home) after the normal back handling has finished this screen.
        Intent i=new Intent(this, MainActivity.class);
        startActivity(i);

    }
}
