/*
 * Static helpers that drive a BaseView's progress and toasts for loading, no network and failed
 * requests; each assumes a non-null view.
 */
package viewhelper;

import android.text.TextUtils;

import app.view.BaseView;

import com.app.base.R;

/** The usual loading and failure feedback, shown through the view's own progress and toast. */
public final class ViewHelper {
    private ViewHelper() {
    }

    public static void showLoading(BaseView view) {
        view.showProgress(R.string.loading, true, true);
    }

    public static void startLoading(BaseView view) {
        // Identical to showLoading.
        showLoading(view);
    }

    public static void handleNetUnable(BaseView view) {
        // Progress is hidden first, so the failure toast isn't left under a running spinner.
        view.hideProgress();
        showNetUnablePrompt(view);
    }

    public static void showNetUnablePrompt(BaseView view) {
        view.showToast(R.string.net_unable_prompt);
    }

    public static void showRequestFail(BaseView view, String error) {
        view.hideProgress();
        // A null or empty error only hides progress, with no toast.
        if (!TextUtils.isEmpty(error)) {
            view.showToast(error);
        }
    }
}
