package com.sylevik.selectfriends;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;

public class SelectFriendListWidgetHY extends BaseWidget {

    public SelectFriendListWidgetHY(Context context) {
        super(context);
    }

    public SelectFriendListWidgetHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectFriendListWidgetHY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
