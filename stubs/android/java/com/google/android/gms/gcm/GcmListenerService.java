/*
 * Plain stand-in for GCM's GcmListenerService (Google Play services are not served as jars):
 * there is no GCM connection; a message started at the service as an Intent (the sender in the
 * "from" extra, the data as the other extras) is handed to onMessageReceived on a worker thread,
 * as GCM does, then the service stops.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread() {
            @Override
            public void run() {
                if (intent != null && intent.getExtras() != null) {
                    Bundle data = new Bundle(intent.getExtras());
                    String from = data.getString("from");
                    data.remove("from");
                    onMessageReceived(from, data);
                }
                stopSelf(startId);
            }
        }.start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
