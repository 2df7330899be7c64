package app.zalrafen;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AliverifyP;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends form parameters by POST through HTTPCaller to paths resolved by RuntimeData.getURL.
 */
public class ZalrafenApi {

    public static String certifyPath = "/api/users/certify";
    public static String verifyPath = "/api/users/certify_verify";

    public void verify(String certifyId, String verifyNo,
            RequestDataCallback<AliverifyP> callback) {
        String url = RuntimeData.getInstance().getURL(verifyPath);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("certify_id", certifyId));
        params.add(new NameValuePair("verify_no", verifyNo));
        HTTPCaller.Instance().post(AliverifyP.class, url, params, callback);
    }

    public void certify(String biz_code, String cert_name, String cert_no,
            RequestDataCallback<AliverifyP> callback) {
        String url = RuntimeData.getInstance().getURL(certifyPath);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // biz_code is always sent as an empty string by ZalrafenManager.
        params.add(new NameValuePair("biz_code", biz_code));
        params.add(new NameValuePair("cert_name", cert_name));
        params.add(new NameValuePair("cert_no", cert_no));
        params.add(new NameValuePair("return_url", "{scheme}alpverify://result?queryResult=true".replace("{scheme}", RuntimeData.getInstance().getAppConfig().xCode)));
        HTTPCaller.Instance().post(AliverifyP.class, url, params, callback);
    }

}
