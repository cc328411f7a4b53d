package com.tencent.device;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the device-cloud SDK's background service, which no registry serves. The app only
 * starts it (MobileApp.onCreate); this service holds no connection to that cloud and offers no
 * binding.
 */
public class TXDeviceService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
