/*
 * Supplies one shared Encoder that turns a TextView's content and spans into text to send, by
 * delegating to SpanTextHelper.
 */
package text;

import android.widget.TextView;

import spantext.SpanTextHelper;

/** Encodes the data-carrying spans of outgoing text; see SpanTextHelper. */
public class ContentEncoder {

    public interface Encoder {
        String encode(TextView textView);
    }

    public static final ContentEncoder instance = new ContentEncoder();

    /**
     * Created once per ContentEncoder; getEncoder returns the same instance each time.
     */
    private final Encoder encoder = textView -> SpanTextHelper.Companion.getInstance().getSpanText(textView);

    public Encoder getEncoder() {
        return encoder;
    }
}
