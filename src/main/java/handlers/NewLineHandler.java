/*
 * Appends count line breaks after the tag's content, then passes the range from start through
 * those breaks to the wrapped StyledTextHandler, so its style covers them too. setSpanner is
 * forwarded so that both handlers share the same spanner.
 */
package handlers;

import android.text.SpannableStringBuilder;

import app.galsalio.GalsaLio;
import app.galsalio.RenderState;
import app.galsalio.TagHandler;

import org.htmlcleaner.TagNode;

/**
 * Appends the given number of line breaks, then lets the wrapped handler style them.
 */
public class NewLineHandler extends TagHandler {

    public final int count;
    public final StyledTextHandler wrapped;

    public NewLineHandler(int count, StyledTextHandler wrapped) {
        this.count = count;
        this.wrapped = wrapped;
    }

    @Override
    public void setSpanner(GalsaLio spanner) {
        super.setSpanner(spanner);
        wrapped.setSpanner(spanner);
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder ssb, int start, int end, RenderState state) {
        for (int i = 0; i < count; i++) {
            ssb.append('\n');
        }
        // end is taken as ssb.length() after the appends, not the end that was passed in; with a
        // count of 0 the two are equal.
        wrapped.handleTagNode(node, ssb, start, ssb.length(), state);
    }
}
