package handler;

import android.text.SpannableStringBuilder;

import handlers.StyledTextHandler;

import org.htmlcleaner.TagNode;

import spanner.SpanStack;
import style.SpanStyle;
import style.Style;

/**
 * A StyledTextHandler in two steps: handleTag applies the style over the tag's text, then
 * finishTag closes the tag (ends a block's line).
 */
public class TagHandler extends StyledTextHandler {

    public TagHandler(SpanStyle style) {
        super(style);
    }

    @Override
    public SpanStyle getStyle() {
        return SpanStyle.of(super.getStyle());
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder ssb, int start, int end, Style style, SpanStack stack) {
        handleTag(node, ssb, start, end, SpanStyle.of(style), stack);
        finishTag(node, ssb, stack);
    }

    public void handleTag(TagNode node, SpannableStringBuilder ssb, int start, int end, SpanStyle spanStyle, SpanStack spanStack) {
        if (end > start) {
            spanStack.pushSpan(spanStyle, start, end);
        }
    }

    public void finishTag(TagNode node, SpannableStringBuilder ssb, SpanStack spanStack) {
        closeBlock(ssb, getStyle());
    }
}
