/*
 * Both helpers ignore a null view.
 */
package helper;

import android.text.TextUtils;

import app.view.BaseView;

/** Shows a screen's loading state or a failed request's reason. */
public final class ViewHelper {
    private ViewHelper() {
    }

    public static void showLoading(BaseView view) {
        if (view != null) {
            view.showProgress();
        }
    }

    public static void showError(BaseView view, String message) {
        if (view == null) {
            return;
        }
        // Ends the loading state first, so the screen doesn't stay busy; an empty message only
        // ends it and shows no toast.
        view.hideProgress();
        view.requestDataFinish();
        if (!TextUtils.isEmpty(message)) {
            view.showToast(message);
        }
    }
}
