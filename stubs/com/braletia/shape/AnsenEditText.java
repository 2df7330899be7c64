// Stand-in for the shape view library (rounded/gradient/stroked backgrounds): the plain AppCompatEditText, whose background is set from code and drawn when applied.
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatEditText;

public class AnsenEditText extends AppCompatEditText implements ShapeView {

    private final ShapeStyle style = new ShapeStyle();

    @Override
    public ShapeStyle shapeStyle() {
        return style;
    }

    public AnsenEditText(Context context) {
        super(context);
    }

    public AnsenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
