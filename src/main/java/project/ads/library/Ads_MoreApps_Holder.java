package project.ads.library;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import myapplication.com.myapplication.R;

/**
 * Holder of one ads_adview_listitem row: the app's icon and name.
 */
public class Ads_MoreApps_Holder extends RecyclerView.ViewHolder {
    ImageView appicon;
    TextView appname;

    public Ads_MoreApps_Holder(View itemView) {
        super(itemView);
        // Found once per holder, so binding a row needs no lookup. Both ids must exist in the row
        // layout, or the fields stay null.
        appicon = (ImageView) itemView.findViewById(R.id.appicon);
        appname = (TextView) itemView.findViewById(R.id.appname);
    }
}
