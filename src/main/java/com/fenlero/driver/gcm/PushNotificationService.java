/*
 * Handles GCM push messages whose "message" extra carries JSON describing the driver's connection
 * settings. The JSON is mapped to BeanGcm, and its status picks the branch: status 2 stores a new
 * set of primary and backup service, URL, server and MQTT host values in multi-process
 * preferences, and status 1 blanks those same keys. Whatever the status, once parsing and the
 * writes succeed, the push service is stopped through HttpController and started again one second
 * later by a timer built on the main thread. Any exception is logged and skips that restart.
 */
package com.fenlero.driver.gcm;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.fenlero.driver.bean.BeanGcm;
import com.fenlero.driver.http.HttpController;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.Utilitario;

public class PushNotificationService extends GcmListenerService {

    /**
     * Captured at field initialisation so the anonymous Runnable and timer below can reach the
     * service itself instead of their own `this`.
     */
    private Context thisContext = this;
    /**
     * Shared by every instance of the service; each restart overwrites it with the newest timer.
     */
    private static CountDownTimer countDownTimer;

    //volver a conectar al server
    private int STATUS_INCONSISTENCIA_RESTABLECER = 1;
    //cambiar de server
    private int STATUS_INCONSISTENCIA_ACTUALIZAR = 2;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Only the "message" extra is read; the sender id and other extras are ignored.
        String message = data.getString("message");

        Log.i(getClass().getSimpleName(), "message: " + message);

        // Runs synchronously on the thread GCM delivered the message on.
        subValidarNotificacion(message);
    }

    /**
     * If the JSON can't be mapped, or the result is null, the exception lands in the catch below
     * and no restart happens.
     */
    private void subValidarNotificacion(String irJson) {

        try {
            // The instance created here is replaced right away by the mapped one; only the mapped
            // bean is used.
            BeanGcm loGcm = new BeanGcm();
            loGcm = BeanMapper.fromJson(irJson, BeanGcm.class);

            //validar parameter connection
            if (loGcm.getStatus() == STATUS_INCONSISTENCIA_ACTUALIZAR) {
                // Status 2 means switch servers: the primary keys are written from the message's
                // primary fields.
                Log.i(getClass().getSimpleName(), "INFO[subValidarNotificacion]-> STATUS_INCONSISTENCIA_ACTUALIZAR");

                //nuevas urls
                Utilitario.fnWritePreference(getApplicationContext(), "key_ParameterConnection", "key_pcCompany", Context.MODE_MULTI_PROCESS);
                Utilitario.fnWritePreference(getApplicationContext(), "key_ServiceName", loGcm.getServiceName(), Context.MODE_MULTI_PROCESS);
                Utilitario.fnWritePreference(getApplicationContext(), "key_UrlName", loGcm.getUrlServer(), Context.MODE_MULTI_PROCESS);
                Utilitario.fnWritePreference(getApplicationContext(), "key_Server", loGcm.getServer(), Context.MODE_MULTI_PROCESS);
                Utilitario.fnWritePreference(getApplicationContext(), "key_MqttHost", loGcm.getMqttHost(), Context.MODE_MULTI_PROCESS);

                // The backup keys are written the same way from the message's backup fields, so
                // both sets are replaced together.
                Utilitario.fnWritePreference(getApplicationContext(), "key_ServiceNameBackup", loGcm.getServiceNameBackup(), Context.MODE_MULTI_PROCESS);
                Utilitario.fnWritePreference(getApplicationContext(), "key_UrlNameBackup", loGcm.getUrlServerBackup(), Context.MODE_MULTI_PROCESS);
                Utilitario.fnWritePreference(getApplicationContext(), "key_ServerBackup", loGcm.getServerBackup(), Context.MODE_MULTI_PROCESS);
                Utilitario.fnWritePreference(getApplicationContext(), "key_MqttHostBackup", loGcm.getMqttHostBackup(), Context.MODE_MULTI_PROCESS);
            } else if (loGcm.getStatus() == STATUS_INCONSISTENCIA_RESTABLECER) {
                // Status 1 means reconnect: every connection key is set to an empty string rather
                // than removed.
                Log.i(getClass().getSimpleName(), "INFO[subValidarNotificacion]-> STATUS_INCONSISTENCIA_RESTABLECER");
                //limpiar urls
                Utilitario.fnWritePreference(getApplicationContext(), "key_ParameterConnection", "", Context.MODE_MULTI_PROCESS);
                Utilitario.fnWritePreference(getApplicationContext(), "key_ServiceName", "", Context.MODE_MULTI_PROCESS);
                Utilitario.fnWritePreference(getApplicationContext(), "key_UrlName", "", Context.MODE_MULTI_PROCESS);
                Utilitario.fnWritePreference(getApplicationContext(), "key_Server", "", Context.MODE_MULTI_PROCESS);
                Utilitario.fnWritePreference(getApplicationContext(), "key_MqttHost", "", Context.MODE_MULTI_PROCESS);

                // Backup keys are blanked too, so no stale backup survives a reset.
                Utilitario.fnWritePreference(getApplicationContext(), "key_ServiceNameBackup", "", Context.MODE_MULTI_PROCESS);
                Utilitario.fnWritePreference(getApplicationContext(), "key_UrlNameBackup", "", Context.MODE_MULTI_PROCESS);
                Utilitario.fnWritePreference(getApplicationContext(), "key_ServerBackup", "", Context.MODE_MULTI_PROCESS);
                Utilitario.fnWritePreference(getApplicationContext(), "key_MqttHostBackup", "", Context.MODE_MULTI_PROCESS);
            }

            //reiniciar servicio push
            fnVolverIniciarServicioPush();

        } catch (Exception loEx) {
            // Only the message is logged; a null message prints as "null".
            Log.e(getClass().getSimpleName(), "ERROR[subValidarNotificacion]: " + loEx.getMessage());
        }
    }

    /**
     * Public, so other code can restart the push service the same way without a GCM message.
     */
    public void fnVolverIniciarServicioPush() {

        // The stop is issued at once, on the caller's thread; only the start is delayed.
        HttpController.subDetenerServicioPush(thisContext);

        // GCM hands messages over on a worker thread with no looper, so the timer is made on the
        // main one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // With a one-second total and a one-second tick, onTick does nothing useful and
                // onFinish fires about 1000 ms after the post, so the start always follows the
                // stop.
                countDownTimer = new CountDownTimer(1000, 1000) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        // Started with the service context captured above, not the timer's.
                        HttpController.subIniciarServicioPush(thisContext);
                    }
                }.start();
            }
        });
    }
}
