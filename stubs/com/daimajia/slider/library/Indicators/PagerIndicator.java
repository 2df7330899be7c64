// Stand-in for the image slider library's page indicator: one dot per slide, the current one highlighted.
package com.daimajia.slider.library.Indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class PagerIndicator extends LinearLayout {

    public enum IndicatorVisibility {
        Visible,
        Invisible
    }

    /** The same choice under the library's renamed name. */
    public enum uJ1_2 {
        Visible,
        Invisible
    }

    private int count;
    private int current;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Called by the SliderLayout it is bound to. */
    public void setCount(int count) {
        this.count = count;
        removeAllViews();
        int size = Math.round(6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
        setCurrent(Math.min(current, Math.max(count - 1, 0)));
    }

    /** Called by the SliderLayout it is bound to. */
    public void setCurrent(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            getChildAt(i).setBackground(dot);
        }
    }

    public int getCount() {
        return count;
    }
}
