package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.util.ArrayList;

import pelvarel.truemobile.caller.Data_models.FriendDataModel;
import pelvarel.truemobile.caller.Mobilelocator_screens.adapters.LiveFriendsAdapter;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.utils.ActivityStackManager;

/**
 * The live friends list. A row saves that friend and opens LiveFriendTracking; the add button
 * opens AddFriendScreen, and the list is read again on return.
 */
public class FriendsTracking extends AppCompatActivity {
    private ListView friendsLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends_tracking);
        friendsLv = findViewById(R.id.friendsLv);
        // The friend is saved to preferences before LiveFriendTracking starts, so that screen can
        // read it from there.
        friendsLv.setOnItemClickListener((parent, view, position, id) -> {
            AppPreferences.saveFriendModel(this, (FriendDataModel) parent.getItemAtPosition(position));
            ActivityStackManager.getInstance(this).startLiveFriendsTrackingScreen();
        });
        findViewById(R.id.addNewFrndbtn).setOnClickListener(v -> ActivityStackManager.getInstance(this).startaddFriendsScreen());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getFriendsList gives null while no friend was ever stored.
        ArrayList<FriendDataModel> friends = AppPreferences.getFriendsList(this);
        // The adapter is rebuilt on every resume, so a friend added in AddFriendScreen appears on
        // return.
        friendsLv.setAdapter(new LiveFriendsAdapter(this, friends == null ? new ArrayList<>() : friends));
    }
}
