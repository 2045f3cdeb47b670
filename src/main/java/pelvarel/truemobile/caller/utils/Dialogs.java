/*
 * Keeps one shared Dialog at a time behind a single enum instance and shows a loading spinner, a
 * list of saved numbers to track, or a country picker. The track and country dialogs dismiss any
 * open dialog before building their own. All three close buttons dismiss whatever dialog mDialog
 * holds when clicked. List item clicks go to the caller's listener, and the track dialog also
 * offers to share the app.
 */
package pelvarel.truemobile.caller.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import pelvarel.truemobile.caller.Data_models.LocationDataModel;
import pelvarel.truemobile.caller.Location_databases.DatabaseHandler;
import pelvarel.truemobile.caller.Mobilelocator_screens.adapters.CountryListAdapter;
import pelvarel.truemobile.caller.Mobilelocator_screens.adapters.ShowNumberListAdapter;
import pelvarel.truemobile.caller.R;

public enum Dialogs {
    INSTANCE;
    /**
     * The only dialog handle, shared by every method; each new dialog replaces it.
     */
    private Dialog mDialog;
    DatabaseHandler databaseHandler;
    private CountDownTimer timer;

    @SuppressLint("WrongConstant")
    public void showToast(Context mContext, String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

    }

    /**
     * Safe to call with nothing open; it also cancels the timer when one is set, and any exception
     * from cancel is printed rather than thrown.
     */
    public void dismissDialog() {
        if (mDialog != null && isShowing()) {
            mDialog.dismiss();
        }
        if (timer!=null) {
            try {
                timer.cancel();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }


    public boolean isShowing()
    {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Does nothing while any dialog, of any kind, is showing. The loader cannot be cancelled by
     * the user, so it closes only through dismissDialog or a later dialog that replaces it.
     */
    public void showLoader(Context mContext) {
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new Dialog(mContext, R.style.actionSheetTheme);
            mDialog.setContentView(R.layout.loading);
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    public void showTrackFriendDialog(final Context context, final AdapterView.OnItemClickListener clickListener) {
        dismissDialog();
        // Saved locations are read fresh from the local database each time the dialog opens.
        databaseHandler = new DatabaseHandler(context);
        mDialog = new Dialog(context, R.style.actionSheetTheme);
        mDialog.setContentView(R.layout.track_friend_dialog);
        Button cancelIv = (Button) mDialog.findViewById(R.id.cancelIv);
        Button addNewfrndbtn = (Button) mDialog.findViewById(R.id.addNewFrndbtn);
        TextView warringTv = (TextView) mDialog.findViewById(R.id.warringTv);
        ListView listView = (ListView) mDialog.findViewById(R.id.friendsLv);
        cancelIv.setOnClickListener(new TrackDialogDismissListener());
        listView.setOnItemClickListener(clickListener);
        cancelIv.setOnClickListener(new TrackDialogCancelListener());
        addNewfrndbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before the share chooser opens.
                mDialog.dismiss();
                shareApp(context);
            }
        });
        ArrayList<LocationDataModel> locationDataModelArrayList = databaseHandler.getAllLocations();
        // With a null or empty list, the list and warning views keep the visibility set in the
        // layout.
        if ((locationDataModelArrayList != null) && (locationDataModelArrayList.size() != 0)) {
            listView.setVisibility(View.VISIBLE);
            warringTv.setVisibility(View.GONE);
            ShowNumberListAdapter showNumberListAdapter = new ShowNumberListAdapter(context, locationDataModelArrayList);
            listView.setAdapter(showNumberListAdapter);
        }
        mDialog.show();

    }

    /**
     * Static, so it can be called without the enum instance. It sends a plain-text message
     * carrying a store link built from the app's package name through a chooser, and prints the
     * error if no activity can handle the intent.
     */
    public static void shareApp(Context context) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        try {
            final Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, "Phone Number Locator is best in tracking friends and kids.\n" +
                    "install it now and start tracking my location \n \n " + uri.toString());
            context.startActivity(Intent.createChooser(i, "Share using"));

        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    public void showCountrySelectionDialog(final Context context, final AdapterView.OnItemClickListener clickListener) {
        dismissDialog();
        mDialog = new Dialog(context, R.style.actionSheetTheme);
        mDialog.setContentView(R.layout.country_selection_dialog);
        ListView countryListView = (ListView) mDialog.findViewById(R.id.countryLv);
        ImageView cancelIv = (ImageView) mDialog.findViewById(R.id.cancelIv);
        countryListView.setOnItemClickListener(clickListener);
        cancelIv.setOnClickListener(new CountryDialogCancelListener());
        // Uses the same country list from Utils.getCountryData that CustomCallback searches for
        // dialling codes.
        CountryListAdapter countryListAdapter = new CountryListAdapter(context, Utils.getCountryData());
        countryListView.setAdapter(countryListAdapter);
        mDialog.show();
    }

    class CountryDialogCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            mDialog.dismiss();

        }
    }

    class TrackDialogCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            mDialog.dismiss();

        }
    }

    class TrackDialogDismissListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            mDialog.dismiss();

        }
    }


}
