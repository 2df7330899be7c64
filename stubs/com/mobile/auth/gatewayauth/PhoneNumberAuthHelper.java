// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth), which asks the mobile carrier for the SIM's number: the SIM is simNumber, and the token handed out is "carrier:" + that number, which the backend stand-in reads back; with no SIM (null) every request fails with "no SIM", so callers fall back to signing in by SMS code.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;

    public static String simNumber = "13800138000";

    private static PhoneNumberAuthHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;
    private String sdkInfo;
    private AuthUIConfig uiConfig;
    private boolean loggerEnabled;
    private final java.util.List<AuthRegisterXmlConfig> xmlConfigs = new java.util.ArrayList<>();
    private AuthUIControlClickListener clickListener;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void setLoggerEnable(boolean enabled) {
        loggerEnabled = enabled;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    /** Checks whether one-key login can work; the answer goes to the listener. */
    public void checkEnvAvailable(int type) {
        answer(ResultCode.CODE_ERROR_ENV_CHECK_SUCCESS, null);
    }

    /** Asks for the token and opens the sign-in page; the answer goes to the listener. */
    public void getLoginToken(Context context, int timeout) {
        answer(ResultCode.CODE_SUCCESS, "carrier:" + simNumber);
    }

    public void quitLoginPage() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        clickListener = listener;
    }

    /** Fetches the masked number ahead of the sign-in page; without a SIM it fails. */
    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        if (listener != null && simNumber == null) {
            handler.post(() -> listener.onTokenFailed("", failure(ResultCode.CODE_ERROR_NO_SIM_FAIL, "no SIM card")));
        } else if (listener != null) {
            handler.post(() -> listener.onTokenSuccess("carrier"));
        }
    }

    private void answer(String code, String token) {
        final TokenResultListener target = listener;
        if (target == null) {
            return;
        }
        if (simNumber == null) {
            final String result = failure(ResultCode.CODE_ERROR_NO_SIM_FAIL, "no SIM card");
            handler.post(() -> target.onTokenFailed(result));
            return;
        }
        final String result = result(code, "", token);
        handler.post(() -> target.onTokenSuccess(result));
    }

    private static String failure(String code, String message) {
        return result(code, message, null);
    }

    private static String result(String code, String message, String token) {
        try {
            return new JSONObject().put("code", code).put("msg", message).putOpt("token", token).toString();
        } catch (Exception e) {
            return "{\"code\":\"" + code + "\"}";
        }
    }
}
