/*
 * A RecyclerView that steps through its adapter one position at a time. The field position holds
 * the item being shown, and stopped marks that next() has reached the last item once. show()
 * scrolls to a position and, on a later turn of the message queue, reports onScrollStarted unless
 * another show() has replaced it. The nested layout manager, when set on the view, slows smooth
 * scrolls to a steady pace.
 */
package com.sylevik.yuanfen.tvnews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-line news ticker: shows one item at a time and moves on when told (next); the callback
 * hears when an item comes into view and when it leaves. After the last item it stops.
 */
public class TvScrollViewHY extends RecyclerView {
    public interface ScrollCallBack {
        void onScrollStopped(RecyclerView recyclerView, int position);

        void onScrollStarted(RecyclerView recyclerView, int position);
    }

    private ScrollCallBack callBack;
    /**
     * A value of -1 means nothing has been shown yet, which makes next() skip onScrollStopped.
     */
    private int position = -1;
    private boolean stopped;

    public TvScrollViewHY(Context context) {
        super(context);
    }

    public TvScrollViewHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(ScrollCallBack callBack) {
        this.callBack = callBack;
    }

    public void startScroll() {
        stopped = false;
        show(0);
    }

    /** The next item, or the first again once the ticker has stopped at the end. */
    public void next() {
        Adapter<?> adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // At the last item the first call only sets stopped and keeps the item in view. With 3
        // items at position 2, the first next() stops; the second reports onScrollStopped for 2
        // and shows (2 + 1) % 3 = 0.
        if (!stopped && position == adapter.getItemCount() - 1) {
            stopped = true;
            return;
        }
        // Starting from -1, no stop is reported and (−1 + 1) % n shows item 0.
        if (callBack != null && position >= 0) {
            callBack.onScrollStopped(this, position);
        }
        stopped = false;
        show((position + 1) % adapter.getItemCount());
    }

    private void show(final int target) {
        position = target;
        smoothScrollToPosition(target);
        // Comparing position with target suppresses the start callback when a later show() has
        // already moved on.
        post(() -> {
            if (callBack != null && position == target) {
                callBack.onScrollStarted(this, target);
            }
        });
    }

    /**
     * When set to true, a next() at the last item wraps at once instead of pausing there; at any
     * other item next() clears the flag anyway.
     */
    public void setStoped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isStopped() {
        return stopped;
    }

    public static class SmoothScrollLayoutManager extends LinearLayoutManager {
        public SmoothScrollLayoutManager(Context context) {
            // The list is vertical and not reversed.
            super(context, VERTICAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics metrics) {
                    // The scroll takes 100 / densityDpi ms per pixel, four times
                    // LinearSmoothScroller's default of 25. At 480 dpi that is about 0.21 ms per
                    // pixel, so one inch (480 px) takes 100 ms.
                    return 100f / metrics.densityDpi;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}
