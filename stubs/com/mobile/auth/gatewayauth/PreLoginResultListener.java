// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth): the outcome of fetching the masked number ahead of the sign-in page.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String error);
}
