package com.app.controller;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.app.activity.CoreApplication;

/**
 * The app's Application. Services declared in their own process start a second copy of it;
 * isRunOnCreate tells the main process (which sets the app up) from those.
 */
public class BaseApplication extends CoreApplication {

    public boolean isRunOnCreate() {
        String process = currentProcessName();
        return TextUtils.isEmpty(process) || TextUtils.equals(process, getPackageName());
    }

    private String currentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return getProcessName();
        }
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
