package pelvarel.artfulbits.callblocker.receiver;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pelvarel.artfulbits.callblocker.CallBlockerListsTest;
import pelvarel.artfulbits.callblocker.Callblocker_MainActivity;
import pelvarel.artfulbits.callblocker.CleanListActivity;
import pelvarel.artfulbits.callblocker.api.ApiFactory;
import pelvarel.artfulbits.callblocker.database.DBHelper;
import pelvarel.artfulbits.callblocker.helpers.SettingHelper;
import pelvarel.artfulbits.callblocker.object.Blocked;
import pelvarel.artfulbits.callblocker.services.SendService;
import pelvarel.truemobile.caller.R;
import standin.LocalWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** E4 screening a ringing call with PhoneStateChangedReceiver, E5 SendService's report. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AudioManager audio;

    /** Stand-in for the phone's contacts provider, holding one contact number as typed. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The query ignores its arguments and always returns this single row, so every contacts
         * lookup sees the same number.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DATA});
            c.addRow(new Object[]{"+1 (555) 010-0400"});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        CallBlockerListsTest.freshStores();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registered under the contacts authority, so queries for contacts URIs reach the Contacts
        // provider above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting from the normal ringer makes both the switch to silent and its later
        // restoration visible.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    @Test
    public void blackListedCallIsBlockedSilencedAndRingerBackOnIdle() {
        Callblocker_MainActivity hub = Robolectric.buildActivity(Callblocker_MainActivity.class).setup().get();
        hub.findViewById(R.id.switchBlacklist).performClick();
        CallBlockerListsTest.addThroughDialog(hub, "Spam", "+1 555-010-0123");

        // A ringing broadcast without a number must add no row. The count of one checked below
        // depends on it.
        phone(TelephonyManager.EXTRA_STATE_RINGING, null);
        phone(TelephonyManager.EXTRA_STATE_RINGING, "+1 555-010-0123");
        // The stored number is the dialled one with every non-digit dropped: "+1 555-010-0123"
        // becomes "15550100123".
        assertRow("15550100123", "Is in the black list", true);
        assertEquals(1, DBHelper.getInstance().getAllBlocked().blockingFirst().size());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Going idle must give back the ringer mode that was set before the call.
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void cleanListedCallIsAcceptedAndModesOffRecordDisabled() {
        CleanListActivity clean = Robolectric.buildActivity(CleanListActivity.class).setup().get();
        CallBlockerListsTest.addThroughDialog(clean, "Friend", "+1 555-010-0222");
        // Both blocking settings are on, yet the clean-list entry still lets the call through.
        SettingHelper.getInstance().saveBlacklisting(true);
        SettingHelper.getInstance().saveBlockNoContact(true);
        phone(TelephonyManager.EXTRA_STATE_RINGING, "+1 555-010-0222");
        assertRow("15550100222", "Number in the clean list", false);

        // With blacklisting and the no-contact rule both off, an unknown number is let through and
        // the ringer stays normal.
        SettingHelper.getInstance().saveBlacklisting(false);
        SettingHelper.getInstance().saveBlockNoContact(false);
        phone(TelephonyManager.EXTRA_STATE_RINGING, "+1 555-010-0333");
        assertRow("15550100333", "Block incoming calls disabled", false);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void numberNotInContactsIsBlockedAndSendServiceReportsIt() throws Exception {
        LocalWebServer server = new LocalWebServer();
        // Set before the service is built, so its report reaches the local server, where the test
        // can read it.
        ApiFactory.BASE_URL = server.start();
        try {
            SettingHelper.getInstance().saveBlockNoContact(true);
            // The ringing number has ten digits and the contact has eleven, with a leading 1. The
            // call is still accepted as a contact, and no service is started.
            phone(TelephonyManager.EXTRA_STATE_RINGING, "5550100400");
            assertRow("5550100400", "Number in the contact list", false);
            assertNull(shadowOf(app).getNextStartedService());

            phone(TelephonyManager.EXTRA_STATE_RINGING, "+44 20 7946 0999");
            // "+44 20 7946 0999" is stored as "442079460999".
            assertRow("442079460999", "Not in contact list", true);
            assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
            // Only the blocked call starts SendService; the accepted call above started none.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(SendService.class.getName(), started.getComponent().getClassName());

            // E5: the service runs as Android would run it and posts the number with the token.
            Robolectric.buildIntentService(SendService.class, started).create().startCommand(0, 1);
            CallBlockerListsTest.waitFor(() -> "442079460999".equals(server.lastSmsPhone()));
            // The token sent must equal the one FirebaseInstanceId gives in this process.
            assertEquals(FirebaseInstanceId.getInstance().getToken(), server.lastSmsToken());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop();
        }
    }

    /**
     * Broadcasts one phone state, then idles the main looper so the receiver has finished before
     * the caller asserts. A null number is sent as a null extra.
     */
    private void phone(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the first row with exactly this stored number. A missing row fails the test.
     */
    private static void assertRow(String number, String description, boolean blocked) {
        for (Blocked b : DBHelper.getInstance().getAllBlocked().blockingFirst()) {
            if (b.getNumber().equals(number)) {
                assertEquals(description, b.getDescription());
                assertEquals(blocked, b.isBlocked());
                return;
            }
        }
        throw new AssertionError("no row for " + number);
    }
}
