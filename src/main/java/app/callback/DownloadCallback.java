/*
 * Re-exports download.DownloadCallback under the app.callback package.
 */
package app.callback;

public interface DownloadCallback extends download.DownloadCallback {
}
