// Stand-in for the shape view library (rounded/gradient/stroked backgrounds): the plain AppCompatTextView, whose background is set from code and drawn when applied.
package com.braletia.shape;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

public class AnsenTextView extends AppCompatTextView implements ShapeView {

    private final ShapeStyle style = new ShapeStyle();

    @Override
    public ShapeStyle shapeStyle() {
        return style;
    }
    private int selectDrawableId;
    private int unselectDrawableId;

    public AnsenTextView(Context context) {
        super(context);
    }

    public AnsenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void tO2() {
        applyShape();
    }

    /** Selects or unselects the view; with apply, redraws its background and drawable. */
    public void TE6(boolean selected, boolean apply) {
        setSelected(selected);
        if (apply) {
            tO2();
            YI8();
        }
    }

    public void setSelectDrawable(int resId) {
        selectDrawableId = resId;
    }

    public void setUnselectDrawable(int resId) {
        unselectDrawableId = resId;
    }

    /** Shows the drawable of the current selected state at the start of the text. */
    public void YI8() {
        int resId = isSelected() ? selectDrawableId : unselectDrawableId;
        Drawable drawable = resId != 0 ? AppCompatResources.getDrawable(getContext(), resId) : null;
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }
}
