/*
 * Lets the user add a friend by tracking ID. The typed ID is cleaned and looked up under Members
 * in the Firebase Realtime Database, and a match is stored in the local friends list before the
 * screen closes. onClick checks the input and starts addFrnd, which shows a loader.
 * FriendLookupListener dismisses that loader on every outcome and then either finishes the screen
 * or marks the field with an error. The share button hands off to ActivityStackManager.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pelvarel.truemobile.caller.Data_models.FriendDataModel;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.utils.ActivityStackManager;
import pelvarel.truemobile.caller.utils.Dialogs;
import pelvarel.truemobile.caller.utils.Utils;

public class AddFriendScreen extends AppCompatActivity {
    private String InterstitialTag;
    private EditText trackingIDEt;
    /**
     * Obtained in onCreate from this activity and used only for sharing the app.
     */
    private ActivityStackManager mStackManager;
    private Context mCurrentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aafs_activity_add_friend_screen);
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        trackingIDEt = (EditText) findViewById(R.id.trackingId);
        // Keeps the soft keyboard down when the screen opens.
        Utils.hideKeyboard(AddFriendScreen.this);
    }

    private void handelAfterAd() {
        switch (InterstitialTag) {
            case "Tracking":

                break;

        }
    }

    /**
     * Looks up the typed tracking ID under Members and adds it to the friends list. The ID is
     * reduced to ASCII letters and digits, as the writers derive it, so "Ab-12" becomes key "Ab12".
     */
    private void addFrnd() {
        // The loader stays up until FriendLookupListener dismisses it, either on a result or on a
        // cancel.
        Dialogs.INSTANCE.showLoader(mCurrentActivity);
        DatabaseReference mDatabaseRef = FirebaseDatabase.getInstance().getReference();
        String username = trackingIDEt.getText().toString();
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
            Matcher match = pattern.matcher(username);
            while (match.find()) {
                // literal removal; the character may be a regex metacharacter
                username = username.replace("" + match.group(), "");
            }
        // addValueEventListener stays attached after the first answer, so onDataChange can run
        // again if that member's data changes later.
        mDatabaseRef.child("Members").child(username).addValueEventListener(new FriendLookupListener());
    }

    /**
     * Handles the views with ids addBtn and shareBtn; any other view does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addBtn:

                // Only an empty field is rejected here; anything else goes to addFrnd, and the
                // listener reports a missing member with the same error text.
                if (trackingIDEt.getText().length() == 0) {
                    trackingIDEt.setError("Invalid Tracking ID");
                    trackingIDEt.requestFocus();

                } else {
                                addFrnd();
                }
                break;
            case R.id.shareBtn:
                          mStackManager.shareApp();
                break;
            default:
                break;
        }
    }

    class FriendLookupListener implements ValueEventListener {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // A snapshot that exists means the cleaned ID is a key under Members.
            if (dataSnapshot.exists()) {
                Dialogs.INSTANCE.dismissDialog();
                // The node is mapped onto FriendDataModel and saved whether or not it has a
                // location, then the screen finishes.
                FriendDataModel friend = dataSnapshot.getValue(FriendDataModel.class);
                if (friend.getLocation() == null) {
                    AppPreferences.setFriendsList(mCurrentActivity, friend);
                    AddFriendScreen.this.finish();
                } else {
                    AppPreferences.setFriendsList(mCurrentActivity, friend);
                    AddFriendScreen.this.finish();
                }
            } else {
                // No such key: the loader is hidden and the field shows the error, so the user can
                // retype the ID.
                Dialogs.INSTANCE.dismissDialog();
                trackingIDEt.setError("Invalid Tracking ID");
                trackingIDEt.requestFocus();
            }


        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // A cancelled or denied lookup hides the loader and says so; the user stays on this
            // screen.
            Dialogs.INSTANCE.dismissDialog();
            Dialogs.INSTANCE.showToast(mCurrentActivity, "Tracking ID lookup failed");
        }
    }

}
