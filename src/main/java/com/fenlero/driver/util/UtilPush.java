/*
 * Controls the PushServicePaho service through explicit intents that carry an action string: one
 * call stops the service and two start it with a start or an unsubscribe action.
 */
package com.fenlero.driver.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;

public class UtilPush {

    public static void subDetenerServicioPush(Context ioContext) {
        Log.i("UtilPush", "INFO subDetenerServicioPush");
        Intent loIntent = new Intent(ioContext, PushServicePaho.class);
        loIntent.setAction(".STOP");
        ioContext.stopService(loIntent);
    }

    public static void subIniciarServicioPush(Context ioContext) {
        Log.i("UtilPush", "INFO subIniciarServicioPush");
        Intent loIntent = new Intent(ioContext, PushServicePaho.class);
        loIntent.setAction(".FASTSTART");
        // startService delivers the intent, action included, to the service, which is also how the
        // unsubscribe request below reaches it.
        ioContext.startService(loIntent);
    }

    public static void subDesuscribirPush(Context ioContext) {
        Log.i("UtilPush", "INFO subDesuscribirPush");
        Intent loIntent = new Intent(ioContext, PushServicePaho.class);
        loIntent.setAction(".UNSUBSCRIBE");
        ioContext.startService(loIntent);
    }
}
