/*
 * Holds a single ProgressDialog that is made on first use, then reconfigured and reused by each
 * showProgress call, and dismissed and dropped in onDestroy. Toasts skip empty text and activities
 * that are finishing.
 */
package com.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: toasts and one progress dialog at a time.
 */
public class CoreActivity extends AppCompatActivity {
    /**
     * Made lazily; at most one per activity.
     */
    private ProgressDialog progressDialog;

    public Activity getActivity() {
        return this;
    }

    public void showToast(String message) {
        // TextUtils.isEmpty covers both null and "".
        if (!TextUtils.isEmpty(message) && !isFinishing()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showProgress() {
        // Defaults: empty message, cancelable, and no closing on an outside touch.
        showProgress("", true, false);
    }

    public void showProgress(String message) {
        showProgress(message, true, false);
    }

    public void showProgress(int resId, boolean cancelable, boolean outsideTouchable) {
        showProgress(getString(resId), cancelable, outsideTouchable);
    }

    public void showProgress(String message, boolean cancelable, boolean outsideTouchable) {
        // Showing a dialog on a finishing or destroyed activity fails on its window, so the call
        // does nothing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // The message and flags are updated even while the dialog is showing, so a second call
        // changes its text without opening a second dialog.
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(outsideTouchable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void cancelProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Unlike dismiss, cancel also fires the dialog's cancel listener.
            progressDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        // Drops the dialog, which holds this activity as its context.
        progressDialog = null;
        super.onDestroy();
    }
}
