package util;

import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;

public final class SvgaLoader {
    private SvgaLoader() {
    }

    /** Plays the animation at url in view, or hides the view when there is none. */
    public static void loadSvga(SVGAImageView view, String url) {
        effect.SvgaLoader.loadSvga(view, url);
    }

    /** A count over its label, each in its own colour, size (sp) and weight. */
    public static CharSequence formatCount(String count, String label, String countColor, String labelColor,
                                           int countSize, int labelSize, boolean countBold, boolean labelBold) {
        return BaseUtil.getShipString(count, label, countColor, labelColor, countSize, labelSize, countBold, labelBold);
    }

    public static void copyText(String text) {
        ClipboardUtil.copyText(text);
    }
}
