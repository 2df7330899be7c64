/*
 * Hosts the teenager-mode status screen. It turns ads off before creation and sets className
 * before the base onAfterCreate runs, so the base call sees that value.
 */
package com.sylevik.teenages.status;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import teenagers.StatusWidgetView;

/**
    青少年模式管理页
 */

public class TeenagersStatusBaseActivityKiwi extends BaseActivity implements StatusWidgetView {

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        className = "TeenagersStatusActivity";
        super.onAfterCreate(savedInstanceState);
    }

}
