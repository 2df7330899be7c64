/*
 * Names the screen PhoneLoginActivity before the base setup runs, so the base sees that name, then
 * turns ads off.
 */
package com.module.phonelogin;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class PhoneLoginBaseActivity extends BaseActivity {

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        className = "PhoneLoginActivity";
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
}
