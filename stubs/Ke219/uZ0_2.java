// Stand-in for the image slider library's slide under its renamed (obfuscated) names: the same slide as slider.BannerSlide.
package Ke219;

import android.content.Context;
import android.widget.ImageView;

import slider.BannerSlide;

public abstract class uZ0_2 extends BannerSlide {

    public interface tO2_2 {
        void uZ0(uZ0_2 slider);
    }

    protected uZ0_2(Context context) {
        super(context);
    }

    public uZ0_2 YI8(String url) {
        setImageUrl(url);
        return this;
    }

    public uZ0_2 TJ13(ImageView.ScaleType type) {
        setScaleType(type);
        return this;
    }

    public void Rw10(tO2_2 listener) {
        setClickAction(listener == null ? null : () -> listener.uZ0(this));
    }

    public void gN11(int position) {
        setPosition(position);
    }

    public void Uv12(String redirectUrl) {
        setRedirectUrl(redirectUrl);
    }

    public String TE6() {
        return getRedirectUrl();
    }

    public int GB5() {
        return getPosition();
    }
}
