// Stand-in for the DK player's standard controller: a loading spinner while the video prepares, over the control components it holds.
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * Only a spinner, shown while preparing; the DK library's controller also shows it while
 * buffering, and its setGestureEnabled switches swipe gestures, which this stub only stores.
 */
public class StandardVideoController extends BaseVideoController {

    private final ProgressBar loading;
    private boolean showLoading = true;
    private boolean gestureEnabled = true;

    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        if (!showLoading) {
            loading.setVisibility(GONE);
        }
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        loading.setVisibility(showLoading && playState == VideoView.STATE_PREPARING ? VISIBLE : GONE);
    }
}
