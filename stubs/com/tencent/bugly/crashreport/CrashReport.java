// Stand-in for Tencent Bugly's crash reporter; reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Empty bodies: unlike Bugly, nothing is configured or caught.
 */
public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
    }

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public void setAppVersion(String appVersion) {
        }

        public void setAppPackageName(String appPackageName) {
        }

        public void setAppChannel(String appChannel) {
        }
    }
}
