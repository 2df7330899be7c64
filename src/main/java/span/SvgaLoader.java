/*
 * Builds a SpannableStringBuilder from two strings, appending each with its own colour and size
 * spans that cover only that part. A null part is skipped, so the other part still appears alone.
 */
package span;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Text built of differently styled parts.
 */
public final class SvgaLoader {
    private SvgaLoader() {
    }

    /** first and second text, each in its colour ("#333333") and size (sp), one after the other. */
    public static CharSequence mergeText(String first, String second, String firstColor, String secondColor,
                                         int firstSizeSp, int secondSizeSp) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(text, first, firstColor, firstSizeSp);
        append(text, second, secondColor, secondSizeSp);
        return text;
    }

    private static void append(SpannableStringBuilder text, String part, String color, int sizeSp) {
        if (part == null) {
            return;
        }
        // The start is taken before appending, so the spans cover exactly the new part: "Hi" then
        // "there" give 0–2 and 2–7.
        int start = text.length();
        text.append(part);
        // Color.parseColor throws IllegalArgumentException on a colour it cannot parse;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at a part's edges out of its style.
        text.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // true makes the size device-independent pixels rather than raw pixels.
        text.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
