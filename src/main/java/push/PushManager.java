package push;

import android.content.Context;

import pushtoken.TokenCallback;

/**
 * Registers the device with the vendor push service the phone has and hands back its token. The
 * vendor SDKs can't run here, so no service answers and no token is given; real-time events reach
 * the app over its own event channel instead.
 */
public class PushManager {
    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void register(Context context, TokenCallback callback, PushBuilder builder) {
    }
}
