/*
 * Lists the blocked-call history in a vertical RecyclerView through BlockedAdapter, loading it
 * from DBHelper on the io scheduler and handing the result over on the main thread. The floating
 * button deletes the stored history and then reloads the list from the database. Every load
 * subscription goes into one CompositeDisposable, which onDestroy disposes so pending results are
 * dropped.
 */
package pelvarel.artfulbits.callblocker;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import pelvarel.artfulbits.callblocker.adapters.BlockedAdapter;
import pelvarel.artfulbits.callblocker.database.DBHelper;
import pelvarel.artfulbits.callblocker.object.Blocked;
import pelvarel.truemobile.caller.R;

@SuppressLint("Registered")
public class StatisticActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.fab) FloatingActionButton fab;
    @BindView(R.id.list) RecyclerView list;
    @BindView(R.id.toolbar) Toolbar toolbar;

    BlockedAdapter adapter;
    CompositeDisposable disposables;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_activity_statistic);
        // Binding has to happen before fab, list and toolbar are used below.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        disposables = new CompositeDisposable();

        fab.setOnClickListener(this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(mLayoutManager);
        adapter = new BlockedAdapter();
        list.setAdapter(adapter);

        updateList();
    }

    private void updateList() {
        // A failed load is only logged; the adapter keeps whatever rows it showed before.
        disposables.add(DBHelper.getInstance().getAllBlocked()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::setListAdapter,
                        throwable -> Log.d("okMe", "onError " + throwable.toString())
                )
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        disposables.dispose();
    }

    /**
     * Runs on the main thread because of observeOn, and passes the loaded rows to the adapter,
     * which copies them into its own list.
     */
    final void setListAdapter(final ArrayList<Blocked> list) {
        adapter.updateList(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fab:
                // clears the whole blocked-calls history
                DBHelper.getInstance().delBlockedList();
                // Reloads from the database rather than clearing the adapter directly, so the rows
                // shown are whatever the query returns.
                updateList();
                break;
        }
    }
}
