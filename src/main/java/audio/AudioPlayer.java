/*
 * Wraps a MediaPlayer that plays one clip per instance, plus the views that mirror it. Every play
 * overload goes through start, which stops the previous clip, points the player at a path or URI,
 * prepares synchronously and starts; only then is the icon selected, the animation begun and
 * onPlay sent. Completion, stop and failures all run releasePlayer and resetViews, returning the
 * views to their idle look. pause and resume keep the same player, and the paused flag decides
 * whether resume may restart it.
 */
package audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;

import com.app.svga.SVGAImageView;
import com.app.util.MLog;

/**
 * Plays one voice clip at a time (a local file or URL). While it plays, the given icon is selected
 * and the given SVGA asset loops in the animation view; both are reset when playback ends.
 */
public class AudioPlayer {

    public interface Listener {
        default void onPlay() {
        }

        default void onPause() {
        }

        default void onStop() {
        }

        default void onError(String error) {
        }

        default void onProgress(int progress) {
        }
    }

    /**
     * Routes onStop to onCompletion, so an explicit stop, release, a clip reaching its end or
     * being replaced by the next play all reach onCompletion; reset and errors do not.
     */
    public interface PlayCallback extends Listener {
        default void onCompletion() {
        }

        @Override
        default void onStop() {
            onCompletion();
        }
    }

    private final Listener listener;
    private MediaPlayer mediaPlayer;
    private SVGAImageView animationView;
    private ImageView iconView;
    /**
     * True only between pause and the next resume or release; resume does nothing unless it is
     * set.
     */
    private boolean paused;
    /**
     * 0 means no idle picture, so resetViews leaves the animation view as stopAnimation left it.
     */
    private int startIcon;
    /**
     * The last animation view used, so setStartIcon can still update it after playback ended.
     */
    private SVGAImageView idleView;

    public AudioPlayer() {
        this(null);
    }

    public AudioPlayer(Listener listener) {
        this.listener = listener;
    }

    public void play(Context context, String url, SVGAImageView animationView, ImageView iconView, String animationAsset) {
        start(context, url, animationView, iconView, animationAsset, false);
    }

    public void playSvga(Context context, String url, SVGAImageView animationView, ImageView iconView, String animationAsset) {
        play(context, url, animationView, iconView, animationAsset);
    }

    /** The picture an animation view shows while nothing plays; applied now if idle. */
    public void setStartIcon(int resId) {
        startIcon = resId;
        // While a clip plays the icon is only stored; it appears when resetViews runs at the end.
        SVGAImageView view = animationView != null ? animationView : idleView;
        if (!isPlaying() && view != null) {
            view.setImageResource(resId);
        }
    }

    public void play(Context context, String url, SVGAImageView animationView, String animationAsset) {
        start(context, url, animationView, null, animationAsset, false);
    }

    public void play(Context context, String url, ImageView iconView, boolean loop, boolean selectWhilePlaying) {
        // No animation view here; the icon is selected during playback only when
        // selectWhilePlaying is true.
        start(context, url, null, selectWhilePlaying ? iconView : null, null, loop);
    }

    /**
     * autoPlay false means the clip was started by a tap; either way it starts now.
     */
    public void play(Context context, String url, SVGAImageView animationView, boolean loop, boolean mute, boolean autoPlay) {
        start(context, url, animationView, null, null, loop);
        // The volume is set after playback has already begun; if start failed the player is null
        // and nothing is muted.
        if (mute && mediaPlayer != null) {
            mediaPlayer.setVolume(0f, 0f);
        }
    }

    private void start(Context context, String url, SVGAImageView animationView, ImageView iconView, String animationAsset, boolean loop) {
        // Sends onStop for a clip still loaded before this one replaces it.
        stop();
        this.animationView = animationView;
        this.iconView = iconView;
        mediaPlayer = new MediaPlayer();
        try {
            if (url.startsWith("file://")) {
                mediaPlayer.setDataSource(url.substring("file://".length()));
            } else {
                mediaPlayer.setDataSource(context, Uri.parse(url));
            }
            mediaPlayer.setLooping(loop);
            // Reaching the end runs stop, which resets the views and tells the listener; a looping
            // clip never completes.
            mediaPlayer.setOnCompletionListener(player -> stop());
            mediaPlayer.setOnErrorListener((player, what, extra) -> {
                fail("error " + what + "/" + extra);
                // Returning true marks the error handled, so the player doesn't also call the
                // completion listener.
                return true;
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            MLog.e("AudioPlayer", "play " + url + ": " + e);
            fail(String.valueOf(e.getMessage()));
            return;
        }
        paused = false;
        if (iconView != null) {
            iconView.setSelected(true);
        }
        if (animationView != null && animationAsset != null) {
            animationView.setLoops(0);
            animationView.playAssetAnimation(animationAsset);
        }
        if (listener != null) {
            listener.onPlay();
        }
    }

    private void fail(String error) {
        releasePlayer();
        resetViews();
        if (listener != null) {
            listener.onError(error);
        }
    }

    public boolean isPlaying() {
        // isPlaying throws IllegalStateException on a player in an error state; that counts as not
        // playing.
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            if (animationView != null) {
                animationView.pauseAnimation();
            }
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    public void resume() {
        if (mediaPlayer != null && paused) {
            mediaPlayer.start();
            paused = false;
            if (animationView != null) {
                animationView.startAnimation();
            }
            if (listener != null) {
                listener.onPlay();
            }
        }
    }

    public void stop() {
        // With no player there is nothing to stop, so a second stop sends no second onStop.
        if (mediaPlayer == null) {
            return;
        }
        releasePlayer();
        resetViews();
        if (listener != null) {
            listener.onStop();
        }
    }

    /** Stops without telling the listener, ready for the next play. */
    public void reset() {
        releasePlayer();
        resetViews();
    }

    public void release() {
        stop();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                // Stopping a player that never started can throw IllegalStateException; release
                // runs anyway.
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        paused = false;
    }

    private void resetViews() {
        if (animationView != null) {
            animationView.stopAnimation(true);
            if (startIcon != 0) {
                animationView.setImageResource(startIcon);
            }
            idleView = animationView;
            animationView = null;
        }
        if (iconView != null) {
            iconView.setSelected(false);
            iconView = null;
        }
    }
}
