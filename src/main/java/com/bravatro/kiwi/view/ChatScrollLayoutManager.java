/*
 * Extends ScrollLayoutManager with an optional listener that receives the RecyclerView state each
 * time a layout pass completes.
 */
package com.bravatro.kiwi.view;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.torviren.livemessage.views.ScrollLayoutManager;

/** The chat list's layout manager: vertical, with the short smooth scroll of ScrollLayoutManager. */
public class ChatScrollLayoutManager extends ScrollLayoutManager {
    private LayoutListener layoutListener;

    public interface LayoutListener {
        void onLayoutComplete(RecyclerView.State state);
    }

    public ChatScrollLayoutManager(Context context) {
        super(context);
    }

    public void setLayoutListener(LayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        // The parent runs first, so the listener sees the finished layout; with no listener set
        // nothing more happens.
        super.onLayoutCompleted(state);
        if (layoutListener != null) {
            layoutListener.onLayoutComplete(state);
        }
    }
}
