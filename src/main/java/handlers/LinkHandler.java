package handlers;

import android.text.SpannableStringBuilder;

import app.galsalio.RenderState;
import app.galsalio.TagHandler;

import net.nightwhistler.galsalio.spans.LinkSpan;

import org.htmlcleaner.TagNode;

import style.Style;

/**
 * Makes the text of an a tag with an href clickable, in the tag's color attribute if it has a
 * valid one.
 */
public class LinkHandler extends TagHandler {

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder ssb, int start, int end, RenderState state) {
        String href = node.getAttributeByName("href");
        if (href == null || end <= start) {
            return;
        }
        String color = node.getAttributeByName("color");
        if (Style.parseColor(color) == null) {
            color = null;
        }
        state.pushSpan(new LinkSpan(color, href.trim()), start, end);
    }
}
