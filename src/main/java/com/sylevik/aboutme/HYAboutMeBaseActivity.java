/*
 * Names the screen AboutMeActivity before the base setup runs, so the base sees that name, then
 * turns ads off.
 */
package com.sylevik.aboutme;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class HYAboutMeBaseActivity extends BaseActivity {

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        className = "AboutMeActivity";
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
}
