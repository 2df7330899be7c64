// Stand-in for the shape view library: the shape settings that all its views share, drawn as their background.
package com.braletia.shape;

import android.graphics.drawable.Drawable;

public interface ShapeView {
    ShapeStyle shapeStyle();

    void setBackground(Drawable background);

    default void setSolidColor(int color) {
        shapeStyle().setSolidColor(color);
    }

    default void setStartColor(int color) {
        shapeStyle().setStartColor(color);
    }

    default void setEndColor(int color) {
        shapeStyle().setEndColor(color);
    }

    default void setPressedSolidColor(int color) {
        shapeStyle().setPressedSolidColor(color);
    }

    default void setStrokeColor(int color) {
        shapeStyle().setStrokeColor(color);
    }

    default void setStrokeWidth(int width) {
        shapeStyle().setStrokeWidth(width);
    }

    default void setTopLeftRadius(float radius) {
        shapeStyle().setTopLeftRadius(radius);
    }

    default void setTopRightRadius(float radius) {
        shapeStyle().setTopRightRadius(radius);
    }

    default void setBottomLeftRadius(float radius) {
        shapeStyle().setBottomLeftRadius(radius);
    }

    default void setBottomRightRadius(float radius) {
        shapeStyle().setBottomRightRadius(radius);
    }

    /** Draws the background from the current settings. */
    default void applyShape() {
        Drawable background = shapeStyle().build();
        if (background != null) {
            setBackground(background);
        }
    }
}
