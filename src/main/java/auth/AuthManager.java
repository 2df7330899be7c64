package auth;

import android.content.Context;

/**
 * Entry to carrier one-key login (signing in with the SIM's phone number). The carrier SDK can't
 * run here, so one-key login stays off and screens offer the SMS login instead.
 */
public class AuthManager {
    private static AuthManager instance;

    public boolean oneKeyLoginEnabled;

    public static synchronized AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    public void init(Context context) {
        oneKeyLoginEnabled = false;
    }

    /** Would fetch the masked phone number ahead of the login page; there is no carrier to ask. */
    public void prefetch() {
    }

    public void setLogEnabled(boolean enabled) {
    }

    public void release() {
        oneKeyLoginEnabled = false;
    }
}
