package pelvarel.truemobile.caller.Mobilelocator_screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pelvarel.truemobile.caller.Data_models.LocationDataModel;

/**
 * One plain row per stored location, showing the number it came from.
 */
public class ShowNumberListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LocationDataModel> list;

    public ShowNumberListAdapter(Context context, ArrayList<LocationDataModel> list) {
        this.context = context;
        // Kept by reference, so changes to the caller's list show after notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LocationDataModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast below needs this layout, whose root is a TextView.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getNumber());
        return convertView;
    }
}
