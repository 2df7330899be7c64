package elogin;

import android.content.Context;

import com.mobile.auth.gatewayauth.AuthUIConfig;

/**
 * The sign-in page's look that every screen starts from: privacy terms unticked and shown.
 */
public class AuthUiConfigFactory {
    private static AuthUiConfigFactory instance;

    public static synchronized AuthUiConfigFactory getInstance() {
        if (instance == null) {
            instance = new AuthUiConfigFactory();
        }
        return instance;
    }

    public AuthUIConfig.Builder createBuilder(Context context) {
        return new AuthUIConfig.Builder()
                .setCheckboxHidden(false)
                .setPrivacyState(false);
    }
}
