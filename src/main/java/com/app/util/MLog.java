/*
 * Wraps android.util.Log. e and r also append a timestamped line to an in-memory list of at most
 * REPORT_LIMIT lines, which getReportLog joins into one text. The list is shared across threads
 * and guarded by its own monitor.
 */
package com.app.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's log. Lines written with r() (and errors) are also kept in memory, the newest
 * REPORT_LIMIT of them, for problem reports (getReportLog).
 */
public class MLog {
    public static final String TAG = "app";
    private static final int REPORT_LIMIT = 500;
    public static boolean debug = false;
    /**
     * Oldest first. Once the list passes 500 lines, each new line drops the first one.
     */
    private static final List<String> reportLines = new ArrayList<>();

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        keep(tag + " " + msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void r(String msg) {
        r(TAG, msg);
    }

    public static void r(String tag, String msg) {
        Log.i(tag, msg);
        keep(tag + " " + msg);
    }

    private static void keep(String line) {
        // A fresh SimpleDateFormat on each call, because that class is not thread-safe. The time
        // is formatted outside the lock.
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (reportLines) {
            reportLines.add(time + " " + line);
            if (reportLines.size() > REPORT_LIMIT) {
                reportLines.remove(0);
            }
        }
    }

    public static String getReportLog() {
        StringBuilder builder = new StringBuilder();
        synchronized (reportLines) {
            for (String line : reportLines) {
                // Lines are joined with CRLF endings, and the list is read under the same lock
                // that keep writes under.
                builder.append(line).append("\r\n");
            }
        }
        return builder.toString();
    }
}
