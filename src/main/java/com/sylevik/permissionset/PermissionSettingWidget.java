package com.sylevik.permissionset;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;

public class PermissionSettingWidget extends BaseWidget {

    public PermissionSettingWidget(Context context) {
        super(context);
    }

    public PermissionSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PermissionSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
