// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth): the SDK's sign-in page. Without a carrier it is never opened.
package com.mobile.auth.gatewayauth;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
