/*
 * Binds a list of BlackList entries to rows of R.layout.black_list_item, showing the contact name,
 * its first letter in a coloured circle, and the number. Each row's delete button slides the row
 * off to the left. When that animation ends, the entry is removed from the shared list, the view
 * is refreshed, and the whole list is saved back through AppPreferences.setBlackList. The list
 * held here is therefore both what is shown and what is stored.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens.adapters;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import pelvarel.truemobile.caller.Data_models.BlackList;
import pelvarel.truemobile.caller.Data_models.BlackListArray;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;

/**
 * Rows come from the blackLists field, not from the base adapter's store, which the constructor
 * leaves empty.
 */
public class SampleAdapterMain extends ArrayAdapter<ArrayList<BlackList>> {
    private static final String TAG = "SampleAdapterMain";
    private Context mContext;
    /**
     * The constructor replaces this with its argument, so the adapter and its caller share one
     * list. Removals made in deleteAnimate also show in the caller's list.
     */
    private ArrayList<BlackList> blackLists = new ArrayList<>();
    /**
     * Holds only the holder of the row built most recently; each getView call overwrites it.
     */
    private ViewHolder vh;
    /**
     * Colour values read from R.array.androidcolors. Only the array's length is used, to bound the
     * random index in getView.
     */
    private int[] androidColors;

    public SampleAdapterMain(Context context, ArrayList<BlackList> blackLists) {
        super(context, 0);
        mContext = context;
        this.blackLists = blackLists;
        androidColors = mContext.getResources().getIntArray(R.array.androidcolors);
    }

    @Override
    public int getCount() {
        return blackLists.size();
    }

    @NonNull
    @Override
    public View getView(int i, View view, @NonNull ViewGroup viewGroup) {

        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and the view argument is not reused, so each row
        // gets its own holder and listener.
        final View convertView = layoutInflater.inflate(R.layout.black_list_item, null, false);

        vh = new ViewHolder();
        vh.callerName = (TextView) convertView.findViewById(R.id.callerName);
        vh.icon = (TextView) convertView.findViewById(R.id.icon);
        vh.phoneNo = (TextView) convertView.findViewById(R.id.phoneNo);
        vh.deleteBtn = (ImageView) convertView.findViewById(R.id.deleteBtn);

        vh.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured index is the one at bind time; deleteAnimate takes the entry at it
                // at once, so a delete that ends first does not shift which entry goes.
                deleteAnimate(i, convertView);
            }
        });
        try {
            // The random index picks one of five circle drawables: 9 and above gives circle_bg,
            // 7–8 circle_black, 5–6 circle_green, 3–4 circle_red, and 0–2 circle_blue. For
            // example, 7 gives circle_black. The colour can change whenever the row is rebuilt. An
            // empty array makes nextInt throw, and the catch below absorbs it, leaving the row's
            // texts unset.
            int colorIndex = new Random().nextInt(androidColors.length);
            if (colorIndex > 8)
                vh.icon.setBackgroundResource(R.drawable.circle_bg);
            else if (colorIndex > 6)
                vh.icon.setBackgroundResource(R.drawable.circle_black);
            else if (colorIndex > 4)
                vh.icon.setBackgroundResource(R.drawable.circle_green);
            else if (colorIndex > 2)
                vh.icon.setBackgroundResource(R.drawable.circle_red);
            else
                vh.icon.setBackgroundResource(R.drawable.circle_blue);

            vh.callerName.setText(blackLists.get(i).getContactName());
            // An empty contact name leaves the icon text empty.
            String name = blackLists.get(i).getContactName();
            vh.icon.setText(name.substring(0, Math.min(1, name.length())).toUpperCase());
            vh.phoneNo.setText(blackLists.get(i).getContactNo());
        } catch (Exception e) {
            // A failure while binding is only printed, and the row is still returned, possibly
            // only partly filled.
            e.printStackTrace();
        }

        return convertView;

    }

    @SuppressLint("NewApi")
    private void deleteAnimate(final int position, View view) {
        // The entry is taken before the animation starts, so onAnimationEnd removes this object
        // rather than whatever sits at the index 200 ms later.
        final BlackList entry = blackLists.get(position);
        // Slides the row 1100 pixels left over 200 ms. Removal and saving happen only in
        // onAnimationEnd; cancel does nothing.
        view.animate().withLayer().translationX(-1100).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the entry tapped, wherever an earlier delete has moved it.
                blackLists.remove(entry);
                notifyDataSetChanged();
                // The whole current list is wrapped and saved, replacing the stored black list.
                BlackListArray blackListArray = new BlackListArray();
                blackListArray.blackLists = blackLists;
                AppPreferences.setBlackList(mContext, blackListArray);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public class ViewHolder {
        TextView callerName, icon, phoneNo;
        ImageView deleteBtn;

    }


}
