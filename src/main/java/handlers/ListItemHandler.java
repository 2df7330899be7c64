/*
 * Turns each li into a line of its own. beforeChildren starts the line and, under an ol, writes
 * the item's 1-based number and ". ". handleTagNode puts a bullet on items not under an ol,
 * skipping empty ones, and then ends the line.
 */
package handlers;

import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;

import app.galsalio.RenderState;
import app.galsalio.TagHandler;

import org.htmlcleaner.TagNode;

/**
 * Each li starts a line: numbered "1. " under ol, with a bullet otherwise.
 */
public class ListItemHandler extends TagHandler {

    @Override
    public void beforeChildren(TagNode node, SpannableStringBuilder ssb, RenderState state) {
        ensureNewLine(ssb);
        if (isOrdered(node)) {
            ssb.append(String.valueOf(indexOf(node))).append(". ");
        }
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder ssb, int start, int end, RenderState state) {
        if (!isOrdered(node) && end > start) {
            state.pushSpan(new BulletSpan(), start, end);
        }
        ensureNewLine(ssb);
    }

    private static boolean isOrdered(TagNode node) {
        TagNode parent = node.getParent();
        return parent != null && "ol".equals(parent.getName());
    }

    /**
     * Counts the li tags among the parent's child tags up to and including node, so other tags
     * between items don't shift the numbers: for children [li, p, li] the second li gets 2. It is
     * only called after isOrdered has found a parent.
     */
    private static int indexOf(TagNode node) {
        int index = 0;
        for (TagNode sibling : node.getParent().getChildTagList()) {
            if ("li".equals(sibling.getName())) {
                index++;
            }
            if (sibling == node) {
                break;
            }
        }
        return index;
    }
}
