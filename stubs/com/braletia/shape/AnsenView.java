// Stand-in for the shape view library (rounded/gradient/stroked backgrounds): the plain View, whose background is set from code and drawn when applied.
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AnsenView extends View implements ShapeView {

    private final ShapeStyle style = new ShapeStyle();

    @Override
    public ShapeStyle shapeStyle() {
        return style;
    }

    public AnsenView(Context context) {
        super(context);
    }

    public AnsenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void uZ0() {
        applyShape();
    }
}
