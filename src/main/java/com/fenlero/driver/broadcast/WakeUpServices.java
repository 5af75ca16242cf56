package com.fenlero.driver.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.service.GpsLoggingService;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;

public class WakeUpServices extends BroadcastReceiver {

    public static String ACTION_VERIFY_SERVICE = "com.fenlero.driver.broadcast.wakeupservices.action_verify_service";

    @Override
    public void onReceive(Context pcContext, Intent poIntent) {

        Log.i(getClass().getSimpleName(), "Alarma, iniciando servicios :3 nn");

        if (ACTION_VERIFY_SERVICE.equals(poIntent.getAction())) {

            Log.i(getClass().getSimpleName(), "Alarma, iniciando servicios :3 nn action = " + poIntent.getAction());

            //Validar si es que hay un conductor
            try {

                DaoMaestros loDao = new DaoMaestros(pcContext);

                //Si existe, volver a iniciar servicio
                if (loDao.fnListarConductor() != null) {

                    //Iniciar servicio por que funciones PushServices
                    PushServicePaho.actionFastStart(pcContext.getApplicationContext());

                    //llamar al servicio
                    subIniciarServicioGps(pcContext);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (Intent.ACTION_BOOT_COMPLETED.equals(poIntent.getAction())) {

            Log.i(getClass().getSimpleName(), "Alarma, iniciando servicios :3 nn action = " + poIntent.getAction());

            //Validar si es que hay un conductor
            try {

                DaoMaestros loDao = new DaoMaestros(pcContext);

                //Si existe, volver a iniciar servicio
                if (loDao.fnListarConductor() != null) {
                    //Iniciar servicio por que funciones PushServices
                    PushServicePaho.actionFastStart(pcContext.getApplicationContext());
                    //llamar al servicio
                    subIniciarServicioGps(pcContext);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (Intent.ACTION_UMS_DISCONNECTED.equals(poIntent.getAction())) {

            Log.i(getClass().getSimpleName(), "Alarma, iniciando servicios :3 nn action = " + poIntent.getAction());

            //Validar si es que hay un conductor
            try {

                DaoMaestros loDao = new DaoMaestros(pcContext);

                //Si existe, volver a iniciar servicio
                if (loDao.fnListarConductor() != null) {
                    //Iniciar servicio por que funciones PushServices
                    PushServicePaho.actionFastStart(pcContext.getApplicationContext());
                    //llamar al servicio
                    subIniciarServicioGps(pcContext);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    public static void subIniciarServicioGps(Context poContext) {

        Log.v("ApplicationClass", "ApplicationClass.subIniciarServicioGps");

        Intent loIntent = new Intent(poContext, GpsLoggingService.class);
        loIntent.setAction("alotaxiconductor.rennero.com.pe.action.start");
        poContext.startService(loIntent);
    }
}
