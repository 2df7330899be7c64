// Stand-in for the shape view library (rounded/gradient/stroked backgrounds): the plain View, whose background is set from code and drawn when applied.
package com.braletia.shape;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class AnsenView extends View {

    private final ShapeStyle style = new ShapeStyle();

    public AnsenView(Context context) {
        super(context);
    }

    public AnsenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSolidColor(int color) {
        style.setSolidColor(color);
    }

    public void setStartColor(int color) {
        style.setStartColor(color);
    }

    public void setEndColor(int color) {
        style.setEndColor(color);
    }

    public void setPressedSolidColor(int color) {
        style.setPressedSolidColor(color);
    }

    public void setStrokeColor(int color) {
        style.setStrokeColor(color);
    }

    public void setStrokeWidth(int width) {
        style.setStrokeWidth(width);
    }

    public void setTopLeftRadius(float radius) {
        style.setTopLeftRadius(radius);
    }

    public void setTopRightRadius(float radius) {
        style.setTopRightRadius(radius);
    }

    public void setBottomLeftRadius(float radius) {
        style.setBottomLeftRadius(radius);
    }

    public void setBottomRightRadius(float radius) {
        style.setBottomRightRadius(radius);
    }

    /** Draws the background from the current settings. */
    public void uZ0() {
        Drawable background = style.build();
        if (background != null) {
            setBackground(background);
        }
    }
}
