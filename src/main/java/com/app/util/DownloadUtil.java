/*
 * Downloads a URL into a cache file named from the URL's MD5 hash, and reuses that file on later
 * calls. load rejects an empty URL first. Otherwise, on the network executor, it reuses a
 * non-empty cache file, or streams the response into a uniquely named .part file and renames that
 * file into place, so the cache name only ever holds a fully written file. Every outcome goes
 * through deliver, which posts the callback to the main thread. All loads share one OkHttpClient,
 * created lazily under the class lock.
 */
package com.app.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

import download.DownloadCallback;
import download.DownloadResult;
import executor.AppExecutors;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file (an audio clip, an animation) into the app's cache once and hands back its
 * local path, on the main thread. A failed download hands back an empty path, with the reason
 * under "error".
 */
public class DownloadUtil {
    /**
     * Created on first use and read only through client(), whose synchronization keeps two threads
     * from building two clients.
     */
    private static OkHttpClient client;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static File cacheFile(String url) {
        String name;
        try {
            // The name is the MD5 of the URL's UTF-8 bytes as lowercase hex. %032x pads with
            // leading zeros, so a digest starting with 0x00 still gives 32 characters. If hashing
            // fails, the decimal String.hashCode is used instead, and it may be negative.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            name = String.valueOf(url.hashCode());
        }
        String path = url.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/') && path.length() - dot <= 6) {
            name += path.substring(dot);
        }
        File dir = new File(FileUtil.getCachePath(), "download");
        // Called every time so the directory exists again after the cache has been cleared; the
        // result is not checked.
        dir.mkdirs();
        return new File(dir, name);
    }

    public static void load(final String url, final DownloadCallback callback) {
        // An empty or null URL is answered without using the executor, but still through a post,
        // so the callback runs after load returns.
        if (TextUtils.isEmpty(url)) {
            deliver(callback, "", new DownloadResult().put("error", "empty url"));
            return;
        }
        AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                File file = cacheFile(url);
                // A zero-length file counts as missing and is downloaded again.
                if (file.exists() && file.length() > 0) {
                    deliver(callback, file.getAbsolutePath(), new DownloadResult().put("url", url));
                    return;
                }
                // The random UUID gives two concurrent loads of the same URL separate part files
                // instead of one shared file.
                File part = new File(file.getPath() + "." + UUID.randomUUID() + ".part");
                try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-2xx status or a missing body becomes an IOException, so it takes the
                    // same failure path as a network error.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    // renameTo reports failure by returning false. Throwing here sends that case
                    // to the catch, which deletes the part file.
                    if (!part.renameTo(file)) {
                        throw new java.io.IOException("cannot keep " + file);
                    }
                    deliver(callback, file.getAbsolutePath(), new DownloadResult().put("url", url));
                } catch (Exception e) {
                    // Deleting is harmless when the part file was never created. The error text is
                    // String.valueOf of the message, so a null message becomes "null".
                    part.delete();
                    MLog.e("DownloadUtil", url + " " + e);
                    deliver(callback, "", new DownloadResult().put("url", url).put("error", String.valueOf(e.getMessage())));
                }
            }
        });
    }

    private static void deliver(final DownloadCallback callback, final String path, final DownloadResult result) {
        // Without a callback the result is dropped. Otherwise it is posted, so even a cache hit
        // arrives on the main thread after load has returned.
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloaded(path, result);
            }
        });
    }
}
