package project.ads.library;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item clicks for a RecyclerView: every child attached to it reports its clicks, with the
 * child's adapter position, to the listener.
 */
public class Ads_ClickManager {
    private OnItemClickListener listener;

    private Ads_ClickManager(RecyclerView recyclerView) {
        // The position is read when the click happens, so it reflects moves since binding. It can
        // be RecyclerView.NO_POSITION while a change is pending.
        final View.OnClickListener click = v -> {
            // Clicks that come before a listener is set are dropped.
            if (listener != null) {
                listener.onItemClicked(recyclerView, recyclerView.getChildViewHolder(v).getAdapterPosition(), v);
            }
        };
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Set again on every attach, so new and recycled rows both get it. It replaces any
                // click listener already on the row's root view.
                view.setOnClickListener(click);
            }

            // Nothing to undo: the next attach sets the listener again.
            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static Ads_ClickManager addTo(RecyclerView recyclerView) {
        return new Ads_ClickManager(recyclerView);
    }

    public Ads_ClickManager setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
