// Stand-in for the emulator/environment detection service of the beeprobe library; detects nothing.
package com.bee.beeprobe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DetectService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
