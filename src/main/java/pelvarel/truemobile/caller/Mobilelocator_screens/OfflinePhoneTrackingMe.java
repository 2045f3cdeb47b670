package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.Number_prefrences.PreferencesKeys;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.utils.ActivityStackManager;
import pelvarel.truemobile.caller.utils.Utils;

/**
 * Offline tracking of this phone: while enabled, LocationService sends the location by SMS to the
 * saved number every given number of seconds. The form shows the saved values again.
 */
public class OfflinePhoneTrackingMe extends AppCompatActivity {
    private EditText numberEt, intervalEt;
    private SwitchCompat enableSw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_phone_tracking);
        numberEt = findViewById(R.id.numberEt);
        intervalEt = findViewById(R.id.intervalEt);
        enableSw = findViewById(R.id.enableSw);
        numberEt.setText(AppPreferences.getNumberToSendLocation(this));
        // The stored interval, in seconds.
        intervalEt.setText(String.valueOf(AppPreferences.getSecToSendLocation(this)));
        enableSw.setChecked(AppPreferences.isTrackMe(this));
    }

    /**
     * Save button. Saves only when both fields have text, then starts or stops the sending.
     */
    public void onClick(View v) {
        // If either field is empty, nothing is saved and the screen stays open.
        if (Utils.hasText(numberEt) && Utils.hasText(intervalEt)) {
            AppPreferences.saveNumberToSendLocation(this, numberEt.getText().toString());
            // Seconds between messages; "60" means one SMS a minute. The text must be whole digits
            // for parseInt.
            AppPreferences.saveSecToSendLocation(this, Integer.parseInt(intervalEt.getText().toString()));
            // Track-me is stored before the service starts, because a new service checks it to
            // start its own cycle.
            AppPreferences.saveTrackMeEnable(this, enableSw.isChecked());
            if (enableSw.isChecked()) {
                // A service created from now on starts the cycle itself, as track-me is on; a
                // running one restarts its cycle on START_COUNTER.
                ActivityStackManager.getInstance(this).startLocationService();
                // Posted after the start request, so a service that is already running restarts
                // its cycle with the new interval.
                EventBus.getDefault().post(PreferencesKeys.START_COUNTER);
                Toast.makeText(this, "Location sharing started", Toast.LENGTH_SHORT).show();
            } else {
                // The cycle sends nothing once track-me is off. 321 is the service's ongoing
                // notification for this mode.
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(321);
                Toast.makeText(this, "Location sharing stopped", Toast.LENGTH_SHORT).show();
            }
            // Closes only after a save; an empty field keeps the form open.
            finish();
        }
    }
}
