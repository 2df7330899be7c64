/*
 * Builds and shows the account status dialog on the current activity, storing it in the
 * navigator's confirmDialog so loginByUserId can dismiss it later.
 */
package app.router;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;

import popup.AccountStatusDialog;

public class ShowConfirmTask implements Runnable {
    public final AppNavigator navigator;
    public final User user;

    public ShowConfirmTask(AppNavigator thisArg, User user) {
        this.navigator = thisArg;
        this.user = user;
    }

    @Override
    public void run() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // Without a current activity nothing is shown, and confirmDialog keeps its old value.
        if (activity == null) return;
        navigator.confirmDialog = new AccountStatusDialog(activity, user);
        navigator.confirmDialog.setListener(new AccountDialogCallback(this, activity));
        navigator.confirmDialog.show();
    }
}
