// Stand-in for the WeChat OpenSDK's sign-in (IWXAPI.sendReq with a SendAuth.Req, answered by the WeChat app through the app's entry activity with SendAuth.Resp.code): there is no WeChat app here, so it hands at once a one-time code for the WeChat account `account`, written "account.nonce", which the backend stand-in reads back.
package wechat.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class WechatSdk {
    public interface AuthListener {
        void onCode(String code, String state);
    }

    public static String account = "wxid_local";

    private WechatSdk() {
    }

    public static void requestAuth(Context context, String appId, String scope, final String state,
                                   final AuthListener listener) {
        final String code = account + "." + UUID.randomUUID().toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCode(code, state);
            }
        });
    }
}
