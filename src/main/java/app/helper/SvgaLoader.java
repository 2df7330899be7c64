package app.helper;

import android.text.SpannableStringBuilder;

import com.app.util.BaseUtil;

/** Styled two-part texts and the clipboard, for the profile pages. */
public final class SvgaLoader {
    private SvgaLoader() {
    }

    /** left then right, each in its colour and size (sp), neither bold. */
    public static SpannableStringBuilder buildStyledText(String left, String right, String leftColor, String rightColor,
                                                         int leftSize, int rightSize) {
        return new SpannableStringBuilder(BaseUtil.getShipString(left, right, leftColor, rightColor, leftSize, rightSize, false, false));
    }

    public static SpannableStringBuilder buildDoubleStyledText(String first, String second, String firstColor, String secondColor,
                                                               int firstSize, int secondSize, boolean firstBold, boolean secondBold) {
        return new SpannableStringBuilder(BaseUtil.getShipString(first, second, firstColor, secondColor, firstSize, secondSize, firstBold, secondBold));
    }

    public static void copyToClipboard(String text) {
        util.SvgaLoader.copyText(text);
    }
}
