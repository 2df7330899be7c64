// Stand-in for the shape view library: the background its views draw, a rounded rectangle with a solid or gradient fill, a stroke and a pressed color.
package com.braletia.shape;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

final class ShapeStyle {

    private boolean set;
    private int solidColor = Color.TRANSPARENT;
    private Integer startColor;
    private Integer endColor;
    private Integer pressedSolidColor;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeWidth;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    void setSolidColor(int color) {
        set = true;
        solidColor = color;
        startColor = null;
        endColor = null;
    }

    void setStartColor(int color) {
        set = true;
        startColor = color;
    }

    void setEndColor(int color) {
        set = true;
        endColor = color;
    }

    void setPressedSolidColor(int color) {
        set = true;
        pressedSolidColor = color;
    }

    void setStrokeColor(int color) {
        set = true;
        strokeColor = color;
    }

    void setStrokeWidth(int width) {
        set = true;
        strokeWidth = width;
    }

    void setTopLeftRadius(float radius) {
        set = true;
        topLeftRadius = radius;
    }

    void setTopRightRadius(float radius) {
        set = true;
        topRightRadius = radius;
    }

    void setBottomLeftRadius(float radius) {
        set = true;
        bottomLeftRadius = radius;
    }

    void setBottomRightRadius(float radius) {
        set = true;
        bottomRightRadius = radius;
    }

    private GradientDrawable shape(Integer fill) {
        GradientDrawable drawable = new GradientDrawable();
        if (fill != null) {
            drawable.setColor(fill);
        } else if (startColor != null || endColor != null) {
            int start = startColor != null ? startColor : solidColor;
            int end = endColor != null ? endColor : start;
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(new int[]{start, end});
        } else {
            drawable.setColor(solidColor);
        }
        drawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /** The background, or null while nothing was set (the view keeps the one it has). */
    Drawable build() {
        if (!set) {
            return null;
        }
        if (pressedSolidColor == null) {
            return shape(null);
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, shape(pressedSolidColor));
        states.addState(new int[]{}, shape(null));
        return states;
    }
}
