/*
 * View helpers: a picture above an empty-list text, a show or hide with an optional fade, and a
 * two-part text where each part has its own colour and size.
 */
package ui;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public final class SvgaLoader {
    private SvgaLoader() {
    }

    /** Puts the picture resId above the empty-list text. */
    public static void showEmptyImage(TextView view, int resId) {
        if (view != null) {
            // Only the top drawable is set; passing 0 for the other sides removes any drawable
            // there.
            view.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        }
    }

    /** Shows or hides the view, fading when animate is set. */
    public static void setVisibleAnimated(final View view, final boolean visible, boolean animate) {
        if (view == null) {
            return;
        }
        // Cancelling first stops a running fade, so a hide's end action cannot set GONE after a
        // later show.
        view.animate().cancel();
        if (!animate) {
            // Alpha is reset because a cancelled fade may have stopped part way.
            view.setAlpha(1f);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        if (visible) {
            // Starting from 0 makes the fade-in run the full 300 ms every time.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(300);
        } else {
            // A hide fades from the current alpha and sets GONE only when the fade ends.
            view.animate().alpha(0f).setDuration(300).withEndAction(() -> view.setVisibility(View.GONE));
        }
    }

    /** The text in one colour and size (sp) followed by the unit in another. */
    public static CharSequence createColoredText(String text, String unit, String textColor, String unitColor,
                                                 int textSize, int unitSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A null text becomes empty; the unit is appended as given.
        append(builder, text == null ? "" : text, textColor, textSize);
        append(builder, unit, unitColor, unitSize);
        return builder;
    }

    private static void append(SpannableStringBuilder builder, String text, String color, int size) {
        int start = builder.length();
        builder.append(text);
        // Color.parseColor throws on a colour string it cannot read. The true flag makes
        // AbsoluteSizeSpan read the size in sp, so 14 means 14sp.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(size, true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
