package pelvarel.artfulbits.callblocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import pelvarel.artfulbits.callblocker.database.DBHelper;
import pelvarel.artfulbits.callblocker.helpers.SettingHelper;
import pelvarel.artfulbits.callblocker.object.Blocked;
import pelvarel.truemobile.caller.Mobilelocator_screens.MainActivity;
import pelvarel.truemobile.caller.R;
import standin.LocalWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** E1 hub, E2 clean list, E3 blocked-call history of the artfulbits call blocker. */
@RunWith(RobolectricTestRunner.class)
public class CallBlockerListsTest {

    @Before
    public void setUp() throws Exception {
        freshStores();
    }

    /**
     * The app's DBHelper and SettingHelper singletons outlive a test's Application (whose database
     * Robolectric closes at the test's end): make them again for this test's Application, as a
     * new process would.
     */
    public static void freshStores() throws Exception {
        // The old database is closed before its singleton is dropped, so no connection to the
        // earlier Application stays open.
        if (DBHelper.getInstance() != null) DBHelper.getInstance().close();
        for (Class<?> c : new Class<?>[]{DBHelper.class, SettingHelper.class}) {
            // Both classes must keep a static field named "instance", or getDeclaredField throws
            // NoSuchFieldException.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // Clearing the static field lets init build a new instance below.
            f.set(null, null);
        }
        DBHelper.init(RuntimeEnvironment.getApplication());
        SettingHelper.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void hubFromHomeAddsAndSwipeDeletesBlackListKeepsModesAndOpensScreens() throws Exception {
        LocalWebServer web = new LocalWebServer();
        // The home screen's start-up request is sent to the local server.
        MainActivity.RATE_SHEET_URL = web.start() + "api";
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the home screen posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the activities started during start-up, so the next one taken is the one the
        // click started.
        while (nextActivity() != null) {
            // the home's own start-up requests, set aside
        }
        home.findViewById(R.id.BlackList).performClick();
        web.stop();
        Intent open = nextActivity();
        assertEquals(Callblocker_MainActivity.class.getName(), open.getComponent().getClassName());
        Callblocker_MainActivity a = Robolectric.buildActivity(Callblocker_MainActivity.class, open).setup().get();
        // Formatting is dropped: "+1 555-010-0111" is stored and shown as "15550100111".
        addThroughDialog(a, "Spammer", "+1 555-010-0111");
        assertEquals("15550100111", text(row(a, "15550100111"), R.id.numberText));
        assertEquals("Spammer", text(row(a, "15550100111"), R.id.nameText));
        assertTrue(DBHelper.getInstance().isBlackList("15550100111"));

        swipeAndTrash(a, "15550100111");
        assertFalse(DBHelper.getInstance().isBlackList("15550100111"));

        // Both switch states are tried. Each is checked in SettingHelper and in a newly built
        // screen, which must read the value back.
        for (boolean on : new boolean[]{true, false}) {
            setSwitch(a, R.id.switchNoContact, on);
            setSwitch(a, R.id.switchBlacklist, !on);
            assertEquals(on, SettingHelper.getInstance().isBlockNoContact());
            assertEquals(!on, SettingHelper.getInstance().isBlacklisting());
            Activity again = Robolectric.buildActivity(Callblocker_MainActivity.class).setup().get();
            assertEquals(on, isChecked(again, R.id.switchNoContact));
            assertEquals(!on, isChecked(again, R.id.switchBlacklist));
        }

        a.findViewById(R.id.butCleanList).performClick();
        assertEquals(CleanListActivity.class.getName(), nextActivity().getComponent().getClassName());
        a.findViewById(R.id.butStatistic).performClick();
        assertEquals(StatisticActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void cleanListAddsReloadsAndSwipeDeletes() {
        CleanListActivity a = Robolectric.buildActivity(CleanListActivity.class).setup().get();
        // An empty name shows the no_name text. The row shows the typed digits, 5550100222, and a
        // lookup with a leading 1 still finds the number.
        addThroughDialog(a, "", "(555) 010-0222");
        assertEquals(a.getString(R.string.no_name), text(row(a, "5550100222"), R.id.nameText));
        assertTrue(DBHelper.getInstance().isCleanList("15550100222"));
        // A number with no digits saves nothing (it would match every call).
        addThroughDialog(a, "x", "--");
        // Still one entry after the "--" attempt.
        assertEquals(1, DBHelper.getInstance().getCleanList().blockingFirst().size());

        swipeAndTrash(a, "5550100222");
        assertFalse(DBHelper.getInstance().isCleanList("15550100222"));
    }

    @Test
    public void statisticListsNewestFirstTrashDeletesOneAndFabDeletesAll() {
        DBHelper db = DBHelper.getInstance();
        db.delBlockedList();
        // Seconds since the epoch, as Blocked takes; the date check below multiplies by 1000.
        long now = System.currentTimeMillis() / 1000;
        // One entry two hours old and one a minute old; the newer must come first.
        db.saveBlocked(new Blocked("15550100301", "Is in the black list", true, now - 7200));
        db.saveBlocked(new Blocked("15550100302", "Number in the clean list", false, now - 60));
        StatisticActivity a = Robolectric.buildActivity(StatisticActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        // The list fills asynchronously, so the test waits for both rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View first = row(a, "15550100302");
        assertEquals(first, list.findViewHolderForAdapterPosition(0).itemView);
        // A false flag shows "ACCEPTED" and a true flag "BLOCKED".
        assertEquals("ACCEPTED", text(first, R.id.statusText));
        // The date follows the default locale's SHORT date and SHORT time format.
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date((now - 60) * 1000)),
                text(first, R.id.dateText));
        assertEquals("BLOCKED", text(row(a, "15550100301"), R.id.statusText));

        swipeAndTrash(a, "15550100302");
        assertEquals(1, list.getAdapter().getItemCount());
        // The floating button deletes every entry.
        a.findViewById(R.id.fab).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(db.getAllBlocked().blockingFirst().isEmpty());
    }

    /** Opens the screen's add dialog with its floating button, types the entry and taps Add. */
    public static void addThroughDialog(AppCompatActivity a, String name, String number) {
        a.findViewById(R.id.fab).performClick();
        // Idling lets the dialog fragment be added before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        View v = null;
        // The last DialogFragment found is used, and there must be one, or v stays null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) v = f.getView();
        }
        ((EditText) v.findViewById(R.id.edit_name)).setText(name);
        ((EditText) v.findViewById(R.id.edit_number)).setText(number);
        v.findViewById(R.id.but_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The laid-out row showing this number, waited for. */
    static View row(Activity a, String number) {
        RecyclerView list = a.findViewById(R.id.list);
        View[] found = new View[1];
        // Rows exist only once laid out, so the search is repeated until the number shows.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (number.equals(text(list.getChildAt(i), R.id.numberText))) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Drags the row's card to the left to show the trash, then taps it twice; the row goes. */
    static void swipeAndTrash(Activity a, String number) {
        View card = row(a, number);
        View bottom = card.findViewById(R.id.bottom_wrapper);
        // The drag starts 5 px inside the card's right edge, at mid-height.
        float y = card.getHeight() / 2f, x = card.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        // Down, a 30 px move to get past the touch slop, then a move past the trash's width plus
        // 40 px so it shows in full, then up there. The action is stored as a float and cast back.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, x - 30},
                {MotionEvent.ACTION_MOVE, x - bottom.getWidth() - 40}, {MotionEvent.ACTION_UP, x - bottom.getWidth() - 40}}) {
            MotionEvent ev = MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0);
            card.dispatchTouchEvent(ev);
            ev.recycle();
        }
        assertEquals(View.VISIBLE, bottom.getVisibility());
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(R.id.list)).getAdapter();
        int before = adapter.getItemCount();
        card.findViewById(R.id.img_budget).performClick();
        card.findViewById(R.id.img_budget).performClick();
        assertEquals(before - 1, adapter.getItemCount());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static void waitFor(BooleanSupplier done) {
        // Up to 100 rounds of 100 ms, about 10 seconds, before failing.
        for (int i = 0; i < 100; i++) {
            // The main looper is idled each round so posted UI work runs while background work
            // finishes.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        fail("timed out");
    }

    private static void setSwitch(Activity a, int id, boolean on) {
        // Clicks only when the state differs, so asking for the current state does nothing.
        if (isChecked(a, id) != on) a.findViewById(id).performClick();
    }

    private static boolean isChecked(Activity a, int id) {
        return ((android.widget.CompoundButton) a.findViewById(id)).isChecked();
    }

    private static Intent nextActivity() {
        // Takes the next started activity off the queue, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
