/*
 * Records spans in push order in two parallel lists, spans and ranges, that share indexes.
 * applySpans walks them backwards, expands each Style into Android spans with toSpans, sets each
 * one with setSpan, and then empties both lists so the state can serve the next text. Sizes and
 * margins given in em or percent become pixels through toPx.
 */
package app.galsalio;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.ParagraphStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

import spanner.SpanStack;
import style.Style;
import style.StyleValue;

/**
 * Collects the spans and styles pushed while the tree is walked; applySpans sets them on the
 * finished text, outer tags first.
 */
public class RenderState implements SpanStack {

    /**
     * One em counts as 16sp in toPx.
     */
    private static final float EM_IN_SP = 16f;

    private final List<Object> spans = new ArrayList<Object>();
    private final List<int[]> ranges = new ArrayList<int[]>();

    @Override
    public void pushSpan(Object span, int start, int end) {
        spans.add(span);
        ranges.add(new int[] { start, end });
    }

    public void applySpans(GalsaLio galsaLio, SpannableStringBuilder ssb) {
        // Backwards, so the span pushed last is set first.
        for (int i = spans.size() - 1; i >= 0; i--) {
            Object span = spans.get(i);
            int[] range = ranges.get(i);
            if (span instanceof Style) {
                // Every span made from one Style gets the same range.
                for (Object styleSpan : toSpans(galsaLio, (Style) span)) {
                    setSpan(ssb, styleSpan, range[0], range[1]);
                }
            } else {
                setSpan(ssb, span, range[0], range[1]);
            }
        }
        spans.clear();
        ranges.clear();
    }

    private static void setSpan(SpannableStringBuilder ssb, Object span, int start, int end) {
        // A paragraph span that began on the previous line's break would also shape that line.
        if (span instanceof ParagraphStyle) {
            // Example: a range from 5 to 12 whose character 5 is a line break starts at 6 instead.
            while (start < end && ssb.charAt(start) == '\n') {
                start++;
            }
        }
        // Clamped to the text's length; an empty or inverted range sets nothing.
        end = Math.min(end, ssb.length());
        if (start < end) {
            ssb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static List<Object> toSpans(GalsaLio galsaLio, Style style) {
        List<Object> out = new ArrayList<Object>();
        if (style.fontWeight == Style.FontWeight.BOLD) {
            out.add(new StyleSpan(Typeface.BOLD));
        }
        if (style.fontStyle == Style.FontStyle.ITALIC) {
            out.add(new StyleSpan(Typeface.ITALIC));
        }
        if (style.fontFamily != null) {
            // The family goes through galsaLio's style lookup, and the span uses the resolved tag
            // name, such as monospace.
            TagStyle family = galsaLio.getStyle(style.fontFamily);
            if (family != null && family.getTagName() != null) {
                out.add(new TypefaceSpan(family.getTagName()));
            }
        }
        if (style.fontSize != null) {
            StyleValue size = style.fontSize;
            // PX gives an absolute size in pixels; EM is used as the factor itself, and anything
            // else is read as a percent, so 150 becomes 1.5.
            if (size.unit == StyleValue.Unit.PX) {
                out.add(new AbsoluteSizeSpan(Math.round(size.value)));
            } else {
                out.add(new RelativeSizeSpan(size.unit == StyleValue.Unit.EM ? size.value : size.value / 100f));
            }
        }
        if (style.color != null) {
            out.add(new ForegroundColorSpan(style.color));
        }
        if (style.backgroundColor != null) {
            out.add(new BackgroundColorSpan(style.backgroundColor));
        }
        if (style.textAlignment != null) {
            // RIGHT maps to the opposite side, and any value other than CENTER or RIGHT stays
            // normal.
            Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
            if (style.textAlignment == Style.TextAlignment.CENTER) {
                alignment = Layout.Alignment.ALIGN_CENTER;
            } else if (style.textAlignment == Style.TextAlignment.RIGHT) {
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
            }
            out.add(new AlignmentSpan.Standard(alignment));
        }
        if (style.marginLeft != null) {
            out.add(new LeadingMarginSpan.Standard(toPx(style.marginLeft)));
        }
        return out;
    }

    private static int toPx(StyleValue value) {
        if (value.unit == StyleValue.Unit.PX) {
            return Math.round(value.value);
        }
        // Example: 2em gives 32sp, and 50 percent gives 0.5em and 8sp, each converted with the
        // system display metrics.
        float em = value.unit == StyleValue.Unit.EM ? value.value : value.value / 100f;
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, em * EM_IN_SP,
                Resources.getSystem().getDisplayMetrics()));
    }
}
