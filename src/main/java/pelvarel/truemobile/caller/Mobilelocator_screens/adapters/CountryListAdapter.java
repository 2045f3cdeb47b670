/*
 * Shows a list of CountryData in which some entries are section headers and the rest are countries
 * with their codes. getItemViewType splits the rows into two types so the ListView recycles header
 * views and item views separately. isEnabled makes header rows unclickable. getView inflates the
 * layout for the row's type only when no recycled view is given, then fills in the heading, or the
 * country name and code for items.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pelvarel.truemobile.caller.Data_models.CountryData;
import pelvarel.truemobile.caller.R;

public class CountryListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CountryData> mList;

    /**
     * Type values have to fall between 0 and ITEM_VIEW_TYPE_COUNT minus 1, because the ListView
     * uses them as indexes into its recycling pools.
     */
    private static final int ITEM_VIEW_TYPE_SEPARATOR = 0;
    private static final int ITEM_VIEW_TYPE_REGULAR = 1;
    private static final int ITEM_VIEW_TYPE_COUNT = 2;

    public CountryListAdapter(Context context, List<CountryData> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // mList must be non-null, since there is no null guard here.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position and getItemId returns 0, so a row's country can be
        // reached only through the list passed to the constructor, by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        //header rows use the separator view type
        return mList.get(position).isHeader() ? ITEM_VIEW_TYPE_SEPARATOR : ITEM_VIEW_TYPE_REGULAR;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != ITEM_VIEW_TYPE_SEPARATOR;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CountryData item = mList.get(position);
        int rowType = getItemViewType(position);

        // A recycled convertView already matches rowType, because the ListView passes back only
        // views of the same type, so the layout is not checked again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(rowType == ITEM_VIEW_TYPE_SEPARATOR){
                convertView = inflater.inflate(R.layout.coutry_list_header, null);
            }else{
                convertView = inflater.inflate(R.layout.country_list_item, null);
            }
        }

        if(rowType == ITEM_VIEW_TYPE_SEPARATOR){
            ((TextView) convertView.findViewById(R.id.separator)).setText(item.getHeading());
        }else{
            TextView countryCodeTv = convertView.findViewById(R.id.countryCodeTv);
            ((TextView) convertView.findViewById(R.id.countryTv)).setText(item.getHeading());
            countryCodeTv.setText(item.getCode());

        }
        return convertView;
    }

}
