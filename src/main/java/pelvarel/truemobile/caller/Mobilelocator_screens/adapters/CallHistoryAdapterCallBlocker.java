/*
 * Lists BlackList contacts with a checkbox on each row and collects the checked ones, which
 * callers read through getCheckedNumbers. checkedPostions holds the checked state for each
 * position and blacklistModelLists_selected holds the chosen items. The listener attached in
 * getView keeps these two in step. Each row also shows the contact's initial on a circle
 * background that is picked at random every time the row is bound.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import pelvarel.truemobile.caller.Data_models.BlackList;
import pelvarel.truemobile.caller.R;

public class CallHistoryAdapterCallBlocker extends BaseAdapter  {

    private List<BlackList>blacklistModelLists=new ArrayList<>();
   private Context context;
   private int[] androidColors;
    /**
     * One flag per list position, sized from the list in the constructor, so the list must keep
     * that length. The array is static, so building another adapter replaces it for every
     * instance.
     */
    private static Boolean[] checkedPostions;
   /**
    * Items in the order they were checked; unchecking a row removes the equal item.
    */
   private List<BlackList> blacklistModelLists_selected= new ArrayList<BlackList>();


    public CallHistoryAdapterCallBlocker(Context context, List<BlackList> blacklistModelLists) {
        this.context=context;
        this.blacklistModelLists = blacklistModelLists;
        // The list must be non-null here because its size is read; the null check in getCount does
        // not cover the constructor.
        this.checkedPostions = new Boolean[blacklistModelLists.size()];
        Arrays.fill(checkedPostions, false);
        // Only the length of androidcolors is used, as the bound for the random index in getView.
        androidColors = context.getResources().getIntArray(R.array.androidcolors);
    }


    @Override
    public int getCount() {
        return blacklistModelLists!=null?blacklistModelLists.size():0;
    }

    @Override
    public BlackList getItem(int position) {
        return blacklistModelLists!=null?blacklistModelLists.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int position, View convertview, ViewGroup viewGroup) {
        // A local holder, so each row's listener captures its own holder and not a shared field.
        holder myhoder;

        if(convertview==null){
            myhoder= new holder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attachToRoot false lets the row take its layout params from
            // the ListView without being added to it.
            convertview = inflater.inflate(R.layout.callhistoryrow_layout_blacklist, viewGroup, false);

            myhoder.number=(TextView ) convertview. findViewById(R.id.numberTv);
            myhoder.nameTv=(TextView) convertview. findViewById(R.id.nameTv);
            myhoder.icon=(TextView) convertview. findViewById(R.id.icon);
            myhoder.checkBox=(CheckBox)convertview.findViewById(R.id.checkbox);
            convertview.setTag(myhoder);
        }else{
            myhoder= (holder) convertview.getTag();
        }

        // The listener is replaced before setChecked below, so restoring a recycled row's state
        // writes to this row's own position and not to the position the view held before.
        myhoder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                myhoder.checkBox.setChecked(isChecked);
                // Restoring a row's own state on a recycled view changes nothing in the selection.
                if (checkedPostions[position] == isChecked) return;
                // For example, checking row 2 sets checkedPostions[2] to true and appends item 2
                // to the selection; unchecking it later sets the flag to false and removes the
                // item.
                checkedPostions[position]= isChecked;
                if(isChecked){
                    // Selection is kept by object equality.
                    blacklistModelLists_selected.add(blacklistModelLists.get(position));
                }else{
                    blacklistModelLists_selected.remove(blacklistModelLists.get(position));
                }

            }
        });

        myhoder.checkBox.setChecked(checkedPostions[position]);
        myhoder.number.setText(blacklistModelLists.get(position).getContactNo());
        myhoder.nameTv.setText(blacklistModelLists.get(position).getContactName());
        // The contact name must be non-empty; its first character, upper-cased, becomes the icon
        // text.
        myhoder.icon.setText(blacklistModelLists.get(position).getContactName().substring(0,1).toUpperCase());
        // The random index, from 0 to length minus 1, picks the background: 9 and above gives
        // circle_bg, 7–8 black, 5–6 green, 3–4 red and 0–2 blue, so index 4 gives circle_red. A
        // new index is drawn on every bind, so a row's colour can change when it scrolls back into
        // view.
        int colorIndex=new Random().nextInt(androidColors.length);
        if(colorIndex>8){
            myhoder.icon.setBackgroundResource(R.drawable.circle_bg);
        }else if(colorIndex>6){
            myhoder.icon.setBackgroundResource(R.drawable.circle_black);
        }else if(colorIndex>4){
            myhoder.icon.setBackgroundResource(R.drawable.circle_green);
        }else if(colorIndex>2){
            myhoder.icon.setBackgroundResource(R.drawable.circle_red);
        }else {
            myhoder.icon.setBackgroundResource(R.drawable.circle_blue);
        }

        return convertview;
    }


    private class holder {
        TextView location,provider,namestart,number,nameTv,icon;
        CheckBox checkBox;
    }


    /**
     * Returns the live selection list rather than a copy, so later checks and unchecks show up in
     * what the caller holds.
     */
    public List<BlackList> getCheckedNumbers() {
        return blacklistModelLists_selected;
    }

}
