/*
 * Callbacks for the three outcomes: cancelled, failed with ErrorInfo, succeeded.
 */
package app.net;

public interface ResultListener {
    void onCancel();

    void onError(ErrorInfo errorInfo);

    void onSuccess(Object obj);
}
