/*
 * Hosts one shared muted, looping IjkVideoView that is moved between items of a SwipeRecyclerView,
 * playing at most one video at a time. onCreateContent builds the player, then the layout, then
 * watches list children so the player is released when its item scrolls away. When the player
 * reports state 0 it is pulled out of its container and playPosition is copied into
 * lastPlayPosition before being reset to -1. Pausing the host releases the player, leaves
 * fullscreen and restores portrait orientation.
 */
package com.sylevik.m;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.image.BasePresenter;

import com.app.activity.BaseWidget;
import com.app.player.StandardVideoController;
import com.app.player.ikj.IjkVideoView;
import com.app.util.DisplayHelper;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.sylevik.m.dynamiclist.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import dynamicui.RoundRectOutlineProvider;

public class RecyclerViewVideoWidgetHY extends BaseWidget {

    public IjkVideoView videoView;// 播放器
    public StandardVideoController videoController;
    public SwipeRecyclerView recyclerView;
    //滑动的时候存储上一个播放的位置pause播放的时候存储
    public int lastPlayPosition, playPosition = -1;

    public RecyclerViewVideoWidgetHY(Context context) {
        super(context);
    }

    public RecyclerViewVideoWidgetHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewVideoWidgetHY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        VideoViewManager.instance().setPlayOnMobileNetwork(true);//Play on mobile networks
        initPlayer();
        // setupLayout runs before the listener is added below, so recyclerView must already be
        // assigned by the time it returns.
        setupLayout();
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                RelativeLayout playerContainer = view.findViewById(R.id.player_container);
                if (playerContainer == null) return;
                View videoviewone = playerContainer.getChildAt(0);
                // The player counts as belonging to the detached item only when it is the first
                // child of that item's player_container, and fullscreen playback is left running.
                if (videoviewone != null && videoviewone == videoView && !videoView.isFullScreen()) {
                    releasePlayer();
                }
            }
        });
    }

    public void setupLayout() {}

    public void initPlayer() {
        videoView = new IjkVideoView(getActivity());
        videoView.setCanCache(false);
        videoView.setLooping(true);
        videoView.setMute(true);
        videoView.setOutlineProvider(new RoundRectOutlineProvider(DisplayHelper.dp2px(5)));
        videoView.setClipToOutline(true);
        // The player is created with caching off and clipped to a rounded outline with a 5 dp
        // corner.
        videoView.setScreenScaleType(5);
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // idle: the player is taken out of its item
                if (playState == 0) {
                    detachPlayerFromParent(videoView);
                    lastPlayPosition = playPosition;
                    // Resetting to -1 marks that no item holds the player, while lastPlayPosition
                    // keeps the item it left.
                    playPosition = -1;
                }
            }
        });
        videoController = new StandardVideoController(getActivity());
        videoController.setShowLoading(false);
        // The controller shows no loading indicator and takes no gestures, focus or clicks.
        videoController.setGestureEnabled(false);
        videoController.setFocusable(false);
        videoController.setClickable(false);
        videoView.setVideoController(videoController);
    }

    @Override
    public void addViewAction() {}

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen releases the player rather than only pausing it, so playback does not
        // resume on its own in onResume.
        pausePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void pausePlayer() {
        releasePlayer();
    }

    public void releasePlayer() {
        videoView.release();
        // The player is released first, then fullscreen is left, so no later step depends on the
        // player still running.
        if (videoView.isFullScreen()) videoView.stopFullScreen();
        // Orientation is reset only when an activity exists and it is not already portrait.
        if (getActivity() != null && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // This clears playPosition even when the player never reported state 0.
        playPosition = -1;
    }

    /**
     * Removing a player from the parent container
     */
    public void detachPlayerFromParent(View videoODetail) {
        // A null view or one whose parent is not a ViewGroup is left untouched.
        if (videoODetail == null) return;
        ViewParent parent1 = videoODetail.getParent();
        // Any ViewGroup parent gives up the view.
        if (parent1 instanceof ViewGroup) {
            ((ViewGroup) parent1).removeView(videoODetail);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
