/*
 * Fills the about page with the app's label from the package manager and the configured version
 * name prefixed with V.
 */
package com.sylevik.aboutme;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;
import com.app.model.RuntimeData;

import k.i.w.i.m.assemble.R;

/** The about page: the app's name and version as its package gives them. */
public class HYAboutMeWidget extends BaseWidget {

    public HYAboutMeWidget(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_about_me);
        // loadLabel falls back to the package name when the application has no label.
        setText(R.id.tv_app_name, getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()));
        setText(R.id.tv_version, "V" + RuntimeData.getInstance().getAppConfig().version_name);
    }
}
