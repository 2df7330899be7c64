package com.app.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layer of guide pictures over a screen: each is placed at the rectangle given (in this view's
 * coordinates); a tap takes the whole guide away.
 */
public class GuideView extends FrameLayout {

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void addGuideView(Rect rect, View view) {
        LayoutParams params = new LayoutParams(rect.width(), rect.height());
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        addView(view, params);
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        removeAllViews();
        setVisibility(GONE);
    }
}
