/*
 * Listens for the "ws_state" event while attached to a window. It shows its fixed notice text for
 * any state other than 1 and hides it at state 1.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

import app.event.AppEventTracker;
import app.event.DataChangeListener;

/** A strip that shows itself while the event channel (WebSocket) is disconnected. */
public class WsTipView extends TextView implements DataChangeListener {

    public WsTipView(Context context) {
        this(context, null);
    }

    public WsTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("网络连接中断，正在重新连接…");
        // Stays hidden until the first state event arrives.
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and unregistered on detach, keyed by this class.
        AppEventTracker.getInstance().register(WsTipView.class, "ws_state", false, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppEventTracker.getInstance().unregister(WsTipView.class);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDataChanged(String action, List data) {
    }

    @Override
    public void onStateChanged(int state) {
        setVisibility(state == 1 ? GONE : VISIBLE);
    }
}
