/*
 * Shows a route's steps as rows of R.layout.steps_list_item. Each row has the distance split into
 * a number and a unit, plus a turn icon and label chosen from the step's instruction text. Count,
 * items and views are all read from the list given to the constructor, which addAll extends, so
 * appended steps appear in the list view.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens.adapters;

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
import java.util.Collection;

import pelvarel.truemobile.caller.Data_models.StepsOfRoute;
import pelvarel.truemobile.caller.R;

/**
 * Adapter for route steps. Each instance reads the list it was given.
 */
public class StepsAdapter extends ArrayAdapter<StepsOfRoute> {
    /**
     * Held by reference, so changes to the caller's list and calls to addAll both change what the
     * adapter shows.
     */
    private ArrayList<StepsOfRoute> steps;
    public Context mContext;
    private ViewHolder holder;

    public StepsAdapter(Context context, ArrayList<StepsOfRoute> steps) {
        super(context, R.layout.steps_list_item);
        mContext = context;
        this.steps = steps;
    }

    @Override
    public void addAll(@NonNull Collection<? extends StepsOfRoute> newSteps) {
        // Adds to the base adapter store too, which notifies observers. getCount and getItem read
        // only this adapter's list, so that is the one that counts.
        super.addAll(newSteps);
        steps.addAll(newSteps);

    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public StepsOfRoute getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @SuppressLint({"WrongConstant", "InflateParams"})
    @Override
    @NonNull
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A fresh holder is made on every call, but it is discarded when a recycled view already
        // carries one in its tag.
        holder = new ViewHolder();
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.steps_list_item, null, false);
            holder.details = (TextView) view.findViewById(R.id.details);
            holder.distance = (TextView) view.findViewById(R.id.distanceTv);
            holder.distanceUniteTv = (TextView) view.findViewById(R.id.distanceUniteTv);
            holder.signIV = (ImageView) view.findViewById(R.id.signIV);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String distanceStr = steps.get(position).getDistance();


        // The distance must contain a space: "1.2 km" splits into "1.2" and "km". Text with no
        // space leaves no second part, and reading distanceParts[1] throws.
        String[] distanceParts = distanceStr.split(" ");
        String distanceValue = distanceParts[0];
        // distanceStr is reused to hold the unit part.
        distanceStr = distanceParts[1];


        holder.distance.setText(distanceValue);
        holder.distanceUniteTv.setText(distanceStr);

        // Matching is case-sensitive and checks right before left. Any other instruction shows Go
        // Straight, including "Turn slight right", which contains neither phrase.
        if (steps.get(position).getInstruction().contains("Turn right")) {
            holder.details.setText("Turn right");
            holder.signIV.setImageResource(R.mipmap.turn_right);
        } else if (steps.get(position).getInstruction().contains("Turn left")) {
            holder.details.setText("Turn left");
            holder.signIV.setImageResource(R.mipmap.turn_left);
        } else {
            holder.signIV.setImageResource(R.mipmap.go_stright);
            holder.details.setText("Go Straight");
        }

        return view;
    }

    private class ViewHolder {
        ImageView signIV;
        TextView details, distance, distanceUniteTv;
    }
}
