/*
 * Backs a RecyclerView of contacts, each shown in a swipe card whose right edge pulls out a delete
 * button. The adapter owns its own list: updateList replaces it wholesale. A tap on a row's delete
 * button calls DBHelper.delBlackListId for that row's id and then drops the matching rows from the
 * list with item-level notifications. Holders are recycled, so binding resets the text and closes
 * any open swipe.
 */
package pelvarel.artfulbits.callblocker.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;

import pelvarel.artfulbits.callblocker.database.DBHelper;
import pelvarel.artfulbits.callblocker.object.Contact;
import pelvarel.truemobile.caller.R;

public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.ItemViewHolder> {

    /**
     * Never reassigned, so the adapter and every holder read the same list.
     */
    private ArrayList<Contact> list = new ArrayList<>();

    @Override
    public BlackListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.call_contact_card, parent, false);
        return new BlackListAdapter.ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BlackListAdapter.ItemViewHolder holder, int position) {
        holder.bindHolder(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Copies the rows into the adapter's own list, so later removals here leave the caller's list
     * untouched; a null newList would throw after the old rows were cleared.
     */
    public void updateList(final ArrayList<Contact> newList){
        list.clear();
        list.addAll(newList);
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Contact contact;
        TextView txtName;
        TextView txtNumber;
        SwipeLayout item;
        ImageView imgClick;

        ItemViewHolder(View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.nameText);
            txtNumber = itemView.findViewById(R.id.numberText);
            item = itemView.findViewById(R.id.swipe_item);
            // PullOut slides the bottom_wrapper view in from the right edge as the card is
            // dragged.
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
                    // Reads the row at the holder's current adapter position, so the id belongs to
                    // the row shown now, not the one first bound. A row already being removed has
                    // no position, and a second tap on it does nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) break;
                    removeContact(list.get(getAdapterPosition()).getId());
                    break;
            }
        }

        void bindHolder(final Contact item) {
            contact = item;
            txtNumber.setText(item.getNumber());
            // An empty or null name shows the no_name string instead.
            if (TextUtils.isEmpty(item.getName())){
                txtName.setText(R.string.no_name);
            } else {
                txtName.setText(item.getName());
            }
            // A recycled holder may still be swiped open from its previous row; closing it here
            // shows the new row closed.
            this.item.close();
        }

        private void removeContact(final int id) {
            DBHelper.getInstance().delBlackListId(id);
            // Every row whose id matches is removed and reported at its own index; for example,
            // with ids [4, 7, 9] and 7 tapped, index 1 is removed and [4, 9] remains.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == id) {
                    list.remove(i);
                    notifyItemRemoved(i);
                }
            }
        }
    }
}
