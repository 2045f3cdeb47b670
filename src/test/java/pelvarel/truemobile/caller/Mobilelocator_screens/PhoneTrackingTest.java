package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pelvarel.truemobile.caller.Data_models.LocationDataModel;
import pelvarel.truemobile.caller.Location_databases.DatabaseHandler;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.Tracker_services.LocationService;
import pelvarel.truemobile.caller.utils.Utils;
import standin.LocalWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B6 track me by SMS, B7 a friend's location by SMS, and the SMS text round-trip. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTrackingTest {
    /**
     * Twelve characters with "+", so 11 digits. That odd count makes receive pad it with F.
     */
    private static final String FRIEND = "+15557654321";
    private Application app;
    private final List<ShadowSmsManager.TextSmsParams> sent = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void b6_enablingSendsTheLocationEveryIntervalUntilDisabled() throws Exception {
        AppPreferences.saveLocation(app, new LatLng(31.5204, 74.3587));
        // A new process whose start (SplashScreen) has the service running before tracking is on.
        LocationService.mContext = null;
        LocationService.smsCycle = null;
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        save("+15550001111", "60", true);
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Notification 321 is the ongoing tracking notice. It must be gone once tracking is
        // disabled.
        assertNotNull(shadowOf(notifications).getNotification(321));

        // At a 60-second interval, each 60-second window holds exactly one SMS.
        for (int tick = 0; tick < 3; tick++) assertEquals(1, smsWithin(60_000));
        assertEquals("+15550001111", sent.get(0).getDestinationAddress());
        assertEquals("Mobile location:\n https://maps.google.com/maps?daddr=31.5204,74.3587", sent.get(0).getText());
        // The radio reports each send to SMSDeliverReceiver: a failure gives a notice, a success none.
        sent.get(0).getSentIntent().send(app, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // Notification 0 is the failure notice. A successful send posts none.
        assertNull(shadowOf(notifications).getNotification(0));
        sent.get(1).getSentIntent().send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        ShadowLooper.idleMainLooper();
        assertEquals("Location sending failed", shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Null values leave the stored fields as they are; only the switch is turned off.
        save(null, null, false);
        // 180 seconds covers three former intervals without a single send.
        assertEquals(0, smsWithin(180_000));
        assertNull(LocationService.smsCycle);
        assertNull(shadowOf(notifications).getNotification(321));
    }

    @Test
    public void b7_aReceivedLocationSmsShowsThatFriendOnTheMap() throws Exception {
        receive(FRIEND, "Mobile location:\n https://maps.google.com/maps?daddr=31.53,74.36");
        receive(FRIEND, "Mobile location:\n https://maps.google.com/maps?daddr=31.54,74.37");
        // Two texts from one number leave one row, holding the later position.
        assertEquals(1, new DatabaseHandler(app).getAllLocations().size());

        LocalWebServer web = new LocalWebServer();
        // Points the rate sheet at a local server so opening the home screen makes no outside
        // request.
        MainActivity.RATE_SHEET_URL = web.start() + "api";
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            home.findViewById(R.id.TrackFriendsBtn).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView friends = dialog.findViewById(R.id.friendsLv);
            assertEquals(1, friends.getAdapter().getCount());
            assertEquals(FRIEND, ((TextView) friends.getAdapter().getView(0, null, friends)).getText().toString());
            friends.performItemClick(null, 0, 0);

            Intent friend = LocationAndPlacesTest.started(FriendTrackingScreen.class);
            FriendTrackingScreen screen = Robolectric.buildActivity(FriendTrackingScreen.class, friend).setup().get();
            List<Marker> markers = LocationAndPlacesTest.map(screen).getMarkers();
            assertEquals(1, markers.size());
            assertEquals(FRIEND, markers.get(0).getTitle());
            assertEquals(new LatLng(31.54, 74.37), markers.get(0).getPosition());
        } finally {
            web.stop();
        }
    }

    /** The text the service sends is the one SmsListener stores; other texts store nothing. */
    @Test
    public void theLocationSmsTextRoundTrips() throws Exception {
        AppPreferences.saveLocation(app, new LatLng(-33.868820, 151.209296));
        receive(FRIEND, Utils.getLocationSMSDetails(app));
        receive("+15550002222", "See you at 5, maps later");

        List<LocationDataModel> rows = new DatabaseHandler(app).getAllLocations();
        assertEquals(1, rows.size());
        assertEquals(FRIEND, rows.get(0).getNumber());
        // Stored through a double, so -33.868820 comes back as "-33.86882".
        assertEquals("-33.86882", rows.get(0).getLatitude());
        assertEquals("151.209296", rows.get(0).getLongitude());
    }

    /** Opens OfflinePhoneTrackingMe, fills what is given, sets the switch and taps Save. */
    private void save(String number, String seconds, boolean enable) {
        OfflinePhoneTrackingMe screen = Robolectric.buildActivity(OfflinePhoneTrackingMe.class).setup().get();
        if (number != null) ((EditText) screen.findViewById(R.id.numberEt)).setText(number);
        if (seconds != null) ((EditText) screen.findViewById(R.id.intervalEt)).setText(seconds);
        SwitchCompat enabled = screen.findViewById(R.id.enableSw);
        // A click toggles the switch, so it is clicked only when the state differs.
        if (enabled.isChecked() != enable) screen.findViewById(R.id.enableSw).performClick();
        screen.findViewById(R.id.saveBtn).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Runs the main looper's tasks one by one for ms and counts the SMS sent meanwhile. */
    private int smsWithin(long ms) {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        int count = 0;
        // The shadow keeps only the last sent SMS, so tasks are run one at a time and each send is
        // collected and cleared before the next. The cap of 10,000 stops a runaway loop.
        for (int i = 0; i < 10_000; i++) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            // 0 means nothing is queued.
            if (next == 0 || next > end) break;
            looper.runOneTask();
            if (sms.getLastSentTextMessageParams() != null) {
                sent.add(sms.getLastSentTextMessageParams());
                sms.clearLastSentTextMessageParams();
                count++;
            }
        }
        // Moves the clock to exactly ms past the start, even when the queue ended early.
        looper.idleFor(Math.max(0, end - SystemClock.uptimeMillis()), TimeUnit.MILLISECONDS);
        return count;
    }

    /** Delivers an SMS_RECEIVED broadcast carrying one GSM SMS-DELIVER PDU. */
    private void receive(String from, String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // An SMSC length of 0 means no SMSC address. A first octet of 4 is an SMS-DELIVER.
        pdu.write(new byte[]{0, 4});
        // Digits are packed two per octet. An odd count is padded with F.
        String digits = from.substring(1) + (from.length() % 2 == 0 ? "F" : "");
        // The sender length counts digits, not octets.
        pdu.write(from.length() - 1);
        // 0x91 is the international type, ISDN numbering plan.
        pdu.write(0x91);
        for (int i = 0; i < digits.length(); i += 2) {
            // Each octet holds its digits swapped, so "15" becomes 0x51.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        // Protocol id 0 and coding 0 (GSM 7-bit), then a seven-octet timestamp.
        pdu.write(new byte[]{0, 0, 0x62, 0x21, 0x21, 0x21, 0x21, 0x21, 0});
        // Writes the septet count first, then the packed text.
        pdu.write(GsmAlphabet.stringToGsm7BitPacked(text));
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu.toByteArray()}));
        // Lets the receiver run and store the row before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
