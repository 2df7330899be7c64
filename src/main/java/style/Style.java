/*
 * Holds a set of optional text and layout properties: font style, weight, family and size, two
 * colours, display, alignment and two margins. Each setter builds a copy through copy() and the
 * copy constructor, then sets one field on that copy, leaving the receiver as it was. parseColor
 * turns colour text into the int kept in color and backgroundColor, expanding three-digit hex
 * first.
 */
package style;

import android.graphics.Color;

/**
 * Immutable: every setter returns a changed copy. A null field means the style leaves that
 * property alone.
 */
public class Style {

    public enum FontStyle { NORMAL, ITALIC }

    public enum FontWeight { NORMAL, BOLD }

    public enum DisplayStyle { BLOCK, INLINE }

    public enum TextAlignment { LEFT, CENTER, RIGHT }

    public FontStyle fontStyle;
    public FontWeight fontWeight;
    public String fontFamily;
    public StyleValue fontSize;
    public Integer color;
    public Integer backgroundColor;
    public DisplayStyle displayStyle;
    public TextAlignment textAlignment;
    public StyleValue marginLeft;
    public StyleValue marginBottom;

    public Style() {
    }

    /**
     * Copies all ten fields by reference, so original and copy share their StyleValue objects;
     * StyleValue's fields are final, so neither side can change the other through them.
     */
    public Style(Style other) {
        fontStyle = other.fontStyle;
        fontWeight = other.fontWeight;
        fontFamily = other.fontFamily;
        fontSize = other.fontSize;
        color = other.color;
        backgroundColor = other.backgroundColor;
        displayStyle = other.displayStyle;
        textAlignment = other.textAlignment;
        marginLeft = other.marginLeft;
        marginBottom = other.marginBottom;
    }

    /**
     * Every setter goes through copy(), so a subclass that overrides it makes the setters return
     * instances of that subclass with its own fields carried over.
     */
    protected Style copy() {
        return new Style(this);
    }

    /**
     * Same pattern in every setter: the receiver is untouched and the returned copy differs in one
     * field. Passing null clears that property on the copy.
     */
    public Style setFontStyle(FontStyle fontStyle) {
        Style s = copy();
        s.fontStyle = fontStyle;
        return s;
    }

    public Style setFontWeight(FontWeight fontWeight) {
        Style s = copy();
        s.fontWeight = fontWeight;
        return s;
    }

    public Style setFontFamily(String fontFamily) {
        Style s = copy();
        s.fontFamily = fontFamily;
        return s;
    }

    public Style setFontSize(StyleValue fontSize) {
        Style s = copy();
        s.fontSize = fontSize;
        return s;
    }

    public Style setColor(Integer color) {
        Style s = copy();
        s.color = color;
        return s;
    }

    public Style setBackgroundColor(Integer backgroundColor) {
        Style s = copy();
        s.backgroundColor = backgroundColor;
        return s;
    }

    public Style setDisplayStyle(DisplayStyle displayStyle) {
        Style s = copy();
        s.displayStyle = displayStyle;
        return s;
    }

    public Style setTextAlignment(TextAlignment textAlignment) {
        Style s = copy();
        s.textAlignment = textAlignment;
        return s;
    }

    public Style setMarginLeft(StyleValue marginLeft) {
        Style s = copy();
        s.marginLeft = marginLeft;
        return s;
    }

    public Style setMarginBottom(StyleValue marginBottom) {
        Style s = copy();
        s.marginBottom = marginBottom;
        return s;
    }

    /** Parses "#RGB", "#RRGGBB", "#AARRGGBB" or a color name; null when it cannot. */
    public static Integer parseColor(String value) {
        if (value == null) {
            return null;
        }
        // Surrounding whitespace is dropped before the pattern is tested.
        String v = value.trim();
        // The short form is expanded by doubling each digit, e.g. "#f80" becomes "#ff8800", since
        // Color.parseColor reads six- and eight-digit hex and colour names.
        if (v.matches("#[0-9a-fA-F]{3}")) {
            v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
        }
        // Color.parseColor throws IllegalArgumentException on text it cannot read; that becomes
        // null, so callers treat unreadable text like an unset colour.
        try {
            return Color.parseColor(v);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
