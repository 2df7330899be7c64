/*
 * Lazily created singleton that starts the activity class named in the app config's mainActivity.
 */
package api;

import android.content.Context;
import android.content.Intent;

import com.app.model.RuntimeData;

/**
 * Opens the app's main screen.
 */
public class AppRouter {
    private static AppRouter instance;

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized AppRouter getInstance() {
        if (instance == null) {
            instance = new AppRouter();
        }
        return instance;
    }

    /** Starts the main activity with the given intent flags. */
    public void startActivity(Context context, int flags) {
        Class<?> main = RuntimeData.getInstance().getAppConfig().mainActivity;
        // Does nothing when there is no context or the config names no main activity.
        if (context == null || main == null) {
            return;
        }
        Intent intent = new Intent(context, main);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
