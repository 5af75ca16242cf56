/*
 * Starts GpsLoggingService through its start action for any broadcast it receives, passing the
 * application context instead of the receiver's.
 */
package com.fenlero.driver.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlero.driver.service.GpsLoggingService;

/**
 * <p/>
 * Receptor de broadcast, para levantar el servicio
 * GpsLoggingService
 */

public class GpsBroadcastReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context poContext, Intent poIntent) {
    GpsLoggingService.subMandarActionStart(poContext.getApplicationContext());
  }
}
