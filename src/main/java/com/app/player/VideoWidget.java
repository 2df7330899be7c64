package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.activity.BaseWidget;
import com.sh.commonviews.recyclerview.LoopPageRecyclerView;

/**
 * A screen of full-screen pages with one shared video player: the player moves to the page that
 * settles, and stops when the screen goes away or a call invite starts.
 */
public class VideoWidget extends BaseWidget {

    /** Gives the address the player should open for a video address. */
    public static class VideoUrlProvider {
        public String fetchProtocolUrls(String url) {
            return url;
        }
    }

    public MyVideoView videoView;
    public StandardVideoController videoController;
    public VideoUrlProvider videoUrlProvider = new VideoUrlProvider();
    public int currentPosition;

    public VideoWidget(Context context) {
        super(context);
    }

    public VideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Makes the shared player and reports each settled page to onPageSelected. */
    public void setupPageRecyclerView(LoopPageRecyclerView recyclerView) {
        if (videoView == null) {
            videoView = new MyVideoView(getContext());
            videoView.setLooping(true);
            videoController = new StandardVideoController(getContext());
            videoView.setVideoController(videoController);
        }
        recyclerView.setOnPageChangeListener((position, itemView) -> {
            currentPosition = position;
            onPageSelected(position, itemView);
        });
    }

    public void onPageSelected(int position, View itemView) {
    }

    public void onInviteStarted() {
        if (videoView != null) {
            videoView.release();
        }
    }

    public static void detachVideoView(View videoView) {
        if (videoView != null && videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
    }

    @Override
    public void onDestroy() {
        if (videoView != null) {
            videoView.release();
            detachVideoView(videoView);
        }
        super.onDestroy();
    }
}
