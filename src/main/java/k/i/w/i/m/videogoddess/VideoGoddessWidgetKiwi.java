/*
 * Shows the video-goddess layout and forwards taps on tv_apply to VideoGoddessPresenter.apply. The
 * presenter owns the request and closes this widget on success.
 */
package k.i.w.i.m.videogoddess;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;

import app.image.BasePresenter;
import k.i.w.i.m.assemble.R;

/** The application to become a video goddess: what it takes, and the button that sends it. */
public class VideoGoddessWidgetKiwi extends BaseWidget {
    public VideoGoddessPresenter presenter;

    public VideoGoddessWidgetKiwi(Context context) {
        super(context);
    }

    public VideoGoddessWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoGoddessWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first call and reused after that.
        if (presenter == null) {
            presenter = new VideoGoddessPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_video_goddess_kiwi);
    }

    @Override
    public void addViewAction() {
        // presenter is read straight from the field, so getPresenter must have created it before
        // the first tap.
        setViewOnClick(R.id.tv_apply, v -> presenter.apply());
    }
}
