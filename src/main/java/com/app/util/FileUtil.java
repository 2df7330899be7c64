/*
 * File helpers: cache locations, recursive size and deletion, and copying. Both cache paths take
 * the context from RuntimeData, which must already hold one. getSize and delete walk directories
 * depth-first, and getCurrentAppCacheSize turns getSize into display text.
 */
package com.app.util;

import android.content.Context;

import com.app.model.RuntimeData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtil {

    public static String getCachePath() {
        Context context = RuntimeData.getInstance().getContext();
        // getExternalCacheDir returns null when external storage is unavailable; the internal
        // cache directory is used then.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Where the image loader (Glide) keeps the pictures it downloaded.
     */
    public static String getImageCachePath() {
        Context context = RuntimeData.getInstance().getContext();
        return new File(context.getCacheDir(), "image_manager_disk_cache").getAbsolutePath();
    }

    /**
     * A missing file or null counts 0. A file gives its length; a directory gives the sum over its
     * contents. A null listFiles result, as on an I/O error, adds nothing.
     */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * The size of what lies under path, for display ("0B", "12.5KB", "3.2MB").
     */
    public static String getCurrentAppCacheSize(String path) {
        long size = getSize(new File(path));
        // Binary units: 1536 bytes is 1536 / 1024 = 1.5, shown as "1.5KB". Locale.US keeps the
        // decimal separator a dot.
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.1fGB", size / 1024f / 1024f / 1024f);
    }

    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    /**
     * Children go first because File.delete fails on a non-empty directory. The result reports
     * only the top-level delete, so a child that stays behind shows up as false here. A missing
     * file returns false.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static void copyFile(String from, String to) throws IOException {
        // Parent directories are created first. An existing target is overwritten, and both
        // streams are closed even when copying fails.
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
