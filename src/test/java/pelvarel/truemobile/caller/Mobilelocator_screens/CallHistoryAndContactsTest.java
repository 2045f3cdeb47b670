package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelvarel.truemobile.caller.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1 call history and D2 contacts, over a call log and contacts the test puts in the ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryAndContactsTest {

    @Test
    public void callHistoryListsNewestFirstAndARowOpensItsNumber() {
        // Name, number, date triples given out of date order. "date DESC" puts 3000 first. The row
        // with a null name must show its number in the name field.
        Phone.callLog("Bob", "5550102", 2000L, null, "5550103", 3000L, "Alice", "5550101", 1000L);
        ListView list = loaded(Robolectric.buildActivity(CallHistoryActivity.class).setup().get(), R.id.callhistory_lv);
        assertEquals(Arrays.asList("5550103 5550103", "Bob 5550102", "Alice 5550101"), rows(list, R.id.nameTv, R.id.numberTv));

        // Row 2 is Alice, the oldest call.
        assertOpens(list, 2, "Alice", "5550101");
    }

    @Test
    public void contactsAreListedByNameAndARowOpensItsNumber() {
        Phone.contacts("Carl", "5550201", "alice", "5550202");
        ListView list = loaded(Robolectric.buildActivity(ContactsReadingActivity.class).setup().get(), R.id.contacts_lv);
        // Lower-case "alice" before "Carl": the expected order ignores case.
        assertEquals(Arrays.asList("alice 5550202", "Carl 5550201"), rows(list, android.R.id.text1, android.R.id.text2));

        assertOpens(list, 1, "Carl", "5550201");
    }

    private static void assertOpens(ListView list, int row, String name, String number) {
        shadowOf(list).performItemClick(row);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocationProviderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(name, next.getStringExtra("name"));
        assertEquals(number, next.getStringExtra("phone_number"));
    }

    /** The list once the screen's background load has set its adapter (up to 10 s), laid out. */
    static ListView loaded(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        // At most 100 rounds of idle plus a 100 ms sleep, 10 s in all. The sleep gives the
        // background load real time, which idling the looper alone does not.
        for (int i = 0; i < 100 && (list.getAdapter() == null || !list.isShown()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("list loaded", list.getAdapter() != null && list.isShown());
        // Lays out every adapter row, so getChildAt reaches all items, not only those that fit the
        // screen.
        shadowOf(list).populateItems();
        return list;
    }

    /** Each shown row as its two texts joined by a space. */
    public static List<String> rows(ListView list, int first, int second) {
        // rows reads laid-out children only, so items are populated first.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(first)).getText() + " " + ((TextView) row.findViewById(second)).getText());
        }
        return rows;
    }

    /**
     * The phone's call log and contacts as providers over rows a test gives: the query's projection,
     * a "date DESC" order and the phone_lookup filter are honoured as Android's providers do.
     */
    public static class Phone extends ContentProvider {
        /**
         * One row list per authority, static and so shared by every provider instance. Each fill
         * replaces the rows of its authority.
         */
        private static final Map<String, List<Map<String, Object>>> ROWS = new HashMap<>();

        /** Call-log rows as name (null for none), number, date. */
        public static void callLog(Object... rows) {
            fill("call_log", new String[]{"name", "number", "date"}, rows);
        }

        /** Contact phone rows as name, number. */
        public static void contacts(Object... rows) {
            fill("com.android.contacts", new String[]{"display_name", "data1"}, rows);
        }

        private static void fill(String authority, String[] columns, Object[] values) {
            List<Map<String, Object>> rows = new ArrayList<>();
            // values is taken in groups of columns.length. A length that is not a multiple of it
            // makes the last group read past the end and throw.
            for (int i = 0; i < values.length; i += columns.length) {
                Map<String, Object> row = new HashMap<>();
                for (int c = 0; c < columns.length; c++) row.put(columns[c], values[i + c]);
                rows.add(row);
            }
            ROWS.put(authority, rows);
            // Registers this class for the authority, so the app's queries there reach these rows.
            Robolectric.setupContentProvider(Phone.class, authority);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Copied so that filtering and sorting leave the stored rows unchanged. An authority
            // never filled yields null here, and the copy throws.
            List<Map<String, Object>> rows = new ArrayList<>(ROWS.get(uri.getAuthority()));
            if ("phone_lookup".equals(uri.getPathSegments().get(0))) {
                // A phone_lookup query keeps only rows whose data1 matches the last path segment
                // under PhoneNumberUtils.compare.
                rows.removeIf(r -> !PhoneNumberUtils.compare(uri.getLastPathSegment(), (String) r.get("data1")));
            }
            if ("date DESC".equals(sortOrder)) {
                // Only the exact order "date DESC" is applied. Any other order keeps insertion
                // order. Dates must be Long or the cast fails. Rows with equal dates come out in
                // reverse insertion order.
                rows.sort(Comparator.comparingLong(r -> (Long) r.get("date")));
                Collections.reverse(rows);
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : rows) {
                Object[] values = new Object[projection.length];
                // A projected column the row lacks comes out null.
                for (int c = 0; c < projection.length; c++) values[c] = row.get(projection[c]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
