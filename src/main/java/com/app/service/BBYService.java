/*
 * When the AppConfig flag is on, onStartCommand promotes the service to the foreground with a
 * notification built from that config. It returns START_STICKY so the system restarts it after a
 * kill. onBind returns null, so clients cannot bind to it.
 */
package com.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;

/**
 * The app's long-running service: it keeps the process (and so the server connection) alive while
 * the app is in the background. Started as a foreground service (AppConfig.isForegroundService)
 * it shows an ongoing notification that opens the app.
 */
public class BBYService extends Service {
    public static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "app_service";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppConfig config = RuntimeData.getInstance().getAppConfig();
        // With no config, or with the flag off, the service runs as a plain started service and no
        // notification is built.
        if (config != null && config.isForegroundService) {
            startForeground(NOTIFICATION_ID, buildNotification(config));
        }
        // After the process is killed, START_STICKY makes the system call this again with a null
        // intent. The intent is never read here, so that is harmless.
        return START_STICKY;
    }

    private Notification buildNotification(AppConfig config) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on. This one is named with the app's
        // label and uses minimum importance; on older versions the builder below is made without a
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_MIN));
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        // A notificationIcon of 0 means none was configured, so the app's own icon is used
        // instead.
        builder.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setSmallIcon(config.notificationIcon != 0 ? config.notificationIcon : getApplicationInfo().icon)
                .setOngoing(true);
        // Without a startActivity, the notification gets no content intent and tapping it opens
        // nothing.
        if (config.startActivity != null) {
            Intent open = new Intent(this, config.startActivity);
            // Request code 0 with FLAG_IMMUTABLE, so the intent is fixed when built and cannot be
            // filled in later.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }
}
