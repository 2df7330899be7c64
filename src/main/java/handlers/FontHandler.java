/*
 * Builds a style from a font tag's face, color and size attributes on top of the handler's own
 * style, then passes it to the base handler to apply. Each attribute is optional, and one that is
 * absent or unreadable leaves that part of the style unchanged.
 */
package handlers;

import android.text.SpannableStringBuilder;

import app.galsalio.RenderState;

import org.htmlcleaner.TagNode;

import style.Style;
import style.StyleValue;

/**
 * The font tag: face, color and size (1 to 7, or relative to 3 as in "+2").
 */
public class FontHandler extends StyledTextHandler {

    /**
     * Em sizes for the seven font sizes, with index 0 holding size 1; size 3 is 1em.
     */
    private static final float[] SIZES_EM = { 0.63f, 0.82f, 1f, 1.13f, 1.5f, 2f, 3f };

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder ssb, int start, int end, RenderState state) {
        Style style = getStyle();
        String face = node.getAttributeByName("face");
        // A blank face is ignored.
        if (face != null && face.trim().length() > 0) {
            style = style.setFontFamily(face);
        }
        Integer color = Style.parseColor(node.getAttributeByName("color"));
        if (color != null) {
            style = style.setColor(color);
        }
        Float size = sizeInEm(node.getAttributeByName("size"));
        if (size != null) {
            style = style.setFontSize(new StyleValue(size, StyleValue.Unit.EM));
        }
        handleTagNode(node, ssb, start, end, style, state);
    }

    private static Float sizeInEm(String size) {
        if (size == null) {
            return null;
        }
        String v = size.trim();
        try {
            // A signed value is relative to 3: "+2" gives 5, which is 1.5em, and "-1" gives 2,
            // which is 0.82em.
            int n = v.startsWith("+") || v.startsWith("-")
                    ? 3 + Integer.parseInt(v.startsWith("+") ? v.substring(1) : v)
                    : Integer.parseInt(v);
            // Clamped to 1 through 7, so "9" gives 3em and "-5" (3 minus 5 is -2) gives 0.63em.
            return SIZES_EM[Math.max(1, Math.min(7, n)) - 1];
        } catch (NumberFormatException e) {
            // Unreadable text such as "large" leaves the size unchanged.
            return null;
        }
    }
}
