package effect;

import android.text.TextUtils;
import android.view.View;

import com.app.svga.SVGAImageView;

import media.MediaManager;

public final class SvgaLoader {
    private SvgaLoader() {
    }

    /** Plays the animation at url in view, or hides the view when there is none. */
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
        view.loadUrl(url);
        MediaManager.getInstance().add(view);
    }
}
