/*
 * Loads the device call log on a background task, lists it with checkable rows, and appends the
 * checked numbers to the stored blacklist. initViews starts getcalldetails. That task hides the
 * list, fetches BlackList entries through GetContactsAndCallLogs and builds the adapter off the
 * main thread, then shows either the list or a no-record view. Until the task finishes,
 * callHistoryAdapter is null, and saveDataToSharePreferences treats that the same as nothing
 * checked.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import pelvarel.truemobile.caller.Data_models.BlackList;
import pelvarel.truemobile.caller.Data_models.BlackListArray;
import pelvarel.truemobile.caller.Mobilelocator_screens.adapters.CallHistoryAdapterCallBlocker;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.utils.GetContactsAndCallLogs;

public class BlackListCallHistoryScreen extends AppCompatActivity {

    GetContactsAndCallLogs calllogs;
    /**
     * Filled in doInBackground and read in onPostExecute to choose between the list and the empty
     * view.
     */
    ArrayList<BlackList> blacklistLists;
    ListView callhistory_lv;
    CallHistoryAdapterCallBlocker callHistoryAdapter;
    private BlackListCallHistoryScreen mCurrentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chbl_call_history_blacklist);
        initViews();
    }


    private void initViews() {
        callhistory_lv = (ListView) findViewById(R.id.callhistory_lv);
        calllogs = new GetContactsAndCallLogs(this);
        mCurrentActivity = BlackListCallHistoryScreen.this;
        new getcalldetails().execute();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                saveDataToSharePreferences();
                break;
            case R.id.cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the stored BlackListArray, appends the checked entries to its blackLists, writes the
     * whole array back and closes the screen.
     */
    private void saveDataToSharePreferences() {
        // A null adapter means the load has not finished; it is reported as no selection, the same
        // as an empty checked list.
        if (callHistoryAdapter != null) {
            if (callHistoryAdapter.getCheckedNumbers().size() != 0) {
                BlackListArray blackListArray = AppPreferences.getBlackList(mCurrentActivity);
                blackListArray.blackLists.addAll(callHistoryAdapter.getCheckedNumbers());
                AppPreferences.setBlackList(mCurrentActivity, blackListArray);
                finish();
            } else {
                Toast.makeText(BlackListCallHistoryScreen.this, "No item selected", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(BlackListCallHistoryScreen.this, "No item selected", Toast.LENGTH_SHORT).show();
        }
    }

    public class getcalldetails extends AsyncTask<Void, Void, Void> {

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list stays hidden until onPostExecute decides which view to show.
            callhistory_lv.setVisibility(View.GONE);
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The loading indicator is hidden in both outcomes; a null or empty call log shows
            // noRecord instead of the list.
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            if (blacklistLists == null || blacklistLists.size() == 0) {
                findViewById(R.id.noRecord).setVisibility(View.VISIBLE);
            } else {
                callhistory_lv.setVisibility(View.VISIBLE);
                callhistory_lv.setAdapter(callHistoryAdapter);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread; it reads the call log and creates the adapter, which
            // onPostExecute then attaches on the main thread.
            blacklistLists = new ArrayList();
            blacklistLists = calllogs.getCallLogData();
            callhistory_lv = (ListView) findViewById(R.id.callhistory_lv);
            callHistoryAdapter = new CallHistoryAdapterCallBlocker(BlackListCallHistoryScreen.this, blacklistLists);
            return null;
        }
    }
}
