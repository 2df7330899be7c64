/*
 * Records where each touch starts and, during a drag, decides whether the banner or its parent
 * gets it. From the down event on the parent may not intercept. The parent is let back in only
 * when vertical travel passes the touch slop and is larger than horizontal travel, or when the
 * gesture ends.
 */
package com.app.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.youth.banner.Banner;

/** A banner inside a vertical list: once a drag turns horizontal, the list may not take it. */
public class BannerNested extends Banner {
    private final int touchSlop;
    private float startX;
    private float startY;

    public BannerNested(Context context) {
        this(context, null);
    }

    public BannerNested(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerNested(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The system's scaled slop for this device: the distance a finger must move before it
        // counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // Claims the gesture from the start, so a short horizontal swipe is never taken by
                // the list.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // Example with a 16 px slop: dx 5 and dy 20 let the list scroll; dx 30 and dy 20
                // keep the drag on the banner.
                if (dy > touchSlop && dy > dx) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Released so that the next gesture starts without the block.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        // Always returns Banner's own result; this method only adjusts the parent and never
        // consumes events itself.
        return super.dispatchTouchEvent(ev);
    }
}
