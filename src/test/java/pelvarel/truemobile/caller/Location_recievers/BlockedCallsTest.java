package pelvarel.truemobile.caller.Location_recievers;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import pelvarel.artfulbits.callblocker.CallBlockerListsTest;
import pelvarel.truemobile.caller.Data_models.BlackList;
import pelvarel.truemobile.caller.Data_models.BlackListArray;
import pelvarel.truemobile.caller.Data_models.RecevedCallsModel;
import pelvarel.truemobile.caller.Mobilelocator_screens.BlackListSettingsScreen;
import pelvarel.truemobile.caller.Mobilelocator_screens.CallHistoryAndContactsTest;
import pelvarel.truemobile.caller.Mobilelocator_screens.CallHistoryAndContactsTest.Phone;
import pelvarel.truemobile.caller.Mobilelocator_screens.ReceievedCallsActivity;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * D6 a ringing blacklisted number recorded and notified, D7 the recorded calls, D8 the notification
 * switch. Calls come as Android gives them: the call state changes, then PHONE_STATE is broadcast.
 * Realm lives for the JVM, so each test uses its own numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockedCallsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** PHONE_STATE reaches the artfulbits receiver too, whose stores are made per process. */
    @Before
    public void setUp() throws Exception {
        CallBlockerListsTest.freshStores();
    }

    @Test
    public void aRingingBlacklistedNumberIsRecordedAndNotifiedOncePerCall() throws Exception {
        blacklist("5550701");
        ring("5550701");
        ring("5550701");
        assertEquals(2, recorded("5550701"));
        // Two rings record two calls, yet only one notification is present afterwards.
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The text is the fixed phrase, a space, a line break and then the number.
        assertEquals("Blacklist call rejected \n5550701", notification.extras.getString(Notification.EXTRA_TEXT));

        // Tapping the notification opens the recorded calls. Its first action opens the settings
        // screen that holds the switch.
        assertOpens(notification.contentIntent, ReceievedCallsActivity.class);
        assertEquals("Disable Notification", notification.actions[0].title);
        assertOpens(notification.actions[0].actionIntent, BlackListSettingsScreen.class);
    }

    @Test
    public void anUnlistedNumberIsNotRecorded() {
        blacklist("5550801");
        // Only 5550801 is listed, so 5550802 leaves no record and no notification.
        ring("5550802");
        assertEquals(0, recorded("5550802"));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void recordedCallsListNewestFirstAndARowOffersCallAndMessage() {
        // Granted so the row dialog's ACTION_CALL can be started.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Only 5550901 has a contact name, so 5550902 shows as "Unknown".
        Phone.contacts("Dora", "5550901");
        blacklist("5550901", "5550902");
        ring("5550901");
        ring("5550902");
        Activity screen = Robolectric.buildActivity(ReceievedCallsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.callsLv);
        List<String> rows = CallHistoryAndContactsTest.rows(list, R.id.callerName, R.id.phoneNo);
        int older = rows.indexOf("Dora 5550901");
        // 5550902 rang later, so it must come first. The rows are printed if the order is wrong.
        assertTrue(rows.toString(), older > rows.indexOf("Unknown 5550902") && rows.indexOf("Unknown 5550902") >= 0);

        Intent call = choose(list, older, DialogInterface.BUTTON_POSITIVE, "Dora");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550901", call.getDataString());
        Intent message = choose(list, older, DialogInterface.BUTTON_NEGATIVE, "Dora");
        assertEquals(Intent.ACTION_VIEW, message.getAction());
        assertEquals("5550901", message.getStringExtra("address"));
    }

    @Test
    public void theSwitchStopsTheNotifications() {
        CompoundButton enablePush = Robolectric.buildActivity(BlackListSettingsScreen.class).setup().get().findViewById(R.id.enablePushSW);
        // The switch starts on. Turning it off still records the call but posts nothing.
        assertTrue(enablePush.isChecked());
        enablePush.performClick();
        assertFalse(enablePush.isChecked());

        blacklist("5551001");
        ring("5551001");
        assertEquals(1, recorded("5551001"));
        assertEquals(0, shadowOf(notifications).size());
    }

    /**
     * Saves a list holding only these numbers, each under the name "Spam".
     */
    private void blacklist(String... numbers) {
        BlackListArray list = new BlackListArray();
        for (String number : numbers) {
            BlackList entry = new BlackList();
            entry.setContactName("Spam");
            entry.setContactNo(number);
            list.blackLists.add(entry);
        }
        AppPreferences.setBlackList(app, list);
    }

    /** One incoming call: ringing, then idle, each state set a moment before its broadcast. */
    private void ring(String number) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        broadcast(TelephonyManager.EXTRA_STATE_RINGING, number);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        broadcast(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    private void broadcast(String state, String number) {
        // Runs main-looper work due within 50 ms on each side, so whatever one state posts is done
        // before the next arrives.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private static int recorded(String number) {
        int count = 0;
        // Matches on the number alone, so records left by other tests do not count as long as the
        // numbers differ.
        for (RecevedCallsModel call : Realm.getInstance(new RealmConfiguration.Builder().build()).where(RecevedCallsModel.class).findAll()) {
            if (number.equals(call.getCallerPhoneNumber())) count++;
        }
        return count;
    }

    private void assertOpens(PendingIntent pending, Class<? extends Activity> screen) throws Exception {
        // The looper is idled after send, so the start has happened before it is read.
        pending.send();
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps a row of the recorded calls and a button of the dialog it shows; returns what that starts. */
    private Intent choose(ListView list, int row, int button, String title) {
        // The row index is used as a child index. This holds only while the list is unscrolled and
        // the row is on screen.
        list.getChildAt(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog title is the caller's name, which confirms the intended row was tapped.
        assertEquals(title, ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }
}
