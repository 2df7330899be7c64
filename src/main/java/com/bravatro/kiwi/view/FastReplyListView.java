/*
 * Each message another user sends becomes a TextView row, with its show time (elapsedRealtime)
 * stored in its tag. addMessage trims the oldest rows past MAX_ROWS and schedules the one shared
 * expire runnable for the row due soonest. refresh, which that runnable runs, drops rows aged
 * SHOW_MS or more and reschedules while any rows remain. A tapped row is removed and the callback
 * is told; setMessage and refreshList only forward to addMessage and refresh.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.User;

import kiwichat.MessageListAdapter;

/**
 * The last few messages others sent, shown over the chat for a short time so they can be answered
 * at a glance: at most MAX_ROWS rows, each gone after SHOW_MS. Tapping a row tells the callback.
 */
public class FastReplyListView extends LinearLayout {
    public static final int MAX_ROWS = 3;
    public static final long SHOW_MS = 8000;

    public interface FastReplyCallback {
        void onReplyGuideDismiss();
    }

    private FastReplyCallback callback;

    /**
     * One shared Runnable, always removed before it is posted again, so at most one expiry is
     * pending at a time.
     */
    private final Runnable expire = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public FastReplyListView(Context context) {
        this(context, null);
    }

    public FastReplyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setIFastReplyCallback(FastReplyCallback callback) {
        this.callback = callback;
    }

    public void setMessage(ChatMsgDM message) {
        addMessage(message);
    }

    public void addMessage(ChatMsgDM message) {
        // Null messages and the user's own messages add no row.
        if (message == null || message.isSelfSend()) {
            return;
        }
        TextView row = new TextView(getContext());
        User sender = message.getSender();
        // A missing sender or nickname gives no "name: " prefix, only the message text.
        String name = sender == null || TextUtils.isEmpty(sender.getNickname()) ? "" : sender.getNickname() + ": ";
        row.setText(name + MessageListAdapter.describe(message));
        row.setSingleLine(true);
        row.setEllipsize(TextUtils.TruncateAt.END);
        row.setTextColor(0xFF333333);
        row.setPadding(16, 8, 16, 8);
        // elapsedRealtime keeps counting through wall-clock changes, so row ages stay correct.
        row.setTag(SystemClock.elapsedRealtime());
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(v);
                if (callback != null) {
                    callback.onReplyGuideDismiss();
                }
            }
        });
        addView(row);
        // Index 0 is the oldest row, so a fourth message drops the first.
        while (getChildCount() > MAX_ROWS) {
            removeViewAt(0);
        }
        removeCallbacks(expire);
        postDelayed(expire, nextDelay(SystemClock.elapsedRealtime()));
    }

    /** Drops the rows shown for SHOW_MS or longer. */
    public void refresh() {
        long now = SystemClock.elapsedRealtime();
        // Walking backwards keeps removals from shifting rows not yet checked.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            Object shownAt = getChildAt(i).getTag();
            // Rows without a Long tag never expire here.
            if (shownAt instanceof Long && now - (Long) shownAt >= SHOW_MS) {
                removeViewAt(i);
            }
        }
        // With no rows left nothing is posted, so the timer stops until the next message.
        if (getChildCount() > 0) {
            removeCallbacks(expire);
            postDelayed(expire, nextDelay(now));
        }
    }

    /**
     * Returns the time left for the row due first, clamped at 0. Example: rows shown at 1000 and
     * 5000 ms with now at 6000 have 3000 and 7000 ms left, so the result is 3000. An overdue row
     * gives 0, and expire runs at once.
     */
    private long nextDelay(long now) {
        long delay = SHOW_MS;
        for (int i = 0; i < getChildCount(); i++) {
            Object shownAt = getChildAt(i).getTag();
            if (shownAt instanceof Long) {
                delay = Math.min(delay, SHOW_MS - (now - (Long) shownAt));
            }
        }
        return Math.max(delay, 0);
    }

    public void refreshList() {
        refresh();
    }
}
