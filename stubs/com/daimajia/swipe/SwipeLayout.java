// Stand-in for the daimajia SwipeLayout library (not served by the registry): a FrameLayout whose
// last child (the surface) is dragged to the left to pull out, at the right edge, the bottom view
// given to addDrag.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode { PullOut }

    public enum DragEdge { Right }

    private View bottom;
    private float downX, downY, start, offset;
    private boolean dragging;
    private final int slop;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The mode is ignored here; the library's SwipeLayout also has LayDown.
     */
    public void setShowMode(ShowMode mode) {
    }

    /**
     * dragEdge is ignored; the library also drags from Left, Top and Bottom.
     */
    public void addDrag(DragEdge dragEdge, View bottomView) {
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
        // The bottom view waits just outside the right edge until the surface is pulled.
        bottom.layout(getWidth(), bottom.getTop(), getWidth() + bottom.getMeasuredWidth(), bottom.getBottom());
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
        if (bottom == null) return false;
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
                if (was) apply(Math.abs(offset) * 2 > bottom.getWidth() ? -bottom.getWidth() : 0);
                return was;
        }
        return dragging;
    }

    private void apply(float value) {
        if (bottom == null) return;
        offset = Math.max(-bottom.getWidth(), Math.min(0, value));
        getChildAt(getChildCount() - 1).setTranslationX(offset);
        bottom.setTranslationX(offset);
        bottom.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
    }
}
