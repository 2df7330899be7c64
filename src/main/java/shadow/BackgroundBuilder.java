/*
 * Fluent setters that collect shadow and corner settings into package-visible fields; each returns
 * the builder so calls chain.
 */
package shadow;

/**
 * Settings of a BackgroundDrawable. Sides are flags: left 0x1, top 0x10, right 0x100, bottom 0x1000.
 */
public class BackgroundBuilder {
    public static final int LEFT = 0x0001;
    public static final int TOP = 0x0010;
    public static final int RIGHT = 0x0100;
    public static final int BOTTOM = 0x1000;

    int shadowColor;
    float shadowRadius;
    float shadowOffset;
    float cornerRadius;
    /**
     * Defaults to all four sides, 0x1111. setShadowSides replaces the whole mask, so flags are
     * combined with |, e.g. LEFT | BOTTOM = 0x1001.
     */
    int shadowSides = LEFT | TOP | RIGHT | BOTTOM;

    public BackgroundBuilder setShadowColor(int color) {
        shadowColor = color;
        return this;
    }

    public BackgroundBuilder setShadowRadius(float radius) {
        shadowRadius = radius;
        return this;
    }

    public BackgroundBuilder setShadowOffset(float offset) {
        shadowOffset = offset;
        return this;
    }

    public BackgroundBuilder setCornerRadius(float radius) {
        cornerRadius = radius;
        return this;
    }

    public BackgroundBuilder setShadowSides(int sides) {
        shadowSides = sides;
        return this;
    }
}
