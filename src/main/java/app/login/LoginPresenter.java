/*
 * Runs phone-number login with an SMS code. requestSmsCode fetches a token that login then sends
 * with the number and code, and a successful reply goes to onLoginSuccess. The presenter registers
 * itself for activity lifecycle events when it is built and keeps a weak reference to the most
 * recently created or resumed activity, so showTipPopup can open a dialog over it. onDestroy
 * unregisters it and drops that reference. loginCallback also sends unverified-phone replies and
 * tip-popup replies down their own paths before the usual success check.
 */
package app.login;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BaseViewPresenter;

import com.app.activity.CoreApplication;
import com.app.dialog.ConfirmDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;
import com.module.login.R;
import com.umeng.commonsdk.statistics.common.MLog;

import java.lang.ref.WeakReference;

import isWebActivityShowing.ConfirmCallback;
import app.view.BaseView;

public class LoginPresenter extends BaseViewPresenter implements
        Application.ActivityLifecycleCallbacks {

    public LoginView view;

    public MainApi model;

    public SmsToken smsToken;

    public WeakReference<Activity> currentActivity;

    public RequestDataCallback<User> loginCallback;

    public LoginPresenter(LoginView view) {
        super(view);
        // Two replies bypass checkCallbackData and return early: error code -1 with a mobile
        // number goes to the router's unverified-phone handling, and a tip-popup error with popup
        // data opens a dialog.
        loginCallback = new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User object) {
                // This comes first so loading ends even when a special case returns early.
                LoginPresenter.this.view.requestDataFinish();
                if (object != null) {
                    if (object.getError_code() == -1 && !TextUtils.isEmpty(object.getMobile())) {
                        ServiceLocator.getRouter().handleUnverifiedPhone(object);
                        return;
                    } else if (object.isTipPopupError() && object.getTip_popup() != null) {
                        showTipPopup(object.getTip_popup().getTitle(), object.getTip_popup().getContent());
                        return;
                    }
                }
                if (checkCallbackData(object, true)) {
                    if (object.isSuccess()) {
                        onLoginSuccess(object);
                    } else {
                        LoginPresenter.this.view.showToast(object.getError_reason());
                    }
                }
            }

        };
        this.view = view;
        if (model == null) {
            model = ServiceLocator.getMainApi();
        }

        // Registering on the application keeps this presenter receiving lifecycle events from
        // every activity until onDestroy unregisters it.
        CoreApplication.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public void requestSmsCode(String mobile) {
        model.requestSmsToken("login", mobile, "86",
                new RequestDataCallback<SmsToken>() {
                    @Override
                    public void dataCallback(SmsToken smsToken) {
                        // When the check passes, the server's message is shown whether or not a
                        // token was issued; the token is stored and onSmsSent called only on error
                        // 0.
                        if (checkCallbackData(smsToken, true)) {
                            view.showToast(smsToken.getError_reason());
                            if (smsToken.getError() == CoreProtocol.ERROR_NONE) {
                                LoginPresenter.this.smsToken = smsToken;
                                view.onSmsSent();
                            } else {
                                view.hideLoading();
                            }
                        } else {
                            // When the check fails, a generic failure string is shown and loading
                            // is hidden.
                            view.showToast(R.string.get_verification_code_fail);
                            view.hideLoading();
                        }
                    }
                });
    }

    public void login(String mobile, String smsCode) {
        // Outside debug config, login needs a token from requestSmsCode first; in debug config it
        // goes ahead without one.
        if (!RuntimeData.getInstance().getAppConfig().getDebug() && smsToken == null) {
            view.showToast(R.string.please_send_verification_code);
            return;
        }
        view.showProgress(R.string.logining, false, true);
        // smsToken is null here only when the debug path skipped the check above, and then an
        // empty token string is sent.
        model.registerUser(mobile, smsCode, smsToken == null ? "" : smsToken.getSms_token(),
                "86", new RequestDataCallback<User>() {
                    @Override
                    public void dataCallback(User object) {
                        view.requestDataFinish();
                        if (checkCallbackData(object, true)) {
                            if (object.isErrorNone()) {
                                onLoginSuccess(object);
                            } else {
                                view.showToast(object.getError_reason());
                            }
                        } else if (object != null) {
                            if (object.getError_code() != -104) {
                                view.showToast(object.getError_reason());
                            }
                        } else {
                            view.showToast(R.string.login_fail);
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MLog.i("devlog", "Phone activity = " + activity.getClass().getSimpleName());
        // Both created and resumed overwrite the reference, so it points at whichever of these
        // events came last; being weak, it does not keep that activity from being collected.
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        MLog.i("devlog", "Phone activity = " + activity.getClass().getSimpleName());
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onDestroy() {
        // Unregistering first means no later lifecycle event reaches this presenter after the
        // reference is cleared.
        CoreApplication.getApplication().unregisterActivityLifecycleCallbacks(this);
        if (currentActivity != null) {
            currentActivity.clear();
        }
        currentActivity = null;
        super.onDestroy();
    }


    public void showTipPopup(String title, String content) {
        // No dialog is shown when no activity has been recorded or the recorded one has been
        // collected.
        if (currentActivity != null && currentActivity.get() != null) {
            ConfirmDialog confirmDialog = new ConfirmDialog(currentActivity.get(), title, content);
            // The confirm action is empty, so confirming does nothing else.
            confirmDialog.setConfirmCallback(new ConfirmCallback() {
                @Override
                public void confirm(Dialog dialog) {
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    public BaseView getIView() {
        return view;
    }

}
