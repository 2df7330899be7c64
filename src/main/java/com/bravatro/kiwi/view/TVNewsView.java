/*
 * Queues Televisions items and shows them one at a time. addNews starts showNext when no item is
 * current. Each item schedules the next on a main-thread Handler after its own seconds, and the
 * bar hides when the queue is empty. The field current is both the item a click acts on and the
 * sign that a chain is running. A click parses the item's client_url into a route and hands it to
 * NewsCallback or TvNewsListener; release stops the chain and clears the queue, and destroy also
 * drops both callbacks.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;

import com.app.model.protocol.bean.Televisions;
import com.bravatro.kiwi.R;

import java.util.ArrayDeque;

/**
 * The room's TV news bar: each news item shows for its seconds, then the next; the bar hides when
 * none is left. A click follows the item's client_url: app://families/chat?id= enters a family,
 * app://groups/chat?id=&tv_id= a group's TV room, app://rooms/live?id= a room; any other URL opens
 * as a page.
 */
public class TVNewsView extends FrameLayout {

    /**
     * Receives family entries and every URL that matches no known route.
     */
    public interface NewsCallback {
        void onEnterFamily(String id, String className);

        void onOpenUrl(String url, String className);
    }

    /**
     * Receives group TV links and room links.
     */
    public interface TvNewsListener {
        void onRoomOpen(String roomId, String extra);

        void onRoomEnter(String groupId, String tvId);
    }

    private final ArrayDeque<Televisions> queue = new ArrayDeque<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageLoader imageLoader = new ImageLoader();
    private final ImageView bgView;
    private final TextView contentView;
    /**
     * Null when no item is shown, so the next addNews starts at once.
     */
    private Televisions current;
    private NewsCallback newsCallback;
    private TvNewsListener tvNewsListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public TVNewsView(Context context) {
        this(context, null);
    }

    public TVNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_tv_news, this, true);
        bgView = findViewById(R.id.iv_bg);
        contentView = findViewById(R.id.tv_content);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click after the last item has expired does nothing.
                if (current != null) {
                    open(current.getClient_url());
                }
            }
        });
    }

    public void setCallBack(NewsCallback callback) {
        this.newsCallback = callback;
    }

    /**
     * Overloads the NewsCallback setter; the argument type picks the field, so one of each can be
     * set.
     */
    public void setCallBack(TvNewsListener listener) {
        this.tvNewsListener = listener;
    }

    public void addNews(Televisions televisions) {
        if (televisions == null) {
            return;
        }
        queue.add(televisions);
        if (current == null) {
            showNext();
        }
    }

    public void setData(Televisions televisions) {
        addNews(televisions);
    }

    private void showNext() {
        current = queue.poll();
        if (current == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        contentView.setText(current.getContent() == null ? "" : Html.fromHtml(current.getContent()));
        // An empty bg_url keeps the previous background picture.
        if (!TextUtils.isEmpty(current.getBg_url())) {
            imageLoader.load(current.getBg_url(), bgView);
        }
        // Seconds below 1 count as 1: seconds 5 waits 5000 ms, and 0 waits 1000 ms.
        handler.postDelayed(next, Math.max(1, current.getSeconds()) * 1000L);
    }

    private void open(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The class name of the view's Context is passed to the callbacks along with the link.
        String className = getContext().getClass().getName();
        Uri uri = Uri.parse(url);
        String route = "app".equals(uri.getScheme()) ? uri.getHost() + uri.getPath() : "";
        String id = uri.getQueryParameter("id");
        if ("families/chat".equals(route)) {
            if (newsCallback != null) {
                newsCallback.onEnterFamily(id, className);
            }
        } else if ("groups/chat".equals(route)) {
            // A route whose listener is not set is dropped, with no fallback to onOpenUrl.
            if (tvNewsListener != null) {
                tvNewsListener.onRoomEnter(id, uri.getQueryParameter("tv_id"));
            }
        } else if (route.startsWith("rooms/")) {
            if (tvNewsListener != null) {
                tvNewsListener.onRoomOpen(id, className);
            }
        } else if (newsCallback != null) {
            newsCallback.onOpenUrl(url, className);
        }
    }

    /**
     * Visibility and the last text stay as they are; with current null, the next addNews starts
     * showing at once.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        current = null;
    }

    public void destroy() {
        release();
        newsCallback = null;
        tvNewsListener = null;
    }
}
