/*
 * Shows one switch bound to the push-notification preference in AppPreferences; its starting state
 * is read from there, and each toggle is written back at once.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;

/**
 * This screen has a switch to turn push notifications on or off
 */

public class BlackListSettingsScreen extends AppCompatActivity {

    SwitchCompat enablePushSW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_blacklist);
        inititUI();
    }

    private void inititUI() {
        enablePushSW = (SwitchCompat) findViewById(R.id.enablePushSW);
        // The initial state is set before the listener is attached, so setting it does not write
        // the preference.
        enablePushSW.setChecked(AppPreferences.isPushNotification(this));
        enablePushSW.setOnCheckedChangeListener(new PushSwitchListener());
    }

    class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
         // Stores the new state as soon as the switch changes; there is no separate save step.
         AppPreferences.enablePushNotification(BlackListSettingsScreen.this, isChecked);
        }
    }


}
