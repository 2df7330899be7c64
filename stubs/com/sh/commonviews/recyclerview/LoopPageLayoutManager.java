// Stand-in for the common-views library's paging layout manager: a linear layout manager whose smooth scrolls run at the speed given (milliseconds per inch).
package com.sh.commonviews.recyclerview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LoopPageLayoutManager extends LinearLayoutManager {

    private final float millisecondsPerInch;

    public LoopPageLayoutManager(Context context, int orientation, float millisecondsPerInch) {
        super(context, orientation, false);
        this.millisecondsPerInch = millisecondsPerInch;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return millisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
