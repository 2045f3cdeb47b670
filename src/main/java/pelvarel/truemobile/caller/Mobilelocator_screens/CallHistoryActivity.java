package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;

import project.ads.library.Pelvarel_Ads_Static_Data;

import pelvarel.truemobile.caller.Data_models.CallHistoryModel;
import pelvarel.truemobile.caller.Mobilelocator_screens.adapters.CallHistoryAdapter;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.utils.ActivityStackManager;
import pelvarel.truemobile.caller.utils.GetContactsAndCallLogs;

/**
 * This activity contains listview which shows the call history
 * onclicking on item it redirects to location provider screen
 */
public class CallHistoryActivity extends AppCompatActivity {

    GetContactsAndCallLogs calllogs;
    ArrayList<CallHistoryModel> callhistoryList;
    ListView callhistory_lv;
    CallHistoryAdapter callHistoryAdapter;
    private CallHistoryActivity mCurrentActivity;
    private ActivityStackManager mStackManager;
    private double latitude, longitude;
    private String location, provider, name, phone_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ach_call_history);
        // The banner is added only while ads are active; otherwise the container stays empty.
        if (Pelvarel_Ads_Static_Data.is_Ads_Active) { //checking ads are there or not
            AdView adView = new AdView(this, Pelvarel_Ads_Static_Data.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
            adContainer.addView(adView);
            adView.loadAd();
        }
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        initViews();
    }

    private void initViews() {
        callhistory_lv = (ListView) findViewById(R.id.callhistory_lv);
        calllogs = new GetContactsAndCallLogs(this);
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        callhistory_lv.setOnItemClickListener(new CallHistoryItemClickListener());
        new getcalldetails().execute();
    }

    class CallHistoryItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onItemClicked(position);
        }
    }

    //on each item click it opens the location provider screen with the tapped row's number and name
    @SuppressLint("WrongConstant")
    private void onItemClicked(int position) {
        // Only the name and number are known for a call-log row; location and provider stay unset.
        startLocationProviderScreen(location, provider, latitude, longitude, callhistoryList.get(position).getName(), callhistoryList.get(position).getPhone_number());

    }


    //start new activity with data transfer to it
    public void startLocationProviderScreen(String location, String provider, double latitude, double longitude, String name, String phone_number) {
        // The extra keys must match what LocationProviderActivity reads, and latitude and
        // longitude are sent as doubles.
        Intent intent = new Intent(CallHistoryActivity.this, LocationProviderActivity.class);
        intent.putExtra("location", location);
        intent.putExtra("provider", provider);
        intent.putExtra("name", name);
        intent.putExtra("phone_number", phone_number);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        startActivity(intent);
    }

    public void goBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    //background process to get call log details
    public class getcalldetails extends AsyncTask<Void, Void, Void> {
        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The overlay and spinner cover the list while call logs load, and onPostExecute hides
            // both before setting the adapter.
            findViewById(R.id.overlay).setVisibility(View.VISIBLE);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            findViewById(R.id.overlay).setVisibility(View.GONE);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            callhistory_lv.setAdapter(callHistoryAdapter);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The empty list is immediately replaced by getCallHistory's result. That result and the
            // adapter are built on the background thread and only attached to the ListView in
            // onPostExecute, on the UI thread.
            callhistoryList = new ArrayList();
            callhistoryList = calllogs.getCallHistory();
            // Only repeats the lookup from initViews. It runs off the UI thread, so any view work
            // must stay in onPostExecute.
            callhistory_lv = (ListView) findViewById(R.id.callhistory_lv);
            callHistoryAdapter = new CallHistoryAdapter(CallHistoryActivity.this, callhistoryList);
            return null;
        }


    }


}
