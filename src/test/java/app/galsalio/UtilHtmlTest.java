/*
 * Checks HTML rendering into a styled Spannable. One test renders a paragraph with nested bold and
 * italic, an entity, a link, an unordered list, an ordered list and a script block, then inspects
 * the text and its spans. The other builds a cleaner with GalsaLio.createCleaner, attaches a
 * TagValidationReporter as a modification listener, and hands that cleaner to a GalsaLio so that
 * reports about unclosed and pruned tags can be collected during rendering.
 */
package app.galsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.BulletSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import html.validation.TagError;
import html.validation.TagValidationListener;
import html.validation.TagValidationReporter;

import java.util.ArrayList;
import java.util.List;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.conditional.ITagNodeCondition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilHtmlTest {

    @Test
    public void rendersNestedTagsLinksAndLists() {
        Spannable text = new GalsaLio().renderHtml("<p>Hi <b><i>both</i></b> &amp; <a href=\"http://x.test/p\">link</a></p>"
                + "<ul><li>one</li><li>two</li></ul><ol><li>first</li></ol><script>bad()</script>");

        // Expected text: the paragraph is followed by a blank line, each list item takes its own
        // line, the ordered item gets a "1. " prefix, and the script body is dropped entirely.
        assertEquals("Hi both & link\n\none\ntwo\n1. first\n", text.toString());
        int both = text.toString().indexOf("both");
        // Bold and italic may arrive as one combined span or as two nested ones, so their styles
        // are OR-ed together. Each span must cover exactly the four characters of "both".
        int styles = 0;
        for (StyleSpan span : text.getSpans(both, both + 4, StyleSpan.class)) {
            assertEquals(both, text.getSpanStart(span));
            assertEquals(both + 4, text.getSpanEnd(span));
            styles |= span.getStyle();
        }
        assertEquals(Typeface.BOLD_ITALIC, styles);
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("http://x.test/p", links[0].getURL());
        assertEquals("link", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Only the two unordered items carry a BulletSpan, so the numbered item must not be
        // counted.
        BulletSpan[] bullets = text.getSpans(0, text.length(), BulletSpan.class);
        assertEquals(2, bullets.length);
        for (BulletSpan bullet : bullets) {
            String item = text.subSequence(text.getSpanStart(bullet), text.getSpanEnd(bullet)).toString();
            assertTrue(item, item.equals("one") || item.equals("two"));
        }
    }

    @Test
    public void reportsTagErrorsThroughValidationListener() {
        final List<String> reports = new ArrayList<String>();
        HtmlCleaner cleaner = GalsaLio.createCleaner();
        // The reporter is registered before rendering, so it sees the tree the cleaner builds from
        // this input. Only the pruning and child-check callbacks record anything; the other two
        // are left empty.
        cleaner.getProperties().addHtmlModificationListener(new TagValidationReporter(new TagValidationListener() {
            public void onErrorReported(ITagNodeCondition condition, TagNode node) {
                reports.add("pruned " + node.getName());
            }

            public void onChildChecked(boolean passed, TagNode node, TagError error) {
                reports.add(node.getName() + " " + error);
            }

            public void onParentChecked(boolean passed, TagNode node, TagError error) {
            }

            public void onTagValidated(boolean passed, TagNode node, TagError error) {
            }
        }));

        // The title is pruned from the output, and the i left unclosed inside b is still rendered,
        // so the text is just x.
        Spannable text = new GalsaLio(cleaner, new DefaultStyleProvider()).renderHtml("<title>t</title><b><i>x</b>");

        assertEquals("x", text.toString());
        assertTrue(reports.toString(), reports.contains("i " + TagError.UnclosedTag));
        assertTrue(reports.toString(), reports.contains("pruned title"));
    }
}
