package com.sylevik.realnameauth;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;

public class HYRealNameAuthenticationWidget extends BaseWidget {

    public HYRealNameAuthenticationWidget(Context context) {
        super(context);
    }

    public HYRealNameAuthenticationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HYRealNameAuthenticationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
