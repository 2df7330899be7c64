package spantext;

import android.text.Spanned;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Reads what spans in an input box carry besides their text (the users an @-mention names, for
 * example): a span takes part by implementing DataSpan.
 */
public final class SpanTextHelper {
    public static final Companion Companion = new Companion();
    private static final SpanTextHelper INSTANCE = new SpanTextHelper();

    public interface DataSpan {
        String getSpanData();
    }

    public static final class Companion {
        private Companion() {
        }

        public SpanTextHelper getInstance() {
            return INSTANCE;
        }
    }

    private SpanTextHelper() {
    }

    /** The data of the box's spans in text order, separated by commas; "" when there is none. */
    public String getSpanText(TextView view) {
        if (view == null || !(view.getText() instanceof Spanned)) {
            return "";
        }
        final Spanned text = (Spanned) view.getText();
        DataSpan[] spans = text.getSpans(0, text.length(), DataSpan.class);
        Arrays.sort(spans, new Comparator<DataSpan>() {
            @Override
            public int compare(DataSpan a, DataSpan b) {
                return Integer.compare(text.getSpanStart(a), text.getSpanStart(b));
            }
        });
        StringBuilder data = new StringBuilder();
        for (DataSpan span : spans) {
            if (data.length() > 0) {
                data.append(',');
            }
            data.append(span.getSpanData());
        }
        return data.toString();
    }
}
