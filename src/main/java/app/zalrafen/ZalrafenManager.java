package app.zalrafen;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiLocator;

import app.image.BaseUserActivity;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AliverifyP;
import com.app.util.MLog;
import com.app.util.Util;

import app.view.BaseView;

/**
 * Runs the certify-then-verify flow; certify stores the successful result that verify needs later.
 */
public class ZalrafenManager {
    public ZalrafenApi api;
    public AliverifyP zalrafenResult;
    public BaseUserActivity responseChecker;

    public ZalrafenManager() {
        // Anonymous BaseUserActivity used only for checkCallbackData on certify responses; its
        // getIView returns null.
        this.responseChecker = new BaseUserActivity() {
            @Override
            public BaseView getIView() {
                return null;
            }
        };
        api = new ZalrafenApi();
    }

    public static ZalrafenManager instance;

    /**
     * Creates the shared instance lazily under the class lock.
     */
    public static ZalrafenManager getInstance() {
        synchronized (ZalrafenManager.class) {
            if (instance == null) {
                synchronized (ZalrafenManager.class) {
                    instance = new ZalrafenManager();
                }
            }
        }
        return instance;
    }

    public void verify(RequestDataCallback<AliverifyP> callback) {
        // Returns without calling back until a certify call has succeeded.
        if (zalrafenResult == null) {
            return;
        }
        api.verify(zalrafenResult.getCertify_id(), zalrafenResult.getVerify_no(), callback);

    }

    public void certify(String certName, String certNo, final RequestDataCallback<AliverifyP> callback) {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // With a current activity for which Util.isInstallAliPAy is false, shows a toast and
        // reports null. With no current activity the check is skipped.
        if (currentActivity != null && !Util.isInstallAliPAy(currentActivity)) {
            showToast("\u8bf7\u5148\u5b89\u88c5\u652f\u4ed8\u5b9d");
            if (callback != null) {
                callback.dataCallback(null);
            }
            return;
        }
        api.certify("", certName, certNo, new RequestDataCallback<AliverifyP>() {
            @Override
            public void dataCallback(AliverifyP object) {
                // The caller's callback runs first with any result, null included, before the
                // response is checked.
                if (callback != null) {
                    callback.dataCallback(object);
                }
                if (responseChecker.checkCallbackData(object, false)) {
                    if (object.isSuccess()) {
                        // Only a successful response is kept for verify; a failure leaves any
                        // earlier result in place.
                        zalrafenResult = object;
                        MLog.i("zalrafen url ", object.getRedirect_url());
                        ApiLocator.getAppFacade().getNavigator().openUrl(object.getRedirect_url());
                    } else {
                        ApiLocator.getAppFacade().getNavigator().showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public final void showToast(String msg) {
        ApiLocator.getAppFacade().getNavigator().showToast(msg);
    }
}
