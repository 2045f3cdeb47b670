package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pelvarel.truemobile.caller.Data_models.LiveLocationData;
import pelvarel.truemobile.caller.Data_models.UserDataModel;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C2: friends list, adding a friend by tracking id and following that friend on the map. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private Application app;
    /**
     * A base-36 nanoTime suffix keeps member ids apart from those written by other tests in the
     * same database.
     */
    private final String n = Long.toString(System.nanoTime(), 36);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void addFriendByIdThenFollowAndNavigate() {
        // The friend signed in as Mary.Ann<n>@... and shares; the tracking id is MaryAnn<n>.
        DatabaseReference friend = member("Mary.Ann" + n, "Mary");
        friend.child("location").setValue(location(33.7, 73.1));

        ActivityController<FriendsTracking> list = Robolectric.buildActivity(FriendsTracking.class).setup();
        list.get().findViewById(R.id.addNewFrndbtn).performClick();
        Activity add = start(shadowOf(app).getNextStartedActivity());
        assertTrue(add instanceof AddFriendScreen);
        ((EditText) add.findViewById(R.id.trackingId)).setText("MaryAnn" + n);
        add.findViewById(R.id.addBtn).performClick();
        // Idle so the lookup behind the add completes before the finish check.
        idle();
        assertTrue(add.isFinishing());

        // After pause and resume, the list must show the friend added in the other screen.
        list.pause().resume();
        ListView rows = list.get().findViewById(R.id.friendsLv);
        assertEquals(1, rows.getAdapter().getCount());
        // The row is built straight from the adapter, without relying on layout.
        TextView name = rows.getAdapter().getView(0, null, rows).findViewById(R.id.nameTv);
        assertEquals("Mary", name.getText().toString());

        shadowOf(rows).performItemClick(0);
        Intent follow = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveFriendTracking.class.getName(), follow.getComponent().getClassName());
        ActivityController<LiveFriendTracking> followed = Robolectric.buildActivity(LiveFriendTracking.class, follow).setup();
        LiveFriendTracking tracking = followed.get();
        GoogleMap map = map(tracking);
        assertMarkerAt(map, 33.7, 73.1);
        // A later location write must move the existing marker, leaving still exactly one.
        friend.child("location").setValue(location(33.8, 73.2));
        idle();
        assertMarkerAt(map, 33.8, 73.2);

        tracking.findViewById(R.id.navigateBtn).performClick();
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(TrackingScreenNearby.class.getName(), route.getComponent().getClassName());
        assertEquals("Mary", route.getStringExtra("placeName"));
        // Navigate stores the friend's latest position, 33.8, not the first one, as destination.
        assertEquals(33.8, AppPreferences.getDestLatitude(app), 1e-9);

        // Closed, the screen no longer follows the friend nor listens on the event bus.
        followed.pause().stop().destroy();
        friend.child("location").setValue(location(33.9, 73.3));
        idle();
        // The marker staying at the previous position shows the location listener was removed on
        // destroy.
        assertMarkerAt(map, 33.8, 73.2);
        assertFalse(EventBus.getDefault().isRegistered(tracking));
    }

    @Test
    public void unknownIdShowsInvalidTrackingId() {
        AddFriendScreen add = Robolectric.buildActivity(AddFriendScreen.class).setup().get();
        EditText id = add.findViewById(R.id.trackingId);
        id.setText("nobody" + n);
        add.findViewById(R.id.addBtn).performClick();
        idle();
        // An unknown id sets an error on the field and keeps the screen open.
        assertEquals("Invalid Tracking ID", id.getError().toString());
        assertFalse(add.isFinishing());
    }

    private static DatabaseReference member(String local, String name) {
        UserDataModel user = new UserDataModel();
        user.setEmail(local + "@example.com");
        user.setName(name);
        // The member key is the email's local part without dots, e.g. "Mary.Ann<n>" becomes
        // "MaryAnn<n>", the id the user types.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("Members").child(local.replace(".", ""));
        ref.child("details").setValue(user);
        return ref;
    }

    private static LiveLocationData location(double lat, double lng) {
        LiveLocationData l = new LiveLocationData();
        l.setLat(lat);
        l.setLng(lng);
        return l;
    }

    private static Activity start(Intent intent) {
        try {
            // Builds whatever activity the intent names, so the test can follow one the app
            // started.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static GoogleMap map(Activity tracking) {
        // One-element array so the callback can set it. The map is read only after idle(), by
        // which time getMapAsync has delivered.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((LiveFriendTracking) tracking).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /**
     * Exactly one marker, compared within 1e-9.
     */
    private static void assertMarkerAt(GoogleMap map, double lat, double lng) {
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals(lat, marker.getPosition().latitude, 1e-9);
        assertEquals(lng, marker.getPosition().longitude, 1e-9);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
