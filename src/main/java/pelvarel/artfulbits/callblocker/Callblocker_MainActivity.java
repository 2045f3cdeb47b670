package pelvarel.artfulbits.callblocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import pelvarel.artfulbits.callblocker.adapters.BlackListAdapter;
import pelvarel.artfulbits.callblocker.database.DBHelper;
import pelvarel.artfulbits.callblocker.dialog.AddBlackListDialog;
import pelvarel.artfulbits.callblocker.helpers.SettingHelper;
import pelvarel.artfulbits.callblocker.interfaces.EditInterface;
import pelvarel.truemobile.caller.R;

/**
 * Hub of the call blocker: the black list (the floating button adds a number, update() reloads),
 * the two blocking modes kept by SettingHelper, and the ways to the clean list and the statistics.
 */
public class Callblocker_MainActivity extends AppCompatActivity implements View.OnClickListener, EditInterface {

    @BindView(R.id.fab) FloatingActionButton fab;
    @BindView(R.id.list) RecyclerView list;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.switchNoContact) SwitchCompat switchNoContact;
    @BindView(R.id.switchBlacklist) SwitchCompat switchBlacklist;
    @BindView(R.id.butCleanList) Button butCleanList;
    @BindView(R.id.butStatistic) Button butStatistic;

    BlackListAdapter adapter;
    /**
     * Holds every list load; onDestroy disposes it so no query result reaches the adapter after
     * the screen is gone.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        fab.setOnClickListener(this);
        butCleanList.setOnClickListener(this);
        butStatistic.setOnClickListener(this);

        // Each switch is set from the stored value before its listener is attached, so this
        // initial setChecked does not write the setting back.
        switchNoContact.setChecked(SettingHelper.getInstance().isBlockNoContact());
        switchBlacklist.setChecked(SettingHelper.getInstance().isBlacklisting());
        switchNoContact.setOnCheckedChangeListener((b, checked) -> SettingHelper.getInstance().saveBlockNoContact(checked));
        switchBlacklist.setOnCheckedChangeListener((b, checked) -> SettingHelper.getInstance().saveBlacklisting(checked));

        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Must exist before updateList runs, because adapter::updateList is bound when the
        // subscription is made.
        adapter = new BlackListAdapter();
        list.setAdapter(adapter);

        updateList();
    }

    /**
     * Loads the black list into the adapter. Errors are only logged, so the list keeps whatever it
     * showed before.
     */
    private void updateList() {
        // Same load as CleanListActivity: io thread for the query, main thread for the adapter.
        disposables.add(DBHelper.getInstance().getBlackList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        adapter::updateList,
                        throwable -> Log.d("okMe", "onError " + throwable.toString())
                )
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once disposed, any subscription added later is disposed at once, so a late update() call
        // does nothing.
        disposables.dispose();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.fab:
                // The dialog saves the entry and then calls update() on this activity through
                // EditInterface.
                new AddBlackListDialog().show(getSupportFragmentManager(), null);
                break;
            case R.id.butCleanList:
                startActivity(new Intent(this, CleanListActivity.class));
                break;
            case R.id.butStatistic:
                startActivity(new Intent(this, StatisticActivity.class));
                break;
        }
    }

    /**
     * Called by AddBlackListDialog after it saves, so the list is queried again.
     */
    @Override
    public void update() {
        updateList();
    }
}
