// Stand-in for the IJK-backed video player (ijkplayer is native): the DK player view, plus the page container it plays in and a callback with the player itself.
package com.app.player.ikj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dueeeke.videoplayer.player.VideoView;

public class IjkVideoView extends VideoView {

    public interface StateChangedCallback {
        default void onStart() {
        }

        default void onRenderStart() {
        }

        default void onCompletion() {
        }

        void onPlayStateChanged(IjkVideoView videoView, int playState);

        void onPlayerStateChanged(IjkVideoView videoView, int playerState);
    }

    /** The same callback under the other name its callers use. */
    public interface StateChangeCallback extends StateChangedCallback {
    }

    private StateChangedCallback stateChangedCallback;
    private ViewGroup container;
    private boolean canCache = true;
    private boolean rendered;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanCache(boolean canCache) {
        this.canCache = canCache;
    }

    public void setStateChangedCallback(StateChangedCallback callback) {
        stateChangedCallback = callback;
    }

    /** The view group the player belongs to; with attach, the player is moved into it now. */
    public void setContainer(ViewGroup container, boolean attach) {
        this.container = container;
        if (attach && container != null && getParent() != container) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            container.addView(this, 0);
        }
    }

    public void attachContainer(ViewGroup container, boolean attach) {
        setContainer(container, attach);
    }

    public ViewGroup getContainer() {
        return container;
    }

    @Override
    protected void setPlayState(int state) {
        super.setPlayState(state);
        if (state == STATE_PREPARING || state == STATE_IDLE) {
            rendered = false;
        }
        StateChangedCallback callback = stateChangedCallback;
        if (callback == null) {
            return;
        }
        if (state == STATE_PLAYING && !rendered) {
            rendered = true;
            callback.onStart();
            callback.onRenderStart();
        } else if (state == STATE_PLAYBACK_COMPLETED) {
            callback.onCompletion();
        }
        callback.onPlayStateChanged(this, state);
    }

    @Override
    protected void setPlayerState(int state) {
        super.setPlayerState(state);
        if (stateChangedCallback != null) {
            stateChangedCallback.onPlayerStateChanged(this, state);
        }
    }
}
