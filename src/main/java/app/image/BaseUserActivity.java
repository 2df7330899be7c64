/*
 * Base presenter logic shared by user-facing screens. It reads client config and auth flags from
 * the app controller's temporary data, registers for push and uploads the token, caches per-user
 * edits to dynamics and tracks a session expiry time. Its checkCallbackData override sends every
 * BaseProtocol response through handleCallbackProtocol. That method may show recharge, tip or
 * login screens and stop further handling before the base check runs. onDestroy clears the router
 * callbacks that openWeexPage and unregisterListener set.
 */
package app.image;

import android.text.TextUtils;

import app.api.ServiceLocator;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.PushContext;
import com.app.model.protocol.bean.Strategy;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import pushtoken.TokenCallback;
import push.PushBuilder;
import push.PushManager;
import pushchannel.PushChannels;
import listener.ActionListener;

public abstract class BaseUserActivity extends BasePresenter {
    /**
     * Expiry in epoch seconds, taken from first-page responses. 0 means unset and is never treated
     * as expired.
     */
    public long expiredAt = 0;

    public ClientConfigP getClientConfig() {
        // Temporary data under this key, cast to the client config type. It is null when nothing
        // is stored.
        return (ClientConfigP) getAppController().getTempData("auth_version", false);
    }

    public void setDiamondAmount(int amount) {
        User user = getUser2();
        if (user != null && null != user.getDiamond_info()) {
            user.getDiamond_info().setAmount(amount);
        }
    }


    public void openWeexPage(String url, ActionListener callback) {
        // The callback is placed on the router before the page opens so the page can reach it.
        // onDestroy resets it to null.
        getRouter().setDialogCallback(callback);
        openWeex(url);
    }

    public void openWeexPageSimple(String url) {
        openWeexPage(url, null);
    }


    public void initPush() {
        ClientConfigP user = getClientConfig();


        // Nothing happens without a push context. The builder gets the app id and key on the first
        // two channels and the key and secret on the third. On any other channel it is registered
        // without either.
        if (null != user && null != user.getPush_context()) {
            PushContext context = user.getPush_context();
            PushBuilder builder = new PushBuilder(MLog.debug);
            if (PushChannels.isFirstChannel() || PushChannels.isSecondChannel()) {
                builder.registerWithId(context.getApp_id(), context.getApp_key());
            } else if (PushChannels.isThirdChannel()) {
                builder.registerWithSecret(context.getApp_key(), context.getApp_secret());
            }
            PushManager instance = PushManager.getInstance();
            instance.register(RuntimeData.getInstance().getContext(), new TokenCallback() {
                @Override
                public void onToken(String s) {
                    MLog.i("start", "push token: " + s);
                    uploadPushToken(s);
                }
            }, builder);
        }
    }

    public final void uploadPushToken(String s) {
        // Null or empty tokens are ignored. Logged-in users send the token with sendGeneralByName
        // and others with postGeneralAction, and both callbacks only run the default handling.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (RuntimeData.getInstance().getLoginStatus()) {
            ServiceLocator.getMainApi().sendGeneralByName(s, new RequestDataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP result) {
                    super.dataCallback(result);
                }
            });
        } else {
            ServiceLocator.getMainApi().postGeneralAction(s, new RequestDataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP result) {
                    super.dataCallback(result);
                }
            });
        }
    }


    public void saveDynamicState(Dynamic dynamic) {
        if (dynamic == null || TextUtils.isEmpty(dynamic.getId())) {
            return;
        }
        // The key joins the current user id and the dynamic id. For example, user 7 and dynamic
        // "42" give "7_42", so each account caches the same dynamic separately.
        String key = getUser2().getId() + "_" + dynamic.getId();

        Dynamic dy = getRouter().getDynamic(key);
        if (dy == null) {
            dy = new Dynamic();
        }
        // Copies only the like count, like flag, comment count and ringed flag onto the cached
        // entry, then marks it changed, which notifyChangedDynamics looks for.
        dy.setLike_num(dynamic.getLike_num());
        dy.setIs_like(dynamic.isIs_like());
        dy.setComment_num(dynamic.getComment_num());
        dy.setIs_ringed(dynamic.isIs_ringed());
        dy.setChanged(true);
        getRouter().putDynamic(key, dy);
    }



    public User getUser2() {
        return BaseRuntimeData.getInstance().getUser();
    }

    public Class getMainActivityClass() {
        return RuntimeData.getInstance().getAppConfig().mainActivity;
    }

    public boolean handleCallbackProtocol(BaseProtocol protocol, boolean close, String message) {

        // A null protocol goes straight to the base check.
        if (protocol != null) {
            if (RuntimeData.getInstance().isLogin) {
                // For logged-in sessions, red data is saved first. Codes -401 or -402 open
                // recharge and -403 opens the tip popup; each returns false so the caller stops
                // handling the result.
                if (protocol.getRed() != null) {
                    getRouter().saveRed(protocol.getRed());
                }

                if (protocol.getError() == -401 || protocol.getError() == -402) {
                    ServiceLocator.getRouter().showRecharge(protocol.getRecharge());
                    return false;
                }

                if (protocol.getError() == -403) {
                    MLog.i("ERROR_REAL_NAME", "真人认证 " + getClass().getSimpleName());
                    ServiceLocator.getRouter().showTipPopup(protocol.getTip_popup());
                    return false;
                }
                //出错跳转
                if (protocol.getError() == CoreProtocol.ERROR_NONE && !TextUtils.isEmpty(protocol.getError_url())) {
                    ServiceLocator.getRouter().openErrorUrl(protocol.getError_url());
                    // Calls the base class version directly, because calling the override here
                    // would loop back into this method.
                    return super.checkCallbackData(protocol, close);
                }
                //处理首页超时
                if (protocol.isFirstPage()) {
                    expiredAt = protocol.getExpired_at();
                }
            } else {
                // When not logged in, only code -104 is handled specially, by showing a login
                // error built from the response.
                if (protocol.getError() == -104) {
                    ServiceLocator.getRouter().showLoginError((User) protocol);
                    return false;
                }

            }

            // Runs in both login states unless an earlier branch has returned.
            if (protocol.isTipPopupError()) {
                ServiceLocator.getRouter().showTipDialog(protocol.getTip_popup());
            }
        }
        return super.checkCallbackData(protocol, close);
    }

    public void setExpiredAt(long expiredAt) {
        this.expiredAt = expiredAt;
    }

    public long getExpiredAt() {
        return expiredAt;
    }

    public boolean isSessionExpired() {
        if (expiredAt == 0) {
            return false;
        }
        // Compares seconds. For example, expiredAt 1000 and a clock of 1001000 ms give 1001, so
        // the session counts as expired.
        return expiredAt < System.currentTimeMillis() / 1000;
    }

    @Override
    public boolean checkCallbackData(CoreProtocol protocol, boolean close) {
        // Responses that are not a BaseProtocol skip all the extra handling.
        if (protocol instanceof BaseProtocol) {
            return handleCallbackProtocol((BaseProtocol) protocol, close, "");
        }
        return super.checkCallbackData(protocol, close);
    }

    public boolean isCurrentUser(int userId) {
        return BaseRuntimeData.getInstance().getUser().getId() == userId;
    }

    public void unregisterListener(ActionListener actionListener) {
        // Stores the listener as the router's pending callback, which onDestroy clears.
        getRouter().setPendingCallback(actionListener);
    }

    public Strategy getAuthStrategy() {
        AuthVersion authVersion = (AuthVersion) getAppController().getTempData("auth_version", false);
        // Never returns null, because a missing config or strategy yields a default Strategy.
        if (authVersion != null && authVersion.getStrategy() != null) {
            return authVersion.getStrategy();
        } else {
            return new Strategy();
        }
    }

    public boolean isAuthVersion() {
        AuthVersion authVersion = (AuthVersion) getAppController().getTempData("auth_version", false);
        // Returns false when no auth data is stored. isAuthBlockDistrict and
        // isSupportFamilyTourist follow the same rule.
        if (authVersion != null) {
            return authVersion.isIs_auth_version();
        } else {
            return false;
        }
    }

    public boolean isAuthBlockDistrict() {
        AuthVersion authVersion = (AuthVersion) getAppController().getTempData("auth_version", false);
        if (authVersion != null) {
            return authVersion.isIs_auth_block_district();
        } else {
            return false;
        }
    }

    public boolean isSupportFamilyTourist(){
        ClientConfigP clientConfig = getClientConfig();
        return clientConfig == null ? false : clientConfig.isIs_support_family_tourist();
    }

    @Override
    public void onDestroy() {
        // Clears the callbacks this class stored on the router before the base cleanup runs.
        getRouter().clearPendingCallback();
        getRouter().setDialogCallback(null);
        super.onDestroy();
    }

    /**
     * Posts the integer 18 on the default EventBus at most once per call, as soon as one changed
     * entry is found. Changed flags are left set, so a later call posts again.
     */
    public synchronized void notifyChangedDynamics() {

        Set<Map.Entry<String, Dynamic>> entries = getRouter().getAllDynamics().entrySet();
        for (Map.Entry<String, Dynamic> dynamicEntry : entries) {
            if (dynamicEntry.getValue() != null) {
                if (dynamicEntry.getValue().isChanged()) {
                    EventBus.getDefault().post(18);
                    return;
                }
            }
        }
    }

}
