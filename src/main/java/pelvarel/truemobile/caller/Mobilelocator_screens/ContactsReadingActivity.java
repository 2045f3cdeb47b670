package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import pelvarel.truemobile.caller.Data_models.BlackList;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.utils.ActivityStackManager;
import pelvarel.truemobile.caller.utils.GetContactsAndCallLogs;
import pelvarel.truemobile.caller.utils.SortingAlphabetically;

/**
 * The phone's contacts, by name; a row opens LocationProviderActivity for that contact, as a call
 * row does in CallHistoryActivity.
 */
public class ContactsReadingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_reading);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The list is sorted in place before the adapter gets it, so click positions index the
        // same order as the rows.
        final ArrayList<BlackList> contacts = new GetContactsAndCallLogs(this).getContactList();
        Collections.sort(contacts, new SortingAlphabetically());
        ListView contactsLv = findViewById(R.id.contacts_lv);
        // simple_list_item_2 has two lines. getView fills text1 with the name and text2 with the
        // number.
        contactsLv.setAdapter(new ArrayAdapter<BlackList>(this, android.R.layout.simple_list_item_2, android.R.id.text1, contacts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base view reuses convertView and puts toString into text1, which the next
                // line replaces.
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getContactName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getContactNo());
                return row;
            }
        });
        // Only the name and number are known for a contact; location and provider stay unset.
        contactsLv.setOnItemClickListener((parent, view, position, id) ->
                ActivityStackManager.getInstance(this).startLocationProviderScreen(null, null, 0, 0,
                        contacts.get(position).getContactName(), contacts.get(position).getContactNo()));
    }
}
