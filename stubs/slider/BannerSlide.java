// Stand-in for the image slider library's slide (a fork of daimajia's BaseSliderView): one page of a SliderLayout, with its image, link and click listener.
package slider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Holds one slider page's image URL, scale type, redirect link and position, and turns every
 * click-listener overload into one stored action that performClick runs, so setting any listener
 * replaces the last one and passing null clears it.
 */
public abstract class BannerSlide {

    public interface OnSliderClickListener {
        void onSliderClick(BannerSlide slider);
    }

    public interface OnSlideClickListener {
        void onSlideClick(BannerSlide slider);
    }

    public interface OnClickListener {
        void onClick(BannerSlide slider);
    }

    public interface BannerClickListener {
        void onSliderClick(BannerSlide slider);
    }

    protected final Context context;
    protected String imageUrl;
    protected ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private String redirectUrl;
    private int position;
    private Runnable clickAction;

    protected BannerSlide(Context context) {
        this.context = context;
    }

    /** The page's view, made on each call from the slide's current settings. */
    public abstract View getView();

    public BannerSlide setImageUrl(String url) {
        imageUrl = url;
        return this;
    }

    public BannerSlide image(String url) {
        return setImageUrl(url);
    }

    public BannerSlide setScaleType(ImageView.ScaleType type) {
        scaleType = type;
        return this;
    }

    public BannerSlide scaleType(ImageView.ScaleType type) {
        return setScaleType(type);
    }

    public void setRedirectUrl(String url) {
        redirectUrl = url;
    }

    public void setUrl(String url) {
        setRedirectUrl(url);
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getUrl() {
        return redirectUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIndex(int index) {
        setPosition(index);
    }

    public int getPosition() {
        return position;
    }

    public void setOnSliderClickListener(OnSliderClickListener listener) {
        clickAction = listener == null ? null : () -> listener.onSliderClick(this);
    }

    public void setOnSliderClickListener(OnSlideClickListener listener) {
        setOnSlideClickListener(listener);
    }

    public void setOnSliderClickListener(OnClickListener listener) {
        clickAction = listener == null ? null : () -> listener.onClick(this);
    }

    public void setOnSliderClickListener(BannerClickListener listener) {
        clickAction = listener == null ? null : () -> listener.onSliderClick(this);
    }

    public void setOnSlideClickListener(OnSlideClickListener listener) {
        clickAction = listener == null ? null : () -> listener.onSlideClick(this);
    }

    protected void setClickAction(Runnable action) {
        clickAction = action;
    }

    /** Called by the slide's view when it is tapped. */
    protected void performClick() {
        if (clickAction != null) {
            clickAction.run();
        }
    }
}
