/*
 * Lists received calls from a RealmList, showing the caller's name, number and date, and opens a
 * dialog to call or message the caller when a row is tapped. getView binds each row and sets a
 * click listener that passes that row's name and number to callDetailsPopup. callDetailsPopup
 * builds one button listener and hands it to showCallInfoDialog. In the dialog, the positive
 * button starts a phone call, the negative button opens a messaging screen, and the neutral button
 * closes it.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens.adapters;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import io.realm.RealmList;

import pelvarel.truemobile.caller.Data_models.RecevedCallsModel;
import pelvarel.truemobile.caller.R;

public class SampleAdapter extends ArrayAdapter<RealmList<RecevedCallsModel>> {
    private static final String TAG = "SampleAdapter";
    /**
     * The context this adapter was built with; the dialog and intents all use it.
     */
    Context mContext;
    private Boolean fromFav=false;
    RealmList<RecevedCallsModel> recevedCallsModels = new RealmList<>();

    public SampleAdapter(Context context, RealmList<RecevedCallsModel> recevedCallsModels) {
        // A layout resource of 0 is acceptable because getView inflates rows itself;
        // ArrayAdapter's own list stays empty, and the count comes from recevedCallsModels
        // instead.
        super(context, 0);
        this.mContext = context;
        this.recevedCallsModels = recevedCallsModels;
    }

    @Override
    public int getCount() {
        // The list must be non-null; rows are read from it directly, not from ArrayAdapter's
        // storage.
        return recevedCallsModels.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.received_calls_listview_items, null, false);
            vh = new ViewHolder();
            vh.callerName = convertView.findViewById(R.id.callerName);
            vh.phoneNo = convertView.findViewById(R.id.phoneNo);
            vh.dateAndTime = convertView.findViewById(R.id.dateAndTime);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }


        // A new listener is set on every bind, so a recycled view opens the dialog for its current
        // position and not for the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The name and number are read when the row is clicked, not when it is bound,
                    // so a list that has changed since then yields its current entry at that
                    // position; any exception is only logged.
                    callDetailsPopup(recevedCallsModels.get(position).getCallerName(),recevedCallsModels.get(position).getCallerPhoneNumber());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // If any getter throws, the error is logged and the fields after it keep whatever text the
        // recycled view already had.
        try {
            vh.callerName.setText(recevedCallsModels.get(position).getCallerName());
            vh.phoneNo.setText(recevedCallsModels.get(position).getCallerPhoneNumber());
            vh.dateAndTime.setText(recevedCallsModels.get(position).getDateAndTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    public class ViewHolder {
        TextView callerName, phoneNo, dateAndTime;
    }
    //show the call info dialog dialog
    public void callDetailsPopup(final String attribtedName, final String incomingNumber) {
        // One listener serves all three buttons and tells them apart by the which value.
        DialogInterface.OnClickListener popupListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + incomingNumber));
                        // Without the CALL_PHONE permission the Call button does nothing, and no
                        // permission request is made.
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            mContext.startActivity(callIntent);
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                        // Opens a messaging screen by type, with the number passed in the address
                        // extra.
                        smsIntent.setType("vnd.android-dir/mms-sms");
                        smsIntent.putExtra("address", incomingNumber);
                        mContext. startActivity(smsIntent);
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };
        showCallInfoDialog(attribtedName, incomingNumber, popupListener);
    }

    private void showCallInfoDialog(String title, String incomingNumber, DialogInterface.OnClickListener popupListener) {
        // mContext must be an Activity context for this dialog to show, because an AlertDialog
        // needs a window to attach to.
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(incomingNumber)
                .setPositiveButton("Call", popupListener)
                .setNegativeButton("Message", popupListener)
                .setNeutralButton("Cancel", popupListener)
                .create()
                .show();
    }
}
