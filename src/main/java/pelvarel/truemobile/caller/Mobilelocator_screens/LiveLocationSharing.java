/*
 * Lets a user sign in with Google and share their live location through the Firebase Realtime
 * Database under Members/<key>. The key is the email's local part with every non-alphanumeric
 * character removed. A successful sign-in runs handleSignInResult, then createUser to write the
 * profile, then CreateUserSuccessListener to write the stored location, then updateLocation, whose
 * success may run addFrnd to pull the member node into preferences. The enable flag, mirrored in
 * AppPreferences, decides whether the tracking button starts or stops sharing. trackingId is set
 * by updateUI and used by the share and copy actions. checkGPS and enableLoc ask the system to
 * turn location on; that result comes back through onActivityResult.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import project.ads.library.Pelvarel_Ads_Static_Data;

import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.Data_models.FriendDataModel;
import pelvarel.truemobile.caller.Data_models.LiveLocationData;
import pelvarel.truemobile.caller.Data_models.UserDataModel;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.Tracker_services.LocationService;
import pelvarel.truemobile.caller.utils.ActivityStackManager;
import pelvarel.truemobile.caller.utils.Constants;
import pelvarel.truemobile.caller.utils.Dialogs;
import pelvarel.truemobile.caller.utils.Utils;

/**
 * Acts as the connection-failure listener for the auto-managed sign-in client and as the click
 * listener for its own views. initViews registers it in code only on the sign-in button.
 */
public class LiveLocationSharing extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    /**
     * Tells a sign-in result apart from a REQUEST_LOCATION (199) result in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Set to this in initViews and used as the Context almost everywhere, so any method that reads
     * it must run after initViews.
     */
    LiveLocationSharing mCurrentActivity;
    private ActivityStackManager mStackManager;
    /**
     * database and mDatabaseRef are reassigned to the root reference at the start of each method
     * that reads or writes, so they hold no per-call state.
     */
    private FirebaseDatabase database;
    private DatabaseReference mDatabaseRef;
    /**
     * The click listeners in shareTrackingID(Context) read this field when clicked, so they
     * dismiss whichever dialog was assigned most recently.
     */
    private Dialog mDialog;
    private Button trackingBtn;
    /**
     * In-memory copy of the live-track preference, loaded in initViews. It picks the button colour
     * and text in updateUI and the branch taken in startStopLocationSharing.
     */
    private boolean enable = false;
    /**
     * Auto-managed through enableAutoManage, so it connects and disconnects with this activity's
     * lifecycle. It is used only to build the sign-in intent.
     */
    private GoogleApiClient mSignInClient;
    /**
     * Stays null until enableLoc builds it, and is built at most once because enableLoc checks for
     * null; onDestroy disconnects it.
     */
    private GoogleApiClient googleApiClient;
    private NativeAd nativeAd;
    private LinearLayout adView;
    ImageView dpIV;
    /**
     * Assigned only in updateUI's signed-in branch, so it is null until the user is signed in and
     * has a stored account.
     */
    String trackingId;
    TextView helpTv;
    TextView usernameTv;

    private LinearLayout nativeAdContainer;

    /**
     * Requests a native ad for the placement id in Pelvarel_Ads_Static_Data. The ad loads
     * asynchronously, so its views are built only inside onAdLoaded; onError does nothing and
     * leaves the container empty.
     */
    private void showFBNativeAd() {
        nativeAd = new NativeAd(this, Pelvarel_Ads_Static_Data.FACEBOOK_NATIVE1);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Unregister last ad
                if (nativeAd.isAdLoaded()) {
                    // Clears any earlier view registration so that the registerViewForInteraction
                    // call at the end of this callback is the only active one.
                    nativeAd.unregisterView();

                }

                // Each load inflates a fresh ad_unit and adds it as another child of the
                // container.
                nativeAdContainer = findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(LiveLocationSharing.this);
                adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);

                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Downloading and setting the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                // The icon downloads asynchronously into the ImageView, while the media view takes
                // the whole ad object.
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
                nativeAdMedia.setNativeAd(nativeAd);
                // Looked up on the activity rather than on adView; the activity search covers the
                // whole content view, including the ad_unit just added.
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(LiveLocationSharing.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                // Only the title and the call-to-action button respond to taps; the body, icon and
                // media are not passed in.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }


        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * The order matters: the layout is set first because the ad code and initViews look up views.
     * initViews runs before checkGPS because checkGPS reads mCurrentActivity, which initViews
     * assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.live_share_live_location_sharing);

        if (Pelvarel_Ads_Static_Data.is_Ads_Active) {
            showFBNativeAd();
        }
        if (Pelvarel_Ads_Static_Data.is_Ads_Active) {

            final AdView madView;
            madView = new AdView(this);
            // SMART_BANNER sizes the banner to the screen width.
            madView.setAdSize(AdSize.SMART_BANNER);
            madView.setAdUnitId(Pelvarel_Ads_Static_Data.ADMOB_BANNER);
            // The banner is created in code and added into the RelativeLayout whose id is adView.
            RelativeLayout layout = findViewById(R.id.adView);
            layout.addView(madView);

            AdRequest adRequest = new AdRequest.Builder().build();
            madView.loadAd(adRequest);
        }

        initViews();
        checkGPS();



    }

    @Override
    protected void onDestroy() {
        // enableLoc connects its client by hand, so it is disconnected here.
        if (googleApiClient != null)
            googleApiClient.disconnect();
        super.onDestroy();
    }

    private void initViews() {

        // Assigned first because updateUI, called a few lines below, reads it.
        mCurrentActivity = this;

        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        usernameTv = (TextView) findViewById(R.id.usernameTv);
        helpTv = (TextView) findViewById(R.id.helpTv);
        dpIV = (ImageView) findViewById(R.id.dpIV);
        trackingBtn = findViewById(R.id.trackingBtn);
        // Loaded before updateUI so the button shows the saved sharing state on launch.
        enable = AppPreferences.isLiveTrackMe(LiveLocationSharing.this);
        updateUI();

        //Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // Set the dimensions of the sign-in button.
        SignInButton signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        // The GoogleSignInOptions above ask for an ID token and the email; createUser turns that
        // email into the database key.
        signInButton.setSize(SignInButton.SIZE_STANDARD);

        // enableAutoManage sends unresolvable connection errors to this activity's
        // onConnectionFailed.
        mSignInClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        findViewById(R.id.sign_in_button).setOnClickListener(this);
    }

    /**
     * Shows the signed-in layout only when both the signed-in preference is true and a user is
     * stored. Otherwise it shows the signed-out layout and leaves trackingId unchanged.
     */
    @SuppressLint("WrongConstant")
    private void updateUI() {
        if (AppPreferences.isSignedInLive(mCurrentActivity) && AppPreferences.getUser(mCurrentActivity) != null) {

            findViewById(R.id.laySignedIn).setVisibility(View.VISIBLE);
            findViewById(R.id.track_frnds).setVisibility(View.VISIBLE);
            findViewById(R.id.laySignedOut).setVisibility(View.GONE);

            // AppPreferences.getUser is called separately each time it is needed in this method
            // rather than once.
            trackingId = AppPreferences.getUser(mCurrentActivity).getEmail();
            // The stored email must contain '@'. Without it, indexOf returns -1 and substring(0,
            // -1) throws StringIndexOutOfBoundsException.
            trackingId = trackingId.substring(0, trackingId.indexOf('@'));

            Pattern p = Pattern.compile("[^a-zA-Z0-9]");
            Matcher m = p.matcher(trackingId);
            while (m.find()) {
                // Each matched character is removed literally wherever it occurs, the same
                // derivation as every other place that makes or reads a tracking id.
                trackingId = trackingId.replace("" + m.group(), "");
            }

            usernameTv.setText(trackingId);
            // The help text starts with the tracking id, followed by the tracking_help string.
            helpTv.setText(trackingId + " " + getString(R.string.tracking_help));

            // Red with "stop" while sharing is on; green with "start" while it is off.
            if (enable) {
                trackingBtn.setBackgroundColor(getResources().getColor(R.color.red));
                trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
            } else {
                trackingBtn.setBackgroundColor(getResources().getColor(R.color.green_btn));
                trackingBtn.setText(getResources().getString(R.string.start_sharing_location));
            }

            // An account with no photo has a null thumbnail; Picasso then makes no request and
            // shows the user placeholder.
            Picasso.with(mCurrentActivity).load(AppPreferences.getUser(mCurrentActivity).getThumbnail()).placeholder(R.drawable.user).into(dpIV);
        } else {
            findViewById(R.id.laySignedIn).setVisibility(View.GONE);
            findViewById(R.id.track_frnds).setVisibility(View.GONE);
            findViewById(R.id.laySignedOut).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs when sharing is switched on. It uploads the last latitude and longitude kept in
     * preferences rather than taking a new fix, starts LocationService.startSendingSMS, and posts
     * the ongoing notification.
     */
    private void saveData() {
        AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, true);
        LiveLocationData location = new LiveLocationData();
        location.setLng(AppPreferences.getLongitude(mCurrentActivity));
        location.setLat(AppPreferences.getLatitude(mCurrentActivity));
        updateLocation(location);
        LocationService.startSendingSMS();
        sendNotificationLocationSharing();
        // The share sheet appears until the user picks never show; after that only the toast is
        // shown.
        if (AppPreferences.isShowShareApp(mCurrentActivity)) {
        shareTrackingID(mCurrentActivity);
        } else {

            Dialogs.INSTANCE.showToast(mCurrentActivity, "Location Sharing started");
        }

    }


    /**
     * For REQUEST_LOCATION the resultCode is not read, so the location service is started
     * whichever button the user pressed in the settings dialog.
     */
    @Override
    @SuppressLint("WrongConstant")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For RC_SIGN_IN the overlay is shown only for a successful sign-in, since only the
        // database success listeners and handleSignInResult's catch hide it.
        if (requestCode == RC_SIGN_IN) {

            // The result is extracted using the RC_SIGN_IN intent launched by signIn.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
                findViewById(R.id.overlay).setVisibility(View.VISIBLE);
            }
            // Called even for a null or failed result; handleSignInResult then changes nothing.
            handleSignInResult(result);
        } else if (requestCode == REQUEST_LOCATION) {
            mStackManager.startLocationService();
        }

    }

    /**
     * Opens the Google account picker; the choice returns to onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mSignInClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * On success, stores the account in preferences before writing it to the database, because
     * updateLocation and addFrnd read the user back from preferences. Any exception hides the
     * overlay and shows a toast.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        try {
            if (result != null) {
                if (result.isSuccess()) {
                    // Signed in successfully, show authenticated UI.
                    GoogleSignInAccount acct = result.getSignInAccount();
                    // The profile is built from the account's email, display name and photo URL.
                    UserDataModel userDataModel = new UserDataModel();

                    // Java assert statements run only when assertions are enabled. Otherwise a
                    // null account throws NullPointerException on the next line, and the catch
                    // below handles it.
                    assert acct != null;
                    userDataModel.setEmail(acct.getEmail());
                    userDataModel.setName(acct.getDisplayName());
                    // An account without a photo stores no thumbnail.
                    userDataModel.setThumbnail(acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : null);
                    // The signed-in preference stays false until CreateUserSuccessListener runs,
                    // so the screen keeps the signed-out layout until the database write succeeds.
                    AppPreferences.saveUserData(mCurrentActivity, userDataModel);
                    createUser(userDataModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            findViewById(R.id.overlay).setVisibility(View.GONE);
            Dialogs.INSTANCE.showToast(mCurrentActivity, "Sign in failed");
        }
    }

    /**
     * Uses the same key derivation as updateUI. If the email is null, nothing is written, and the
     * overlay shown in onActivityResult stays visible.
     */
    private void createUser(UserDataModel user) {

        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();


        String username = user.getEmail();
        if (username != null) {
            username = username.substring(0, username.indexOf('@'));

            Pattern p = Pattern.compile("[^a-zA-Z0-9]");
            Matcher m = p.matcher(username);
            while (m.find()) {
                username = username.replace("" + m.group(), "");
            }

            // The profile goes under Members/<key>/details. Once written, the loading overlay
            // shown in onActivityResult is hidden only by CreateUserSuccessListener, so a failed
            // write leaves it on screen.
            mDatabaseRef.child("Members").child(username).child("details").setValue(user).addOnSuccessListener(new CreateUserSuccessListener());
        }

    }

    /**
     * Shows the overlay and attaches a persistent listener to Members/<key>. The listener fires
     * once with the current data and again on every later change under that node, including each
     * location write. It is never removed, so each call adds one more.
     */
    @SuppressLint("WrongConstant")
    private void addFrnd() {
        findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
        findViewById(R.id.overlay).setVisibility(View.VISIBLE);
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();

        // Requires a stored user; a null getUser result throws here.
        String username = AppPreferences.getUser(this).getEmail();
        if (username != null) {
            username = username.substring(0, username.indexOf('@'));

            Pattern p = Pattern.compile("[^a-zA-Z0-9]");
            Matcher m = p.matcher(username);
            while (m.find()) {
                username = username.replace("" + m.group(), "");
            }
        }
        // Reads the node createUser and updateLocation write, under the same key. If getEmail
        // returns null, username stays null and this line throws NullPointerException.
        mDatabaseRef.child("Members").child(username).addValueEventListener(new FriendDataListener());
    }


    /**
     * The body is empty, so a failed connection changes nothing on screen.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
    }


    /**
     * Dispatches on the id of the clicked view.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_button:
                // Connectivity is checked before the sign-in screen is opened; offline, only a
                // toast is shown.
                if (Utils.isConnected(mCurrentActivity))
                    signIn();
                else
                    Dialogs.INSTANCE.showToast(mCurrentActivity, "no internet");

                break;
            case R.id.track_frnds:
                mStackManager.startFriendsTrackingScreen();
                break;
            case R.id.trackingBtn:
                startStopLocationSharing();
                break;
            case R.id.shareBtn:
                // Before updateUI has run its signed-in branch, trackingId is null and the text
                // shows "null".
                mStackManager.shareLocation("My Tracking ID is:\n" + trackingId + "\n\nTrack my location with this id in GPS Phone Tracker App" + "\n"
                        + "https://play.google.com/store/apps/details?id=" + this.getPackageName());

                break;
            case R.id.copyBtn:
                // Puts the tracking id on the clipboard under the label "Tracking ID".
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Tracking ID", trackingId);
                clipboard.setPrimaryClip(clip);
                Dialogs.INSTANCE.showToast(mCurrentActivity, "Copied");
                break;
            case R.id.deleteAccount:
                // Deletion happens only after the user confirms in the dialog.
                showWarning("Alert");
                break;
        }
    }

    private void showWarning(String warning) {
        // The dialog title comes from the caller and the message from the delete_account string.
        showPopup(warning, getString(R.string.delete_account), new DeleteAccountConfirmListener());
    }

    /**
     * Skips the dialog while the activity is finishing, since a dialog shown then has no valid
     * window. One listener serves both buttons and tells them apart by which.
     */
    private void showPopup(String title, String msg, DialogInterface.OnClickListener onClickListener) {
        if (!isFinishing())
            new AlertDialog.Builder(LiveLocationSharing.this)
                    .setTitle(title)
                    .setCancelable(false)
                    .setMessage(msg)
                    .setPositiveButton("Yes", onClickListener)
                    .setNegativeButton("Cancel", onClickListener)
                    .create().show();
    }

    /**
     * Yes dismisses the dialog and deletes the account; Cancel only dismisses it.
     */
    class DeleteAccountConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case Dialog.BUTTON_NEGATIVE:
                    //Cancel
                    dialog.dismiss();
                    break;
                case Dialog.BUTTON_POSITIVE:
                    //Yes
                    dialog.dismiss();
                    deleteAccount();
                    break;
            }
        }
    }

    /**
     * Acts only when signed in with a stored user. Writing null removes the whole Members/<key>
     * node, including details, location and anything else under it.
     */
    @SuppressLint("WrongConstant")
    private void deleteAccount() {
        if (AppPreferences.isSignedInLive(mCurrentActivity) && AppPreferences.getUser(mCurrentActivity) != null) {
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
            findViewById(R.id.overlay).setVisibility(View.VISIBLE);
            database = FirebaseDatabase.getInstance();
            UserDataModel user = AppPreferences.getUser(mCurrentActivity);
            mDatabaseRef = database.getReference();

            String username = user.getEmail();
            // With a null email the overlay has already been shown, but no write is made and no
            // listener runs to hide it.
            if (username != null) {
                username = username.substring(0, username.indexOf('@'));

                Pattern p = Pattern.compile("[^a-zA-Z0-9]");
                Matcher m = p.matcher(username);
                while (m.find()) {
                    username = username.replace("" + m.group(), "");
                }

                mDatabaseRef.child("Members").child(username).setValue(null).addOnSuccessListener(new DeleteAccountSuccessListener());
            }

        }

    }

    /**
     * Hides the overlay and clears the signed-in flag, so updateUI switches to the signed-out
     * layout. The stored user data in preferences is not removed.
     */
    class DeleteAccountSuccessListener implements OnSuccessListener<Void> {
        @SuppressLint("WrongConstant")
        @Override
        public void onSuccess(Void aVoid) {
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            findViewById(R.id.overlay).setVisibility(View.GONE);
            AppPreferences.saveSignedInLive(mCurrentActivity, false);
            // The deleted member stops sharing, as the screen's own stop does.
            enable = false;
            // cancelNotification also saves the live-track preference as false, which keeps it in
            // step with enable.
            cancelNotification();
            updateUI();
        }
    }

    /**
     * Saves the signed-in flag before calling updateUI so that updateUI takes the signed-in branch
     * and sets trackingId. It then uploads the last stored coordinates.
     */
    class CreateUserSuccessListener implements OnSuccessListener<Void> {
        @SuppressLint("WrongConstant")
        @Override
        public void onSuccess(Void aVoid) {
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            findViewById(R.id.overlay).setVisibility(View.GONE);
            AppPreferences.saveSignedInLive(mCurrentActivity, true);
            updateUI();

            LiveLocationData location = new LiveLocationData();
            location.setLng(AppPreferences.getLongitude(mCurrentActivity));
            location.setLat(AppPreferences.getLatitude(mCurrentActivity));
            // updateLocation's own success callback may then call addFrnd, which completes the
            // chain started by sign-in.
            if (location != null) updateLocation(location);
        }
    }

    /**
     * Maps the whole member node onto FriendDataModel and stores it as the friends list. Both the
     * exists and the missing branch hide the overlay.
     */
    class FriendDataListener implements ValueEventListener {

        @SuppressLint("WrongConstant")
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.overlay).setVisibility(View.GONE);
                FriendDataModel member = dataSnapshot.getValue(FriendDataModel.class);
                if (member != null) {
                    // Storing a non-null list also stops updateLocation from calling addFrnd
                    // again.
                    AppPreferences.setFriendsList(mCurrentActivity, member);
                    findViewById(R.id.track_frnds).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.overlay).setVisibility(View.GONE);
            }
        }

        /**
         * On a cancelled read the overlay is still hidden; nothing is stored.
         */
        @SuppressLint("WrongConstant")
        @Override
        public void onCancelled(DatabaseError databaseError) {
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            findViewById(R.id.overlay).setVisibility(View.GONE);
        }
    }

    /**
     * Handles three cases. Sharing off with GPS off shows the GPS dialog and changes no state.
     * Sharing on always stops, whatever the GPS state. Sharing off with GPS on starts sharing
     * through saveData.
     */
    private void startStopLocationSharing() {
        if (!gpsState() && !enable) {
            showGPSDialog();
        } else if (enable) {
            // Stopping updates the button, the saved preference and the notification, then shows a
            // toast.
            enable = false;
            trackingBtn.setBackgroundColor(getResources().getColor(R.color.green_btn));
            trackingBtn.setText(getResources().getString(R.string.start_sharing_location));
            AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, false);
            cancelNotification();
            showSharingOffToast();

        } else {
            trackingBtn.setBackgroundColor(getResources().getColor(R.color.red));
            // enable is set before saveData so the in-memory flag and the preference agree.
            enable = true;
            trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
            AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, true);
            saveData();
        }
    }

    // GPS Start
    @SuppressLint("WrongConstant")
    public boolean gpsState() {
        // Checks only the GPS provider; network location being on does not count.
        LocationManager lm = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void openGPSSetting() {
        // Opens the system location settings. The result is not observed, so the user presses the
        // tracking button again after returning.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public void showGPSDialog() {
        // The dialog has three buttons, and GpsDialogClickListener handles all of them.
        showDialogOK("Please turn on your GPS to get the most accurate location", new GpsDialogClickListener());
    }

    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // The dialog is not cancelable, so the user must press one of its buttons.
        new AlertDialog.Builder(this)
                .setTitle("GPS Required!")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("Settings", okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .setNeutralButton("Rate us", okListener)
                .create()
                .show();
    }

    /**
     * Settings opens the location settings, Cancel dismisses the dialog, and Rate us calls
     * ActivityStackManager.rateUs.
     */
    class GpsDialogClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE://Settings
                    openGPSSetting();
                    break;
                case DialogInterface.BUTTON_NEGATIVE://Cancel
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEUTRAL://Rate Us
                    ActivityStackManager.rateUs(mCurrentActivity);
                    break;
            }
        }
    }

    private void showPopUP() {
        // A plain Dialog showing the help_layout; it has no buttons wired here.
        final Dialog dialog = new Dialog(LiveLocationSharing.this);
        dialog.setContentView(R.layout.help_layout);
        dialog.show();
    }

    private void showDialogRateUs(String message, String title, String positiveBtn, String negativeBtn, String neutralBtn, DialogInterface.OnClickListener onClickListener) {
        // A generic three-button dialog that cannot be cancelled, with one listener for all
        // buttons.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positiveBtn, onClickListener)
                .setNegativeButton(negativeBtn, onClickListener)
                .setNeutralButton(neutralBtn, onClickListener)
                .create()
                .show();
    }

    // GPS End

    // Stop Sharing location
    @SuppressLint("WrongConstant")
    public void showSharingOffToast() {


        // Uses mCurrentActivity, so this requires initViews to have run.
        Toast.makeText(mCurrentActivity, "Location Sharing turned off", Toast.LENGTH_SHORT).show();

    }

    public void shareTrackingID() {


        // Only shown while the share prompt is allowed. Share dismisses the dialog, saves the
        // live-track preference as false and shares trackingId. Never Show this stores the
        // opt-out.
        if (AppPreferences.isShowShareApp(mCurrentActivity)) {
            showDialogRateUs(getString(R.string.ShareDescription), getString(R.string.share_app), "Share", getString(R.string.cancel), "Never Show this", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, false);
                            mStackManager.shareLocation("My Tracking ID is:\n" + trackingId + "\n\nTrack my location with this id in Phone Number Locator" + "\n"
                                    + "https://play.google.com/store/apps/details?id=" + getPackageName());
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEUTRAL:
                            AppPreferences.saveNeverShowShareApp(mCurrentActivity);
                            dialog.dismiss();
                            break;
                    }

                }
            });
        }


    }

    public void shareTrackingID(final Context context) {

        // A bottom-sheet style dialog that uses actionSheetTheme; saveData reaches it while the
        // share prompt is allowed.
        mDialog = new Dialog(context, R.style.actionSheetTheme);
        mDialog.setContentView(R.layout.location_sharing_started_popup);
        try {
            // If getWindow returns null, the NullPointerException is caught and the dialog opens
            // without the custom animation.
            mDialog.getWindow().getAttributes().windowAnimations = R.style.animationdialog;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button cancelBtn = mDialog.findViewById(R.id.cancel_action);
        Button shareBtn = mDialog.findViewById(R.id.shareBtn);
        Button neverShowBtn = mDialog.findViewById(R.id.neverShow);

        neverShowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // After this, saveData shows the toast instead of this dialog.
                AppPreferences.saveNeverShowShareApp(mCurrentActivity);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Unlike the shareBtn case in onClick, this text names the app through the
                // app_name string.
                mStackManager.shareLocation("My Tracking ID is:\n" + trackingId + "\n\nTrack my location with this id in " + getResources().getString(R.string.app_name) + " \n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            }
        });
        mDialog.show();

    }

    private void showPrivacyPolicyAgreement(String message, DialogInterface.OnClickListener okListener) {
        // A non-cancelable disclosure dialog whose three buttons share one listener, which tells
        // them apart by which.
        new AlertDialog.Builder(this)
                .setTitle("Disclosure!")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("I Agree", okListener)
                .setNegativeButton("Disagree", okListener)
                .setNeutralButton("Privacy Policy", okListener)
                .create()
                .show();
    }

    //start notification for Location Sharing
    @SuppressLint("WrongConstant")
    public void sendNotificationLocationSharing() {

        // CLEAR_TOP brings an existing instance of this screen forward instead of stacking a new
        // one on top.
        Intent intent = new Intent(mCurrentActivity, LiveLocationSharing.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // setOngoing keeps the notification from being swiped away, and setAutoCancel removes it
        // when tapped. FLAG_ONE_SHOT lets its pending intent fire only once.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mCurrentActivity)
                .setSmallIcon(R.drawable.ic_location_sharing_started)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.app_icon))
                .setAutoCancel(true)
                .setContentTitle("Live Location Sharing on")

                .setOngoing(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(PendingIntent.getActivity(mCurrentActivity, 0, intent,
                        PendingIntent.FLAG_ONE_SHOT));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert notificationManager != null;
        // This ID must equal the one used in cancelNotification, or stopping sharing will not
        // remove the notification.
        // show notification
        notificationManager.notify(Constants.LIVE_LOCATION_SHARING_NOTIFICATION_ID, notificationBuilder.build());
    }

    //    cancel notification
    public void cancelNotification() {
        // Also clears the live-track preference, so every caller that removes the notification
        // turns that flag off too.
        AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, false);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        assert notificationManager != null;
        notificationManager.cancel(Constants.LIVE_LOCATION_SHARING_NOTIFICATION_ID);
    }

    /**
     * Writes the coordinates to Members/<key>/location, using the same key derivation as
     * createUser. Callers are saveData and CreateUserSuccessListener, and both require a stored
     * user.
     */
    public void updateLocation(final LiveLocationData liveLocationData) {

        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();

        String username = AppPreferences.getUser(mCurrentActivity).getEmail();
        if (username != null) {
            username = username.substring(0, username.indexOf('@'));

            Pattern p = Pattern.compile("[^a-zA-Z0-9]");
            Matcher m = p.matcher(username);
            while (m.find()) {
                username = username.replace("" + m.group(), "");
            }

            mDatabaseRef.child("Members").child(username).child("location").setValue(liveLocationData).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // The friends list is fetched only while none is stored, so later location
                    // writes skip addFrnd.
                    if (AppPreferences.getFriendsList(mCurrentActivity) == null) {
                        addFrnd();
                    }
                }
            });
        }
    }

    private void checkGPS() {
        // Lets a touch outside the window finish this activity when it is shown with a dialog
        // theme.
        mCurrentActivity.setFinishOnTouchOutside(true);
        final LocationManager manager = (LocationManager) mCurrentActivity.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(mCurrentActivity)) {


        }


        if (!hasGPSDevice(mCurrentActivity)) {


        }


        // Only this condition acts: when the device has a GPS provider that is currently off,
        // enableLoc asks to turn it on.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(mCurrentActivity)) {
            Log.e("GpsCheck", "Gps already enabled");
            enableLoc();
        } else {
            Log.e("GpsCheck", "Gps already enabled");
        }

    }

    private boolean hasGPSDevice(Context context) {


        // Returns false when the system provides no LocationManager or lists no GPS provider.
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        return providers != null && providers.contains(LocationManager.GPS_PROVIDER);
    }

    private void enableLoc() {

        // The null check builds the client and runs the settings check only once per activity
        // instance.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(mCurrentActivity)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected(Bundle bundle) {

                        }

                        // Reconnects whenever the connection is suspended.
                        @Override
                        public void onConnectionSuspended(int i) {
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        // Failures are only logged with their error code.
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {

                            Log.d("Location error", "Location error " + connectionResult.getErrorCode());
                        }
                    }).build();
            googleApiClient.connect();

            // High accuracy with a 30 s interval and a 5 s fastest interval; this request is used
            // only for the settings check.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            //**************************
            builder.setAlwaysShow(true); //this is the key ingredient
            //**************************

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            // The result arrives asynchronously; only RESOLUTION_REQUIRED shows anything to the
            // user.
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        // Nothing more is needed because location is already available.
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied.
                            break;
                        // startResolutionForResult shows the system dialog, whose answer returns
                        // to onActivityResult as REQUEST_LOCATION. If the intent cannot be sent,
                        // nothing is shown.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(mCurrentActivity, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        // No dialog can fix the settings in this case, so the user sees nothing.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.

                            break;
                    }
                }
            });
        }
    }

    /**
     * The request code for the location-settings dialog, matched in onActivityResult. A method may
     * refer to it even though it is declared after them.
     */
    static final int REQUEST_LOCATION = 199;

}
