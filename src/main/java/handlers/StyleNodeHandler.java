package handlers;

import android.text.SpannableStringBuilder;

import app.galsalio.RenderState;
import app.galsalio.TagHandler;

import org.htmlcleaner.TagNode;

/**
 * The content of a style tag is CSS, not text: it is left out of the output.
 */
public class StyleNodeHandler extends TagHandler {

    @Override
    public boolean rendersContent() {
        return true;
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder ssb, int start, int end, RenderState state) {
    }
}
