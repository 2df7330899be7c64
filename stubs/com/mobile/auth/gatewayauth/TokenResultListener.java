// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth): the outcome of a token request, as the SDK's JSON text.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
