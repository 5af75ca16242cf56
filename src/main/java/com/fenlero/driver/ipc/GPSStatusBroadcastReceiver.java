/*
 * Reacts to location-provider state broadcasts on behalf of the GpsLoggingService instance passed
 * to its constructor. When Util.verificaGPSActivo reports GPS off, it writes a line to the SD card
 * log and, unless the application's shift state is "finJornada", opens ActUtil in a new task with
 * a JSON alert asking the driver to turn GPS on. When GPS is on, it asks the service to recheck
 * the provider and then restart its location manager, in that order.
 */
package com.fenlero.driver.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.activity.ActUtil;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.service.GpsLoggingService;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.SDCard;

public class GPSStatusBroadcastReceiver extends BroadcastReceiver {
  private static final String GPS_SBR = "GPSStatusBR";
  /**
   * Held so onReceive can call back into the service. It is cast to GpsLoggingService, so any
   * other Context throws ClassCastException the first time GPS is reported active.
   */
  private Context myServiceContext;

  public GPSStatusBroadcastReceiver(Context ioContext) {
    myServiceContext = ioContext;
  }

  @Override
  public void onReceive(Context poContext, Intent poIntent) {
    /**
     * Reacciona al cambio de estado del GPS: si se desactiva muestra una
     * alerta, si se activa reinicia la localización en el servicio
     */
    Log.d(GPS_SBR, "GPS Status onReceive");
    if (!Util.verificaGPSActivo(poContext)) {
      SDCard.writeLineLog(this.getClass().getSimpleName() + " GPS DESACTIVADO");
      Log.d(GPS_SBR, "GPS DESACTIVADO");
      // The alert is skipped once the working day has ended ("finJornada"). getInicioFinJornada
      // must not return null, or equals throws.
      if (!((ApplicationClass) poContext.getApplicationContext()).
              getInicioFinJornada().equals("finJornada")) {
        subShowCurrentActivity(poContext,"");
      }
    } else {

      SDCard.writeLineLog(this.getClass().getSimpleName() + " GPS ACTIVADO");
      ((GpsLoggingService) myServiceContext).subVerificarEstadoProvider();
      ((GpsLoggingService) myServiceContext).subIniciarLocationManager();
    }
  }

  /**
   * Returns true if either the GPS or the network provider is enabled. A provider whose check
   * throws counts as disabled, so an error never blocks the other check.
   */
  private boolean subVerifyGps(Context thisContext) {
    LocationManager lm = null;
    boolean gps_enabled = false, network_enabled = false;
    lm = (LocationManager) thisContext.getSystemService(Context.LOCATION_SERVICE);
    try {
      gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
      Log.i(GPS_SBR,"gps_enabled:"+gps_enabled);
    } catch (Exception ex) {
    }
    try {
      network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      Log.i(GPS_SBR,"network_enabled:"+network_enabled);

    } catch (Exception ex) {
    }

    return gps_enabled || network_enabled;
  }

  private void subShowCurrentActivity(Context thisContext, String jsonMensajePush) {
    String json = "";
    try {
      BeanMensajePush mensaje = new BeanMensajePush();
      mensaje.setCuerpoMensaje("Por favor active GPS");
      mensaje.setTipoMensaje(1);
      mensaje.setTituloMensaje("GPS DESHABILITADO");
      // Any failure while building or serializing the message is swallowed, and the activity below
      // is still started.
      json = BeanMapper.toJson(mensaje);
    } catch (Exception io) {
    }

    Log.v(this.getClass().getSimpleName(),"subShowCurrentActivity");
    Intent intentx = new Intent(thisContext, ActUtil.class);
    // NEW_TASK is required because startActivity is called from a receiver's context rather than
    // an Activity. NO_HISTORY drops the alert from the back stack once the user leaves it.
    intentx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intentx.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    intentx.addCategory(Intent.CATEGORY_LAUNCHER);
    intentx.putExtra("MensajeAlerta", json);
    thisContext.startActivity(intentx);

  }
}
