package app.download;

import download.DownloadResult;

/** A download callback told through onFileLoaded(path, result). */
public interface DownloadCallback extends download.DownloadCallback {
    void onFileLoaded(String path, DownloadResult result);

    @Override
    default void onDownloaded(String path, DownloadResult result) {
        onFileLoaded(path, result);
    }
}
