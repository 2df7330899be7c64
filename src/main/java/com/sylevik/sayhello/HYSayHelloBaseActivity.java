/*
 * Base activity for the greeting screen: sets its class name before base setup, turns ads off, and
 * offers an empty showTip hook.
 */
package com.sylevik.sayhello;

import android.os.Bundle;
import android.text.SpannableString;

import com.app.activity.BaseActivity;

public class HYSayHelloBaseActivity extends BaseActivity {

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        className="SayHelloActivity";
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }

    public void showTip(SpannableString str) {}
}
