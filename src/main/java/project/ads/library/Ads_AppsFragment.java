/*
 * Shows a more-apps screen: a native ad at the top and a four-column grid of promoted apps fetched
 * from a server, where each tile opens that app's store page. onCreateView starts up to three
 * background tasks, and each one posts the package name to a Pelvarel_Ads_Static_Data.HOST_URL
 * endpoint. AdDataID fills the static ad unit ids, and its onPostExecute on the main thread then
 * builds the NativeAd from FACEBOOK_NATIVE. AdDataExitFetch fills the app list and then calls
 * showAd to attach AdViewAdapter, while UpdateDownloadCounter reports the install once. Network
 * and protocol errors are caught without action, so the screen simply shows less.
 */
package project.ads.library;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import myapplication.com.myapplication.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ads_AppsFragment extends Fragment {
    /**
     * The inflated ad_unit layout that holds the ad's title, body, icon, media and call-to-action
     * button.
     */
    private LinearLayout adView;
    /**
     * Null until AdDataID's reply arrives; it is made in that task's onPostExecute and released in
     * onDestroyView.
     */
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    RecyclerView ad_exit_recycle_view;
    /**
     * Starts empty for each instance. getAdDataExit appends to it on a background thread, and
     * showAd then replaces it with the list held by Ads_MoreApps, which the item click handler
     * indexes by position.
     */
    ArrayList<Ads_MoreApps> arrAdData = new ArrayList<>();
    /**
     * Last ResponseCode parsed. getAdDataExit and AdDataID both write it from their background
     * threads, and only the value 1, together with Result true, lets either of them read the data
     * block.
     */
    int success=0;
    String result="";
    /**
     * Read while the fragment is attached, for the server calls, which may run after it is gone.
     */
    String packageName;
    ImageView imgnew;
    TextView recommended;
    /**
     * Key of the first-launch flag, stored in a preferences file named after the app's package.
     */
    private static String INSTALL_PREF = "install_pref_infius";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Get the view
        final View rootView = inflater.inflate(R.layout.ads_fragment_apps, container, false);
        packageName = getContext().getPackageName();

        // Fetch the ad unit ids from the server; the native ad is made with them once they arrive,
        // while the view is still shown.
        new AdDataID() {
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // is_Ads_Active is a static switch; when it is off, no native ad is requested at
                // all.
                if (Pelvarel_Ads_Static_Data.is_Ads_Active && getView() != null) {

                    // FACEBOOK_NATIVE holds the id AdDataID just read, or whatever value it held
                    // before if the reply had no usable data block.
                    nativeAd = new NativeAd(getContext(),Pelvarel_Ads_Static_Data.FACEBOOK_NATIVE);
                    nativeAd.setAdListener(new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Ad loaded callback
                            // Unregister last ad
                            if (nativeAd.isAdLoaded()) {
                                nativeAd.unregisterView();
                            }

                            // Add the Ad view into the ad container.
                            nativeAdContainer = (LinearLayout) rootView.findViewById(R.id.native_ad_container);
                            LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
                            // Inflate the Ad view.
                            adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer,false);
                            // A new ad_unit layout is appended to native_ad_container each time
                            // onAdLoaded fires.
                            nativeAdContainer.addView(adView);

                            // Create native UI using the ad metadata.
                            ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                            MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                            TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                            TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                            // Set the Text.
                            nativeAdTitle.setText(nativeAd.getAdTitle());
                            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                            nativeAdBody.setText(nativeAd.getAdBody());
                            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                            // Download and display the ad icon.
                            NativeAd.Image adIcon = nativeAd.getAdIcon();
                            NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                            // Download and display the cover image.
                            nativeAdMedia.setNativeAd(nativeAd);

                            // Add adChoices icon
                            LinearLayout adChoicesContainer = (LinearLayout) rootView.findViewById(R.id.ad_choices_container);
                            AdChoicesView adChoicesView = new AdChoicesView(rootView.getContext(), nativeAd, true);
                            adChoicesContainer.addView(adChoicesView);

                            // Register the Title and CTA button to listen for clicks.
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(nativeAdTitle);
                            clickableViews.add(nativeAdCallToAction);
                            // Only the title and the call-to-action button are passed as
                            // clickable, so taps elsewhere in the container do not open the ad.
                            nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                        }
                    });
                    // loadAd returns at once; the result comes back through the listener set
                    // above.
                    nativeAd.loadAd();
                }
            }
        }.execute();

        recommended=(TextView)rootView.findViewById(R.id.recommended);

        // createFromAsset throws if this font file is missing from the app's assets.
        Typeface serifFont = Typeface.createFromAsset(getActivity().getAssets(), "BreeSerif-Regular.ttf");
        recommended.setTypeface(serifFont);

        ad_exit_recycle_view=(RecyclerView)rootView.findViewById(R.id.fragment_app_inter_recycle_view);

        ad_exit_recycle_view.setHasFixedSize(true);
        // Freezing the layout blocks scrolling of the grid, so all tiles must fit the space it is
        // given.
        ad_exit_recycle_view.setLayoutFrozen(true);
        // With four columns, ten apps fill two full rows plus a third row holding two tiles.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        ad_exit_recycle_view.setLayoutManager(gridLayoutManager);

        // The list has entries only when this same fragment instance builds its view again after
        // filling it; then showAd runs at once and no new request is made.
        if (arrAdData.size() > 0) {

            showAd();

        }else {

            new AdDataExitFetch().execute();

        }

        // wasLaunchedBefore returns false only on the first launch, so the counter call is sent once
        // per install.
        if(!wasLaunchedBefore()){
            new UpdateDownloadCounter().execute();
        }
        imgnew=(ImageView)rootView.findViewById(R.id.imgnew);

        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.linear_interpolator);
        // Keeps the image in the animation's end state instead of snapping back when the animation
        // finishes.
        rotation.setFillAfter(true);
        imgnew.startAnimation(rotation);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The native ad is released with the view it fills.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Returns the flag as stored before this call and writes true the first time. So the first
     * call after install, or after app data is cleared, gives false, and every later call gives
     * true. commit writes synchronously, so the flag is stored before the counter request is
     * queued.
     */
    private boolean wasLaunchedBefore() {
        SharedPreferences sharedPreferences =getActivity().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        boolean install_pref = sharedPreferences.getBoolean(INSTALL_PREF, false);
        if (!install_pref){

            sharedPreferences.edit().putBoolean(INSTALL_PREF, true).commit();
        }
        return install_pref;
    }
    /**
     * Runs on AdDataExitFetch's background thread. It posts the package name to
     * get_all_ads_service.php, and when ResponseCode is 1 and Result is true it turns each entry
     * of data.bottom_app into an Ads_MoreApps with name, package and icon URL. Network and
     * protocol errors end the call quietly. JSON errors, including a missing key, are logged and
     * keep any entries already added.
     */
    private void getAdDataExit()
    {
        String adurl = Pelvarel_Ads_Static_Data.HOST_URL+"get_all_ads_service.php";

        HttpClient httpclient = new DefaultHttpClient();

        HttpPost httppost = new HttpPost(adurl);
        try
        {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

            nameValuePairs.add(new BasicNameValuePair("packagename", packageName));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            Log.e("Response AdPopup: ",""+result);

            if (result!=null) {

                JSONObject jsonObject = new JSONObject(result);

                success = jsonObject.getInt("ResponseCode");
                Boolean res = jsonObject.getBoolean("Result");

                // A reply with ResponseCode 0, or with ResponseCode 1 but Result false, adds
                // nothing to the list.
                if (res && success == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");

                    JSONArray bottom_app = data.getJSONArray("bottom_app");

                    for (int i = 0; i < bottom_app.length(); i++) {
                        JSONObject app_bottom = bottom_app.getJSONObject(i);
                        final String app_name = app_bottom.getString("app_name");
                        final String package_name = app_bottom.getString("package_name");
                        final String app_icon = app_bottom.getString("app_icon");
                        final Ads_MoreApps adData = new Ads_MoreApps();
                        adData.setApp_name(app_name);
                        adData.setPackage_name(package_name);
                        adData.setApp_icon(app_icon);
                        arrAdData.add(adData);
                        // Hands arrAdData to Ads_MoreApps; showAd later reads the list back from
                        // there rather than from this field.
                        Ads_MoreApps.setArrAdDataExit(arrAdData);
                    }
                }
            }
        } catch (ClientProtocolException e)
        { }
        catch (IOException e)
        { }
        catch (JSONException e)
        {
            Log.e("Error",e.toString());
        }
    }

    /**
     * Runs on UpdateDownloadCounter's thread and posts the package name to
     * update_app_download_service.php. The reply is kept in result but not parsed, and network
     * errors end the call without a log.
     */
    private void updateDownloadCounter(){

        String adurl = Pelvarel_Ads_Static_Data.HOST_URL+"update_app_download_service.php";

        HttpClient httpclient = new DefaultHttpClient();

        HttpPost httppost = new HttpPost(adurl);
        try
        {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("packagename", packageName));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
            result = EntityUtils.toString(response.getEntity());
            Log.i("updateDownloadCounter: ",""+packageName);

        } catch (ClientProtocolException e)
        {

        }
        catch (IOException e)
        {

        }

    }

    /**
     * Runs on the main thread, either after a fetch or straight from onCreateView. It takes the
     * list from Ads_MoreApps; if the list has entries, it attaches a new adapter and a click
     * listener, otherwise it calls callWhenAdNotVisible.
     */
    private void showAd() {

        boolean isAdVisible = false;
        arrAdData = Ads_MoreApps.getArrAdDataExit();
        if (arrAdData.size() > 0) {
            isAdVisible = true;
        }

        if (isAdVisible) {

            AdViewAdapter adViewAdapter = new AdViewAdapter(getActivity(),arrAdData);
            ad_exit_recycle_view.setAdapter(adViewAdapter);
            // position indexes arrAdData, the same list given to the adapter, so the tapped tile
            // and the app looked up always match.
            Ads_ClickManager.addTo(ad_exit_recycle_view).setOnItemClickListener(new Ads_ClickManager.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    gotoAppStore(arrAdData.get(position).getApp_name(),arrAdData.get(position).getPackage_name());
                    arrAdData.get(position).getIcon_uri();

                }
            });

        } else {
            callWhenAdNotVisible();
        }
    }

    private void callWhenAdNotVisible() {

    }

    /**
     * Tries the market: scheme first so that an installed store app handles it. When no activity
     * accepts that scheme, ActivityNotFoundException sends the same package name to the store's
     * web page instead.
     */
    private void gotoAppStore(String appname, String packagename) {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="+packagename)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="+packagename)));
        }
    }
    /**
     * Binds each Ads_MoreApps to an ads_adview_listitem tile. It reads the list it was given
     * directly, so the item count follows that list's size.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<Ads_MoreApps_Holder> {

        int layoutResourceId;
        Context context;
        ArrayList<Ads_MoreApps> data = new ArrayList<Ads_MoreApps>();


        public AdViewAdapter() {

        }

        public AdViewAdapter(Context ctx, ArrayList<Ads_MoreApps> ary) {
            this.data=ary;
            this.context=ctx;
        }


        @Override
        public Ads_MoreApps_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ads_adview_listitem, parent, false);
            return new Ads_MoreApps_Holder(v);

        }

        @Override
        public void onBindViewHolder(Ads_MoreApps_Holder holder, int position) {
            Ads_MoreApps adData = data.get(position);

            // Picasso loads the icon URL off the main thread and cancels any earlier request for a
            // reused ImageView, so recycled tiles do not end up with another app's icon.
            Picasso.with(context).load(adData.getApp_icon()).into(holder.appicon);

            holder.appname.setText(adData.getApp_name());
            // setTextSize with a plain float uses scaled pixels, so the name follows the user's
            // font size setting.
            holder.appname.setTextSize(14);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
    /**
     * Fetches the app list in the background, then calls showAd on the main thread. showAd runs
     * even when the fetch failed and falls back to callWhenAdNotVisible if the list it reads is
     * empty.
     */
    private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected Void doInBackground(Void... arg0) {

            getAdDataExit();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showAd();
        }
    }
    /**
     * Sends the download counter request in the background and does no work on the main thread
     * before or after it.
     */
    private class UpdateDownloadCounter extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... input) {

            updateDownloadCounter();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }
    /**
     * Reads the ad unit ids in its background step and writes them into Pelvarel_Ads_Static_Data.
     * The anonymous subclass in onCreateView overrides onPostExecute to build the native ad, so
     * the ids are in place before they are read.
     */
    private class AdDataID extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected Void doInBackground(Void... arg0) {

            // Same endpoint and request as getAdDataExit, but this task reads data.ad_data instead
            // of bottom_app.
            String adurl = Pelvarel_Ads_Static_Data.HOST_URL+"get_all_ads_service.php";

            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(adurl);

            try
            {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

                nameValuePairs.add(new BasicNameValuePair("packagename", packageName));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpclient.execute(httppost);
                String result = EntityUtils.toString(response.getEntity());

                Log.e("Response AdPopup: ",""+result);

                if (result!=null) {
                    JSONObject jsonObject = new JSONObject(result);
                    success = jsonObject.getInt("ResponseCode");
                    Boolean res = jsonObject.getBoolean("Result");

                    if (res && success == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject ad_id = data.getJSONObject("ad_data");

                        // The eleven ids are assigned in order. A missing key throws JSONException
                        // at that point, so ids before it take their new values and those after it
                        // keep their old ones.
                        Pelvarel_Ads_Static_Data.FACEBOOK_NATIVE =ad_id.getString("f_native_ad_id1");
                        Pelvarel_Ads_Static_Data.FACEBOOK_NATIVE1 =ad_id.getString("f_native_ad_id2");
                        Pelvarel_Ads_Static_Data.FACEBOOK_INTERSTITIAL =ad_id.getString("f_interstial_ad_id1");
                        Pelvarel_Ads_Static_Data.FACEBOOK_INTERSTITIAL1 =ad_id.getString("f_interstial_ad_id2");
                        Pelvarel_Ads_Static_Data.FACEBOOK_BANNER =ad_id.getString("f_banner_ad_id");

                        Pelvarel_Ads_Static_Data.REWARD_VIDEO =ad_id.getString("g_reward_ad_id");
                        Pelvarel_Ads_Static_Data.ADMOB_NATIVE_PUB_ID1 =ad_id.getString("g_native_ad_id1");
                        Pelvarel_Ads_Static_Data.ADMOB_NATIVE_PUB_ID2 =ad_id.getString("g_native_ad_id2");
                        Pelvarel_Ads_Static_Data.ADMOB_INTERSTITIAL =ad_id.getString("g_interstial_ad_id1");
                        Pelvarel_Ads_Static_Data.ADMOB_INTERSTITIAL1 =ad_id.getString("g_interstial_ad_id2");
                        Pelvarel_Ads_Static_Data.ADMOB_BANNER =ad_id.getString("g_banner_ad_id");
                    }
                }
            } catch (ClientProtocolException e)
            { }
            catch (IOException e)
            { }
            catch (JSONException e)
            {
                Log.e("Error",e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

}
