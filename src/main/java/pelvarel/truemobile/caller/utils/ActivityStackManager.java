/*
 * Builds and fires Android Intents that open the app's screens, start LocationService, open web
 * and store pages, and share plain text. getInstance hands back one shared instance and stores the
 * given Context in a static field. Most instance methods launch through that stored Context, so
 * getInstance must be called with a usable Context before each of them. The static methods, and
 * the instance methods that take a Context parameter, use only the Context passed in and leave the
 * stored one unchanged. Many screen launches add a boolean "New" extra set to true, which the
 * receiving screens can read.
 */
package pelvarel.truemobile.caller.utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import pelvarel.truemobile.caller.Mobilelocator_screens.Activity_selectNearbyPlaces;
import pelvarel.truemobile.caller.Mobilelocator_screens.AddFriendScreen;
import pelvarel.truemobile.caller.Mobilelocator_screens.BlackListCallHistoryScreen;
import pelvarel.truemobile.caller.Mobilelocator_screens.BlackListSettingsScreen;
import pelvarel.truemobile.caller.Mobilelocator_screens.BlacklistContactsReadingScreen;
import pelvarel.truemobile.caller.Mobilelocator_screens.CallBlockerHomeScreen;
import pelvarel.truemobile.caller.Mobilelocator_screens.CallHistoryActivity;
import pelvarel.truemobile.caller.Mobilelocator_screens.ContactsReadingActivity;
import pelvarel.truemobile.caller.Mobilelocator_screens.FriendTrackingScreen;
import pelvarel.truemobile.caller.Mobilelocator_screens.FriendsTracking;
import pelvarel.truemobile.caller.Mobilelocator_screens.GetPhoneLocationScreen;
import pelvarel.truemobile.caller.Mobilelocator_screens.LiveFriendTracking;
import pelvarel.truemobile.caller.Mobilelocator_screens.LiveLocationSharing;
import pelvarel.truemobile.caller.Mobilelocator_screens.LocationProviderActivity;
import pelvarel.truemobile.caller.Mobilelocator_screens.MainActivity;
import pelvarel.truemobile.caller.Mobilelocator_screens.NearbyPlaces_Activity;
import pelvarel.truemobile.caller.Mobilelocator_screens.OfflinePhoneTrackingMe;
import pelvarel.truemobile.caller.Mobilelocator_screens.ReceievedCallsActivity;
import pelvarel.truemobile.caller.Mobilelocator_screens.SearchByNumberActivity;
import pelvarel.truemobile.caller.Mobilelocator_screens.SettingsActivity;
import pelvarel.truemobile.caller.Mobilelocator_screens.SignUpScreen;
import pelvarel.truemobile.caller.Mobilelocator_screens.TrackingScreenNearby;
import pelvarel.truemobile.caller.Mobilelocator_screens.WhereIsMyLocationScreen;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.Tracker_services.LocationService;

public class ActivityStackManager {


    /**
     * Static, so each getInstance call replaces it for every holder of the instance, and later
     * instance calls launch from whichever Context was passed last.
     */
    private static Context mContext;
    /**
     * Created eagerly when the class loads, so getInstance never builds a second instance and
     * needs no locking.
     */
    private static final ActivityStackManager mActivityStack = new ActivityStackManager();

    private ActivityStackManager() {
    }

    /**
     * The only effect besides returning the shared instance is overwriting mContext, so two
     * callers passing different Contexts change each other's launch origin.
     */
    public static ActivityStackManager getInstance(Context context) {
        mContext = context;
        return mActivityStack;
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the existing task so MainActivity becomes its only
     * activity, and pressing back then leaves the app. NEW_TASK also lets the launch work from a
     * non-Activity Context.
     */
    @SuppressLint("WrongConstant")
    public void startMainHomeScreen() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("New", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Latitude and longitude go in as double extras, so the receiver must read them with
     * getDoubleExtra. The four strings are passed through unchecked, null included.
     */
    public void startLocationProviderScreen(String location, String provider, double latitude, double longitude,
                                            String name, String phone_number) {
        Intent intent = new Intent(mContext, LocationProviderActivity.class);
        intent.putExtra("location", location);
        intent.putExtra("provider", provider);
        intent.putExtra("name", name);
        intent.putExtra("phone_number", phone_number);

        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        mContext.startActivity(intent);
    }


    /**
     * Opens WhereIsMyLocationScreen and passes only the isDestination flag; the two-argument
     * overload below opens a different screen.
     */
    public void startMainTrackingScreen(boolean isDestination) {
        Intent intent = new Intent(mContext, WhereIsMyLocationScreen.class);
        intent.putExtra("New", true);
        intent.putExtra("isDestination", isDestination);
        mContext.startActivity(intent);
    }

    /**
     * Differs from the one-argument overload by opening TrackingScreenNearby and adding placeName,
     * which is passed through unchecked.
     */
    public void startMainTrackingScreen(boolean isDestination, String placeName) {
        Intent intent = new Intent(mContext, TrackingScreenNearby.class);
        intent.putExtra("New", true);
        intent.putExtra("isDestination", isDestination);
        intent.putExtra("placeName", placeName);
        mContext.startActivity(intent);
    }
    public void startFriendsTrackingScreen() {
        Intent intent;
        // The target depends on the sign-in state stored in AppPreferences. A signed-in user goes
        // to FriendsTracking; anyone else goes to LiveLocationSharing, the same screen
        // startLiveLocationScreen opens.
        if(AppPreferences.isSignedInLive(mContext)){
            intent = new Intent(mContext, FriendsTracking.class);
        }else {
            intent = new Intent(mContext, LiveLocationSharing.class);
        }
        intent.putExtra("New", true);
        mContext.startActivity(intent);
    }

    /**
     * Static, so it uses the given context, not mContext. The extra key is Constants.PLACES_Name,
     * and the receiver must read it with the same constant.
     */
    public static void gotoNearbyPlacesActivity(Context context, String placeName) {
        Intent intent = new Intent(context, NearbyPlaces_Activity.class);
        intent.putExtra(Constants.PLACES_Name, placeName);
        context.startActivity(intent);
    }


    /**
     * Static launcher with no extras; it uses only the given context.
     */
    public static void gotoBlackListCallHistoryActivity(Context context) {
        Intent intent = new Intent(context, BlackListCallHistoryScreen.class);
        context.startActivity(intent);
    }


    public static void gotoBlacklistContactsReadingActivity(Context context) {
        Intent intent = new Intent(context, BlacklistContactsReadingScreen.class);
        context.startActivity(intent);
    }

    /**
     * Passes the list position and the tracking mode string through without checking them against
     * any list size or allowed set.
     */
    public void startFriendTrackingScreen(int position, String trackingMode) {
        Intent intent = new Intent(mContext, FriendTrackingScreen.class);
        intent.putExtra("New", true);
        intent.putExtra("position", position);
        intent.putExtra("trackingMode", trackingMode);
        mContext.startActivity(intent);
    }

    public void startMainSignUpScreen() {
        Intent intent = new Intent(mContext, SignUpScreen.class);
        intent.putExtra("New", true);
        mContext.startActivity(intent);
    }

    /**
     * Unlike most screen launchers here, it adds no "New" extra.
     */
    public void startGetPhoneLocationScreen() {
        Intent intent = new Intent(mContext, GetPhoneLocationScreen.class);
        mContext.startActivity(intent);
    }

    public void callHistoryScreen() {
        Intent intent = new Intent(mContext, CallHistoryActivity.class);
        intent.putExtra("New", true);
        mContext.startActivity(intent);
    }


    public void gotoCallBlockerHomeScreen() {
        Intent intent = new Intent(mContext, CallBlockerHomeScreen.class);
        intent.putExtra("New", true);
        mContext.startActivity(intent);
    }


    public void gotoBlackListSettingsActivity() {
        Intent intent = new Intent(mContext, BlackListSettingsScreen.class);
        intent.putExtra("New", true);
        mContext.startActivity(intent);
    }

    public void gotoReceievedCallsActivity() {
        Intent intent = new Intent(mContext, ReceievedCallsActivity.class);
        intent.putExtra("New", true);
        mContext.startActivity(intent);
    }


    public void contactsScreen() {
        Intent intent = new Intent(mContext, ContactsReadingActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Starts LocationService with startService rather than binding to it. Each call delivers a new
     * start request to the same service.
     */
    public void startLocationService() {
        Intent intent = new Intent(mContext, LocationService.class);
        mContext.startService(intent);
    }

    public void settingsActivity() {
        Intent intent = new Intent(mContext, SettingsActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * The parameter shadows the static field, so only the passed Context is used. If no app can
     * open the web page, the exception is caught and the call does nothing.
     */
    public static void gotoPrivacyPolicy(Context mContext) {
        try{
            Intent launchWebsite = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/privacy-policy.html"));
            mContext.startActivity(launchWebsite);
        } catch (ActivityNotFoundException anfe) {
        }

    }



    /**
     * The store link is built from this app's package name, so a package named a.b gives a URL
     * ending in details?id=a.b. A missing store or browser handler is ignored.
     */
    public static void rateUs(Context context) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent goToMarket =
                new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException anfe) {
        }
    }

    /**
     * Although this is an instance method, the Context parameter shadows the static field, so the
     * stored Context is neither used nor changed. A missing handler is ignored.
     */
    public void gotoFLP(Context mContext) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.aappstech.flpmaps"));
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
        }

    }



    public void gotoCallBlocker(Context mContext) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.aappstech.imbusy"));
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
        }

    }


    public void gotoGPSrouteFinder(Context mContext) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.aappstech.gpstracker"));
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
        }

    }




    public void gotoFidgetSpinner(Context mContext) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.aappstech.fidgetspinner"));
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
        }

    }


    /**
     * packageName is appended to the store URL exactly as given, so "x.y" opens the listing for id
     * x.y.
     */
    public void gotoMyAd(Context mContext, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
        }

    }


    public void startPhoneTrackingScreen() {
        Intent intent = new Intent(mContext, OfflinePhoneTrackingMe.class);
        intent.putExtra("New", true);
        mContext.startActivity(intent);
    }

    public void startLiveLocationScreen() {
        Intent intent = new Intent(mContext, LiveLocationSharing.class);
        intent.putExtra("New", true);
        mContext.startActivity(intent);
    }

    public void startLiveFriendsTrackingScreen() {
        Intent intent = new Intent(mContext, LiveFriendTracking.class);
        intent.putExtra("New", true);
        mContext.startActivity(intent);
    }

    public void startaddFriendsScreen() {
        Intent intent = new Intent(mContext, AddFriendScreen.class);
        intent.putExtra("New", true);
        mContext.startActivity(intent);
    }

    public void searchNumberScreen() {
        Intent intent = new Intent(mContext, SearchByNumberActivity.class);
        intent.putExtra("New", true);
        mContext.startActivity(intent);
    }

    public void startActivity_selectNearby() {
        Intent intent = new Intent(mContext, Activity_selectNearbyPlaces.class);
        mContext.startActivity(intent);

    }

    /**
     * Shares a store link to this app through a chooser titled with R.string.add_members. If that
     * launch throws ActivityNotFoundException, a plain ACTION_SEND is sent instead, and its text
     * uses R.string.invitation_deep_link in place of the store URL.
     */
    public void shareApp() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The message is the invitation string, then a space and two line breaks, then the
            // store URL built above.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.invitation_message) + " \n \n" + uri.toString());
            mContext.startActivity(Intent.createChooser(sharingIntent, mContext.getString(R.string.add_members)));
        } catch (android.content.ActivityNotFoundException anfe) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // NEW_TASK lets this fallback start even when mContext is not an Activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.invitation_message) + "\n" + mContext.getString(R.string.invitation_deep_link));
            shareIntent.setType("text/plain");
            mContext.startActivity(shareIntent);
        }


    }

    /**
     * Sends the message as plain text with no chooser, so the system picks or asks for the
     * handler. Unlike shareApp, it does not catch ActivityNotFoundException.
     */
    public void shareLocation(String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.setType("text/plain");
        mContext.startActivity(shareIntent);
    }
}
