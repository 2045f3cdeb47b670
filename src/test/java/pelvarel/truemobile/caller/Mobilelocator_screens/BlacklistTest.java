package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pelvarel.artfulbits.callblocker.CallBlockerListsTest;
import pelvarel.truemobile.caller.Data_models.BlackList;
import pelvarel.truemobile.caller.Data_models.BlackListArray;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvarel.truemobile.caller.Mobilelocator_screens.CallHistoryAndContactsTest.Phone;
import static pelvarel.truemobile.caller.Mobilelocator_screens.CallHistoryAndContactsTest.loaded;
import static pelvarel.truemobile.caller.Mobilelocator_screens.CallHistoryAndContactsTest.rows;

/** D3 the blacklist home, D4 adding from the call log, D5 adding from contacts. */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {

    /**
     * One run covers the whole blacklist cycle. An empty add is refused, an added number survives
     * a new activity, and delete empties both the list and the prefs.
     */
    @Test
    public void addThroughTheDialogListRestartAndDelete() {
        ActivityController<CallBlockerHomeScreen> controller = Robolectric.buildActivity(CallBlockerHomeScreen.class).setup();
        CallBlockerHomeScreen home = controller.get();
        // On first setup the home screen must ask for READ_CALL_LOG. Only that permission is
        // looked for among those requested.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_CALL_LOG));
        assertTrue(home.findViewById(R.id.noRecord).isShown());

        // fab3 is only shown once fab0 has opened the menu, so the clicks must come in this order.
        home.findViewById(R.id.fab0).performClick();
        assertTrue(home.findViewById(R.id.fab3_layout).isShown());
        home.findViewById(R.id.fab3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the number field empty, the add is refused with a toast, the dialog stays open and
        // nothing is stored.
        dialog.findViewById(R.id.add).performClick();
        assertEquals("Please enter number", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(Collections.emptyList(), stored());

        ((EditText) dialog.findViewById(R.id.contactNum)).setText("5550401");
        dialog.findViewById(R.id.add).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("Spam 5550401"), rows(list(home), R.id.callerName, R.id.phoneNo));

        // The list is checked on a freshly built activity, so the entry must have reached the
        // prefs, not only the adapter.
        controller.pause().stop().destroy();
        home = Robolectric.buildActivity(CallBlockerHomeScreen.class).setup().get();
        assertEquals(Collections.singletonList("Spam 5550401"), rows(list(home), R.id.callerName, R.id.phoneNo));

        list(home).getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        // Removal is checked only after 300 ms of main-looper time have passed.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(Collections.emptyList(), rows(list(home), R.id.callerName, R.id.phoneNo));
        assertEquals(Collections.emptyList(), stored());

        // An entry stored without a name still shows its number.
        BlackListArray nameless = new BlackListArray();
        nameless.blackLists.add(new BlackList());
        nameless.blackLists.get(0).setContactName("");
        nameless.blackLists.get(0).setContactNo("5550402");
        AppPreferences.setBlackList(home, nameless);
        home = Robolectric.buildActivity(CallBlockerHomeScreen.class).setup().get();
        // A row joins name and number with a space, so an empty name leaves a leading space.
        assertEquals(Collections.singletonList(" 5550402"), rows(list(home), R.id.callerName, R.id.phoneNo));
    }

    @Test
    public void checkedCallLogRowsAreAddedAndNoneCheckedIsRefused() {
        // Rows are name, number, date triples. Bob's later date puts him first.
        Phone.callLog("Bob", "5550502", 2000L, "Ann", "5550501", 1000L);
        ActivityController<CallBlockerHomeScreen> home = Robolectric.buildActivity(CallBlockerHomeScreen.class).setup();
        Activity screen = openFromHome(home.get(), R.id.fab1, BlackListCallHistoryScreen.class);
        ListView list = loaded(screen, R.id.callhistory_lv);
        assertEquals(Arrays.asList("Bob 5550502", "Ann 5550501"), rows(list, R.id.nameTv, R.id.numberTv));

        // Add with nothing checked shows a toast and keeps the screen open.
        screen.findViewById(R.id.add).performClick();
        assertEquals("No item selected", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Row 1 is Ann, the older call.
        addChecked(screen, list, 1);
        // After pause and resume, the home list must show the entry stored by the other screen.
        home.pause().resume();
        assertEquals(Collections.singletonList("Ann 5550501"), rows(list(home.get()), R.id.callerName, R.id.phoneNo));

        // A checked row scrolled out of sight and back is added once.
        Object[] log = new Object[36];
        // Twelve triples, newest first. For i = 2: "Caller2", "5550512", date 2998. Caller0 has
        // date 3000 and is the top row.
        for (int i = 0; i < 12; i++) {
            log[3 * i] = "Caller" + i;
            log[3 * i + 1] = "55505" + (10 + i);
            log[3 * i + 2] = 3000L - i;
        }
        Phone.callLog(log);
        Activity longer = openFromHome(home.get(), R.id.fab1, BlackListCallHistoryScreen.class);
        ListView shown = longer.findViewById(R.id.callhistory_lv);
        // Waits only for the first laid-out row. This list is scrolled rather than populated in
        // full, so the checked row's view goes out of sight.
        CallBlockerListsTest.waitFor(() -> shown.isShown() && shown.getChildCount() > 0);
        shown.getChildAt(0).findViewById(R.id.checkbox).performClick();
        // Scrolls 500 down, then back. The idle after each scroll lets the list lay out again.
        for (int dy : new int[]{500, -500}) {
            shown.scrollListBy(dy);
            shadowOf(Looper.getMainLooper()).idle();
        }
        longer.findViewById(R.id.add).performClick();
        // Ann from the earlier add stays first. Caller0 must appear exactly once after the scroll.
        assertEquals(Arrays.asList("Ann 5550501", "Caller0 5550510"), stored());
    }

    @Test
    public void contactsComeSortedOneRowANumberAndCheckedOnesAreAdded() {
        // Five name, number pairs, with "bob 5550602" given twice. The list expects one row per
        // distinct number, ordered by name regardless of case.
        Phone.contacts("Carl", "5550601", "bob", "5550602", "Alice", "5550603", "bob", "5550602", "Alice", "5550604");
        Activity screen = openFromHome(Robolectric.buildActivity(CallBlockerHomeScreen.class).setup().get(), R.id.fab2, BlacklistContactsReadingScreen.class);
        ListView list = loaded(screen, R.id.contacts_lv);
        assertEquals(Arrays.asList("Alice 5550603", "Alice 5550604", "bob 5550602", "Carl 5550601"), rows(list, R.id.nameTv, R.id.numberTv));

        // Row 2 in the sorted list is bob.
        addChecked(screen, list, 2);
        assertEquals(Collections.singletonList("bob 5550602"), stored());
    }

    /** Opens the FAB menu on the home screen, taps one of its buttons and starts the screen it opens. */
    private static Activity openFromHome(CallBlockerHomeScreen home, int fab, Class<? extends Activity> expected) {
        home.findViewById(R.id.fab0).performClick();
        home.findViewById(fab).performClick();
        // The tap only fires an intent. The screen is built from that intent so its extras reach
        // the new activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Checks one row's box and adds. A successful add must finish the screen.
     */
    private static void addChecked(Activity screen, ListView list, int row) {
        list.getChildAt(row).findViewById(R.id.checkbox).performClick();
        screen.findViewById(R.id.add).performClick();
        assertTrue(screen.isFinishing());
    }

    private static ListView list(Activity home) {
        return home.findViewById(R.id.list_item);
    }

    /** The blacklist as stored in prefs, as "name number". */
    private static List<String> stored() {
        List<String> rows = new ArrayList<>();
        for (BlackList b : AppPreferences.getBlackList(RuntimeEnvironment.getApplication()).getBlackLists()) {
            rows.add(b.getContactName() + " " + b.getContactNo());
        }
        return rows;
    }
}
