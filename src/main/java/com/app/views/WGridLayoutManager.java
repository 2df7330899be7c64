/*
 * Grid layout manager whose layout pass catches the IndexOutOfBoundsException RecyclerView throws
 * when adapter data and change notifications disagree, logging it instead of crashing.
 */
package com.app.views;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.util.MLog;

/**
 * A GridLayoutManager that survives a list changed under it without being told (see
 * WLinearLayoutManager).
 */
public class WGridLayoutManager extends GridLayoutManager {
    public WGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // On that exception this layout pass is abandoned after the log line, and a later
            // layout request lays the children out again.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            MLog.e("WGridLayoutManager", String.valueOf(e));
        }
    }
}
