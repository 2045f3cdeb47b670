/*
 * Shows one card per Ads_Category, with the banner image and the category name in uppercase serif
 * text. A tap on a card opens Ads_CategoryAppActivity with the category's id and name as the
 * extras category_id and category_name. The adapter reads the list it was given directly, so its
 * item count follows that list's size.
 */
package project.ads.library;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import myapplication.com.myapplication.R;

public class Ads_CategoryAdapter extends RecyclerView.Adapter<Ads_CategoryAdapter.MyViewHolder> {

    private ArrayList<Ads_Category> categorydataset;

    public Ads_CategoryAdapter(ArrayList<Ads_Category> dataset) {
        this.categorydataset = dataset;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,int viewtype){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_category_list_row,parent,false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final Ads_Category category = categorydataset.get(position);
        // The banner source is first set directly on the ImageView, and Picasso then loads the
        // same source into it.
        holder.iv_banner.setImageURI(category.getBanner_image());
        // Holders are reused across positions, so the id is rebound here and a new listener is set
        // on each bind; a click therefore uses the id and name of the row currently shown.
        holder.category_id = category.getCategory_id();
        holder.tv_category.setText(category.getCategory_name());
        Picasso.with(holder.itemView.getContext()).load(category.getBanner_image()).into(holder.iv_banner);

        holder.cv_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent categoryApps = new Intent(holder.itemView.getContext(), Ads_CategoryAppActivity.class);
                categoryApps.putExtra("category_id",holder.category_id);
                categoryApps.putExtra("category_name",category.getCategory_name());
                holder.itemView.getContext().startActivity(categoryApps);

            }
        });
    }

    @Override
    public int getItemCount() {
        return categorydataset.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_category;
        ImageView iv_banner;
        CardView cv_category;
        /**
         * Zero until the holder is first bound.
         */
        int category_id = 0;

        public MyViewHolder(View itemView) {
            super(itemView);
            cv_category = (CardView) itemView.findViewById(R.id.cv_category);
            iv_banner = (ImageView) itemView.findViewById(R.id.iv_banner);
            tv_category = (TextView) itemView.findViewById(R.id.tv_category);
            tv_category.setAllCaps(true);
            // The font file is loaded from assets again for every holder created.
            Typeface type = Typeface.createFromAsset(itemView.getContext().getAssets(), "BreeSerif-Regular.ttf");
            tv_category.setTypeface(type);

        }

    }
}
