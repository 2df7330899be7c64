package app.preload;

import android.content.Context;

import com.app.util.DownloadUtil;
import com.bumptech.glide.Glide;

import java.util.HashSet;
import java.util.Set;

import download.DownloadCallback;
import download.DownloadResult;

/**
 * Fetches a card's cover before it is shown: a picture into Glide's cache, a video file into the
 * download cache. Each address is fetched once.
 */
public final class CoverPreloader {
    private static CoverPreloader instance;
    private final Context context;
    private final Set<String> requested = new HashSet<>();

    private CoverPreloader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized CoverPreloader get(Context context) {
        if (instance == null) {
            instance = new CoverPreloader(context);
        }
        return instance;
    }

    public void preload(String url, int position) {
        if (url == null || url.isEmpty()) {
            return;
        }
        synchronized (requested) {
            if (!requested.add(url)) {
                return;
            }
        }
        if (isVideo(url)) {
            DownloadUtil.load(url, new DownloadCallback() {
                @Override
                public void onDownloaded(String path, DownloadResult result) {
                    if (path == null || path.isEmpty()) {
                        synchronized (requested) {
                            requested.remove(url);
                        }
                    }
                }
            });
        } else {
            Glide.with(context).load(url).preload();
        }
    }

    private static boolean isVideo(String url) {
        String path = url.split("[?#]")[0].toLowerCase();
        return path.endsWith(".mp4") || path.endsWith(".m3u8") || path.endsWith(".mov") || path.endsWith(".flv");
    }
}
