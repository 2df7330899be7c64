package handlers;

import android.text.SpannableStringBuilder;

import app.galsalio.RenderState;
import app.galsalio.TagHandler;

import org.htmlcleaner.TagNode;

/**
 * Images are not loaded; the img tag shows its alt text.
 */
public class ImageHandler extends TagHandler {

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder ssb, int start, int end, RenderState state) {
        String alt = node.getAttributeByName("alt");
        if (alt != null && alt.trim().length() > 0) {
            ssb.append(alt);
        }
    }
}
