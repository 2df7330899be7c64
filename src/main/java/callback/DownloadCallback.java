/*
 * Adds nothing to download.DownloadCallback; it only gives it this package.
 */
package callback;

public interface DownloadCallback extends download.DownloadCallback {
}
