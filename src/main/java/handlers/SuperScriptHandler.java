/*
 * Raises the tag's text to a superscript and draws it at 70% of its size; a tag with no text gets
 * no spans.
 */
package handlers;

import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import app.galsalio.RenderState;
import app.galsalio.TagHandler;

import org.htmlcleaner.TagNode;

public class SuperScriptHandler extends TagHandler {

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder ssb, int start, int end, RenderState state) {
        if (end > start) {
            state.pushSpan(new SuperscriptSpan(), start, end);
            state.pushSpan(new RelativeSizeSpan(0.7f), start, end);
        }
    }
}
