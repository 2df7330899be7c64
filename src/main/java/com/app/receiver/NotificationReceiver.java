package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.api.ApiLocator;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;

/**
 * Receives the tap on one of the app's notifications: the notification's "client_url" is opened
 * in the app when it is running, otherwise the app is started.
 */
public class NotificationReceiver extends BroadcastReceiver {
    public static final String EXTRA_CLIENT_URL = "client_url";

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent == null ? null : intent.getStringExtra(EXTRA_CLIENT_URL);
        if (!TextUtils.isEmpty(url) && RuntimeData.getInstance().getCurrentActivity() != null) {
            ApiLocator.getAppFacade().getNavigator().openUrl(url);
            return;
        }
        AppConfig config = RuntimeData.getInstance().getAppConfig();
        Intent launch = config != null && config.startActivity != null
                ? new Intent(context, config.startActivity)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
