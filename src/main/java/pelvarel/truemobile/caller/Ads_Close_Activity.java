package pelvarel.truemobile.caller;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The exit: Back on the launch screen opens it, and it closes every screen of the app.
 */
public class Ads_Close_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finishAffinity closes this activity and every one below it in the task that shares its
        // affinity. No layout is set, because it never shows.
        finishAffinity();
    }
}
