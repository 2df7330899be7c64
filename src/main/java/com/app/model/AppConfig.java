/*
 * A mutable holder of app-wide settings that the host application fills in. Only version_name and
 * channel are derived, read from the package manager when the Context constructor is used. The
 * public fields carry ids, keys, classes and flags for other modules to read, and debug is the one
 * field behind accessors.
 */
package com.app.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.api.MainView;

public class AppConfig {
    public String urls;
    public String xCode;
    public String base_xcode;
    public String buildAt;
    public String sdks = "";
    public String buglyId;
    public String strPubK;
    public String agoraId;
    public String shortcutClassName;
    public String imagePluginVersion;
    public String version_name;
    /**
     * Stays "official" unless the manifest meta-data has a CHANNEL entry.
     */
    public String channel = "official";
    public int iconResourceId;
    public int notificationIcon;
    public int notificationCount;
    public boolean httpdns;
    public boolean darkStatusBarTitle;
    public boolean isForegroundService;
    public Class<?> service;
    public Class<?> messageReceiver;
    public Class<?> emulatorService;
    public Class<? extends Activity> startActivity;
    public Class<? extends Activity> mainActivity;
    public MainView appFunctionRouter;
    public QQConfig qqConfig;
    public WeChatConfig weChatConfig;
    private boolean debug;

    public AppConfig() {
    }

    public AppConfig(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version_name = info.versionName;
            // GET_META_DATA is required, or metaData comes back null.
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = app.metaData;
            if (meta != null && meta.get("CHANNEL") != null) {
                // String.valueOf is used because meta-data can be parsed as a number, for example
                // 1001 stored as an Integer.
                channel = String.valueOf(meta.get("CHANNEL"));
            }
        } catch (Exception e) {
            // Fallback when either lookup throws; channel keeps whatever value it had reached by
            // then.
            version_name = "1.0.0";
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return debug;
    }

    public static class QQConfig {
        public String appId;

        public QQConfig(String appId) {
            this.appId = appId;
        }
    }

    public static class WeChatConfig {
        public String appId;
        public String appSecret;

        public WeChatConfig(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }
    }
}
