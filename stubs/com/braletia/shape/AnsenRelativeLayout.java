// Stand-in for the shape view library (rounded/gradient/stroked backgrounds): the plain RelativeLayout, whose background is set from code and drawn when applied.
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AnsenRelativeLayout extends RelativeLayout implements ShapeView {

    private final ShapeStyle style = new ShapeStyle();

    @Override
    public ShapeStyle shapeStyle() {
        return style;
    }

    public AnsenRelativeLayout(Context context) {
        super(context);
    }

    public AnsenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void uZ0() {
        applyShape();
    }
}
