package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import pelvarel.truemobile.caller.Data_models.LocationProviderModel;
import pelvarel.truemobile.caller.Data_models.UsersData;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.Tracker_interfaces.MyCallback;
import pelvarel.truemobile.caller.utils.ActivityStackManager;
import pelvarel.truemobile.caller.utils.CustomCallback;

/**
 * Number lookup on its own screen. It checks and looks up the typed number as the home screen's
 * locate form does, and opens LocationProviderActivity with the result.
 */
public class SearchByNumberActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText contactNo;
    private Button searchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_by_number);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        contactNo = findViewById(R.id.contactNo);
        searchBtn = findViewById(R.id.LocateNumberBtn);
        searchBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The same check and error as MainActivity.isValidPhoneNumber: 8 to 16 characters that
        // match the platform phone pattern.
        String number = contactNo.getText().toString();
        // Length counts every character, spaces, dashes and "+" included, so "+1 555-010-0111" (15
        // characters) passes the length check while "5550101" (7) fails it.
        if (TextUtils.isEmpty(number) || number.length() < 8 || number.length() > 16 || !Patterns.PHONE.matcher(number).matches()) {
            contactNo.setError("Invalid number");
            contactNo.requestFocus();
        } else {
            locateNumber(number);
        }
    }

    /**
     * As MainActivity.locateNumber: the own record is matched by the saved login number, and its
     * loc_info then starts the location lookup of the typed number. The button stays disabled
     * until a callback arrives.
     */
    private void locateNumber(final String phone_number) {
        // Empty when no login number has been saved.
        final String mynumber = PreferenceManager.getDefaultSharedPreferences(this).getString("loginnumber", "");
        // Keeps a second tap from starting a second lookup while this one runs; every callback
        // below turns the button back on.
        searchBtn.setEnabled(false);
        // The second step, run only from the users-data callback below. It is built first and kept
        // final so that callback can reach it.
        final CustomCallback customCallback = new CustomCallback(new MyCallback() {
            @Override
            public void callbacksavedata(Boolean result, String cmesg) {
            }

            @Override
            public void callbackmatchingdata(LocationProviderModel m, Boolean reslut, String cmesg) {
                searchBtn.setEnabled(true);
                Toast.makeText(SearchByNumberActivity.this, "Tracking started", Toast.LENGTH_SHORT).show();
                // Only a found record with a known name passes that name on.
                String name = reslut && !m.getName().equals("Unknown") ? m.getName() : "";
                ActivityStackManager.getInstance(SearchByNumberActivity.this).startLocationProviderScreen(m.getLocation(), m.getProvider(), m.getLatitude(), m.getLongitude(), name, phone_number);
            }

            @Override
            public void callbackusersdata(UsersData user_return_data, Boolean reslut, String cmesg) {
                searchBtn.setEnabled(true);
            }
        }, this);

        // First step: match the own record by the login number. Any outcome re-enables the button.
        new CustomCallback(new MyCallback() {
            @Override
            public void callbacksavedata(Boolean result, String cmesg) {
                searchBtn.setEnabled(true);
            }

            @Override
            public void callbackmatchingdata(LocationProviderModel matchingaddress, Boolean reslut, String cmesg) {
                searchBtn.setEnabled(true);
            }

            @Override
            public void callbackusersdata(UsersData user_return_data, Boolean reslut, String cmesg) {
                searchBtn.setEnabled(true);
                // Any failed user lookup is reported as "No Internet".
                if (!reslut) {
                    Toast.makeText(SearchByNumberActivity.this, "No Internet", Toast.LENGTH_SHORT).show();
                } else {
                    // Second step: the own record's loc_info starts the lookup of the typed
                    // number.
                    customCallback.calltogetlocation(phone_number, user_return_data.getLoc_info());
                }
            }
        }, this).matchinguser(mynumber);
    }
}
