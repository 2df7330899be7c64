/*
 * Main screen whose layout depends on isAuthBlockDistrict: the auth layout when true, or else the
 * main layout with showLocationRequest set. After creation it turns off ads and statistics and
 * makes the status bar transparent. The widget found by id is started with this activity and
 * becomes the core widget. Bus objects are split: a BusEvent of type 1 updates locationFlag, which
 * getLocationFlag reads, and every non-BusEvent object goes to the base handler and then to the
 * widget.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import app.api.ApiLocator;
import bus.BusEvent;
import k.i.w.i.m.assemble.R;

/**
 * App中的主界面
 */
public class MainActivity extends BaseActivity {
    public BaseWidget widget;

    /**
     * Starts false and changes only through a type-1 BusEvent.
     */
    public boolean locationFlag = false;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        if (isAuthBlockDistrict()) {
            setContentView(R.layout.activity_main_auth);
        } else {
            // Set only on the non-auth path, and before the base call runs.
            showLocationRequest = true;
            setContentView(R.layout.activity_main);
        }
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        StatusBarHelper.setStatusBarColor(this, R.color.transparent, true);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setNeedStatistical(false);
        // A silent update check: a dialog only when the server has a newer version.
        ApiLocator.getAppFacade().setFlags(false, false);
    }


    @Override
    public CoreWidget onCreateWidget() {
        // Either layout chosen in onCreateContent may be inflated, so both must contain
        // R.id.widget for start to be called on a real view.
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public void customBus(Object object) {
        if (object instanceof BusEvent) {
            BusEvent event = (BusEvent) object;
            // BusEvents never reach the base handler or the widget, and types other than 1 are
            // dropped.
            if (event.type == 1) {
                locationFlag = event.isEnabled();
            }
        } else {
            super.customBus(object);
            // Guards against objects that arrive before onCreateWidget has assigned the widget.
            if (null != widget) {
                widget.customBus(object);
            }
        }
    }

    public boolean getLocationFlag() {
        return locationFlag;
    }
}
