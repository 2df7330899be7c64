package com.app.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.app.activity.BaseActivity;
import com.app.base.R;

/**
 * A screen shown as a dialog over the one below it (register it with the theme
 * framework_activity_dialog). Its layout is named by layoutId(); initWindow sets up the window
 * before the layout is set, onShow runs once the screen is built.
 */
public class BaseActivityDialog extends BaseActivity {
    private boolean dialogFlag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.framework_activity_dialog);
        super.onCreate(savedInstanceState);
    }

    public int layoutId() {
        return 0;
    }

    public void initWindow() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dialogFlag ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        initWindow();
        if (layoutId() != 0) {
            setContentView(layoutId());
        }
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(@Nullable Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        onShow();
    }

    public void onShow() {
    }

    /**
     * true: the dialog spans the screen's width.
     */
    public void setDialogFlag(boolean dialogFlag) {
        this.dialogFlag = dialogFlag;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dialogFlag ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public void setGravity(int gravity) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = gravity;
        getWindow().setAttributes(params);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        setFinishOnTouchOutside(cancel);
    }
}
