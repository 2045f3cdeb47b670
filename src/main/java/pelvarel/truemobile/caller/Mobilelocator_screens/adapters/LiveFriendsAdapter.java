/*
 * Shows friends as rows with a name and a thumbnail loaded by Picasso, and labels the signed-in
 * user's own entry with a fixed test label. It keeps its own copy of the friends in mFriendsList
 * alongside ArrayAdapter's internal list. getCount, getItem and getView read only that copy, while
 * addAll updates both lists.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;

import pelvarel.truemobile.caller.Data_models.FriendDataModel;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;

public class LiveFriendsAdapter extends ArrayAdapter<FriendDataModel> {
    Context mContext;
    /**
     * Only the constructor and addAll add to this list, and nothing in this class removes from it.
     */
    ArrayList<FriendDataModel> mFriendsList = new ArrayList<>();

    public LiveFriendsAdapter(Context context, ArrayList<FriendDataModel> friends) {
        super(context, R.layout.live_frnds_list_item, friends);
        mContext = context;
        // The elements are copied into a separate list, so later changes to the caller's friends
        // list do not change what getCount and getView see.
        mFriendsList.addAll(friends);
    }

    @Override
    public void addAll(Collection<? extends FriendDataModel> collection) {
        // Both lists receive the items; ArrayAdapter's addAll by default notifies the ListView,
        // which then reads the new count from mFriendsList.
        super.addAll(collection);
        mFriendsList.addAll(collection);
    }


    @Override
    public int getCount() {
        return mFriendsList.size();
    }

    @Override
    public FriendDataModel getItem(int i) {
        return mFriendsList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertview, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertview == null) {
            convertview = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.live_frnds_list_item, null, false);
            viewHolder = new ViewHolder();
            viewHolder.nameTv = convertview.findViewById(R.id.nameTv);
            viewHolder.DpIv = convertview.findViewById(R.id.dpIV);
            convertview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertview.getTag();

        }
        // Any exception while reading the details or the stored user, such as a null along the
        // getter chain, sets the row's name to No Name, even if the name had already been set.
        try {
            // The email match ignores case; a friend whose email equals the stored user's email
            // gets the fixed label instead of their own name.
            if (mFriendsList.get(position).getDetails().getEmail().equalsIgnoreCase(AppPreferences.getUser(mContext).getEmail())) {
                viewHolder.nameTv.setText("You (Test Live Tracking)");
            } else {
                viewHolder.nameTv.setText(mFriendsList.get(position).getDetails().getName());
            }
            // The user drawable is shown until the thumbnail finishes loading.
            Picasso.with(mContext).load(mFriendsList.get(position).getDetails().getThumbnail())
                    .placeholder(R.drawable.user).into(viewHolder.DpIv);
        } catch (Exception e) {
            viewHolder.nameTv.setText("No Name");

        }
        return convertview;
    }

    private class ViewHolder {
        TextView nameTv;
        ImageView DpIv;
    }

}
