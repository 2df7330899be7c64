package svgautil;

import android.text.TextUtils;
import android.view.View;

import app.image.ImageLoader;

import com.app.svga.SVGAImageView;

public final class SvgaLoader {
    private SvgaLoader() {
    }

    /**
     * A nameplate URL naming an .svga file is played as an animation, any other is drawn as an
     * image; without a URL the view is hidden.
     */
    public static void loadNameplate(SVGAImageView view, String url) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (url.contains(".svga")) {
            view.loadSvga(url);
        } else {
            view.stopAnimation(true);
            new ImageLoader(-1).loadImageFromUrl(url, view);
        }
    }

    /** Plays the SVGA at url in view; without a URL the view is hidden. */
    public static void loadSvga(SVGAImageView view, String url) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.stopAnimation(true);
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.loadSvga(url);
    }

    /** The chat bubble frame of a noble level (levels below 4 have the plain one). */
    public static int getNobleFrame(int nobleLevel) {
        if (nobleLevel >= 8) {
            return k.i.w.i.m.live.R.mipmap.bg_barrage_noble_8;
        }
        switch (nobleLevel) {
            case 7:
                return k.i.w.i.m.live.R.mipmap.bg_barrage_noble_7;
            case 6:
                return k.i.w.i.m.live.R.mipmap.bg_barrage_noble_6;
            case 5:
                return k.i.w.i.m.live.R.mipmap.bg_barrage_noble_5;
            case 4:
                return k.i.w.i.m.live.R.mipmap.bg_barrage_noble_4;
            default:
                return k.i.w.i.m.live.R.mipmap.bg_barrage_normal;
        }
    }
}
