/*
 * Read-only response that adds a certify id, a verify number and a redirect URL to BaseProtocol's
 * shared fields.
 */
package com.app.model.protocol;

public class AliverifyP extends BaseProtocol {
    private String certify_id;
    private String verify_no;
    private String redirect_url;

    public String getCertify_id() {
        return certify_id;
    }

    public String getVerify_no() {
        return verify_no;
    }

    public String getRedirect_url() {
        return redirect_url;
    }
}
