package com.fenlero.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Started service that stays running while a cancelable service offer is on screen: the overlay
 * (AlertMessageServiceMultiple) starts it when it shows such an offer and not already running,
 * checking with Util.fnValidateIfServiceListenerIsActive. It is not bound, and it is not
 * restarted by the system once killed.
 */
public class SrvListener extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(getClass().getSimpleName(), "onStartCommand startId:[" + startId + "]");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
