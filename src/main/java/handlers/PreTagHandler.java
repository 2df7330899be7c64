/*
 * Renders a pre element by gathering its text itself: br becomes a line break and nested tags are
 * flattened to their text. It then appends that text and styles the appended range as a monospace
 * block through StyledTextHandler.
 */
package handlers;

import android.text.SpannableStringBuilder;

import app.galsalio.RenderState;
import app.galsalio.TextNormalizer;

import org.htmlcleaner.ContentNode;
import org.htmlcleaner.TagNode;

import style.Style;

/**
 * Renders the pre tag's text itself, keeping its spaces and line breaks, in monospace.
 */
public class PreTagHandler extends StyledTextHandler {

    public PreTagHandler() {
        super(new Style().setFontFamily("monospace").setDisplayStyle(Style.DisplayStyle.BLOCK));
    }

    @Override
    public boolean rendersContent() {
        return true;
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder ssb, int start, int end, RenderState state) {
        StringBuilder text = new StringBuilder();
        appendPlainText(node, text);
        ssb.append(text);
        // The range ends at the new length so the style covers the text just appended; closeBlock
        // in the superclass then ends the line.
        super.handleTagNode(node, ssb, start, ssb.length(), state);
    }

    /**
     * Walks the tree depth-first. Text nodes go through TextNormalizer.normalize with true, br
     * adds '\n', and any other tag adds only its own text, so "a<br/>b<i>c</i>" yields "a\nbc".
     */
    private static void appendPlainText(TagNode node, StringBuilder out) {
        for (Object kid : node.getAllChildren()) {
            if (kid instanceof ContentNode) {
                out.append(TextNormalizer.normalize(((ContentNode) kid).getContent(), true));
            } else if (kid instanceof TagNode) {
                if ("br".equals(((TagNode) kid).getName())) {
                    out.append('\n');
                } else {
                    appendPlainText((TagNode) kid, out);
                }
            }
        }
    }
}
