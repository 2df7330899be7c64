/*
 * Bridges the account status dialog to the navigator: cancelling opens the account-cancel
 * confirmation for the task's user on the stored activity, and confirming logs in again with that
 * user's id.
 */
package app.router;

import android.app.Activity;

import popup.AccountStatusDialog;

public class AccountDialogCallback implements AccountStatusDialog.ConfirmListener {
    public final ShowConfirmTask task;
    public final Activity activity;

    public AccountDialogCallback(ShowConfirmTask task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        task.navigator.showCancelAccountDialog(this.activity, task.user);
    }

    @Override
    public void onConfirm() {
        task.navigator.loginByUserId(task.user.getUser_id());
    }
}
