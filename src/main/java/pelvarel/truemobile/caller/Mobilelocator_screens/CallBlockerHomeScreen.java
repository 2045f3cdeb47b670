/*
 * Main call-blocker screen. It lists the blocked numbers stored in AppPreferences and offers three
 * ways to add one through an expanding floating-action-button menu: the call-history screen, the
 * contact-picking screen, or a dialog for typing a number. onResume reloads the list from
 * preferences every time the screen returns, so entries saved by the other screens show up when
 * the user comes back. Entries added here go into the displayed list and into a freshly loaded
 * stored array, and that array is written back at once. onCreate also asks for the call-log,
 * contacts and call-phone permissions, and a refusal leads to a retry dialog or to the app's
 * settings page. The animate flag records whether the menu is collapsed, and the forward and
 * reverse animations flip it.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import pelvarel.truemobile.caller.Data_models.BlackList;
import pelvarel.truemobile.caller.Data_models.BlackListArray;
import pelvarel.truemobile.caller.Mobilelocator_screens.adapters.SampleAdapterMain;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.utils.ActivityStackManager;
import pelvarel.truemobile.caller.utils.NonScrollListView;
import pelvarel.truemobile.caller.utils.Permissions;
import pelvarel.truemobile.caller.utils.Utils;

public class CallBlockerHomeScreen extends AppCompatActivity implements View.OnClickListener  {
    /**
     * Request code matched in onActivityResult to handle a contact chosen in the contacts app.
     */
    public static final int PICK_CONTACT = 123;
    /**
     * Request code given to Permissions.getMultiplePermissions, both on the first request and from
     * the retry dialog, and matched in onRequestPermissionsResult.
     */
    public static final int GET_PERMISSIONS = 133;
    /**
     * True while the FAB menu is collapsed, so the next fab0 click expands it. setReverseAnimation
     * and onResume set it back to true.
     */
    private boolean animate = true;
    private FloatingActionButton fab1, fab2, fab3, fab0;
    /**
     * List the adapter displays. showData replaces it on every onResume, and additions made on
     * this screen are appended to it.
     */
    private ArrayList<BlackList> blackLists;
    private NonScrollListView list_item;
    private LinearLayout fab1_layout, fab2_layout, fab3_layout;
    private TextView fab1_tv, fab2_tv, fab3_tv;
    private SampleAdapterMain mAdapter;
    /**
     * Number read from the most recently picked contact. It is reset to an empty string before
     * each pick is read.
     */
    private String cNumber="";
    /**
     * Stored blacklist, reloaded from AppPreferences just before each addition so that the saved
     * list keeps changes made by other screens.
     */
    private BlackListArray blackListArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hsscreen_home_screen);

        initializeUi();
        getRuntimePermissions();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void getRuntimePermissions() {
        // The request is made only when at least one of the three permissions is missing. When all
        // three are granted, nothing happens.
        if (Permissions.hasReadCallLogPermission(CallBlockerHomeScreen.this) &&
                Permissions.hasReadContactPermission(CallBlockerHomeScreen.this) && Permissions.hasCallPhonePermission(CallBlockerHomeScreen.this)) {

        } else {
            Permissions.getMultiplePermissions(CallBlockerHomeScreen.this, GET_PERMISSIONS);
        }
    }

    @SuppressLint("WrongConstant")
    public void showData() {
        blackLists = AppPreferences.getBlackList(this).getBlackLists();
        // A missing or empty list shows the noRecord view, but the adapter below is still built
        // from whatever was read.
        if (blackLists == null || blackLists.size() == 0) {
            findViewById(R.id.noRecord).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.noRecord).setVisibility(View.GONE);
        }
        // showData runs from every onResume, so a new adapter is set on each return to this
        // screen.
        mAdapter=new SampleAdapterMain(CallBlockerHomeScreen.this, blackLists);
        list_item.setAdapter(mAdapter);
    }


    private void initializeUi() {
        list_item = (NonScrollListView) findViewById(R.id.list_item);
        fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab0 = (FloatingActionButton) findViewById(R.id.fab0);
        fab1_layout = (LinearLayout) findViewById(R.id.fab1_layout);
        fab2_layout = (LinearLayout) findViewById(R.id.fab2_layout);
        fab3_layout = (LinearLayout) findViewById(R.id.fab3_layout);
        fab1_tv = (TextView) findViewById(R.id.fab1_tv);
        fab2_tv = (TextView) findViewById(R.id.fab2_tv);
        fab3_tv = (TextView) findViewById(R.id.fab3_tv);
        // fab0 gets no listener here, yet onClick still handles its id in order to toggle the
        // menu.
        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        fab3.setOnClickListener(this);
    }

    public View view;
    @Override
    public void onClick(View view) {
        // Any view other than fab0 is treated as a menu action. fab0 expands or collapses the menu
        // depending on animate.
        if (view.getId() != R.id.fab0) {
            this.view = view;
            handelClickEvent(view);
        } else if (animate) {
            animate = false;
            setForwardAnimation();
        } else {
            animate = true;
            setReverseAnimation();
        }
    }

    private void handelClickEvent(View view) {
        // Each action also collapses the menu, so the menu is closed when the user returns from
        // the other screen or from the dialog.
        switch (view.getId()){
            case R.id.fab1:
                ActivityStackManager.gotoBlackListCallHistoryActivity(this);
                setReverseAnimation();
                break;
            case R.id.fab2:
                ActivityStackManager.gotoBlacklistContactsReadingActivity(this);
                setReverseAnimation();
                break;
            case R.id.fab3:
                addNewNumberDialog();
                setReverseAnimation();
                break;
            default:
                break;
        }
    }

    private void addNewNumberDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.popup_addnew);
        dialog.setTitle("Add New Number");
        final EditText name = (EditText) dialog.findViewById(R.id.nameTv);
        final EditText phnum = (EditText) dialog.findViewById(R.id.contactNum);
        Button cancel= (Button) dialog.findViewById(R.id.cancel);
        Button add= (Button) dialog.findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blackListArray = AppPreferences.getBlackList(CallBlockerHomeScreen.this);
                BlackList entry=new BlackList();
                String cName;
                // A blank name falls back to "Spam". For example, name "" with number "555" stores
                // an entry named Spam with number 555.
                if(name.getText().toString().equals("")){
                    cName = "Spam";
                }else {
                    cName= name.getText().toString();
                }
                entry.setContactName(cName);
                // A blank number only shows a toast, and the dialog stays open so the user can
                // type one.
                if (phnum.getText().toString().equals("")){
                    Toast.makeText(CallBlockerHomeScreen.this, "Please enter number", Toast.LENGTH_SHORT).show();
                }else {
                    entry.setContactNo(phnum.getText().toString());
                    // The entry goes into the displayed list so the screen refreshes at once, and
                    // into the reloaded stored array, which is then saved. The next onResume reads
                    // it back from preferences.
                    blackLists.add(entry);
                    blackListArray.blackLists.add(entry);
                    AppPreferences.setBlackList(CallBlockerHomeScreen.this, blackListArray);
                    // The list is no longer empty, so the noRecord view is hidden without calling
                    // showData again.
                    findViewById(R.id.noRecord).setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                // Only a successful pick is handled. A cancelled pick leaves the list unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // managedQuery ties the cursor to the activity's lifecycle, so it is not
                    // closed here, unlike the phones cursor below.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    // An empty cursor adds nothing.
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is "1" when the contact has at least one number. Only
                        // the first phone row is read. Without a phone, cNumber is an empty string.
                        cNumber = "";
                        if (hasPhone.equalsIgnoreCase("1")) {
                            // Phone rows are selected by a CONTACT_ID equal to the _ID read from
                            // the picked contact.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            phones.moveToFirst();
                            cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phones.close();
                        }
                        String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        // The stored list is reloaded just before appending, so entries saved
                        // elsewhere since onResume are kept when it is written back.
                        blackListArray = AppPreferences.getBlackList(CallBlockerHomeScreen.this);
                        BlackList entry=new BlackList();
                        entry.contactName =  name;
                        entry.contactNo = cNumber;
                        blackListArray.blackLists.add(entry);
                        blackLists.add(entry);
                        mAdapter.notifyDataSetChanged();
                        AppPreferences.setBlackList(CallBlockerHomeScreen.this, blackListArray);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case GET_PERMISSIONS:
                // When all three permissions are granted there is nothing more to do.
                if (Permissions.hasReadContactPermission(CallBlockerHomeScreen.this) &&
                        Permissions.hasCallPhonePermission(CallBlockerHomeScreen.this) &&
                        Permissions.hasReadCallLogPermission(CallBlockerHomeScreen.this)) {
                }else {
                    // shouldShowRequestPermissionRationale returns true for a permission that was
                    // refused but may still be asked for. If any of the three named here returns
                    // true, the retry dialog asks again; otherwise the user is pointed to the
                    // app's settings page, where permissions can be switched on by hand.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(CallBlockerHomeScreen.this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(CallBlockerHomeScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(CallBlockerHomeScreen.this, Manifest.permission.READ_CALL_LOG)) {
                        showPermissionRetryDialog();
                    } else {
                        showPermissionSettingsDialog();
                    }
                }
        }
    }


    class PermissionSettingsClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            // showDialogOK gives this listener to both buttons, so only BUTTON_POSITIVE acts and
            // Cancel just closes the dialog.
            switch (which) {
                case Dialog.BUTTON_POSITIVE:
                    openPermissionsSettings();
                    break;
            }
        }
    }
    private void showPermissionSettingsDialog(){
        showDialogOK("You must allow this app to access Device storage permission inorder to save Pictures and videos.Press OK to allow "
                , new CallBlockerHomeScreen.PermissionSettingsClickListener());
    }

    class PermissionRetryClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // OK sends the permission request again with GET_PERMISSIONS, so the answer
                // arrives in onRequestPermissionsResult once more.
                case Dialog.BUTTON_POSITIVE:
                    Permissions.getMultiplePermissions(CallBlockerHomeScreen.this, GET_PERMISSIONS);
            }
        }
    }
    private void showPermissionRetryDialog() {
        showDialogOK("You must allow this app to Read write Device storage permission inorder to save Pictures and videos.Press OK to allow "
                , new CallBlockerHomeScreen.PermissionRetryClickListener());
    }

    public void openPermissionsSettings() {
        final Intent intent = new Intent();
        // ACTION_APPLICATION_DETAILS_SETTINGS with a "package" URI naming this app opens the app's
        // details page in the system settings.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * One listener serves both buttons, so it must check the which argument to tell them apart.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(CallBlockerHomeScreen.this)
                .setTitle("Warning!")
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * All three buttons share the listener, which receives BUTTON_POSITIVE, BUTTON_NEGATIVE or
     * BUTTON_NEUTRAL in which.
     */
    private void showDialogExit(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(CallBlockerHomeScreen.this)
                .setMessage(message)
                .setPositiveButton("Yes", okListener)
                .setNegativeButton("Cancel", okListener)
                .setNeutralButton("Rate us", okListener)
                .create()
                .show();
    }

    @SuppressLint("WrongConstant")
    private void setForwardAnimation() {
        // Labels and layouts are made visible first so that they can be seen while they slide out.
        fab1_tv.setVisibility(View.VISIBLE);
        fab2_tv.setVisibility(View.VISIBLE);
        fab3_tv.setVisibility(View.VISIBLE);
        fab1_layout.setVisibility(View.VISIBLE);
        fab2_layout.setVisibility(View.VISIBLE);
        fab3_layout.setVisibility(View.VISIBLE);
        // ViewPropertyAnimator.withLayer exists from API 16 (JELLY_BEAN) on. Older devices run the
        // same animations without a hardware layer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // The three rows slide up by 200, 140 and 80 dp, passed through Utils.dpToPx, so fab1
            // ends highest and fab3 lowest, while fab0 turns 45 degrees.
            fab1_layout.animate().withLayer().translationY(Utils.dpToPx(CallBlockerHomeScreen.this, -200)).withLayer().setDuration(200);
            fab2_layout.animate().withLayer().translationY(Utils.dpToPx(CallBlockerHomeScreen.this, -140)).withLayer().setDuration(200);
            fab3_layout.animate().withLayer().translationY(Utils.dpToPx(CallBlockerHomeScreen.this, -80)).withLayer().setDuration(200);
            fab0.animate().withLayer().setDuration(200).rotation(45f);
            fab1.animate().withLayer().setDuration(200).rotation(360f);
            fab2.animate().withLayer().setDuration(200).rotation(360f);
            fab3.animate().withLayer().setDuration(200).rotation(360f);
        } else {
            fab1_layout.animate().translationY(Utils.dpToPx(CallBlockerHomeScreen.this, -200)).setDuration(200);
            fab2_layout.animate().translationY(Utils.dpToPx(CallBlockerHomeScreen.this, -140)).setDuration(200);
            fab3_layout.animate().translationY(Utils.dpToPx(CallBlockerHomeScreen.this, -80)).setDuration(200);
            fab0.animate().setDuration(200).rotation(45f);
            fab1.animate().setDuration(200).rotation(360f);
            fab2.animate().setDuration(200).rotation(360f);
            fab3.animate().setDuration(200).rotation(360f);
        }
        // The overlay is shown while the menu is expanded, and setReverseAnimation hides it again.
        findViewById(R.id.overlay).setVisibility(View.VISIBLE);
    }

    @SuppressLint("WrongConstant")
    private void setReverseAnimation() {
        // Labels disappear at once, but the layouts are hidden only after they have slid back.
        fab1_tv.setVisibility(View.GONE);
        fab2_tv.setVisibility(View.GONE);
        fab3_tv.setVisibility(View.GONE);
        setVisibilityGone();    //hides the fab layouts after the animation delay
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // translationY(0) returns each row to its resting place. The longest duration, 220 ms,
            // equals the delay in setVisibilityGone, so the rows are hidden as the slowest ones
            // arrive.
            fab1_layout.animate().translationY(0).withLayer().setDuration(200);
            fab2_layout.animate().translationY(0).withLayer().setDuration(220);
            fab3_layout.animate().translationY(0).withLayer().setDuration(220);
            fab0.animate().setDuration(200).rotation(0f);
            fab1.animate().withLayer().setDuration(200).rotation(-360f);
            fab2.animate().withLayer().setDuration(200).rotation(-360f);
            fab3.animate().withLayer().setDuration(200).rotation(-360f);
        } else {
            fab1_layout.animate().translationY(0).setDuration(200);
            fab2_layout.animate().translationY(0).setDuration(220);
            fab3_layout.animate().translationY(0).setDuration(220);
            fab0.animate().setDuration(200).rotation(0f);
            fab1.animate().setDuration(200).rotation(-360f);
            fab2.animate().setDuration(200).rotation(-360f);
            fab3.animate().setDuration(200).rotation(-360f);
        }
        findViewById(R.id.overlay).setVisibility(View.GONE);
        // Reset here too, so a menu closed by one of the actions expands again on the next fab0
        // click.
        animate = true;
    }

    private void setVisibilityGone() {
        // new Handler() binds to the calling thread's looper, which is the main thread here, so
        // HideFabLayoutsRunnable may touch the views.
        new Handler().postDelayed(new HideFabLayoutsRunnable(), 220);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu counts as collapsed whenever the screen comes back.
        animate = true;
        if (mAdapter!=null) {
            // The old adapter is emptied before showData builds a new one from preferences. On the
            // first onResume mAdapter is still null, which the check covers.
            mAdapter.clear();
        }
        showData();
    }

    /**
     * Sets the three row layouts to GONE after they have slid back, so they take no space and get
     * no touches while the menu is collapsed.
     */
    class HideFabLayoutsRunnable implements Runnable {
        @SuppressLint("WrongConstant")
        @Override
        public void run() {
            fab1_layout.setVisibility(View.GONE);
            fab2_layout.setVisibility(View.GONE);
            fab3_layout.setVisibility(View.GONE);
        }
    }
}
