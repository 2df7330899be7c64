/*
 * Launcher screen that inflates its own layout before handing control to the base launcher, and
 * extends SDK registration with FURenderer setup, crash reporting and AuthManager initialisation.
 * Crash reporting is configured only when the app config has a non-empty buglyId, and reports are
 * tagged with the version name, package name and channel.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.app.activity.BaseLauncherActivity;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.faceunity.FURenderer;
import com.tencent.bugly.crashreport.CrashReport;

import auth.AuthManager;
import k.i.w.i.m.assemble.R;

public class LauncherActivity extends BaseLauncherActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base call, so the base implementation runs with these views
        // already inflated.
        setContentView(R.layout.activity_launcher);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void registerSDK() {
        // The base registration runs first, then the three extra initialisations in this order.
        super.registerSDK();
        FURenderer.initFURenderer(this);
        initCrashReport();
        AuthManager.getInstance().init(RuntimeData.getInstance().getContext());
    }


    public final void initCrashReport() {
        AppConfig appConfig = RuntimeData.getInstance().getAppConfig();
        // TextUtils.isEmpty is true for both null and empty, so with no buglyId the method does
        // nothing.
        if (!TextUtils.isEmpty(appConfig.buglyId)) {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(RuntimeData.getInstance().getContext());
            strategy.setAppVersion(appConfig.version_name + "");
            strategy.setAppPackageName(RuntimeData.getInstance().getContext().getPackageName());
            strategy.setAppChannel(appConfig.channel);
            CrashReport.initCrashReport(RuntimeData.getInstance().getContext(), appConfig.buglyId, appConfig.getDebug(), strategy);
        }
    }
}
