package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import pelvarel.truemobile.caller.Data_models.LiveLocationData;
import pelvarel.truemobile.caller.Data_models.UserDataModel;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.Tracker_services.LocationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1: live location sharing from LiveLocationSharing, signed in through the Google sign-in result. */
@RunWith(RobolectricTestRunner.class)
public class LiveSharingTest {
    private Application app;
    /**
     * A base-36 nanoTime suffix keeps member ids apart between tests.
     */
    private final String n = Long.toString(System.nanoTime(), 36);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The service's fixes come from GPS, so the provider must be on.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void signInThenSharingUploadsEachFixUntilStopped() {
        // A cancelled sign-in leaves no overlay over the screen.
        LiveLocationSharing cancelled = Robolectric.buildActivity(LiveLocationSharing.class).setup().get();
        cancelled.findViewById(R.id.sign_in_button).performClick();
        // The sign-in intent gets RESULT_CANCELED with no data.
        shadowOf(cancelled).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(cancelled.findViewById(R.id.overlay).isShown());

        // The location service runs (the app starts it) and has a first fix.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        fix(31.5, 74.3);
        // The fix comes before sign-in, so the member node is written with a location.
        LiveLocationSharing screen = signIn("John.Doe" + n + "@example.com");
        // The id is the email's local part with dots removed.
        String id = "JohnDoe" + n;

        UserDataModel details = read("Members/" + id + "/details", UserDataModel.class);
        assertEquals("John.Doe" + n + "@example.com", details.getEmail());
        // "John" is the display name signIn passes, not anything taken from the email.
        assertEquals("John", details.getName());
        assertEquals(31.5, read("Members/" + id + "/location", LiveLocationData.class).getLat(), 1e-9);
        // The member's own node, read back under the same id, starts the friends list.
        assertEquals(details.getEmail(), AppPreferences.getFriendsList(app).get(0).getDetails().getEmail());

        screen.findViewById(R.id.trackingBtn).performClick();
        idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 123 shows that sharing is on.
        assertNotNull(shadowOf(nm).getNotification(123));
        // Share ID keeps the sharing on. The service takes a fix a minute at most; the next 30-second tick uploads it.
        screen.findViewById(R.id.shareBtn).performClick();
        fix(31.6, 74.4);
        // 30 s of looper time covers one upload tick.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(31.6, read("Members/" + id + "/location", LiveLocationData.class).getLat(), 1e-9);
        // Back at the start: a move from the last upload, so it is uploaded too.
        fix(31.5, 74.3);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(31.5, read("Members/" + id + "/location", LiveLocationData.class).getLat(), 1e-9);

        screen.findViewById(R.id.trackingBtn).performClick();
        idle();
        assertNull(shadowOf(nm).getNotification(123));
        // After stopping, the stored location stays at the last upload, 31.5.
        fix(31.7, 74.5);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(31.5, read("Members/" + id + "/location", LiveLocationData.class).getLat(), 1e-9);
    }

    @Test
    public void shareCopyAndStartedPopupCarryTheId() {
        LiveLocationSharing screen = signIn("mary.ann" + n + "@example.com");
        String id = "maryann" + n;
        assertEquals(id, ((TextView) screen.findViewById(R.id.usernameTv)).getText().toString());

        screen.findViewById(R.id.shareBtn).performClick();
        // The id stands on its own line of the share text.
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("\n" + id + "\n"));

        screen.findViewById(R.id.copyBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Starting the sharing shows the started popup, whose share button carries the id too.
        screen.findViewById(R.id.trackingBtn).performClick();
        idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.shareBtn).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("\n" + id + "\n"));
    }

    @Test
    public void deleteWhileSharingRemovesOnlyThatMemberAndStopsSharing() {
        // Another member is written first, to check that the delete touches only the signed-in
        // member.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        fix(35.5, 71.3);
        String other = "Other" + n;
        UserDataModel otherUser = new UserDataModel();
        otherUser.setEmail(other + "@example.com");
        FirebaseDatabase.getInstance().getReference().child("Members").child(other).child("details").setValue(otherUser);
        LiveLocationSharing screen = signIn("a.b.c" + n + "@example.com");
        String id = "abc" + n;
        assertNotNull(read("Members/" + id + "/details", UserDataModel.class));
        screen.findViewById(R.id.trackingBtn).performClick();
        idle();

        // The delete asks for confirmation; its positive button is pressed next.
        screen.findViewById(R.id.deleteAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The whole member node is gone, not only its details.
        assertNull(read("Members/" + id, Object.class));
        assertNotNull(read("Members/" + other + "/details", UserDataModel.class));
        assertTrue(screen.findViewById(R.id.laySignedOut).isShown());
        // Sharing stopped with the delete: a new fix writes nothing.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123));
        fix(35.6, 71.4);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertNull(read("Members/" + id, Object.class));
    }

    /**
     * Delivers the sign-in result directly, with email and display name extras. Returns once the
     * main looper is idle.
     */
    private LiveLocationSharing signIn(String email) {
        LiveLocationSharing screen = Robolectric.buildActivity(LiveLocationSharing.class).setup().get();
        screen.findViewById(R.id.sign_in_button).performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        Intent account = new Intent().putExtra(GoogleSignInApi.EXTRA_EMAIL, email)
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "John");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, account);
        idle();
        return screen;
    }

    private void fix(double lat, double lng) {
        // 61 s of looper time pass before each fix. The service takes a fix a minute at most, so a
        // sooner fix could be dropped.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value at a path of the Firebase stand-in, or null when there is none. */
    private static <T> T read(String path, final Class<T> type) {
        // box[0] holds the value and box[1] marks the first callback. Later changes are ignored,
        // so the result is the value at read time.
        final Object[] box = new Object[2];
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (box[1] == null) {
                    box[0] = snapshot.getValue(type);
                    box[1] = true;
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        // Null when the path holds nothing or no callback came while idling.
        return type.cast(box[0]);
    }
}
