/*
 * setData queues each MemberGroup and starts showNext when nothing is showing. showNext shows the
 * next queued content as HTML and posts next on a main-thread Handler after SHOW_MILLIS; it hides
 * the view once the queue is empty. The showing flag tells setData whether such a chain is already
 * running. pause, release and destroy all cancel the pending step, empty the queue and hide the
 * view.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.MemberGroup;
import com.bravatro.kiwi.R;

import java.util.ArrayDeque;

/** The "member entered" notice of a chat room: each entry shows for a while, one after another. */
public class MemberComingView extends FrameLayout {
    private static final long SHOW_MILLIS = 2500;

    private final ArrayDeque<MemberGroup> queue = new ArrayDeque<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView contentView;
    private boolean showing;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public MemberComingView(Context context) {
        this(context, null);
    }

    public MemberComingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_member_coming, this, true);
        contentView = findViewById(R.id.tv_content);
    }

    public void setData(MemberGroup memberGroup) {
        if (memberGroup == null) {
            return;
        }
        queue.add(memberGroup);
        // While an entry is up, a new one only waits; the pending next step picks it up.
        if (!showing) {
            showNext();
        }
    }

    private void showNext() {
        MemberGroup memberGroup = queue.poll();
        // An empty queue sets showing to false, so the next setData starts a new chain.
        showing = memberGroup != null;
        if (!showing) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // A null content shows an empty notice.
        contentView.setText(memberGroup.getContent() == null ? "" : Html.fromHtml(memberGroup.getContent()));
        handler.postDelayed(next, SHOW_MILLIS);
    }

    public void pause() {
        // A null token removes every callback on this handler, including the pending next step.
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        showing = false;
        setVisibility(GONE);
    }

    public void release() {
        pause();
    }

    public void destroy() {
        pause();
    }
}
