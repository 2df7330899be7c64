package com.module.hy.voiceroom;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;

public class LantaRenWidgetHY extends BaseWidget {

    public LantaRenWidgetHY(Context context) {
        super(context);
    }

    public LantaRenWidgetHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LantaRenWidgetHY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
