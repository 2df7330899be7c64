/*
 * Keeps the normal linear layout but changes two behaviours. It catches an
 * IndexOutOfBoundsException thrown during a layout pass, and it replaces the smooth-scroll speed
 * with one set by screen density.
 */
package com.torviren.livemessage.views;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollLayoutManager extends LinearLayoutManager {

    public ScrollLayoutManager(Context context) {
        super(context);
    }

    /**
     * A layout pass that throws IndexOutOfBoundsException is logged with its stack trace and ends
     * without rethrowing.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, final RecyclerView.State state,
                                       final int position) {

        // A negative target such as -1 starts no scroller at all.
        if (position < 0) { // 判断如果获取滑动位置小于0，直接返回，不滑动
            return;
        }

        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(
                recyclerView.getContext()) {

            // 400 divided by densityDpi gives milliseconds per pixel, so a denser screen moves
            // each pixel faster. For example, densityDpi 480 gives about 0.83 ms per pixel, and
            // 160 gives 2.5 ms.
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 滑动的速度值，单位为毫秒/Pixel
                return 400f / displayMetrics.densityDpi;
            }
        };

        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

}
