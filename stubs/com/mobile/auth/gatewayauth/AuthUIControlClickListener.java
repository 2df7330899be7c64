// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth): taps on the sign-in page's own controls, by event code, with the SDK's JSON details.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
