package com.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Size;

import com.app.base.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseUtil {
    private static final Pattern SIZE_IN_URL = Pattern.compile("(\\d+)[xX*](\\d+)");

    /**
     * The placeholder avatar for a user of this sex (0: woman, otherwise man).
     */
    public static int getDefaultAvatar(int sex) {
        return sex == 0 ? R.drawable.framework_avatar_female : R.drawable.framework_avatar_male;
    }

    /**
     * The picture size an image URL names, as in ".../tag_120x48.png" or "...?size=120x48";
     * null when it names none.
     */
    public static Size getImageSizeByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Matcher matcher = SIZE_IN_URL.matcher(url.substring(url.lastIndexOf('/') + 1));
        Size size = null;
        while (matcher.find()) {
            size = new Size(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
        }
        return size;
    }

    /**
     * How a chat message's time reads in a conversation: "HH:mm" today, "昨天 HH:mm" yesterday,
     * "MM-dd HH:mm" this year, else "yyyy-MM-dd". time in seconds (or milliseconds).
     */
    public static String getP2PChatTime(long time, Context context) {
        long millis = time < 100000000000L ? time * 1000 : time;
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        String pattern;
        if (Util.isToday(millis)) {
            pattern = "HH:mm";
        } else {
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                    && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
                return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
            }
            pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static boolean isRunningForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Brings the app's task back in front when it has gone to the background; with always, also
     * when it is already in front (to put its task above a floating window).
     */
    public static void setTopApp(Context context, boolean always) {
        if (context == null || (!always && isRunningForeground(context))) {
            return;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        if (tasks != null && !tasks.isEmpty()) {
            tasks.get(0).moveToFront();
        }
    }

    /**
     * Two lines of text styled apart: first, then second, each with its colour ("#AARRGGBB"),
     * size in sp and boldness.
     */
    public static SpannableString getShipString(String first, String second, String firstColor, String secondColor,
                                                int firstSize, int secondSize, boolean firstBold, boolean secondBold) {
        String a = first == null ? "" : first;
        String b = second == null ? "" : second;
        SpannableString text = new SpannableString(a + b);
        style(text, 0, a.length(), firstColor, firstSize, firstBold);
        style(text, a.length(), a.length() + b.length(), secondColor, secondSize, secondBold);
        return text;
    }

    private static void style(SpannableString text, int start, int end, String color, int sizeSp, boolean bold) {
        if (start >= end) {
            return;
        }
        text.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Deletes the cached pictures (Glide's disk cache and the image folder). Disk work: call it off
     * the main thread.
     */
    public static void clearCache() {
        Context context = com.app.model.RuntimeData.getInstance().getContext();
        Glide.get(context).clearDiskCache();
        File images = new File(FileUtil.getImageCachePath());
        File[] children = images.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtil.delete(child);
            }
        }
    }
}
