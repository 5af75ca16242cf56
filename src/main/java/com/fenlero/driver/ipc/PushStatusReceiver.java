/*
 * Relays status broadcasts to the receiving context when it implements INotifyStatusPush. The push
 * service's status-request action delivers PUSH with the service's current status int, or 0 if
 * that extra is absent. ACTION_UPDATE_STATUS_GPS delivers GPS with a fixed 0. Any other action, or
 * a context without the interface, is ignored. A null action throws.
 */
package com.fenlero.driver.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;

public class PushStatusReceiver extends BroadcastReceiver {

  public static final String ACTION_UPDATE_STATUS_GPS = "com.fenlero.driver.action.update.status.gps";

  public static enum StatusUpdate {
    GPS,
    PUSH
  }

  public interface INotifyStatusPush {
    public void notifyStatusPush(StatusUpdate type, int status);
  }

  @Override
  public void onReceive(Context poContext, Intent poIntent) {
    if (poIntent.getAction().equals("action.push.service.receiver.requeststatus")) {
      if (poContext instanceof INotifyStatusPush) {
        ((INotifyStatusPush) poContext).notifyStatusPush(StatusUpdate.PUSH, poIntent.getIntExtra(PushServicePaho.KEY_CURRENT_STATUS, 0));
      }
    } else if (poIntent.getAction().equals(ACTION_UPDATE_STATUS_GPS)) {
      if (poContext instanceof INotifyStatusPush) {
        ((INotifyStatusPush) poContext).notifyStatusPush(StatusUpdate.GPS, 0);
      }
    }
  }
}
