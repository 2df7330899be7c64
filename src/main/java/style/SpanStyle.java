/*
 * A Style subclass whose copy() returns a SpanStyle, so copies made through the base class keep
 * this type; of() wraps any other Style by copying it.
 */
package style;

/**
 * The Style used by handler.TagHandler; its copies stay SpanStyles.
 */
public class SpanStyle extends Style {

    public enum Alignment { LEFT, CENTER, RIGHT }

    public SpanStyle() {
    }

    public SpanStyle(Style other) {
        super(other);
    }

    public static SpanStyle of(Style style) {
        return style instanceof SpanStyle ? (SpanStyle) style : new SpanStyle(style);
    }

    @Override
    protected Style copy() {
        return new SpanStyle(this);
    }

    public SpanStyle withAlignment(Alignment alignment) {
        // Maps by constant name, so each Alignment needs a same-named TextAlignment or valueOf
        // throws; the cast needs setTextAlignment to return this style or a copy().
        return (SpanStyle) setTextAlignment(Style.TextAlignment.valueOf(alignment.name()));
    }
}
