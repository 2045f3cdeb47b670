/*
 * Backs the clean-list screen with the same card layout as the black list: the number, the name or
 * a no_name fallback, and a delete button pulled from the right edge. Rows live in the adapter's
 * own list, which updateList replaces wholesale. A tap on delete calls DBHelper.delCleanListId for
 * that row's id and then drops every matching row from the list with item-level notifications.
 * Binding closes any open swipe because holders are recycled.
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

public class CleanListAdapter extends RecyclerView.Adapter<CleanListAdapter.ItemViewHolder> {

    private ArrayList<Contact> list = new ArrayList<>();

    @Override
    public CleanListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.call_contact_card, parent, false);
        return new CleanListAdapter.ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CleanListAdapter.ItemViewHolder holder, int position) {
        holder.bindHolder(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Copies the rows into the adapter's own list, so deletions here do not change the caller's
     * list; an empty newList simply leaves no rows.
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
            item.setShowMode(SwipeLayout.ShowMode.PullOut);
            // Dragging from the right edge pulls the bottom_wrapper view out next to the card.
            item.addDrag(SwipeLayout.DragEdge.Right, item.findViewById(R.id.bottom_wrapper));
            imgClick = itemView.findViewById(R.id.img_budget);
            imgClick.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_budget:
                    item.close();
                    // The id is looked up at the current adapter position, so it matches the row
                    // the user tapped. A row already being removed has no position and is skipped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) break;
                    removeContact(list.get(getAdapterPosition()).getId());
                    break;
            }
        }

        void bindHolder(final Contact item) {
            contact = item;
            txtNumber.setText(item.getNumber());
            // TextUtils.isEmpty treats both a null and an empty name as missing.
            if (TextUtils.isEmpty(item.getName())){
                txtName.setText(R.string.no_name);
            } else {
                txtName.setText(item.getName());
            }
            // A recycled holder might still be open from the row it showed before.
            this.item.close();
        }

        private void removeContact(final int id) {
            // The database delete by id comes first, then matching rows are removed at their own
            // indexes; with ids [2, 6] and 2 tapped, index 0 is removed and [6] remains.
            DBHelper.getInstance().delCleanListId(id);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == id) {
                    list.remove(i);
                    notifyItemRemoved(i);
                }
            }
        }
    }
}
