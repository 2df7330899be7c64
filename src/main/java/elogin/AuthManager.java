/*
 * Wraps one PhoneNumberAuthHelper in a process-wide singleton. init registers tokenListener and
 * starts an environment check. The first token callback after that answers the check, and later
 * callbacks are sign-in results for the page opened by openAuthPage. openAuthPage stores the
 * AuthCallback, applies the UI config and custom layouts, routes control taps, then asks for the
 * token. closePage and release clear the callback, so SDK events that come later reach no one.
 */
package elogin;

import android.content.Context;
import android.util.ArrayMap;
import android.view.View;

import com.app.util.MLog;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.ResultCode;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import org.json.JSONObject;

import java.util.List;

/**
 * One-key login through the carrier SDK: checks that the SIM can sign in (the answer goes to
 * auth.AuthManager's oneKeyLoginEnabled), opens the SDK's sign-in page with the app's look and
 * views, and reports the token, the taps and the failures to an AuthCallback.
 */
public class AuthManager {
    /**
     * Milliseconds the SDK gets for both the prefetch and the token request.
     */
    private static final int TIMEOUT_MS = 5000;
    private static AuthManager instance;

    private PhoneNumberAuthHelper helper;
    private AuthCallback callback;
    /**
     * True from init until the next token callback, which is then read as the environment check
     * result rather than a sign-in result.
     */
    private boolean envCheckPending;

    public static synchronized AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Each call to init starts a new environment check and marks it pending.
        helper = PhoneNumberAuthHelper.getInstance(context, tokenListener);
        envCheckPending = true;
        helper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
    }

    /** Fetches the masked number ahead of the page, so it opens faster. */
    public void prefetch() {
        if (helper == null) {
            return;
        }
        // Results are only logged; openAuthPage does not depend on whether this succeeded.
        helper.accelerateLoginPage(TIMEOUT_MS, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                MLog.i("elogin", "prefetched " + vendor);
            }

            @Override
            public void onTokenFailed(String vendor, String error) {
                MLog.i("elogin", "prefetch failed " + error);
            }
        });
    }

    public void setLogEnabled(boolean enabled) {
        if (helper != null) {
            helper.setLoggerEnable(enabled);
        }
    }

    public void openAuthPage(Context context, AuthUIConfig.Builder builder, List<CustomViewConfig> customViews,
                             AuthCallback authCallback) {
        // Without an earlier init, init runs here and sets envCheckPending, so the first token
        // callback that follows is read as the environment check.
        if (helper == null) {
            init(context);
        }
        callback = authCallback;
        helper.setAuthUIConfig(builder.create());
        // Layouts from an earlier opening are cleared before this opening's are added, so they do
        // not pile up.
        helper.removeAuthRegisterXmlConfig();
        if (customViews != null) {
            for (CustomViewConfig config : customViews) {
                helper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                        .setLayout(config.getLayoutId(), new ViewDelegate(config.getViewEvents()))
                        .build());
            }
        }
        helper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context ctx, String jsonString) {
                // Reads the field at tap time, so taps after closePage or release, which null it,
                // are dropped.
                AuthCallback target = callback;
                if (target == null) {
                    return;
                }
                // For the checkbox code the JSON is reduced to its isChecked flag, e.g.
                // {"isChecked":true} becomes Boolean.TRUE; other codes pass their raw JSON.
                if (ResultCode.CODE_ERROR_USER_CHECKBOX.equals(code)) {
                    target.onAuthClick(code, readChecked(jsonString), helper);
                } else {
                    target.onAuthClick(code, jsonString, helper);
                }
            }
        });
        // The result arrives on tokenListener, not as a return value.
        helper.getLoginToken(context, TIMEOUT_MS);
    }

    public void release() {
        if (helper != null) {
            helper.quitLoginPage();
            // Unlike closePage, release does not call onFinish.
            helper.setUIClickListener(null);
            helper.removeAuthRegisterXmlConfig();
        }
        callback = null;
    }

    private void closePage() {
        if (helper != null) {
            helper.quitLoginPage();
        }
        // The field is cleared before onFinish runs, so a callback that reopens the page inside
        // onFinish keeps its new callback.
        AuthCallback target = callback;
        callback = null;
        if (target != null) {
            target.onFinish();
        }
    }

    private final TokenResultListener tokenListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String result) {
            // A missing or unreadable code reads as an empty string and matches no result code.
            String code = readString(result, "code");
            if (envCheckPending) {
                envCheckPending = false;
                // Only the env-check-success code enables one-key login; any other code arriving
                // here disables it.
                auth.AuthManager.getInstance().oneKeyLoginEnabled = ResultCode.CODE_ERROR_ENV_CHECK_SUCCESS.equals(code);
                return;
            }
            AuthCallback target = callback;
            // Any code other than CODE_SUCCESS is ignored here and the page stays open; with no
            // callback the token is dropped.
            if (ResultCode.CODE_SUCCESS.equals(code) && target != null) {
                target.onSuccess(readString(result, "token"));
                // closePage runs after onSuccess, so the callback gets the token before onFinish.
                closePage();
            }
        }

        @Override
        public void onTokenFailed(String result) {
            String code = readString(result, "code");
            MLog.i("elogin", "token failed " + result);
            if (envCheckPending) {
                envCheckPending = false;
                // A failed check disables one-key login whatever its code.
                auth.AuthManager.getInstance().oneKeyLoginEnabled = false;
                return;
            }
            AuthCallback target = callback;
            if (target == null) {
                return;
            }
            // A cancel by the user goes to onGoBack and every other failure code to onEvent;
            // either way the page then closes and onFinish follows.
            if (ResultCode.CODE_ERROR_USER_CANCEL.equals(code)) {
                target.onGoBack();
            } else {
                target.onEvent(code);
            }
            closePage();
        }
    };

    private static String readString(String json, String key) {
        try {
            // Any parse failure or missing key gives an empty string.
            return new JSONObject(json).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    private static Boolean readChecked(String json) {
        try {
            // A missing or non-boolean isChecked, or JSON that does not parse, counts as
            // unchecked.
            return new JSONObject(json).getBoolean("isChecked");
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    /**
     * Binds taps on one custom layout's views to their event ids.
     */
    private class ViewDelegate extends AbstractPnsViewDelegate {
        private final ArrayMap<Integer, String> viewEvents;

        ViewDelegate(ArrayMap<Integer, String> viewEvents) {
            this.viewEvents = viewEvents;
        }

        @Override
        public void onViewCreated(View view) {
            // Ids not found in the inflated layout are skipped; each view that is found reports
            // its mapped event id with null data.
            for (int i = 0; i < viewEvents.size(); i++) {
                final String eventId = viewEvents.valueAt(i);
                View target = view.findViewById(viewEvents.keyAt(i));
                if (target != null) {
                    target.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the outer callback at tap time, not at bind time.
                            if (callback != null) {
                                callback.onAuthClick(eventId, null, helper);
                            }
                        }
                    });
                }
            }
            if (callback != null) {
                callback.onViewReady(view);
            }
        }
    }
}
