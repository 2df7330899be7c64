/*
 * Builds an IjkVideoView that fills the widget, gives it a StandardVideoController, and opens the
 * address from the VideoForm passed as the widget's parameter. It then forwards the widget's
 * pause, resume and destroy to that player.
 */
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;
import com.app.model.form.VideoForm;
import com.app.player.ikj.IjkVideoView;

/** Plays the screen's VideoForm full screen while the screen is shown. */
public class FullScreenPlayWidget extends BaseWidget {
    public IjkVideoView videoView;

    public FullScreenPlayWidget(Context context) {
        super(context);
    }

    public FullScreenPlayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenPlayWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        videoView = new IjkVideoView(getContext());
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setVideoController(new StandardVideoController(getContext()));
        // getParam must be a VideoForm. Any other type throws ClassCastException, and a null param
        // throws NullPointerException on reading url.
        videoView.setUrl(((VideoForm) getParam()).url);
        videoView.startFullScreen();
        videoView.start();
    }

    @Override
    public void onPause() {
        // onPause and onResume assume onCreateContent has already run; before that, videoView is
        // null.
        videoView.pause();
    }

    @Override
    public void onResume() {
        videoView.resume();
    }

    @Override
    public void onDestroy() {
        // Releases the player before handing destruction to BaseWidget.
        videoView.release();
        super.onDestroy();
    }
}
