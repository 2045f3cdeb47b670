package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import java.util.Collections;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;

import pelvarel.truemobile.caller.Data_models.RecevedCallsModel;
import pelvarel.truemobile.caller.Mobilelocator_screens.adapters.SampleAdapter;
import pelvarel.truemobile.caller.R;

/**
 * The blocked calls PhoneCallStateListener.saveToRealm recorded, newest first. A row offers call
 * and message through SampleAdapter.
 */
public class ReceievedCallsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receieved_calls);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The same configuration saveToRealm writes with.
        RealmList<RecevedCallsModel> calls = new RealmList<>();
        // The query results are copied into a plain RealmList so that Collections.sort can reorder
        // them.
        calls.addAll(Realm.getInstance(new RealmConfiguration.Builder().build()).where(RecevedCallsModel.class).findAll());
        // b is compared before a, so the larger time comes first: 2000 sorts ahead of 1000. Every
        // stored timeInMills must parse as a long, or parseLong throws.
        Collections.sort(calls, (a, b) -> Long.compare(Long.parseLong(b.getTimeInMills()), Long.parseLong(a.getTimeInMills())));
        ((ListView) findViewById(R.id.callsLv)).setAdapter(new SampleAdapter(this, calls));
        // The "no record" view shows only when the list is empty.
        findViewById(R.id.noRecord).setVisibility(calls.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
