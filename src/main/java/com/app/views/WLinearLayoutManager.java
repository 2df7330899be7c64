package com.app.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.util.MLog;

/**
 * A LinearLayoutManager that survives a list changed under it without being told (RecyclerView's
 * "Inconsistency detected" IndexOutOfBoundsException): the layout is skipped and done again.
 */
public class WLinearLayoutManager extends LinearLayoutManager {
    public WLinearLayoutManager(Context context) {
        super(context);
    }

    public WLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            MLog.e("WLinearLayoutManager", String.valueOf(e));
        }
    }
}
