/*
 * Serves as the home screen of a phone-locator app. A navigation drawer and a grid of buttons open
 * the tracking, contacts, call log, call blocking and nearby-place screens through
 * ActivityStackManager. Many buttons sit behind one of two interstitial ads, a Facebook one and an
 * AdMob one: a click stores a numeric destination code in fbadd_id or googleadd_id and shows the
 * ad if it is loaded, and that ad's dismiss or close listener reads the code and opens the screen;
 * with no ad ready, the screen opens at once. On creation the activity may fetch a remote sheet
 * that decides whether to show a rate dialog, wires both ads and the drawer, starts the location
 * service, tries to silence the ringer, and checks permissions. locateNumber chains two server
 * callbacks: the first matches the user's own stored number, the second fetches the location for
 * the typed number and opens a result screen.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import project.ads.library.Pelvarel_Ads_Static_Data;

import pelvarel.artfulbits.callblocker.Callblocker_MainActivity;
import pelvarel.truemobile.caller.Ads_Launch_Activity;
import pelvarel.truemobile.caller.Data_models.LocationProviderModel;
import pelvarel.truemobile.caller.Data_models.PlacesResult;
import pelvarel.truemobile.caller.Data_models.UsersData;
import pelvarel.truemobile.caller.GS_Constant;
import pelvarel.truemobile.caller.GS_User;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.Tracker_interfaces.MyCallback;
import pelvarel.truemobile.caller.utils.ActivityStackManager;
import pelvarel.truemobile.caller.utils.CustomCallback;
import pelvarel.truemobile.caller.utils.Dialogs;
import pelvarel.truemobile.caller.utils.Permissions;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    ScrollView mScrollView;
    /**
     * Set to this activity in initialize(); the anonymous callbacks, dialogs and toasts use it as
     * their Context.
     */
    private MainActivity mCurrentActivity;
    /**
     * Assigned in initialize(); nearly every click, drawer and ad-close branch calls it, so
     * initialize() has to run in onCreate before any of those handlers can fire.
     */
    private ActivityStackManager mStackManager;

    private EditText contactNo;

    /**
     * Rows parsed from the remote sheet in fetchRatePrompt; it stays null until that response
     * arrives.
     */
    private ArrayList<GS_User> dataModels;
    /**
     * Facebook interstitial; its dismiss handler chooses the next screen from fbadd_id.
     */
    private InterstitialAd interstitialAd;
    /**
     * A single shared listener for the friend-tracking dialog. It reads trackingMode only when an
     * item is tapped.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new FriendTrackingItemClickListener();
    /**
     * Passed with the tapped position to startFriendTrackingScreen; every assignment in this class
     * sets it to "friend".
     */
    private String trackingMode = "friend";
    /**
     * Passed to startMainTrackingScreen by handelAfterAd; set to false once request 201 returns
     * RESULT_OK in onActivityResult.
     */
    private boolean usingMyLocation = true;

    /**
     * Fetched by fetchRatePrompt. The JSON it returns is bound to GS_User, whose rows carry an app
     * id and a flag.
     */
    public static String RATE_SHEET_URL = "http://gsx2json.com/api?id=YOUR_SHEET_ID&sheet=1&columns=false";
    private Handler handler = new Handler();
    /**
     * Destination code read when the Facebook ad is dismissed: 0 contacts, 1 friends tracking, 2
     * phone tracking, 3 share app. It is set just before show() is called.
     */
    private int fbadd_id;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Destination code read when the AdMob ad closes: 0 call blocker, 1 call history, 2 live
     * location, 3 friend dialog, 4 get phone location, 5 nearby places.
     */
    private int googleadd_id;

    private int InstallAdTag = 1;
    /**
     * Written by onNavigationItemSelected; handelAfterAd maps the tag back to a numeric
     * destination.
     */
    private String InterstitialTag = "";
    /**
     * Flag from the sheet row whose app id equals this package name. It keeps its default of 0
     * when no row matches, and 0 means no rate dialog is shown.
     */
    private int flage;


    /**
     * Downloads the sheet asynchronously with AQuery; everything below runs in the callback once
     * the response arrives. When json is null, for example because the request failed, the
     * callback does nothing at all.
     */
    private void fetchRatePrompt() {
        AQuery aq = new AQuery(this);
        aq.ajax(RATE_SHEET_URL, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    // Converts the org.json object to text and parses it again as a Gson tree, so
                    // Gson can bind it to GS_User.
                    JsonElement sheetJson = new JsonParser().parse(json.toString());
                    Type type = new TypeToken<GS_User>() {
                    }.getType();
                    GS_User sheet = new Gson().fromJson(sheetJson, type);
                    dataModels = sheet.getRows();
                    // Checks every row, so if several rows match the package, the last match
                    // decides flage.
                    for (int i = 0; i < dataModels.size(); i++) {
                        if (dataModels.get(i).getAppid().equalsIgnoreCase("pelvarel.truemobile.caller")) {
                            flage = dataModels.get(i).getFlag();
                        }
                    }
                    // The builder and its view are prepared even when flage is 0, but the dialog
                    // is created and shown only in the else branch.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    View dialogView = getLayoutInflater().inflate(R.layout.component_app_rate_dialog, null);
                    alertDialogBuilder.setView(dialogView);
                    // The dialog can't be cancelled and has only a positive button, so tapping
                    // "Rate Us" is the only way to close it.
                    alertDialogBuilder.setCancelable(false);

                    if (flage == 0) {
                        Log.d("Flage_value = ", String.valueOf(flage));
                    } else {
                        alertDialogBuilder.setPositiveButton("Rate Us",
                                new DialogInterface.OnClickListener() {

                                    @SuppressLint("ResourceType")
                                    public void onClick(DialogInterface dialog, int id) {

                                        // Stores flag 1, so on later launches the check in
                                        // onCreate skips fetchRatePrompt and the dialog is never
                                        // requested again.
                                        GS_Constant.setflage(MainActivity.this, 1);
                                        // The market: scheme targets the store app; if no activity
                                        // can handle it, the catch block opens the same page as a
                                        // web URL instead.
                                        Uri uri = Uri.parse("market://details?id=" + getPackageName());

                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        // To count with Play market backstack, After pressing back button,
                                        // to taken back to our application, we need to add following flags to intent.
                                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        // ActivityNotFoundException is thrown when no installed
                                        // app can handle the market: URI.
                                        try {
                                            startActivity(goToMarket);
                                        } catch (ActivityNotFoundException e) {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://play.google.com/store/apps/details?id="
                                                            + getPackageName())));
                                        }
                                    }
                                });

                        // Showing Alert Message
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            }
        });
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_main);


        // A stored flag of 0 means Rate Us has not been pressed yet, so the remote prompt is
        // fetched.
        int flage_value = GS_Constant.getflage(this);
        if (flage_value == 0) {
            fetchRatePrompt();
        } else {
            Log.d("Flage_Value", String.valueOf(flage_value));
        }

        // Created whether or not ads are active, so the isAdLoaded checks in the click handlers
        // always have an object; it is only loaded when ads are active.
        interstitialAd = new InterstitialAd(this, Pelvarel_Ads_Static_Data.FACEBOOK_INTERSTITIAL1);

        if (Pelvarel_Ads_Static_Data.is_Ads_Active) {
            // Loading starts before the listener is attached. The load, error and click callbacks
            // are empty, so only dismissal drives behaviour.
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

                    // Opens the screen whose code was stored before show(), then loads a new ad so
                    // the next click can show one. Codes outside 0 to 3 only trigger the reload.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        if (fbadd_id == 0) {
                            mStackManager.contactsScreen();
                        } else if (fbadd_id == 1) {
                            mStackManager.startFriendsTrackingScreen();
                        } else if (fbadd_id == 2) {
                            mStackManager.startPhoneTrackingScreen();
                        } else if (fbadd_id == 3) {
                            mStackManager.shareApp();
                        }
                        interstitialAd.loadAd();
                    }
                });
            } catch (Exception e) {

            }
        }

        // Constructed whether or not ads are active. The ad unit id, the listener and the first
        // load are only set up when ads are active; otherwise the ad is never loaded, so
        // isLoaded() is false and every AdMob-gated click navigates directly.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);

        if (Pelvarel_Ads_Static_Data.is_Ads_Active) {
            try {
                mInterstitialAd.setAdUnitId(Pelvarel_Ads_Static_Data.ADMOB_INTERSTITIAL1);
                mInterstitialAd.setAdListener(new AdListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onAdClosed() {
                        // Example: tapping Live Track sets googleadd_id to 2 and shows the ad, and
                        // closing it reaches the branch that calls startLiveLocationScreen.
                        if (googleadd_id == 0) {
                            Intent intent = new Intent(MainActivity.this, Callblocker_MainActivity.class);
                            startActivity(intent);
                        } else if (googleadd_id == 1) {
                            mStackManager.callHistoryScreen();
                        } else if (googleadd_id == 2) {
                            mStackManager.startLiveLocationScreen();
                        } else if (googleadd_id == 3) {
                            trackingMode = "friend";
                            Dialogs.INSTANCE.showTrackFriendDialog(mCurrentActivity, mItemClickListener);
                        } else if (googleadd_id == 4) {
                            mStackManager.startGetPhoneLocationScreen();
                        } else if (googleadd_id == 5) {
                            mStackManager.startActivity_selectNearby();
                        }

                        // Requests a new ad after each close, so the object is ready again for the
                        // next gated click.
                        requestNewInterstitial();
                    }

                    @Override
                    public void onAdLoaded() {
                    }
                });
                // First load; onAdLoaded is empty, and the click handlers poll isLoaded() instead.
                requestNewInterstitial();
            } catch (Exception e) {

            }
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        contactNo = findViewById(R.id.contactNo);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to the drawer so the toolbar icon follows the open or closed state;
        // syncState sets the icon's starting state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // Sets mCurrentActivity and mStackManager, so it has to come before startLocationService
        // and the permission check, which both use the stack manager.
        initialize();
        // The location service is started here and again in checkPermissions when its permission
        // condition holds.
        mStackManager.startLocationService();
        requestMutePhonePermsAndMutePhone();
        checkPermissions();
    }


    /**
     * Request for DoNotDisturbPermission (API 23 and UP) or set DoNotDisturb (API < 23)
     */
    private void requestMutePhonePermsAndMutePhone() {
        try {
            // Below API 23 the ringer mode is changed directly. From API 23 on, setting silent
            // mode needs notification-policy access, which the helper either uses or asks for. A
            // SecurityException from either path is caught and ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                //set the ringer mode to silent for API < 23
                AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);   //RINGER_MODE_SILENT
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //check for M (API = 23) and UP.
                requestDoNotDisturbPermissionOrSetDoNotDisturbApi23AndUp();
            }
        } catch (SecurityException e) {

        }
    }

    /**
     * Request DoNotDisturb permission if API 23 and UP
     */
    private void requestDoNotDisturbPermissionOrSetDoNotDisturbApi23AndUp() {
        // Repeats the version check, so the API 23 calls are guarded within this method itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //check for M (API = 23) and UP.
            final NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // With access granted, the ringer is silenced at once. Otherwise the system access
            // settings open with request code 3000; onActivityResult here only handles 201, so
            // returning from settings does not retry until the next onCreate.
            if (notificationManager.isNotificationPolicyAccessGranted()) {
                final AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else {
                Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                startActivityForResult(intent, 3000);
            }
        }
    }

    /**
     * Builds a new AdRequest for every load; it is used both for the first load and after each ad
     * close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @SuppressLint("WrongConstant")
    private void checkPermissions() {
        // The location service starts only when location, contacts and phone-state permissions are
        // held and SMS reading is not. Every other combination, including all four being granted,
        // goes to the multiple-permission request with code 3000.
        if (Permissions.hasLocationPermissions(this)
                && Permissions.hasContactsPermissions(this)
                && Permissions.hasPhoneStatePermission(this)
                && !Permissions.hasReadSMSPermission(this)) {
            findViewById(R.id.continuePanel).setVisibility(View.GONE);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);

            mStackManager.startLocationService();
        } else {
            Permissions.getMultiplePermissions(this, 3000
            );
        }
    }

    /**
     * Maps InterstitialTag to a numeric id, then maps the id to a destination. Example: "contacts"
     * gives 6, which calls contactsScreen. A tag matching no case keeps id at -1 and reaches the
     * final else, which passes the tag to the nearby places screen.
     */
    private void handelAfterAd() {
        Integer id = -1;

        switch (InterstitialTag) {
            case "SEARCH_NUMBER":
                id = 4;
                break;
            case "callLogs":
                id = 3;
                break;
            case "FRIENDS_TRACKING":
                id = null;
                break;
            case "LIVE_FRIEND_LOCATION":
                id = 15;
                break;
            case "CallBlocker":
                id = 11;
                break;
            case "LIVE_LOCATION":
                id = 14;
                break;
            case "Activity_selectNearbyPlaces":
                id = 5;
                break;
            case "contacts":
                id = 6;
                break;
            case "mylocation":
                id = 7;
                break;
            case "settings":
                id = 8;
                break;
            case "Search":
                id = 9;
                break;
            case "GETPHONE_LOCATION":
                id = 10;
                break;
            case "RECEIVED_BLOCKED_CALLS":
                id = 13;
                break;
            case "BLOCKSETTINGS":
                id = 12;
                break;
            case "PRIVACY_POLICY":
                id = 2;
                break;
            case "PHONE_TRACKIN":
                id = 1;
                break;
        }

        if (id.equals(1)) {
            mStackManager.startPhoneTrackingScreen();
        } else if (id.equals(4)) {
            mStackManager.searchNumberScreen();
        } else if (id.equals(15)) {
            mStackManager.startFriendsTrackingScreen();
        } else if (id.equals(14)) {
            mStackManager.startLiveLocationScreen();
        } else if (id.equals(6)) {
            mStackManager.contactsScreen();
        } else if (id.equals(11)) {
            mStackManager.gotoCallBlockerHomeScreen();
        } else if (id.equals(12)) {
            mStackManager.gotoBlackListSettingsActivity();
        } else if (id.equals(13)) {
            mStackManager.gotoReceievedCallsActivity();
        } else if (id.equals(5)) {
            mStackManager.startActivity_selectNearby();
        } else if (id.equals(3)) {
            mStackManager.callHistoryScreen();
        } else if (id.equals(2)) {
            ActivityStackManager.gotoPrivacyPolicy(this);
        } else if (id.equals(7)) {
            mStackManager.startMainTrackingScreen(usingMyLocation);
        } else if (id.equals(9)) {
            locateNumber();
        } else if (id.equals(10)) {
            mStackManager.startGetPhoneLocationScreen();
        } else if (id.equals(8)) {
            // Settings opens only for a signed-in user; otherwise the sign-up screen opens.
            if (AppPreferences.isSignedIn(this)) {
                mStackManager.settingsActivity();
            } else {
                mStackManager.startMainSignUpScreen();
            }
        } else if (id.equals(null)) {
            trackingMode = "friend";
            Dialogs.INSTANCE.showTrackFriendDialog(mCurrentActivity, mItemClickListener);
        } else {
            // Unmatched tags are treated as a place type for the nearby search.
            ActivityStackManager.gotoNearbyPlacesActivity(this, InterstitialTag);
        }
    }

    /**
     * Opens Ads_Launch_Activity instead of calling super, so back never finishes this activity by
     * itself. An open drawer is also closed.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(MainActivity.this, Ads_Launch_Activity.class);
        startActivity(intent);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Closes the drawer before the chosen screen opens.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        // Counts every drawer selection in preferences, the same counter onClick increments.
        AppPreferences.IncrementClick(this);
        // Each case navigates right away and records a tag in InterstitialTag. Unknown item ids
        // fall through and still return true.
        switch (id) {
            case R.id.nav_location:
                // Always passes false here, while handelAfterAd passes usingMyLocation.
                mStackManager.startMainTrackingScreen(false);
                InterstitialTag = "mylocation";
                break;
            case R.id.nav_contacts:
                mStackManager.contactsScreen();
                InterstitialTag = "contacts";
                break;
            case R.id.nav_call_history:
                mStackManager.callHistoryScreen();
                InterstitialTag = "callLogs";
                break;
            case R.id.search_number:
                mStackManager.searchNumberScreen();
                InterstitialTag = "SEARCH_NUMBER";
                break;
            case R.id.setting:
                InterstitialTag = "settings";
                mStackManager.settingsActivity();
                break;
            case R.id.trackNearby:
                InterstitialTag = "Activity_selectNearbyPlaces";
                mStackManager.startActivity_selectNearby();
                break;
            case R.id.privacyPolicy:
                ActivityStackManager.gotoPrivacyPolicy(this);
                InterstitialTag = "PRIVACY_POLICY";
                break;
            case R.id.BlackList:
                mStackManager.gotoCallBlockerHomeScreen();
                InterstitialTag = "CallBlocker";
                break;
            case R.id.LiveTrackbtn:
                mStackManager.startLiveLocationScreen();
                InterstitialTag = "LIVE_LOCATION";
                break;
            case R.id.TrackFriendsBtn:
                trackingMode = "friend";
                Dialogs.INSTANCE.showTrackFriendDialog(mCurrentActivity, mItemClickListener);
                InterstitialTag = "FRIENDS_TRACKING";
                break;
            case R.id.TrackLiveFrndsBtn:
                mStackManager.startFriendsTrackingScreen();
                InterstitialTag = "LIVE_FRIEND_LOCATION";
                break;
            case R.id.TrackPhoneBtn:
                mStackManager.startPhoneTrackingScreen();
                InterstitialTag = "PHONE_TRACKIN";
                break;
        }
        // Returning true marks the item as handled and selected.
        return true;
    }

    @SuppressLint("WrongConstant")
    private void initialize() {
        // Kept in a field so the anonymous callbacks and the dialog helper can reach this
        // activity.
        this.mCurrentActivity = this;
        // Obtains the navigation helper for this activity; every later navigation goes through it.
        this.mStackManager = ActivityStackManager.getInstance(this.mCurrentActivity);

        mScrollView = findViewById(R.id.scrollMap);
        // Only the vertical scrollbar is hidden; scrolling itself stays enabled.
        mScrollView.setVerticalScrollBarEnabled(false);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // Every click is counted, including clicks on views with no matching case.
        AppPreferences.IncrementClick(this);
        // Buttons fall into groups. Place buttons pass a type string to the nearby places screen.
        // One group sets fbadd_id and goes through the Facebook ad, another sets googleadd_id and
        // goes through the AdMob ad, and the rest navigate directly.
        switch (v.getId()) {
            case R.id.LocateNumberBtn:
                // The number must pass isValidPhoneNumber before any server call; otherwise the
                // error is shown on the field and focus moves there.
                if (!isValidPhoneNumber(contactNo.getText().toString())) {
                    contactNo.setError("Invalid number");
                    contactNo.requestFocus();
                } else {
                    locateNumber();
                }
                break;
            case R.id.airport:
                // The string is handed unchanged to the nearby places screen as the place type.
                performClickAction("airport");
                break;
            case R.id.atm:
                performClickAction("atm");
                break;
            case R.id.bank:
                performClickAction("bank");
                break;
            case R.id.gym:
                performClickAction("gym");
                break;
            case R.id.hinduTemple:
                performClickAction("hindu_temple");
                break;
            case R.id.church:
                performClickAction("church");
                break;
            case R.id.mosque:
                performClickAction("mosque");
                break;
            case R.id.hospital:
                performClickAction("hospital");
                break;
            case R.id.restaurant:
                performClickAction("restaurant");
                break;
            case R.id.busStation:
                performClickAction("bus_station");
                break;
            case R.id.bookstore:
                performClickAction("book_store");
                break;
            case R.id.movieTheater:
                performClickAction("movie_theater");
                break;
            case R.id.park:
                performClickAction("park");
                break;
            case R.id.parking:
                performClickAction("parking");
                break;
            case R.id.pharmacy:
                performClickAction("pharmacy");
                break;
            case R.id.gasstation:
                performClickAction("gas_station");
                break;
            case R.id.shoppingmall:
                performClickAction("shopping_mall");
                break;
            case R.id.school:
                performClickAction("school");
                break;
            case R.id.salon:
                performClickAction("beauty_salon");
                break;
            case R.id.university:
                performClickAction("university");
                break;
            case R.id.callBlocker:
                mStackManager.gotoCallBlockerHomeScreen();
                break;
            case R.id.TrackPhoneBtn:
                // The code must be stored before show(), because onInterstitialDismissed reads it
                // to choose the screen.
                fbadd_id = 2;
                // If the ad is missing or not loaded, the click navigates straight away, so it
                // never does nothing.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    mStackManager.startPhoneTrackingScreen();
                }
                break;
            case R.id.TrackLiveFrndsBtn:
                fbadd_id = 1;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    mStackManager.startFriendsTrackingScreen();
                }
                break;
            case R.id.search_track:
                mStackManager.searchNumberScreen();
                break;
            case R.id.track_contacts:
                fbadd_id = 0;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    mStackManager.contactsScreen();
                }
                break;
            case R.id.rateUsBtn:
                // Saves both never-show preferences and hides the rate layout now; onResume keeps
                // it hidden on later resumes.
                AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                AppPreferences.saveNeverShowRateUsLayout(mCurrentActivity);
                (findViewById(R.id.layRateUs)).setVisibility(View.GONE);
                ActivityStackManager.rateUs(mCurrentActivity);
                break;
            case R.id.TrackFriendsBtn:
                googleadd_id = 3;
                // No null check is made because mInterstitialAd is always assigned in onCreate.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    trackingMode = "friend";
                    Dialogs.INSTANCE.showTrackFriendDialog(mCurrentActivity, mItemClickListener);
                }
                break;
            case R.id.LiveTrackbtn:
                googleadd_id = 2;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    mStackManager.startLiveLocationScreen();
                }
                break;
            case R.id.getPhoneLocation:
                googleadd_id = 4;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    mStackManager.startGetPhoneLocationScreen();
                }
                break;
            case R.id.track_logs:
                googleadd_id = 1;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    mStackManager.callHistoryScreen();
                }
                break;
            case R.id.BlackList:
                // Code 0 makes onAdClosed open Callblocker_MainActivity, the same screen as the
                // fallback below.
                googleadd_id = 0;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent intent = new Intent(this, Callblocker_MainActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Passes the tag straight to the nearby places screen.
     */
    private void performClickAction(String viewTag) {
        ActivityStackManager.gotoNearbyPlacesActivity(this, viewTag);
    }

    /**
     * All three buttons share one listener, which has to tell them apart by its which argument
     * (BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL).
     */
    private void showAppInstallPopup(String appName, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(appName)
                .setCancelable(true)
                .setMessage(message)
                .setPositiveButton("INSTALL", listener)
                .setNegativeButton("Cancel", listener)
                .setNeutralButton("Rate Us", listener)
                .create()
                .show();
    }


    @SuppressLint("NewApi")
    private boolean isValidPhoneNumber(CharSequence target) {
        // Accepts 8 to 16 characters that also match Patterns.PHONE. Example: "12345" fails on
        // length (5); "0123456789" passes the length test (10) and then depends on the pattern.
        // Empty or null input returns false.
        return !TextUtils.isEmpty(target) && target.length() > 7 && target.length() < 17 ? Patterns.PHONE.matcher(target).matches() : false;
    }

    @SuppressLint("WrongConstant")
    private void locateNumber() {
        // The user's own number is read from default preferences under "loginnumber", with an
        // empty string if nothing was saved.
        final String mynumber = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity).getString("loginnumber", "");
        final String phone_number = contactNo.getText().toString();

        // Shows the overlay and spinner and disables the button, so the same lookup can't be
        // started twice; each callback below undoes all three.
        findViewById(R.id.overlay).setVisibility(View.VISIBLE);
        findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);

        findViewById(R.id.LocateNumberBtn).setEnabled(false);
        // Second stage, which receives the location match for the typed number. It is built first
        // so userMatchCallback can call it once the user match returns.
        final CustomCallback customCallback = new CustomCallback(new MyCallback() {
            @Override
            public void callbacksavedata(Boolean result, String cmesg) {

            }

            @Override
            @SuppressLint("WrongConstant")
            public void callbackmatchingdata(LocationProviderModel matchingaddress, Boolean reslut, String cmesg) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);

                // All three branches open the location provider screen with the same location,
                // provider and coordinates. A false result or the name "Unknown" passes an empty
                // name; any other result passes the matched name.
                if (!reslut) {
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                    findViewById(R.id.LocateNumberBtn).setEnabled(true);
                    Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                    mStackManager.startLocationProviderScreen(matchingaddress.getLocation(), matchingaddress.getProvider(), matchingaddress.getLatitude(), matchingaddress.getLongitude(), "", phone_number);
                } else if (matchingaddress.getName().equals("Unknown")) {
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                    findViewById(R.id.LocateNumberBtn).setEnabled(true);
                    Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                    mStackManager.startLocationProviderScreen(matchingaddress.getLocation(), matchingaddress.getProvider(), matchingaddress.getLatitude(), matchingaddress.getLongitude(), "", phone_number);
                } else {
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                    findViewById(R.id.LocateNumberBtn).setEnabled(true);
                    Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                    mStackManager.startLocationProviderScreen(matchingaddress.getLocation(), matchingaddress.getProvider(), matchingaddress.getLatitude(), matchingaddress.getLongitude(), matchingaddress.getName(), phone_number);
                }
            }

            @Override
            public void callbackusersdata(UsersData user_return_data, Boolean reslut, String cmesg) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);
            }

        }, mCurrentActivity);

        // First stage, which matches the user's own number on the server. Only callbackusersdata
        // moves the chain forward.
        CustomCallback userMatchCallback = new CustomCallback(new MyCallback() {
            @Override
            public void callbacksavedata(Boolean result, String cmesg) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);
            }

            @Override
            public void callbackmatchingdata(LocationProviderModel matchingaddress, Boolean reslut, String cmesg) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);
            }

            @Override
            public void callbackusersdata(UsersData user_return_data, Boolean reslut, String cmesg) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);

                // A false result only shows "No Internet". Otherwise both branches forward the
                // same loc_info value with the typed number to the second stage.
                if (!reslut) {
                    Toast.makeText(mCurrentActivity, "No Internet", Toast.LENGTH_SHORT).show();
                } else if (user_return_data.getLoc_info().equalsIgnoreCase("on")) {
                    customCallback.calltogetlocation(phone_number, user_return_data.getLoc_info());
                } else {
                    customCallback.calltogetlocation(phone_number, user_return_data.getLoc_info());
                }
            }
        }, mCurrentActivity);
        // Starts the chain; the overlay stays up until one of the callbacks hides it.
        userMatchCallback.matchinguser(mynumber);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 201 with RESULT_OK is handled, and it switches usingMyLocation off so
        // handelAfterAd passes false to the tracking screen.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            PlacesResult result = data.getParcelableExtra("places_result");
            usingMyLocation = false;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the rate layout stays hidden once the preference says not to
        // show it.
        if (!AppPreferences.isShowRateUsLayout(this)) findViewById(R.id.layRateUs).setVisibility(View.GONE);
    }

    /**
     * Reverse-geocodes the coordinates to "city,country" from the first address. Zero results give
     * "Unknown", and an IOException leaves the builder empty. A missing locality or country is
     * appended as the text null.
     */
    public String getLocation(double latitude, double longitude) {

        StringBuilder location = new StringBuilder();
        try {
            Geocoder geocoder;
            List<Address> addresses;
            //initialize geocoder
            geocoder = new Geocoder(this);

            //get address list of the specificed latitude and longitude
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses.size() == 0) {
                location.append("Unknown");
            } else {
                Address address = addresses.get(0);
                String country = address.getCountryName();
                String city = address.getLocality();
                location.append(city).append(",").append(country);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return location.toString();
    }


    /**
     * Public with a single View parameter, the signature a layout's onClick attribute calls. Code
     * 3 makes the Facebook dismiss handler run shareApp.
     */
    public void inviteFriends(View view) {
        fbadd_id = 3;
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            mStackManager.shareApp();
        }

    }

    /**
     * Same pattern as inviteFriends but through the AdMob ad; code 5 makes onAdClosed open nearby
     * places selection.
     */
    public void trackNearbyPlaces(View view) {
        googleadd_id = 5;

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            mStackManager.startActivity_selectNearby();
        }

    }


    /**
     * An inner class, so it reads trackingMode and mStackManager from the enclosing activity at
     * click time.
     */
    class FriendTrackingItemClickListener implements AdapterView.OnItemClickListener {
        public FriendTrackingItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismisses the friend dialog first, then opens tracking for the tapped list position
            // with the current mode.
            Dialogs.INSTANCE.dismissDialog();
            mStackManager.startFriendTrackingScreen(position, trackingMode);
        }
    }
}
