package layoutChangeListener;

import android.content.Context;
import android.os.Build;

import android.content.Intent;

/**
 * Starts the service an intent names, as a foreground service when the system refuses a
 * background start.
 */
public class ServiceLauncher {
    private final Context context;

    private ServiceLauncher(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static ServiceLauncher getLauncher(Context context) {
        return new ServiceLauncher(context);
    }

    public void start(Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            }
        }
    }
}
