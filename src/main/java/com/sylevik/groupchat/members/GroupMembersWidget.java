package com.sylevik.groupchat.members;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;

public class GroupMembersWidget extends BaseWidget {

    public boolean editMode;

    public GroupMembersWidget(Context context) {
        super(context);
    }

    public GroupMembersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupMembersWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
