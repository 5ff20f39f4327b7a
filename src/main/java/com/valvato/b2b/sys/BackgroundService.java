/*
 * A started service that cannot be bound: onBind returns null, and START_NOT_STICKY tells the
 * system not to restart it after it is killed.
 */
package com.valvato.b2b.sys;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started at application start; has no work of its own.
 */
public class BackgroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
