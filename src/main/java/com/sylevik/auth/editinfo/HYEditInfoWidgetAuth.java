package com.sylevik.auth.editinfo;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;

public class HYEditInfoWidgetAuth extends BaseWidget {

    public HYEditInfoWidgetAuth(Context context) {
        super(context);
    }

    public HYEditInfoWidgetAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HYEditInfoWidgetAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The user whose profile is shown when it is not the signed-in user's own; null otherwise.
     */
    public User getOtherUser() {
        Object param = getParam();
        if (!(param instanceof User)) {
            return null;
        }
        User user = (User) param;
        User self = BaseRuntimeData.getInstance().getUser();
        return self != null && self.getId() == user.getId() ? null : user;
    }

    /**
     * Reports the own profile as saved to the screen that opened it.
     */
    public void saveInfo() {
        if (mActivity != null && getOtherUser() == null) {
            mActivity.setResultNoFinish();
        }
    }

    public void handleBack() {
        saveInfo();
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
