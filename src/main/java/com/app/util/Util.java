/*
 * Assorted helpers: activity liveness, dp conversion, installed-package checks, a same-day test,
 * bounded random numbers, and network state from ConnectivityManager's active network. The network
 * checks share activeNetwork, which returns null when there is no manager or no active network,
 * and callers treat null as not connected. The Wi-Fi and mobile-data switches catch refusals and
 * log them through MLog instead of throwing.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.app.model.RuntimeData;

import java.util.Calendar;
import java.util.Random;

public class Util {
    /**
     * One Random shared by every call.
     */
    private static final Random RANDOM = new Random();

    /**
     * True when the activity can still show something (not null, finishing or destroyed).
     */
    public static boolean isActivityUseable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static int dip2px(float dp) {
        return DisplayHelper.dp2px(dp);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // String.valueOf turns the CharSequence label into a String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * Looks the package up with flags 0; NameNotFoundException means it is not installed.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeChatAppInstalled(Context context) {
        // A null context gives false instead of an exception.
        return context != null && isInstalled(context, "com.tencent.mm");
    }

    public static boolean isInstallAliPAy(Context context) {
        return context != null && isInstalled(context, "com.eg.android.AlipayGphone");
    }

    /**
     * time in milliseconds.
     */
    public static boolean isToday(long time) {
        // Compares year and day of year in the default time zone. 23:59 and 00:01 of the next day
        // differ, and so does the same date in two different years.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A random number from min to max, both included.
     */
    public static int getRandomInt(int min, int max) {
        // When max ≤ min the result is min. Otherwise nextInt(max - min + 1) yields 0 to max -
        // min: min 3 and max 5 give nextInt(3), so 3, 4 or 5.
        if (max <= min) {
            return min;
        }
        return min + RANDOM.nextInt(max - min + 1);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager gives null, the same as having no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        Context context = RuntimeData.getInstance().getContext();
        // Without a context in RuntimeData, the network counts as unavailable.
        if (context == null) {
            return false;
        }
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWIFIConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", "mobile" or "none".
     */
    public static String getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // The listed 2G subtypes give "2g", LTE gives "4g" and NR gives "5g". Every other mobile
        // subtype, including unknown ones, is reported as "3g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "3g";
        }
    }

    /**
     * Newer Android versions refuse to let an app switch Wi-Fi; then nothing changes.
     */
    @SuppressWarnings("deprecation")
    public static void setWIFIEnabled(Context context, boolean enabled) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            // A SecurityException is caught and logged; the boolean that setWifiEnabled returns is
            // not checked.
            manager.setWifiEnabled(enabled);
        } catch (SecurityException e) {
            MLog.e("Util", "setWifiEnabled refused: " + e.getMessage());
        }
    }

    /**
     * Only system apps may switch mobile data; for others nothing changes.
     */
    public static void setMobileDataEnabled(Context context, boolean enabled) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            // The method is called by reflection. A missing method, refused access, or an
            // exception thrown inside it (wrapped by invoke) all land in the catch and are logged.
            ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class).invoke(manager, enabled);
        } catch (Exception e) {
            MLog.e("Util", "setMobileDataEnabled refused: " + e);
        }
    }
}
