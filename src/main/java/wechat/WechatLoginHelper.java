/*
 * Each helper handles one sign-in attempt. Create it, set the flags, then set the callback, which
 * sends the WeChat request at once. The auth code either goes straight to the callback or is sent
 * to the login API. The server's answer then picks the URI to deliver. Without a usable answer or
 * an error URL, the user sees a toast and the callback hears nothing.
 */
package wechat;

import android.content.Context;
import android.text.TextUtils;

import app.api.ServiceLocator;

import com.app.activity.CoreActivity;
import com.app.model.AppConfig;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;

import download.DownloadCallback;
import download.DownloadResult;

import wechat.sdk.WechatSdk;

/**
 * WeChat sign-in: asks WeChat for an authorization code and signs in with it at the server. Setting
 * the callback starts it. The callback is told by URI: "app://users/login" with the "user" now
 * in session; the account's error URL (e.g. "app://relieve/cancellation" with "user_id" and
 * "user", "app://users/banned" with "tip"); or, without auto login, "app://weixin/code" with the
 * "code" alone.
 */
public class WechatLoginHelper {
    public static final String URI_LOGIN = "app://users/login";
    public static final String URI_CODE = "app://weixin/code";

    private final Context context;
    private boolean autoLogin = true;
    private boolean showProgress;
    private DownloadCallback callback;

    private WechatLoginHelper(Context context) {
        this.context = context;
    }

    public static WechatLoginHelper create(Context context) {
        return new WechatLoginHelper(context);
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
        // Each time a callback is set, a fresh auth request is sent.
        start();
    }

    public void setListener(DownloadCallback listener) {
        // Same as setCallback, including starting the request.
        setCallback(listener);
    }

    private void start() {
        AppConfig config = RuntimeData.getInstance().getAppConfig();
        // A missing config or WeChat section still lets the request go out, with an empty app id.
        String appId = config == null || config.weChatConfig == null ? "" : config.weChatConfig.appId;
        WechatSdk.requestAuth(context, appId, "snsapi_userinfo", "login", new WechatSdk.AuthListener() {
            @Override
            public void onCode(String code, String state) {
                if (!autoLogin) {
                    // Without auto login, only the code is delivered and nothing is sent to the
                    // server.
                    deliver(URI_CODE, new DownloadResult().put("code", code));
                    return;
                }
                login(code);
            }
        });
    }

    private void login(String code) {
        ThirdLogin thirdLogin = new ThirdLogin();
        thirdLogin.setType("weixin");
        thirdLogin.setCode(code);
        // The progress target is whichever screen is current when the request starts. The same
        // screen's progress is hidden in the callback, even if another screen is in front by then.
        final CoreActivity activity = showProgress ? RuntimeData.getInstance().getCurrentCoreActivity() : null;
        if (activity != null) {
            activity.showProgress();
        }
        ServiceLocator.getMainApi().loginThirdParty(thirdLogin, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (activity != null) {
                    activity.hideProgress();
                }
                // A null user means no usable response: only a toast is shown, and the callback is
                // not told.
                if (user == null) {
                    ServiceLocator.getRouter().showToast(context.getString(com.module.login.R.string.login_fail));
                } else if (user.getError() == CoreProtocol.ERROR_NONE) {
                    // The user is stored in the session before the callback runs, so the callback
                    // can already read it from there.
                    BaseRuntimeData.getInstance().setUser(user);
                    deliver(URI_LOGIN, new DownloadResult().put("user", user));
                } else if (!TextUtils.isEmpty(user.getError_url())) {
                    // The server's URL becomes the URI, and all three keys are set whatever the
                    // URL is. E.g. a ban URL also carries user and user_id.
                    deliver(user.getError_url(), new DownloadResult().put("user_id", user.getId())
                            .put("user", user).put("tip", user.getTip_popup()));
                } else {
                    // Any other error shows the server's reason and delivers nothing.
                    ServiceLocator.getRouter().showToast(user.getError_reason());
                }
            }
        });
    }

    private void deliver(String uri, DownloadResult result) {
        // With a null callback, the result is dropped.
        if (callback != null) {
            callback.onDownloaded(uri, result);
        }
    }
}
