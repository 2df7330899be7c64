package helper;

import android.view.View;

import com.app.svga.SVGAImageView;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/** Small view helpers for the chat screens' animated (SVGA) overlays. */
public final class SvgaLoader {
    private SvgaLoader() {
    }

    /** Shows or hides view (VISIBLE or GONE); null is ignored. */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void loadSvga(SVGAImageView view, String url) {
        effect.SvgaLoader.loadSvga(view, url);
    }

    /** Two texts side by side, each in its own colour ("" keeps the view's) and size (sp). */
    public static CharSequence formatText(String first, String second, String firstColor, String secondColor,
                                          int firstSize, int secondSize) {
        String a = first == null ? "" : first;
        String b = second == null ? "" : second;
        SpannableString text = new SpannableString(a + b);
        style(text, 0, a.length(), firstColor, firstSize);
        style(text, a.length(), a.length() + b.length(), secondColor, secondSize);
        return text;
    }

    private static void style(SpannableString text, int start, int end, String color, int sizeSp) {
        if (start < end) {
            if (!TextUtils.isEmpty(color)) {
                text.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
