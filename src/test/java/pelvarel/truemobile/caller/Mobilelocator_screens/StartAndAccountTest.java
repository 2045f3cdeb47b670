package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyListCallback;
import com.kinvey.java.Query;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import pelvarel.truemobile.caller.Data_models.UsersData;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.Tracker_services.LocationService;
import pelvarel.truemobile.caller.utils.Utils;
import standin.LocalWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1-A3, A8, A9: start, sign-up, settings, invite friends, privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {
    /**
     * Shared by every test in this class; the server is started only once, in setUp.
     */
    static final LocalWebServer WEB = new LocalWebServer();
    static String base;
    static final String POLICY = "http://policy.example/privacy-policy.html";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** The start's permissions (READ_SMS stays ungranted), a US network, the web stand-in. */
    @Before
    public void setUp() throws Exception {
        // CALL_PHONE, SEND_SMS and ACCESS_NOTIFICATION_POLICY are not granted here either; the
        // permission test grants them itself when it answers the request.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = app().getSystemService(TelephonyManager.class);
        shadowOf(tm).setNetworkCountryIso("us");
        shadowOf(tm).setNetworkOperatorName("Acme Mobile");
        // Started only on the first setUp; later tests reuse the same base address.
        synchronized (WEB) {
            if (base == null) base = WEB.start();
        }
        MainActivity.RATE_SHEET_URL = base + "api?id=sheet&sheet=1&columns=false";
    }

    /** Idles the main looper until the value is there (background work: up to 10 s). */
    static <T> T await(Supplier<T> value) {
        // 500 rounds with a 20 ms sleep each give roughly 10 s before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            // FALSE counts as not ready, so a boolean condition is awaited until it turns TRUE.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The next started activity of that class, or with that action; others are skipped. */
    static Intent started(Object classOrAction) {
        return await(() -> {
            Intent i;
            // Drains the queue, so intents started before the wanted one are consumed and lost to
            // later checks.
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                // Implicit intents have no component, so only the action can match them; a class
                // matches by its full name.
                if (classOrAction.equals(i.getAction()) || (i.getComponent() != null && classOrAction instanceof Class
                        && i.getComponent().getClassName().equals(((Class<?>) classOrAction).getName()))) return i;
            }
            return null;
        });
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth-first and exact text; gives null when nothing matches, and callers then fail with a
     * NullPointerException on the click.
     */
    static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static UsersData record(String phoneKey) {
        AtomicReference<UsersData[]> found = new AtomicReference<>();
        // onFailure leaves the result null, so a failed query shows up as a timeout after about 10
        // s.
        new Client.Builder("k", "s", app()).build().appData("UsersData", UsersData.class)
                .get(new Query().equals("Phone", phoneKey), new KinveyListCallback<UsersData>() {
                    public void onSuccess(UsersData[] r) { found.set(r); }
                    public void onFailure(Throwable e) { }
                });
        // An empty result means no record, and then null is returned.
        return await(found::get).length == 0 ? null : found.get()[0];
    }

    /** Fills the sign-up form (country from the picker), agrees, and returns the home intent. */
    static Intent signUp(String first, String phone) {
        SignUpScreen s = open(SignUpScreen.class, null);
        s.findViewById(R.id.countryTv).performClick();
        ListView countries = ShadowDialog.getLatestDialog().findViewById(R.id.countryLv);
        // Picks the row by its heading, so the picker's order may change; the position doubles as
        // the item id.
        for (int i = 0; i < Utils.getCountryData().size(); i++) {
            if ("United States".equals(Utils.getCountryData().get(i).getHeading())) countries.performItemClick(null, i, i);
        }
        set(s, R.id.firstNameEt, first);
        set(s, R.id.lastNameEt, "Lee");
        set(s, R.id.emailET, first.replace(" ", "").toLowerCase() + "@mail.example");
        set(s, R.id.phoneNumberEt, phone);
        s.findViewById(R.id.sendBtn).performClick();
        // Accepts the dialog that the send button opens; the home intent follows only after that.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        return started(MainActivity.class);
    }

    static MainActivity home() {
        return open(MainActivity.class, new Intent(app(), MainActivity.class));
    }

    static void drawer(MainActivity home, int item) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void a1_grantedStartGoesHomeAfterTheDelayForGuestAndSignedIn() {
        SplashScreen guest = open(SplashScreen.class, null);
        assertEquals(View.GONE, guest.findViewById(R.id.continuePanel).getVisibility());
        assertEquals(LocationService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // The start waits 3 s: nothing has started at 2900 ms, and home starts at 3000 ms.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent toHome = started(MainActivity.class);
        assertEquals("Guest", prefs().getString("loginname", null));
        assertEquals("5550100123", prefs().getString("loginnumber", null));

        // commit writes at once, so the next splash already reads the signed-in values.
        prefs().edit().putBoolean("issignedin", true).putString("loginname", "Ann").putString("loginnumber", "2015550100").commit();
        open(SplashScreen.class, null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        started(MainActivity.class);
        // A signed-in start keeps the stored number instead of the guest one.
        assertEquals("2015550100", prefs().getString("loginnumber", null));

        // Home: toolbar, drawer, buttons; with notification-policy access the ringer is muted.
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        MainActivity home = open(MainActivity.class, toHome);
        assertTrue(home.findViewById(R.id.toolbar).isShown());
        assertTrue(home.findViewById(R.id.LocateNumberBtn).isShown());
        assertNotNull(home.findViewById(R.id.nav_view));
        assertEquals(AudioManager.RINGER_MODE_SILENT, app().getSystemService(AudioManager.class).getRingerMode());
    }

    @Test
    public void a1_withoutPermissionsTheContinuePanelShowsAndTheRequestIsMade() {
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashScreen s = open(SplashScreen.class, null);
        assertEquals(View.VISIBLE, s.findViewById(R.id.continuePanel).getVisibility());
        String[] asked = shadowOf(s).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // Allow on all (the notification policy is granted at install): no dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        // A fresh int array is all zeros, which is PERMISSION_GRANTED, yet the next call with the
        // same array shows the warning, so the start goes by the actual grant state, not by this
        // array.
        s.onRequestPermissionsResult(3000, asked, new int[asked.length]);
        assertNull(ShadowDialog.getLatestDialog());

        // Denied: the warning dialog; its OK opens the app's settings. Continue does not route.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        s.onRequestPermissionsResult(3000, asked, new int[asked.length]);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) warning.findViewById(android.R.id.message)).getText().toString().startsWith("You must allow"));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertNotNull(started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        byText(s.findViewById(R.id.continuePanel), "Continue").performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Only permission requests may start after Continue, so no screen is routed to while
        // location is denied.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", i.getAction());
        }
    }

    @Test
    public void a2_aValidFormCreatesTheRecordAndTheLoginAndGoesHome() {
        // The record is keyed by digits only (2015550101), while the login keeps the number as
        // typed.
        signUp("Ann", "(201) 555-0101");
        UsersData r = record("2015550101");
        assertEquals("Ann", r.getFirst_name());
        // +1 comes from picking United States in the country picker.
        assertEquals("+1", r.getCountry_code());
        assertEquals("ann@mail.example", r.getEmail());
        assertEquals("on", r.getLoc_info());
        assertEquals("Acme Mobile", r.getSimoperator_name());
        assertTrue(prefs().getBoolean("issignedin", false));
        assertEquals("(201) 555-0101", prefs().getString("loginnumber", null));
    }

    @Test
    public void a2_anInvalidEmailIsRefusedAndTheGuestGoesHome() {
        SignUpScreen s = open(SignUpScreen.class, null);
        set(s, R.id.firstNameEt, "Bo");
        set(s, R.id.lastNameEt, "Lee");
        set(s, R.id.emailET, "bo@mail");
        set(s, R.id.phoneNumberEt, "2015550109");
        // "bo@mail" is rejected before any dialog opens or any record is written.
        s.findViewById(R.id.sendBtn).performClick();
        assertEquals("Invalid email", ((EditText) s.findViewById(R.id.emailET)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(record("2015550109"));

        s.findViewById(R.id.guestBtn).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        started(MainActivity.class);
        // The sign-up guest number differs from the splash guest number 5550100123.
        assertEquals("5555550100", prefs().getString("loginnumber", null));
        assertFalse(prefs().getBoolean("issignedin", true));
    }

    /** Settings from the drawer: load, edit (email, sharing off), save, load again, save again. */
    @Test
    public void a3_settingsLoadEditAndSaveRoundTrip() {
        MainActivity home = open(MainActivity.class, signUp("Mary Ann", "201-555-0102"));
        drawer(home, R.id.setting);
        SettingsActivity settings = open(SettingsActivity.class, started(SettingsActivity.class));
        EditText email = settings.findViewById(R.id.emailET);
        // Waits until the record has loaded into the form.
        await(() -> email.length() > 0);
        assertEquals("MaryAnn", ((EditText) settings.findViewById(R.id.firstNameEt)).getText().toString());
        email.setText("mary@new.example");
        set(settings, R.id.countryCodeEt, "");
        settings.findViewById(R.id.sendBtn).performClick();
        assertEquals(settings.getString(R.string.error_phone_number), String.valueOf(((EditText) settings.findViewById(R.id.phoneNumberEt)).getError()));
        set(settings, R.id.countryCodeEt, "+1");
        // Unchecking sharing asks for confirmation first.
        settings.findViewById(R.id.locinfoCb).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        settings.findViewById(R.id.sendBtn).performClick();
        started(MainActivity.class);
        assertEquals("mary@new.example", record("2015550102").getEmail());
        assertEquals("off", record("2015550102").getLoc_info());
        // With sharing off, the record's gw and gr ACL flags are stored as false.
        assertEquals(false, record("2015550102").getAcl().get("gw"));
        assertEquals(false, record("2015550102").getAcl().get("gr"));

        // Loaded again: the box shows sharing off, and Save keeps it off.
        settings = open(SettingsActivity.class, new Intent(app(), SettingsActivity.class));
        EditText email2 = settings.findViewById(R.id.emailET);
        await(() -> "mary@new.example".equals(email2.getText().toString()));
        // Loading a record with sharing off opens a dialog, which is accepted before the box is
        // read.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertFalse(((CheckBox) settings.findViewById(R.id.locinfoCb)).isChecked());
        settings.findViewById(R.id.sendBtn).performClick();
        started(MainActivity.class);
        assertEquals("off", record("2015550102").getLoc_info());
    }

    @Test
    public void a3_deleteRemovesTheRecordAndSignsOut() {
        signUp("Cy", "2015550103");
        SettingsActivity settings = open(SettingsActivity.class, new Intent(app(), SettingsActivity.class));
        await(() -> ((EditText) settings.findViewById(R.id.emailET)).length() > 0);
        settings.findViewById(R.id.fab).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        started(SignUpScreen.class);
        assertNull(record("2015550103"));
        assertFalse(prefs().getBoolean("issignedin", true));
        // Sign-out stores an empty number; it does not remove the key.
        assertEquals("", prefs().getString("loginnumber", null));
    }

    @Test
    public void a8_inviteFriendsOpensTheChooserWithTheInvitation() {
        MainActivity home = home();
        byText(home.getWindow().getDecorView(), "Invite friends").performClick();
        Intent chooser = started(Intent.ACTION_CHOOSER);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The invitation may carry more text after the message, so only the start is compared.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(home.getString(R.string.invitation_message)));
    }

    @Test
    public void a9_splashSignUpAndDrawerLinksOpenThePolicy() {
        // Denying location keeps the continue panel, and its policy link, visible.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashScreen splash = open(SplashScreen.class, null);
        byText(splash.findViewById(R.id.continuePanel), "Privacy Policy").performClick();
        assertEquals(POLICY, started(Intent.ACTION_VIEW).getDataString());
        open(SignUpScreen.class, null).findViewById(R.id.termsandConditionsTv).performClick();
        assertEquals(POLICY, started(Intent.ACTION_VIEW).getDataString());
        drawer(home(), R.id.privacyPolicy);
        assertEquals(POLICY, started(Intent.ACTION_VIEW).getDataString());
    }
}
