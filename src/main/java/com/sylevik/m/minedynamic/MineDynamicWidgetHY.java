package com.sylevik.m.minedynamic;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;

public class MineDynamicWidgetHY extends BaseWidget {

    public MineDynamicWidgetHY(Context context) {
        super(context);
    }

    public MineDynamicWidgetHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineDynamicWidgetHY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
