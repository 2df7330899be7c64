package download;

/**
 * Told where a download (or another request keyed by name) ended: the local path or name, and
 * what came with it.
 */
public interface DownloadCallback {
    void onDownloaded(String path, DownloadResult result);
}
