/*
 * Backs the blocked-call history list, where each row shows a number, a description, a formatted
 * date and a status coloured by whether the call was blocked. The adapter keeps its own copy of
 * the rows, and updateList replaces them all. The delete button, pulled out from a row's right
 * edge, deletes that entry through DBHelper and removes the matching rows with item-level
 * notifications, so only those rows animate. Binding resets every field and closes the swipe,
 * since holders are reused.
 */
package pelvarel.artfulbits.callblocker.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;

import pelvarel.artfulbits.callblocker.database.DBHelper;
import pelvarel.artfulbits.callblocker.object.Blocked;
import pelvarel.artfulbits.callblocker.util.DateUtil;
import pelvarel.truemobile.caller.R;

public class BlockedAdapter extends RecyclerView.Adapter<BlockedAdapter.ItemViewHolder> {

    private ArrayList<Blocked> list = new ArrayList<>();

    @Override
    public BlockedAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.call_blocked_card, parent, false);
        return new BlockedAdapter.ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BlockedAdapter.ItemViewHolder holder, int position) {
        holder.bindHolder(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Clears and then copies, so the adapter never shares the caller's list; notifyDataSetChanged
     * redraws every row because no per-item changes are worked out.
     */
    public void updateList(final ArrayList<Blocked> newList){
        list.clear();
        list.addAll(newList);
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Blocked blocked;
        TextView txtDescription;
        TextView txtNumber;
        TextView txtStatus;
        TextView txtDate;
        SwipeLayout item;
        ImageView imgClick;

        ItemViewHolder(View itemView) {
            super(itemView);

            txtDescription = itemView.findViewById(R.id.descriptionText);
            txtNumber = itemView.findViewById(R.id.numberText);
            txtStatus = itemView.findViewById(R.id.statusText);
            txtDate = itemView.findViewById(R.id.dateText);
            item = itemView.findViewById(R.id.swipe_item);
            // PullOut slides bottom_wrapper in from the right as the card is dragged; img_budget
            // is the tap target for deleting.
            item.setShowMode(SwipeLayout.ShowMode.PullOut);
            item.addDrag(SwipeLayout.DragEdge.Right, item.findViewById(R.id.bottom_wrapper));
            imgClick = itemView.findViewById(R.id.img_budget);
            imgClick.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_budget:
                    item.close();
                    // Uses the current adapter position, so the deleted id is that of the row
                    // shown now. A row already being removed has no position and is skipped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) break;
                    removeBlocked(list.get(getAdapterPosition()).getId());
                    break;
            }
        }

        void bindHolder(final Blocked item) {
            blocked = item;
            txtNumber.setText(item.getNumber());
            txtDescription.setText(item.getDescription());
            // The stored unix time is turned into display text by DateUtil.getDate.
            txtDate.setText(DateUtil.getDate(item.getUnix_time()));

            // When isBlocked is true the status is red BLOCKED, otherwise green ACCEPTED. Both
            // colour and text are set on every bind, so a recycled holder never keeps the previous
            // row's status.
            if (item.isBlocked()) {
                txtStatus.setTextColor(Color.RED);
                txtStatus.setText("BLOCKED");
            } else {
                txtStatus.setTextColor(Color.GREEN);
                txtStatus.setText("ACCEPTED");
            }
            // Resets the swipe so a reused holder does not appear open.
            this.item.close();
        }

        private void removeBlocked(final int id) {
            // The database delete runs first, then the loop removes every adapter row with the
            // same id; for example, with ids [3, 5, 8] and 5 tapped, index 1 is removed and
            // notified, leaving [3, 8].
            DBHelper.getInstance().delBlockedId(id);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == id) {
                    list.remove(i);
                    notifyItemRemoved(i);
                }
            }
        }
    }
}
