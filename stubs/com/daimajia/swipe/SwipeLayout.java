// Stand-in for the daimajia SwipeLayout library (not served by the registry): a FrameLayout whose
// last child (the surface) is dragged sideways to show the bottom view given to addDrag.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode { LayDown, PullOut }

    public enum DragEdge { Left, Right, Top, Bottom }

    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge edge;
    private View bottom;
    private float downX, downY, start, offset;
    private boolean dragging;
    private final int slop;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        apply(offset);
    }

    public void addDrag(DragEdge dragEdge, View bottomView) {
        edge = dragEdge;
        bottom = bottomView;
        apply(offset);
    }

    public void close() {
        apply(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (bottom == null) return;
        // The bottom view lies at its edge, under the surface (LayDown) or just outside it (PullOut).
        int w = getWidth(), bw = bottom.getMeasuredWidth();
        int x = edge == DragEdge.Left ? (showMode == ShowMode.PullOut ? -bw : 0) : (showMode == ShowMode.PullOut ? w : w - bw);
        bottom.layout(x, bottom.getTop(), x + bw, bottom.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (bottom == null) return super.onTouchEvent(ev);
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        if (bottom == null || (edge != DragEdge.Left && edge != DragEdge.Right)) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                start = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) apply(start + dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = dragging;
                dragging = false;
                // Released past half of the bottom view it stays open, else it closes.
                if (was) apply(Math.abs(offset) * 2 > bottom.getWidth() ? (edge == DragEdge.Left ? 1 : -1) * bottom.getWidth() : 0);
                return was;
        }
        return dragging;
    }

    private void apply(float value) {
        if (bottom == null) return;
        int bw = bottom.getWidth();
        offset = edge == DragEdge.Left ? Math.max(0, Math.min(bw, value)) : Math.max(-bw, Math.min(0, value));
        getChildAt(getChildCount() - 1).setTranslationX(offset);
        bottom.setTranslationX(showMode == ShowMode.PullOut ? offset : 0);
        bottom.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
    }
}
