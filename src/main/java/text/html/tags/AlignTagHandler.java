/*
 * Reads an HTML tag's align attribute, matched without regard to case, and passes the tag on to
 * the wrapped handler. The span style is set to right, center or left alignment to match. Any
 * other value, or no attribute at all, forwards the incoming style unchanged.
 */
package text.html.tags;

import android.text.SpannableStringBuilder;

import org.htmlcleaner.TagNode;
import handler.TagHandler;
import spanner.SpanStack;
import style.SpanStyle;

public class AlignTagHandler extends DelegatingTagHandler {

	public AlignTagHandler(final TagHandler tagHandler) {
		super(tagHandler);
	}

	@Override
	public void handleTag(final TagNode node,
	                      final SpannableStringBuilder spannableStringBuilder, final int start, final int end,
	                      SpanStyle spanStyle,
	                      final SpanStack spanStack) {
		final String attr = node.getAttributeByName("align");
		if("right".equalsIgnoreCase(attr)) {
			spanStyle = spanStyle.withAlignment(SpanStyle.Alignment.RIGHT);
		} else if("center".equalsIgnoreCase(attr)) {
			spanStyle = spanStyle.withAlignment(SpanStyle.Alignment.CENTER);
		} else if("left".equalsIgnoreCase(attr)) {
			spanStyle = spanStyle.withAlignment(SpanStyle.Alignment.LEFT);
		}
		super.handleTag(node, spannableStringBuilder, start, end, spanStyle, spanStack);
	}
}
