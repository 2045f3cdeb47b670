package pelvarel.artfulbits.callblocker.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import pelvarel.artfulbits.callblocker.database.DBHelper;
import pelvarel.artfulbits.callblocker.interfaces.EditInterface;
import pelvarel.artfulbits.callblocker.object.Contact;
import pelvarel.truemobile.caller.R;

/**
 * Asks for a name and a number and adds them to the clean list. The host activity must implement
 * EditInterface; it is told to reload after the save. An empty number saves nothing.
 */
public class AddCleanListDialog extends DialogFragment {
    // Assigned by the committed AddCleanListDialog_ViewBinding, so no @BindView here.
    AppCompatEditText editName;
    AppCompatEditText editNumber;
    AppCompatButton butSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_dialog_add, container, false);
        ButterKnife.bind(this, view);
        butSearch.setOnClickListener(v -> {
            // Stored in the digits-only form PhoneStateChangedReceiver compares against.
            String number = editNumber.getText().toString().replaceAll("[^\\d]", "");
            // For example, "+44 20-7946 0018" becomes "442079460018". Input with no digits, such
            // as "abc", saves nothing and leaves the dialog open.
            if (number.isEmpty()) return;
            Contact contact = new Contact();
            contact.setName(editName.getText().toString().trim());
            contact.setNumber(number);
            // Unix seconds, the unit DateUtil.getDate expects.
            contact.setUnix_time(System.currentTimeMillis() / 1000);
            // The save happens before the host is told to reload, so the reload sees the new
            // entry. The cast throws if the host does not implement EditInterface.
            save(contact);
            ((EditInterface) getActivity()).update();
            dismiss();
        });
        return view;
    }

    /**
     * Saves to the clean list; subclasses override only this method.
     */
    void save(Contact contact) {
        DBHelper.getInstance().saveCleanList(contact);
    }
}
