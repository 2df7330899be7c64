package handlers;

import android.text.SpannableStringBuilder;

import app.galsalio.RenderState;
import app.galsalio.TagHandler;

import org.htmlcleaner.TagNode;

import spanner.SpanStack;
import style.Style;

/**
 * Applies a Style over the tag's text. A block starts and ends on its own line, and a bottom
 * margin leaves one blank line after it.
 */
public class StyledTextHandler extends TagHandler {

    public Style style;

    public StyledTextHandler() {
        this(new Style());
    }

    public StyledTextHandler(Style style) {
        this.style = style;
    }

    public Style getStyle() {
        return style;
    }

    @Override
    public void beforeChildren(TagNode node, SpannableStringBuilder ssb, RenderState state) {
        if (getStyle().displayStyle == Style.DisplayStyle.BLOCK) {
            ensureNewLine(ssb);
        }
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder ssb, int start, int end, RenderState state) {
        handleTagNode(node, ssb, start, end, getStyle(), state);
    }

    public void handleTagNode(TagNode node, SpannableStringBuilder ssb, int start, int end, Style style, SpanStack stack) {
        if (end > start) {
            stack.pushSpan(style, start, end);
        }
        closeBlock(ssb, style);
    }

    /** Safe to call twice: it never adds a second line break or blank line. */
    public static void closeBlock(SpannableStringBuilder ssb, Style style) {
        if (style.displayStyle != Style.DisplayStyle.BLOCK) {
            return;
        }
        ensureNewLine(ssb);
        int len = ssb.length();
        if (style.marginBottom != null && style.marginBottom.value > 0 && len > 0
                && (len < 2 || ssb.charAt(len - 2) != '\n')) {
            ssb.append('\n');
        }
    }
}
