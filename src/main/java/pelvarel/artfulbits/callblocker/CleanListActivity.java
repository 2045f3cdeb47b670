/*
 * Shows the stored clean list in a vertical RecyclerView, loads it from DBHelper off the main
 * thread, and opens AddCleanListDialog from the floating button. onCreate binds the views, creates
 * the CompositeDisposable and starts the first load. updateList runs again whenever update is
 * called through EditInterface, and each load replaces the adapter's rows wholesale. onDestroy
 * disposes every subscription collected so far, so pending results are dropped once the activity
 * is destroyed.
 */
package pelvarel.artfulbits.callblocker;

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

import pelvarel.artfulbits.callblocker.adapters.CleanListAdapter;
import pelvarel.artfulbits.callblocker.database.DBHelper;
import pelvarel.artfulbits.callblocker.dialog.AddCleanListDialog;
import pelvarel.artfulbits.callblocker.interfaces.EditInterface;
import pelvarel.artfulbits.callblocker.object.Contact;
import pelvarel.truemobile.caller.R;

public class CleanListActivity extends AppCompatActivity implements View.OnClickListener, EditInterface {

    @BindView(R.id.fab) FloatingActionButton fab;
    @BindView(R.id.list) RecyclerView list;
    @BindView(R.id.toolbar) Toolbar toolbar;

    CleanListAdapter adapter;
    CompositeDisposable disposables;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_activity_clean);
        // Views must be bound here, before fab, list and toolbar are used below; until this call
        // those fields are null.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // Must exist before updateList runs, because that method adds its subscription to this
        // container.
        disposables = new CompositeDisposable();

        fab.setOnClickListener(this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(mLayoutManager);
        adapter = new CleanListAdapter();
        list.setAdapter(adapter);

        updateList();
    }

    private void updateList() {
        // The query runs on the io scheduler and its result is delivered on the main thread, where
        // touching the adapter is allowed. On error the message is only logged, and the rows
        // already shown stay as they were.
        disposables.add(DBHelper.getInstance().getCleanList()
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

    final void setListAdapter(final ArrayList<Contact> list) {
        adapter.updateList(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fab:
                showAddCleanListDialog();
                break;
        }
    }

    private void showAddCleanListDialog() {
        AddCleanListDialog dialog = new AddCleanListDialog();
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Reloads the whole list from the database; each call adds one more subscription to
     * disposables.
     */
    @Override
    public void update() {
        updateList();
    }
}
