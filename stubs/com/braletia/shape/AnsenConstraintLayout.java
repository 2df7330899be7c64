// Stand-in for the shape view library (rounded/gradient/stroked backgrounds): the plain ConstraintLayout, whose background is set from code and drawn when applied.
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

public class AnsenConstraintLayout extends ConstraintLayout implements ShapeView {

    private final ShapeStyle style = new ShapeStyle();

    @Override
    public ShapeStyle shapeStyle() {
        return style;
    }

    public AnsenConstraintLayout(Context context) {
        super(context);
    }

    public AnsenConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void zY27() {
        applyShape();
    }
}
