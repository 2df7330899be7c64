/*
 * Base of the per-tag renderers: each gets the GalsaLio it works for through setSpanner, may act
 * before a node's children in beforeChildren, and handles the node with its start and end offsets
 * in handleTagNode.
 */
package app.galsalio;

import android.text.SpannableStringBuilder;

import org.htmlcleaner.TagNode;

public abstract class TagHandler {

    public GalsaLio spanner;

    public void setSpanner(GalsaLio spanner) {
        this.spanner = spanner;
    }

    public GalsaLio getSpanner() {
        return spanner;
    }

    /** True when the handler appends the node's content itself, so its children are not walked. */
    public boolean rendersContent() {
        return false;
    }

    public void beforeChildren(TagNode node, SpannableStringBuilder ssb, RenderState state) {
    }

    public abstract void handleTagNode(TagNode node, SpannableStringBuilder ssb, int start, int end, RenderState state);

    public static void ensureNewLine(SpannableStringBuilder ssb) {
        // Adds a line break only to non-empty text that does not already end in one, so repeated
        // calls never stack blank lines and empty text stays empty.
        int len = ssb.length();
        if (len > 0 && ssb.charAt(len - 1) != '\n') {
            ssb.append('\n');
        }
    }
}
