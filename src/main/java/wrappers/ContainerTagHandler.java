/*
 * Passes each rendering call for a container tag through to a wrapped StyledTextHandler. In
 * handleTagNode it first folds the node's style attribute into the wrapped handler's Style, then
 * hands the result over, so inline CSS shapes only that node's range.
 */
package wrappers;

import android.text.SpannableStringBuilder;

import app.galsalio.GalsaLio;
import app.galsalio.RenderState;
import app.galsalio.TagHandler;
import handlers.StyledTextHandler;

import java.util.Locale;

import org.htmlcleaner.TagNode;

import style.Style;

/**
 * For p, div and span: adds the tag's inline style attribute (color, background-color,
 * font-weight, font-style, text-align) to the wrapped handler's style.
 */
public class ContainerTagHandler extends TagHandler {

    public final StyledTextHandler wrapped;

    public ContainerTagHandler(StyledTextHandler wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void setSpanner(GalsaLio spanner) {
        super.setSpanner(spanner);
        wrapped.setSpanner(spanner);
    }

    @Override
    public boolean rendersContent() {
        return wrapped.rendersContent();
    }

    @Override
    public void beforeChildren(TagNode node, SpannableStringBuilder ssb, RenderState state) {
        wrapped.beforeChildren(node, ssb, state);
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder ssb, int start, int end, RenderState state) {
        Style style = withInlineStyle(wrapped.getStyle(), node.getAttributeByName("style"));
        wrapped.handleTagNode(node, ssb, start, end, style, state);
    }

    static Style withInlineStyle(Style style, String css) {
        if (css == null) {
            return style;
        }
        // Declarations apply left to right, so a later one for the same property wins. Pieces
        // without a colon are skipped, such as the empty tail after a final ';'.
        for (String declaration : css.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon < 0) {
                continue;
            }
            // Names and values are lowercased, so "Color: RED" is read as color red.
            String name = declaration.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = declaration.substring(colon + 1).trim().toLowerCase(Locale.ROOT);
            if ("color".equals(name) || "background-color".equals(name)) {
                Integer color = Style.parseColor(value);
                // A value that parseColor can't read leaves the color as it was.
                if (color != null) {
                    style = "color".equals(name) ? style.setColor(color) : style.setBackgroundColor(color);
                }
            } else if ("font-weight".equals(name)) {
                // bold, bolder and 600 to 900 in steps of 100 give BOLD. Anything else sets NORMAL
                // instead of keeping the prior weight, e.g. 400, normal or 650.
                boolean bold = "bold".equals(value) || "bolder".equals(value) || value.matches("[6-9]00");
                style = style.setFontWeight(bold ? Style.FontWeight.BOLD : Style.FontWeight.NORMAL);
            } else if ("font-style".equals(name)) {
                boolean italic = "italic".equals(value) || "oblique".equals(value);
                style = style.setFontStyle(italic ? Style.FontStyle.ITALIC : Style.FontStyle.NORMAL);
            } else if ("text-align".equals(name) && value.matches("left|center|right")) {
                style = style.setTextAlignment(Style.TextAlignment.valueOf(value.toUpperCase(Locale.ROOT)));
            }
        }
        return style;
    }
}
