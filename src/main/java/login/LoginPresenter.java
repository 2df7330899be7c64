package login;

import android.app.Activity;
import android.content.Context;

import app.router2.BaseRouterActivity;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;

/**
 * One-key (carrier token) and WeChat login, on top of the SMS login presenter: the same answer
 * handling, tip popups and tracking of the top activity (the carrier SDK's own page included).
 */
public class LoginPresenter extends app.login.LoginPresenter {

    public LoginPresenter(LoginView view) {
        super(view);
    }

    /** The activity on top, which may be the carrier SDK's sign-in page; null before any is seen. */
    public Activity getActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public Context getContext() {
        Activity activity = getActivity();
        return activity != null ? activity : RuntimeData.getInstance().getContext();
    }

    @Override
    public BaseRouterActivity getNavigator() {
        return getRouter();
    }

    /** Signs in with the token the carrier SDK gave; type names the SDK's provider. */
    public void loginByAuth(String token, String mobile, String type) {
        model.loginWithCredentials(token, mobile, type, loginCallback);
    }

    public void notifyLoginSuccess(User user) {
        handleUser(user);
    }

    public void showTip(String title, String content) {
        showTipPopup(title, content);
    }
}
