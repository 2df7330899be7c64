/*
 * startAnimation(source, loaded) swaps in a new VideoEntity, reports the load result, and with
 * autoPlay marks the view animating. A counted play posts one finish that may clear the image and
 * then calls SvgaCallback.onFinished; pause, stop, reset and detach turn animating off. playGuide
 * is a separate timed path driven by two delayed posts and the show callback. All state lives in
 * these fields, so callers see effects only through isAnimating, getVideoEntity and the callbacks.
 */
package com.app.svga;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.model.CustomerCallback;

import java.util.HashMap;
import java.util.Map;

import svga.SvgaCallback;
import svga.VideoEntity;

/**
 * The app's view for SVGA animations, named by an asset file ("x.svga") or a URL. This build has
 * no SVGA renderer: the view keeps what it was asked to play and reports playing as the player
 * does: loaded (CustomerCallback code 0, -1 when nothing was named), then, for a counted number
 * of loops, finished; an endless one (loops 0) plays until stopped.
 */
public class SVGAImageView extends AppCompatImageView {
    public enum FillMode {
        Backward, Forward
    }

    /**
     * 0 means endless. Any positive count finishes on the next pass of the message queue, so 1 and
     * 10 behave alike here.
     */
    private int loops;
    /**
     * Read by stopAnimation() and by the posted finish; when true, they drop the drawable.
     */
    private boolean clearsAfterStop = true;
    /**
     * When false, loading only stores the entity, and the caller must call startAnimation() to
     * mark it animating.
     */
    private boolean autoPlay = true;
    private FillMode fillMode = FillMode.Forward;
    /**
     * Set true by startAnimation() and playGuide, and false by pause, stop, reset, detach and the
     * posted finish. The finish checks it first, so stopping before it runs skips onFinished.
     */
    private boolean animating;
    /**
     * Receives onPause from pauseAnimation and onFinished from a counted play. Neither stop nor
     * playGuide's timed end calls it.
     */
    private SvgaCallback callback;
    /**
     * Told code 0 when playGuide's delayed play begins.
     */
    private CustomerCallback showCallback;
    /**
     * Null when nothing is loaded; startAnimation() then does nothing.
     */
    private VideoEntity videoEntity;
    /**
     * Accumulates across setDynamicImages calls until clearOthers is passed or reset runs.
     */
    private final Map<String, String> dynamicImages = new HashMap<>();

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public int getLoops() {
        return loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setFillMode(FillMode fillMode) {
        this.fillMode = fillMode;
    }

    public FillMode getFillMode() {
        return fillMode;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCallback(SvgaCallback callback) {
        this.callback = callback;
    }

    public void setShowCallback(CustomerCallback showCallback) {
        this.showCallback = showCallback;
    }

    public VideoEntity getVideoEntity() {
        return videoEntity;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Loads source (asset name or URL) and, when autoplaying, plays it.
     */
    public void startAnimation(String source, CustomerCallback loaded) {
        // An empty or null source still replaces the entity, with null, so it clears whatever was
        // loaded before. For example, "" leaves videoEntity null, calls loaded with -1, and plays
        // nothing.
        boolean ok = !TextUtils.isEmpty(source);
        videoEntity = ok ? new VideoEntity(source) : null;
        if (loaded != null) {
            // The load callback runs synchronously, before playing starts, so isAnimating is still
            // false inside it.
            loaded.customerCallback(ok ? 0 : -1);
        }
        if (ok && autoPlay) {
            startAnimation();
        }
    }

    /** Plays source (asset name or URL) after delayMillis, for durationMillis. */
    public void startAnimation(String source, int delayMillis, int durationMillis) {
        // Unlike the two-argument form, an empty source here changes nothing and calls no
        // callback.
        if (TextUtils.isEmpty(source)) {
            return;
        }
        playGuide(new VideoEntity(source), delayMillis, durationMillis);
    }

    public void startAnimation(String source) {
        startAnimation(source, null);
    }

    /**
     * Like every alias below, this passes no load callback, so only autoPlay decides whether it
     * plays. Asset names and URLs take the same path.
     */
    public void loadSvga(String source) {
        startAnimation(source, null);
    }

    public void loadSvga(String source, CustomerCallback loaded) {
        startAnimation(source, loaded);
    }

    public void loadUrl(String url) {
        startAnimation(url, null);
    }

    public void loadUrl(String url, CustomerCallback loaded) {
        startAnimation(url, loaded);
    }

    public void loadSvgaUrl(String url) {
        startAnimation(url, null);
    }

    public void loadSvgaUrl(String url, CustomerCallback loaded) {
        startAnimation(url, loaded);
    }

    public void setSvgaUrl(String url) {
        startAnimation(url, null);
    }

    public void playFromUrl(String url) {
        startAnimation(url, null);
    }

    public void playSvga(String source) {
        startAnimation(source, null);
    }

    public void playAsset(String asset) {
        startAnimation(asset, null);
    }

    public void playAssetAnimation(String asset) {
        startAnimation(asset, null);
    }

    public void playFromAsset(String asset) {
        startAnimation(asset, null);
    }

    public void play(String asset) {
        startAnimation(asset, null);
    }

    public void loadAsset(String asset) {
        startAnimation(asset, null);
    }

    public void loadSvgaAsset(String asset) {
        startAnimation(asset, null);
    }

    public void setAsset(String asset) {
        startAnimation(asset, null);
    }

    public void loadAnimation(String asset) {
        startAnimation(asset, null);
    }

    /**
     * Pictures to put in the animation's named image slots (slot key to picture URL), for the
     * next one played; clearOthers drops the ones set before.
     */
    public void setDynamicImages(Map<String, String> images, boolean clearOthers) {
        // With clearOthers true and images null, the call only empties the slots.
        if (clearOthers) {
            dynamicImages.clear();
        }
        // putAll overwrites the picture of a key that is already present.
        if (images != null) {
            dynamicImages.putAll(images);
        }
    }

    public Map<String, String> getDynamicImages() {
        // Returns the view's own map, so changes made through it are the view's slots.
        return dynamicImages;
    }

    /**
     * Aligns the animation to the top of the view.
     */
    public void setAlignTop(boolean top) {
        // Replaces any scale type set earlier; false gives FIT_CENTER rather than keeping the
        // previous type.
        setScaleType(top ? ScaleType.FIT_START : ScaleType.FIT_CENTER);
    }

    /**
     * Plays entity after delayMillis, for durationMillis, telling the show callback when it starts.
     */
    public void playGuide(final VideoEntity entity, long delayMillis, final long durationMillis) {
        // The entity is installed only when the delay ends, not at call time, so getVideoEntity
        // keeps the old one until then. For example, delay 500 and duration 3000: the play begins
        // at 500 ms and is stopped at about 3500 ms.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                videoEntity = entity;
                animating = true;
                if (showCallback != null) {
                    showCallback.customerCallback(0);
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Always clears the image, whatever clearsAfterStop says, and calls no
                        // SvgaCallback.
                        stopAnimation(true);
                    }
                }, durationMillis);
            }
        }, delayMillis);
    }

    public void startAnimation() {
        if (videoEntity == null) {
            return;
        }
        animating = true;
        // loops 0 leaves the view animating until paused, stopped, reset or detached. With loops
        // 3, animating goes true, then the posted runnable sets it false, clears the image if
        // clearsAfterStop is on, and calls onFinished.
        if (loops > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!animating) {
                        return;
                    }
                    animating = false;
                    if (clearsAfterStop) {
                        setImageDrawable(null);
                    }
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            });
        }
    }


    public void pauseAnimation() {
        // onPause fires only on a change from animating, so repeated pauses report once.
        if (animating) {
            animating = false;
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    /**
     * Keeps videoEntity, so startAnimation() can play it again, and calls no callback.
     */
    public void stopAnimation(boolean clear) {
        animating = false;
        if (clear) {
            setImageDrawable(null);
        }
    }

    public void stopPlaying() {
        stopAnimation();
    }

    /**
     * Forgets the loaded animation and its image slots.
     */
    public void reset() {
        // Clears the image whatever clearsAfterStop says, and empties the dynamic image slots
        // along with the entity.
        stopAnimation(true);
        videoEntity = null;
        dynamicImages.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops without clearing, so the drawable and entity stay in place for when the view is
        // attached again.
        stopAnimation(false);
        super.onDetachedFromWindow();
    }
}
