/*
 * Lets the user pick contacts to add to the stored blacklist. initViews starts LoadContactsTask.
 * On a background thread the task reads the contact list, sorts it, drops repeated numbers and
 * builds the checkable adapter. Its onPostExecute then shows either that list or the empty-state
 * view. When add is pressed, saveDataToSharePreferences appends the checked entries to the list
 * kept in AppPreferences and closes the screen. The fields blacklistLists and callHistoryAdapter
 * stay null until the task has finished.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pelvarel.truemobile.caller.Data_models.BlackList;
import pelvarel.truemobile.caller.Data_models.BlackListArray;
import pelvarel.truemobile.caller.Mobilelocator_screens.adapters.CallHistoryAdapterCallBlocker;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.utils.GetContactsAndCallLogs;
import pelvarel.truemobile.caller.utils.SortingAlphabetically;

public class BlacklistContactsReadingScreen extends AppCompatActivity{
    /**
     * Helper that reads the device contacts. doInBackground replaces the instance made in
     * initViews with a new one before reading.
     */
    GetContactsAndCallLogs calllogs;
    ArrayList<BlackList> blacklistLists;
    ListView contacts_lv;
    CallHistoryAdapterCallBlocker callHistoryAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crblck_contacts_reading_blacklist);
        initViews();
    }

    private void initViews() {
        contacts_lv= (ListView) findViewById(R.id.contacts_lv);
        calllogs=new GetContactsAndCallLogs(this);
        contacts_lv.setOnItemClickListener(new ContactItemClickListener());
        new LoadContactsTask().execute();
    }


    class ContactItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    /**
     * Nothing in this class registers this method as a listener. For the add id it saves the
     * checked contacts; for the cancel id it closes the screen without saving.
     */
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

    private void saveDataToSharePreferences() {
        // callHistoryAdapter is null until LoadContactsTask finishes, so pressing add before
        // loading is done gives the same toast as an empty selection.
        if (callHistoryAdapter!=null && callHistoryAdapter.getCheckedNumbers().size()!=0){
            BlackListArray blackListArray= AppPreferences.getBlackList(this);
            // The checked entries are appended after the entries already stored, and they are not
            // compared with them.
            blackListArray.blackLists.addAll(callHistoryAdapter.getCheckedNumbers());
            AppPreferences.setBlackList(this,blackListArray);
            finish();
        }else{
            Toast.makeText(this, "No item selected", Toast.LENGTH_SHORT).show();
        }

    }

    public class LoadContactsTask extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list stays hidden while loading. onPostExecute hides the loading indicator and
            // then reveals either the list or the noRecord view.
            contacts_lv.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            if (blacklistLists==null || blacklistLists.size()==0){
                findViewById(R.id.noRecord).setVisibility(View.VISIBLE);
            }else {
                contacts_lv.setVisibility(View.VISIBLE);
                contacts_lv.setAdapter(callHistoryAdapter);
            }

        }
        @Override
        protected Void doInBackground(Void... voids) {
            blacklistLists = new ArrayList();
            calllogs = new GetContactsAndCallLogs(BlacklistContactsReadingScreen.this);
            blacklistLists= calllogs.getContactList();
            // Sorting happens before duplicate removal, so the cleaned list follows the sorted
            // order of each number's first occurrence.
            Collections.sort(blacklistLists, new SortingAlphabetically());
            /**
             * Clearing duplicate numbers from list
             */
            blacklistLists = clearListFromDuplicateNumbers(blacklistLists);
            callHistoryAdapter = new CallHistoryAdapterCallBlocker(BlacklistContactsReadingScreen.this, blacklistLists);

            return null;
        }
    }
    /**
     * removing duplicates, keyed by contact number
     */
    private ArrayList<BlackList> clearListFromDuplicateNumbers(List<BlackList> nameList) {
        // LinkedHashMap keeps the position where a number was first put but replaces its value on
        // later puts. For example, [A "111", B "222", C "111"] gives the keys 111 and 222 and
        // returns [C, B].
        Map<String, BlackList> cleanMap = new LinkedHashMap<String, BlackList>();
        for (int i = 0; i < nameList.size(); i++) {
            cleanMap.put(nameList.get(i).getContactNo(), nameList.get(i));
        }
        return new ArrayList<BlackList>(cleanMap.values());

    }

}
