/*
 * Adapts a StyledTextHandler to handler.TagHandler. The spanner and tag callbacks are forwarded to
 * it, and its style is reported as this handler's own.
 */
package wrappers;

import android.text.SpannableStringBuilder;

import app.galsalio.GalsaLio;
import handler.TagHandler;
import handlers.StyledTextHandler;

import org.htmlcleaner.TagNode;

import spanner.SpanStack;
import style.SpanStyle;

/**
 * Lets a StyledTextHandler sit in a chain of handler.TagHandler delegates.
 */
public class WrapperTagHandler extends TagHandler {

    public final StyledTextHandler wrapped;

    public WrapperTagHandler(StyledTextHandler wrapped) {
        // The style given to super is not what callers get, because getStyle is overridden to wrap
        // the wrapped handler's current style.
        super(new SpanStyle());
        this.wrapped = wrapped;
    }

    @Override
    public void setSpanner(GalsaLio spanner) {
        super.setSpanner(spanner);
        wrapped.setSpanner(spanner);
    }

    @Override
    public SpanStyle getStyle() {
        return SpanStyle.of(wrapped.getStyle());
    }

    @Override
    public void handleTag(TagNode node, SpannableStringBuilder ssb, int start, int end, SpanStyle spanStyle, SpanStack spanStack) {
        wrapped.handleTagNode(node, ssb, start, end, spanStyle, spanStack);
    }
}
