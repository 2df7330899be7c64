package com.app.util;

import android.app.NotificationManager;
import android.content.Context;

import com.app.model.RuntimeData;

/**
 * Notification helper.
 */
public class NUtil {
    /**
     * Takes down the notification shown under id (for example a reminder the user has acted on).
     */
    public static void reset(int id) {
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
