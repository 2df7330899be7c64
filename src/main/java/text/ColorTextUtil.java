/*
 * Builds one styled string from several pieces and colours each piece with the entry at the same
 * index of a colour array.
 */
package text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public final class ColorTextUtil {
    private ColorTextUtil() {
    }

    /** Shows the segments one after another, segment i in colors[i]. */
    public static void setColoredSegments(TextView textView, String[] segments, int[] colors) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < segments.length; i++) {
            int start = builder.length();
            builder.append(segments[i]);
            // Segments past the end of colors keep the TextView's own colour, and extra colours
            // are ignored. EXCLUSIVE_EXCLUSIVE keeps a colour from spreading to text inserted at
            // its edges.
            if (i < colors.length) {
                builder.setSpan(new ForegroundColorSpan(colors[i]), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
    }
}
