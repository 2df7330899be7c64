/*
 * Forwards tag handling to a wrapped TagHandler, so subclasses can adjust the arguments before
 * passing a tag on. The spanner set on this handler is also set on the wrapped one. Style queries
 * return the wrapped handler's style, not the fresh SpanStyle given to the base class. With no
 * wrapped handler, handleTag and finishTag do nothing.
 */
package text.html.tags;

import android.text.SpannableStringBuilder;

import org.htmlcleaner.TagNode;
import handler.TagHandler;
import app.galsalio.GalsaLio;
import spanner.SpanStack;
import style.SpanStyle;

public class DelegatingTagHandler extends TagHandler {

	public TagHandler delegate;

	public DelegatingTagHandler(final TagHandler tagHandler) {
		super(new SpanStyle());
		this.delegate = tagHandler;
	}
	
	@Override
	public void setSpanner(final GalsaLio galsaLio) {
		super.setSpanner(galsaLio);
		// Passed on so that both the wrapper and the wrapped handler refer to the same spanner.
		if(this.getDelegate() != null)
			this.getDelegate().setSpanner(galsaLio);
	}

	@Override
	public SpanStyle getStyle() {
		return this.delegate.getStyle();
	}

	public TagHandler getDelegate() {
		return this.delegate;
	}


	@Override
	public void handleTag(final TagNode node,
	                      final SpannableStringBuilder spannableStringBuilder, final int start, final int end,
	                      final SpanStyle spanStyle,
	                      final SpanStack spanStack) {
		if(this.delegate != null)
			this.delegate.handleTag(node, spannableStringBuilder, start, end, spanStyle, spanStack);
	}

	@Override
	public void finishTag(final TagNode node,
	                      final SpannableStringBuilder spannableStringBuilder,
	                      final SpanStack spanStack) {
		if(this.delegate != null)
			this.delegate.finishTag(node, spannableStringBuilder, spanStack);
	}
}
