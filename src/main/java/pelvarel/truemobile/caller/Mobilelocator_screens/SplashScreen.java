/*
 * Gates entry to the app behind runtime permissions, then sends the user on to the home screen.
 * onCreate calls checkPermissions, which either shows the loading indicator, starts the location
 * service and posts DelayedStartTask for 3000 ms, or requests the permissions and shows the
 * continue panel. When the delay ends, isAlreadyUsed reads the default shared preferences and
 * either opens home for a signed-in user or writes a guest login first. A permission result that
 * still lacks a grant opens a warning dialog whose OK asks again or opens the app's settings page.
 * routeBySimState routes by SIM state using the same preference keys.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.utils.ActivityStackManager;
import pelvarel.truemobile.caller.utils.Permissions;

public class SplashScreen extends AppCompatActivity {
    /**
     * Request code matched in onActivityResult, so only a return from that request reruns the
     * permission check.
     */
    public static final int REQUEST_CODE = 200;
    /**
     * Request code used both for asking for the permissions and for recognising the answer in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 3000;
    private static int SPLASH_TIME_OUT = 0;
    /**
     * Holds the delayed start posted by checkPermissions; onDestroy clears it so nothing routes
     * after the activity is gone.
     */
    private Handler handler = new Handler();
    private ActivityStackManager mStackManager;
    private boolean issignedin = false;
    /**
     * Always this activity, kept for code that needs the activity as a Context.
     */
    private SplashScreen mCurrentActivity;
    private String phoneNumber;
    /**
     * Read by guestLogin for the operator name; set in onCreate and again in routeBySimState.
     */
    TelephonyManager tm;

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // These fields must be set before checkPermissions runs, because the granted path
        // immediately uses mStackManager.
        mCurrentActivity = this;
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);

        checkPermissions();
    }

    @SuppressLint("WrongConstant")
    private void checkPermissions() {
        // Decides between the loading path and the continue panel; the two branches flip the same
        // two views in opposite ways.
        if (Permissions.hasLocationPermissions(this)
                && Permissions.hasContactsPermissions(this)
                && Permissions.hasPhoneStatePermission(this)
                && !Permissions.hasReadSMSPermission(this)

        ) {
            findViewById(R.id.continuePanel).setVisibility(View.GONE);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);

            // The location service is only started once the check has passed.
            mStackManager.startLocationService();

            // Routing waits 3000 ms, long enough to keep the splash visible while the location
            // service starts.
            handler.postDelayed(new DelayedStartTask(), 3000);
        } else {
            // The continue panel stays visible so the user can ask again or rerun the check after
            // answering the system dialog.
            Permissions.getMultiplePermissions(this, REQUEST_ID_MULTIPLE_PERMISSIONS);
            findViewById(R.id.continuePanel).setVisibility(View.VISIBLE);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // A splash left during the delay routes nowhere.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @TargetApi(23)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either outcome of the overlay setting reruns checkPermissions, so the screen returns to
        // one of its two states.
        if (requestCode == REQUEST_CODE) {
            if (Settings.canDrawOverlays(this)) {

                checkPermissions();
                // continue here - permission was granted
            } else {
                checkPermissions();
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void routeBySimState() {
        tm = (TelephonyManager) mCurrentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        assert tm != null;
        // Only a ready SIM moves on to a screen; every other state only shows a message and stays
        // here.
        switch (tm.getSimState()) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                Toast.makeText(mCurrentActivity,
                        "Please insert the sim\nto proceed with this app.",
                        Toast.LENGTH_SHORT)
                        .show();
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                Toast.makeText(mCurrentActivity,
                        "Please insert the sim\nto proceed with this app.",
                        Toast.LENGTH_SHORT)
                        .show();
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                Toast.makeText(mCurrentActivity,
                        "Please insert the sim\nto proceed with this app.",
                        Toast.LENGTH_SHORT)
                        .show();
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                Toast.makeText(mCurrentActivity,
                        "Please insert the sim\nto proceed with this app.",
                        Toast.LENGTH_SHORT)
                        .show();
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                Toast.makeText(mCurrentActivity,
                        "Please insert the sim\nto proceed with this app.",
                        Toast.LENGTH_SHORT)
                        .show();
                break;
            case TelephonyManager.SIM_STATE_READY:
                @SuppressLint("WrongConstant") SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);
                // The stored flag wins first. With no stored values, issignedin is false and
                // loginnumber is "", so the user goes to sign-up.
                issignedin = preferences.getBoolean("issignedin", false);
                phoneNumber = preferences.getString("loginnumber", "");

                if (issignedin) {
                    mStackManager.startMainHomeScreen();
                    // finish drops the splash from the back stack, so Back from the next screen
                    // does not return here.
                    finish();
                } else {
                    // Matches the value guestLogin stores, so a device that took the guest login
                    // goes home rather than to sign-up.
                    if (phoneNumber.equals("5550100123")) {
                        mStackManager.startMainHomeScreen();
                        finish();
                    } else {
                        mStackManager.startMainSignUpScreen();
                        finish();
                    }

                }
                break;
        }
    }

    /**
     * Called once the splash delay ends. Because guestLogin stores issignedin as false, each later
     * launch takes the guest path again and rewrites the same values.
     */
    private void isAlreadyUsed() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);
        issignedin = preferences.getBoolean("issignedin", false);
        phoneNumber = preferences.getString("loginnumber", "");

        if (issignedin) {
            mStackManager.startMainHomeScreen();
            finish();
        } else {
            guestLogin();
        }
    }

    // Not signed in: store a shared guest login and go to the home screen
    private void guestLogin() {
        // The default shared preferences are the store that routeBySimState and isAlreadyUsed read
        // back.
        Editor editor = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity).edit();
        editor.putBoolean("issignedin", false);
        editor.putString("loginname", "Guest");
        // The fixed number marks this login as the guest; routeBySimState() compares loginnumber
        // against the same string, so both must change together.
        editor.putString("loginnumber", "5550100123");
        // The operator name is stored trimmed of surrounding whitespace.
        editor.putString("simprovider", tm.getNetworkOperatorName().trim());
        // apply writes in the background, so the next screen is started without waiting for the
        // write to finish.
        editor.apply();

        mStackManager.startMainHomeScreen();
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                try {
                    // The answer is judged by querying each permission again, not by reading
                    // grantResults.
                    if (Permissions.hasLocationPermissions(this) && Permissions.hasContactsPermissions(this) && Permissions.hasSendSMSPermission(this) && Permissions.hasPhoneStatePermission(this) && Permissions.hasCallPhonePermission(this) && Permissions.hasMutePermission(this)) {
                        // Permissions granted
                    } else {

                        // shouldShowRequestPermissionRationale is true after a plain denial and
                        // false once the user has chosen not to be asked again. That case gets the
                        // listener whose OK opens app settings, since asking again would show
                        // nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_NOTIFICATION_POLICY)) {
                            showDialogOK("You must allow this ap to make and manage phone calls, send/view SMS and access contacts permissions, otherwise functionality will not work. Press OK to allow ",
                                    new PermissionDialogClickListener());
                        } else {
                            showDialogOK("You must allow this ap to make and manage phone calls, send/view SMS and access contacts permissions, otherwise functionality will not work. Press OK to allow ",
                                    new PrivacyDialogClickListener());

                        }
                    }
                } catch (Exception e) {
                    // Any exception here is only printed; the activity stays on the splash screen.
                    e.printStackTrace();
                }
            }
        }
    }

    public void openPermissionsSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI naming this app opens its own details page, where the user can grant
        // permissions the system will no longer prompt for.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * The same listener handles all three buttons and tells them apart by the which value. Because
     * the dialog cannot be cancelled, one of the buttons must be pressed to close it.
     */
    private void showDialogOK(String message, OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle("Warning!")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .setNeutralButton("Privacy Policy", okListener)
                .create()
                .show();
    }

    /**
     * The View parameter fits the signature Android needs for a layout onClick handler, as do
     * onLoginPhone and onClick below.
     */
    public void requestPermission(View view) {
        Permissions.getMultiplePermissions(this, REQUEST_ID_MULTIPLE_PERMISSIONS);
    }


    public void onLoginPhone(View view) {
        // Reruns the full check, so a user who granted everything in settings moves on to the
        // loading path.
        checkPermissions();
    }

    public void onClick(View view) {
        ActivityStackManager.gotoPrivacyPolicy(this);
    }

    /**
     * Posted by checkPermissions and run on the main thread after the delay.
     */
    class DelayedStartTask implements Runnable {
        @Override
        public void run() {
            isAlreadyUsed();
        }

        class StartAfterAdListener {
            public void onAdClosed() {
                isAlreadyUsed();
            }
        }
    }

    /**
     * Used after a plain denial: OK shows the system permission prompt again.
     */
    class PermissionDialogClickListener implements OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The answer arrives back in onRequestPermissionsResult, which may show this
                    // dialog again.
                    Permissions.getMultiplePermissions(SplashScreen.this, REQUEST_ID_MULTIPLE_PERMISSIONS);
                    break;

                case DialogInterface.BUTTON_NEUTRAL:
                    ActivityStackManager.gotoPrivacyPolicy(SplashScreen.this);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // Cancel only closes the dialog, leaving the continue panel visible.
                    dialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Used once the system will no longer prompt: OK opens the app's settings page instead.
     */
    class PrivacyDialogClickListener implements OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    openPermissionsSettings();
                    break;

                case DialogInterface.BUTTON_NEUTRAL:
                    ActivityStackManager.gotoPrivacyPolicy(SplashScreen.this);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Reruns the permission check when its onAdClosed is called, so the splash resumes from one of
     * its two states.
     */
    class AdClosedListener {
        public void onAdClosed() {
            checkPermissions();
        }
    }

}
