package pelvarel.truemobile.caller.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;

import pelvarel.truemobile.caller.Data_models.BlackList;
import pelvarel.truemobile.caller.Data_models.CallHistoryModel;

/**
 * Reads the call log and the contacts' phone numbers through the ContentResolver. Rows without a
 * number are skipped; a row without a name is named by its number.
 */
public class GetContactsAndCallLogs {
    private Context context;

    public GetContactsAndCallLogs(Context context) {
        this.context = context;
    }

    /**
     * The call log, newest first.
     */
    public ArrayList<CallHistoryModel> getCallHistory() {
        ArrayList<CallHistoryModel> list = new ArrayList<>();
        for (BlackList row : getCallLogData()) {
            // contactName is never empty, because read skips rows with no number and names the
            // others by their number, so taking the first letter cannot fail.
            list.add(new CallHistoryModel(row.contactName, row.contactNo, row.contactName.substring(0, 1)));
        }
        return list;
    }

    /**
     * The call log, newest first, as name and number rows.
     */
    public ArrayList<BlackList> getCallLogData() {
        // DATE DESC puts the newest call first.
        return read(context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER}, null, null, CallLog.Calls.DATE + " DESC"));
    }

    /**
     * Every phone number of every contact, one row per number.
     */
    public ArrayList<BlackList> getContactList() {
        // A null sort order leaves the rows in the provider's default order.
        return read(context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null));
    }

    /**
     * Rows of a cursor whose columns are name, then number.
     */
    private ArrayList<BlackList> read(Cursor cursor) {
        ArrayList<BlackList> list = new ArrayList<>();
        // A null cursor gives an empty list.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            // Column 0 is the name and column 1 the number, following the projection order both
            // callers pass.
            String name = cursor.getString(0);
            String number = cursor.getString(1);
            if (TextUtils.isEmpty(number)) continue;
            BlackList row = new BlackList();
            row.contactName = TextUtils.isEmpty(name) ? number : name;
            row.contactNo = number;
            list.add(row);
        }
        // Closed once every row has been read.
        cursor.close();
        return list;
    }
}
