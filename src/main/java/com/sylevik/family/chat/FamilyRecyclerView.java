/*
 * Tracks whether a finger is down on the list and, on each vertical scroll, tells its listener
 * whether the bottom is reached.
 */
package com.sylevik.family.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/** The family chat's list: knows whether a finger is on it and tells when it reaches the bottom. */
public class FamilyRecyclerView extends RecyclerView {
    private EventListener listener;
    private boolean userTouching;

    public interface EventListener {
        void onReachBottom(boolean reached);
    }

    public FamilyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIEventListener(EventListener listener) {
        this.listener = listener;
    }

    public boolean isUserTouching() {
        return userTouching;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            userTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            userTouching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (listener != null && dy != 0) {
            // canScrollVertically(1) is false at the bottom, so true means reached;
            // horizontal-only scrolls report nothing.
            listener.onReachBottom(!canScrollVertically(1));
        }
    }
}
