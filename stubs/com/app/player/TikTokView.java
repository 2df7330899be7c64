// Stand-in for the DK player's full-screen feed page control: the cover until the video plays, and a tap pauses or resumes it.
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * Hides its cover while the video plays or is paused; a tap pauses or resumes the first VideoView
 * among its siblings. In any other state a tap does nothing here, whereas the DK sample's view
 * starts playback.
 */
public class TikTokView extends FrameLayout implements IControlComponent {

    private final ImageView thumbView;
    private int playState = VideoView.STATE_IDLE;

    public TikTokView(Context context) {
        this(context, null);
    }

    public TikTokView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TikTokView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> togglePlay());
    }

    public ImageView getThumbView() {
        return thumbView;
    }

    private void togglePlay() {
        VideoView player = findPlayer();
        if (player == null) {
            return;
        }
        if (playState == VideoView.STATE_PLAYING) {
            player.pause();
        } else if (playState == VideoView.STATE_PAUSED) {
            player.resume();
        }
    }

    private VideoView findPlayer() {
        if (!(getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof VideoView) {
                return (VideoView) parent.getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        this.playState = playState;
        thumbView.setVisibility(playState == VideoView.STATE_PLAYING || playState == VideoView.STATE_PAUSED ? GONE : VISIBLE);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }
}
