/*
 * Reports after each vertical scroll whether the list can still scroll down, so a listener can
 * tell when the bottom has been reached.
 */
package com.sylevik.groupchat.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** The group chat's message list; it tells its listener whether a scroll ended at the bottom. */
public class GroupRecyclerView extends RecyclerView {

    public interface IEventListener {
        void onBottomReached(boolean reached);
    }

    private IEventListener eventListener;

    public GroupRecyclerView(Context context) {
        super(context);
    }

    public GroupRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIEventListener(IEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Calls with no vertical movement are skipped; canScrollVertically(1) is false once
        // nothing more lies below, which counts as the bottom.
        if (eventListener != null && dy != 0) {
            eventListener.onBottomReached(!canScrollVertically(1));
        }
    }
}
