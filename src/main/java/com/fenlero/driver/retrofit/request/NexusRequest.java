/*
 * Sends and receives backend data through Retrofit clients that each method builds fresh, using
 * Jackson set to ignore unknown JSON fields. nexReqGetValuesNotification fetches a notification
 * and, on a 200 reply, chains into nexReqSendRecivedNotification, which posts the same bean again
 * and then hands the downloaded JSON to the IDownloadNotification callback. The two tracking
 * senders post a BeanTracking list to a primary or backup base URL and relay any notification
 * found in the reply as a broadcast limited to this app; the ExtraInfo variant also treats result
 * -2 as an order to wipe local data, stop services and end the process. All methods share the held
 * Context, and the tracking senders overwrite the static URL fields in ConfiguracionGps on each
 * call.
 */
package com.fenlero.driver.retrofit.request;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.retrofit.IDownloadNotification;
import com.fenlero.driver.retrofit.IServiceCustomer;
import com.fenlero.driver.retrofit.ITrackingMethods;
import com.fenlero.driver.util.Util;

import java.util.HashMap;
import java.util.List;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.dao.DaoPushService;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.util.LoggerPush;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionGps;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDCard;
import pe.com.selnelia.util.Utilitario;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class NexusRequest {

    public interface ITrackingResponse {
        void responseCorrect();
        void responseIncorrect();
    }

    /**
     * Context behind every preference read, URL lookup, DAO, service start or stop and broadcast
     * in this class, so it must stay valid until the asynchronous callbacks finish.
     */
    private Context ioContext;
    /**
     * Key in the reply's values map whose value is a JSON BeanMensajePush; both tracking senders
     * look it up, and the broadcast forwards that raw JSON string unchanged.
     */
    public static String KEY_NOTIFICATION = "KEY_NOTIFICATION";

    public NexusRequest(Context poContext) {
        this.ioContext = poContext;
    }

    /**
     * Queries places with the fixed parameter q set to "Avenida las flores"; the reply body is
     * discarded and only a non-200 status or a transport failure is logged.
     */
    public void nexReqGetParameters() {
        try {

            final ObjectMapper objMapper = new ObjectMapper();
            // With FAIL_ON_UNKNOWN_PROPERTIES off, Jackson skips JSON fields that BeanGeneric has
            // no property for instead of failing the whole call; every client in this class is set
            // up the same way.
            objMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            Retrofit request = new Retrofit.Builder()
                    .baseUrl("http://192.168.1.4/WSCliente/")
                    .addConverterFactory(JacksonConverterFactory.create(objMapper))
                    .build();
            IServiceCustomer requestMethods = request.create(IServiceCustomer.class);
            HashMap <String, String> mapParamsRequest = new HashMap();
            mapParamsRequest.put("q","Avenida las flores");
            Call<BeanGeneric> result = requestMethods.getPlaces(mapParamsRequest);
            // enqueue returns at once and Retrofit runs the callback later, on the main thread on
            // Android, so the method finishes before any reply arrives.
            result.enqueue(new Callback<BeanGeneric>() {
                @Override
                public void onResponse(Call<BeanGeneric> call, Response<BeanGeneric> response) {
                    if(response.code() != 200) {
                        Log.e("Retrofit","error code " + response.code());
                    }
                }

                @Override
                public void onFailure(Call<BeanGeneric> call, Throwable t) {
                    t.printStackTrace();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * First step of the notification download: posts poBeanGeneric, and on success the reply's
     * value string becomes the notification JSON passed on to the acknowledgment call along with
     * the same bean, topic and callback.
     */
    public void nexReqGetValuesNotification(final BeanGeneric poBeanGeneric, final String topic, final IDownloadNotification iDownloadNotification) {
        try {

            // The server base URL gets a trailing slash because Retrofit rejects a base URL
            // without one and resolves relative endpoint paths against it; a base ending in "/app"
            // would otherwise lose that last segment.
            String url = Util.fnGetUrlServer(ioContext);
            url = url + "/";

            Log.i(getClass().getSimpleName(), "getValuesNotification URL: " + url + "api/service/wmObtenerNotificacionById");
            Log.i(getClass().getSimpleName(), "wmObtenerNotificacionById -> poBeanGeneric ENVIADO: [" + BeanMapper.toJson(poBeanGeneric) + "]");

            final ObjectMapper objMapper = new ObjectMapper();
            objMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            Retrofit request = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(JacksonConverterFactory.create(objMapper))
                    .build();
            IServiceCustomer requestMethods = request.create(IServiceCustomer.class);
            Call<BeanGeneric> result = requestMethods.getValuesNotification(poBeanGeneric);
            result.enqueue(new Callback<BeanGeneric>() {
                @Override
                public void onResponse(Call<BeanGeneric> call, Response<BeanGeneric> response) {

                    // Only status 200 counts here; any other code, including other 2xx values,
                    // goes to the error log and the chain stops.
                    if(response.code() == 200) {
                        Log.i("Retrofit","OK");
                        Log.i("Retrofit","JSON DESCARGADO: [" + response.body().getValue() + "]");
                        try {
                            // Passes the downloaded JSON forward; iDownloadNotification is called
                            // only after the acknowledgment request also returns 200.
                            nexReqSendRecivedNotification(poBeanGeneric, response.body().getValue(), topic, iDownloadNotification);
                        } catch (Exception e) {
                            e.printStackTrace();

                            SDCard.writeLineLog("RETROFIT/nexReqGetValuesNotification/ Error Exception -> onResponse: ["+e.getMessage()+"]");
                            Log.e("Retrofit", "Error Exception -> onResponse: "+e.getMessage());
                        }
                    } else {
                        Log.e("Retrofit","error code " + response.code());
                    }
                }

                @Override
                public void onFailure(Call<BeanGeneric> call, Throwable t) {
                    // A transport failure is only printed, so iDownloadNotification is never
                    // called for this notification.
                    t.printStackTrace();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR EXCEPTION: ["+ex.getMessage() + "]");
        }
    }

    /**
     * Posts a batch of tracking points and, when the server reports success and attaches a
     * notification not yet stored, saves it through the push library and broadcasts it inside the
     * app.
     */
    public void sendRequestTrackingExtra(List<BeanTracking> beanTrackingList) {
        try {


            try {
                // When valid connection parameters are stored, both URLs come from preferences;
                // otherwise they come from the properties entries URL_SERVER and
                // URL_SERVER_BACKUP.
                if (Util.fnValidarParameterConnection(ioContext)) {
                    ConfiguracionGps.URL_SEND_DEFAULT = Utilitario.fnReadPreference(ioContext, "key_UrlName", 4);
                    ConfiguracionGps.URL_SEND_DEFAULT_BACKUP = Utilitario.fnReadPreference(ioContext, "key_UrlNameBackup", 4);
                } else {
                    ConfiguracionGps.URL_SEND_DEFAULT = Utilitario.fnReadParamProperty(ioContext, "URL_SERVER");
                    ConfiguracionGps.URL_SEND_DEFAULT_BACKUP = Utilitario.fnReadParamProperty(ioContext, "URL_SERVER_BACKUP");
                }

                // The slash is appended to values freshly read above, so repeated calls never
                // build up double slashes even though the result is kept in shared static fields.
                ConfiguracionGps.URL_SEND_DEFAULT = ConfiguracionGps.URL_SEND_DEFAULT + "/";
                ConfiguracionGps.URL_SEND_DEFAULT_BACKUP = ConfiguracionGps.URL_SEND_DEFAULT_BACKUP + "/";

                String url = ConfiguracionGps.URL_SEND_DEFAULT;

                // The current conductor's backup flag picks the backup URL; if no conductor is set
                // this throws, the catch below logs it, and nothing is sent.
                if (((ApplicationClass) ioContext.getApplicationContext()).getCurrentConductor().isUseServerBackup()) {
                    url = ConfiguracionGps.URL_SEND_DEFAULT_BACKUP;
                }
                final ObjectMapper objMapper = new ObjectMapper();
                objMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                Retrofit request = new Retrofit.Builder()
                        .baseUrl(url)
                        .addConverterFactory(JacksonConverterFactory.create(objMapper))
                        .build();
                ITrackingMethods requestMethods = request.create(ITrackingMethods.class);
                final Call<BeanGeneric> result = requestMethods.sendTrackingSavingExtra(beanTrackingList);

                // result.request() builds the HTTP request before enqueue, so the full resolved
                // URL can be logged and written to the SD card log first.
                Log.i(getClass().getSimpleName(), "sendRequestTracking URL: " + result.request().url().toString());
                SDCard.writeLineLog(getClass().getSimpleName() + "  URL: " + result.request().url().toString());

                result.enqueue(new Callback<BeanGeneric>() {
                    @Override
                    public void onResponse(Call<BeanGeneric> call, Response<BeanGeneric> response) {
                        // isSuccessful covers status 200 through 299; anything else is logged with
                        // its code.
                        if (response.isSuccessful()) {

                            BeanGeneric resultado = response.body();
                            try {
                                // Logging the reply as JSON is optional, so a serialization error
                                // is swallowed and does not block handling of the result.
                                Log.v(getClass().getSimpleName(), "EntintyResponse: " + BeanMapper.toJson(resultado));
                            } catch (Exception ignored) {
                            }

                            // A positive idResultado marks the tracking send as accepted; zero or
                            // a negative value is logged as a failed send and carries no
                            // notification handling.
                            if (resultado.getIdResultado() > 0) {

                                // The notification is optional: when the key is missing only a log
                                // line is written and the send still counts as satisfactory.
                                if (resultado.getValues().containsKey(KEY_NOTIFICATION)) {
                                    try {
                                        BeanMensajePush notification = BeanMapper.fromJson(resultado.getValues().get(KEY_NOTIFICATION), BeanMensajePush.class);
                                        DaoPushService poPushServiceDao = new DaoPushService(ioContext);
                                        // Deduplicates by idNotificacion against the push
                                        // library's store, so a notification that arrives in
                                        // several tracking replies is saved and broadcast only
                                        // once.
                                        if (!poPushServiceDao.fnExistNotification(notification.getIdNotificacion())) {
                                            // Copies the app's BeanMensajePush field by field into
                                            // the push library's bean of the same simple name,
                                            // hence the fully qualified class name here.
                                            PushServicePaho.guardarMensaje(ioContext, new pe.com.rennero.taxicommunityconductor.pushsiedevsservice.bean.BeanMensajePush(notification.getIdMensajePush(), notification.getTipoMensaje(), notification.getTituloMensaje(), notification.getCuerpoMensaje(), notification.getValue(), notification.getTopic(), notification.getIdNotificacion()));

                                            LoggerPush.v("Enviando broadcast desde Tracking :) :D nn :D : pe.com.rennero.alotaxichoer.push.action.message, topicName: " + notification.getTopic());

                                            Intent intent = new Intent();
                                            intent.setAction("pe.com.rennero.alotaxichoer.push.action.message");
                                            // Setting the package limits delivery to receivers
                                            // inside this app.
                                            intent.setPackage(ioContext.getPackageName());
                                            Bundle loBundle = new Bundle();
                                            // The bundle carries the raw notification JSON, its
                                            // topic, and the message type turned into a string,
                                            // for example type 3 becoming "3".
                                            loBundle.putString("bunMensaje", resultado.getValues().get(KEY_NOTIFICATION));
                                            loBundle.putString("bunTopicName", notification.getTopic());
                                            loBundle.putString("bunCodMensaje", String.valueOf(notification.getTipoMensaje()));
                                            intent.putExtras(loBundle);

                                            ioContext.sendBroadcast(intent);

                                        } else {
                                            Log.e("notificacion", "al parecer ya lo descargo ummmmmmmmmmm, asi que ya no lo guardo :D");
                                        }
                                    } catch (Exception ex) {

                                        LoggerPush.v("error al generar notification :'c whyy ");
                                        ex.printStackTrace();

                                    }
                                } else {
                                    Log.v(getClass().getSimpleName(), "nay notificaciones pendientes :C ");
                                }
                                SDCard.writeLineLog(getClass().getSimpleName() + "[ENVIO SATISFACTORIO]");
                                Log.v(getClass().getSimpleName(), "TRACKING-ENVIO SATISFACTORIO: ");
                            } else {
                                SDCard.writeLineLog(getClass().getSimpleName() + "[ENVIO FALLIDO]");
                                Log.e(getClass().getSimpleName(), "TRACKING-ENVIO VALLIDO RESPONSE BODY: " + String.valueOf(response.body()));
                            }
                        } else {
                            SDCard.writeLineLog(getClass().getSimpleName() + "TRACKING-ERROR CODE: " + response.code());
                            Log.e("RETROFIT", "TRACKING-ERROR CODE: " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<BeanGeneric> call, Throwable t) {
                        t.printStackTrace();
                        SDCard.writeLineLog(getClass().getSimpleName() + "TRACKING-ON FRAIURE: " + t.getMessage());
                        Log.e("RETROFIT", "TRACKING-ON FRAIURE: " + t.getMessage());
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(getClass().getSimpleName(), "TRACKING-ERROR EXCEPTION: [" + ex.getMessage() + "]");
            }

        } finally {

        }
    }



    /**
     * Same flow as sendRequestTrackingExtra with three differences: the request body is logged as
     * JSON, an attached notification is broadcast without the stored-notification check or save,
     * and idResultado -2 wipes local data and ends the app.
     */
    public void sendRequestTrackingExtraInfo(List<BeanTracking> beanTrackingList) {
        try {


            try {
                if (Util.fnValidarParameterConnection(ioContext)) {
                    ConfiguracionGps.URL_SEND_DEFAULT = Utilitario.fnReadPreference(ioContext, "key_UrlName", 4);
                    ConfiguracionGps.URL_SEND_DEFAULT_BACKUP = Utilitario.fnReadPreference(ioContext, "key_UrlNameBackup", 4);
                } else {
                    ConfiguracionGps.URL_SEND_DEFAULT = Utilitario.fnReadParamProperty(ioContext, "URL_SERVER");
                    ConfiguracionGps.URL_SEND_DEFAULT_BACKUP = Utilitario.fnReadParamProperty(ioContext, "URL_SERVER_BACKUP");
                }

                ConfiguracionGps.URL_SEND_DEFAULT = ConfiguracionGps.URL_SEND_DEFAULT + "/";
                ConfiguracionGps.URL_SEND_DEFAULT_BACKUP = ConfiguracionGps.URL_SEND_DEFAULT_BACKUP + "/";

                String url = ConfiguracionGps.URL_SEND_DEFAULT;

                if (((ApplicationClass) ioContext.getApplicationContext()).getCurrentConductor().isUseServerBackup()) {
                    url = ConfiguracionGps.URL_SEND_DEFAULT_BACKUP;
                }
                final ObjectMapper objMapper = new ObjectMapper();
                objMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                Retrofit request = new Retrofit.Builder()
                        .baseUrl(url)
                        .addConverterFactory(JacksonConverterFactory.create(objMapper))
                        .build();
                ITrackingMethods requestMethods = request.create(ITrackingMethods.class);
                final Call<BeanGeneric> result = requestMethods.sendTrackingSavingExtraInfo(beanTrackingList);

                Log.i(getClass().getSimpleName(), "sendRequestTracking URL: " + result.request().url().toString());
                SDCard.writeLineLog(getClass().getSimpleName() + "  URL: " + result.request().url().toString());
                // Serializes the whole tracking list for the log, so log size grows with the
                // number of points sent.
                Log.i(getClass().getSimpleName(), "sendRequestTrackingExtraInfo-request : " + BeanMapper.toJson(beanTrackingList));

                result.enqueue(new Callback<BeanGeneric>() {
                    @Override
                    public void onResponse(Call<BeanGeneric> call, Response<BeanGeneric> response) {
                        if (response.isSuccessful()) {

                            BeanGeneric resultado = response.body();
                            try {
                                Log.v(getClass().getSimpleName(), "EntintyResponse: " + BeanMapper.toJson(resultado));
                            } catch (Exception ignored) {
                            }

                            if (resultado.getIdResultado() > 0) {

                                // With no dedup step here, a notification repeated across several
                                // replies is broadcast once per reply.
                                if (resultado.getValues().containsKey(KEY_NOTIFICATION)) {
                                    try {
                                        BeanMensajePush notification = BeanMapper.fromJson(resultado.getValues().get(KEY_NOTIFICATION), BeanMensajePush.class);

                                        LoggerPush.v("Enviando broadcast desde Tracking :) :D nn :D : pe.com.rennero.alotaxichoer.push.action.message, topicName: " + notification.getTopic());

                                        Intent intent = new Intent();
                                        intent.setAction("pe.com.rennero.alotaxichoer.push.action.message");
                                        intent.setPackage(ioContext.getPackageName());
                                        Bundle loBundle = new Bundle();
                                        loBundle.putString("bunMensaje", resultado.getValues().get(KEY_NOTIFICATION));
                                        loBundle.putString("bunTopicName", notification.getTopic());
                                        loBundle.putString("bunCodMensaje", String.valueOf(notification.getTipoMensaje()));
                                        intent.putExtras(loBundle);

                                        ioContext.sendBroadcast(intent);


                                    } catch (Exception ex) {

                                        LoggerPush.v("error al generar notification :'c whyy ");
                                        ex.printStackTrace();

                                    }
                                } else {
                                    Log.v(getClass().getSimpleName(), "nay notificaciones pendientes :C ");
                                }
                                SDCard.writeLineLog(getClass().getSimpleName() + "[ENVIO SATISFACTORIO]");
                                Log.v(getClass().getSimpleName(), "TRACKING-ENVIO SATISFACTORIO: ");
                            } else if (resultado.getIdResultado() == -2) {
                                subBorrarYDetenerServicios();

                            } else {
                                SDCard.writeLineLog(getClass().getSimpleName() + "[ENVIO FALLIDO]");
                                Log.e(getClass().getSimpleName(), "TRACKING-ENVIO VALLIDO RESPONSE BODY: " + String.valueOf(response.body()));
                            }
                        } else {
                            SDCard.writeLineLog(getClass().getSimpleName() + "TRACKING-ERROR CODE: " + response.code());
                            Log.e("RETROFIT", "TRACKING-ERROR CODE: " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<BeanGeneric> call, Throwable t) {
                        t.printStackTrace();
                        SDCard.writeLineLog(getClass().getSimpleName() + "TRACKING-ON FRAIURE: " + t.getMessage());
                        Log.e("RETROFIT", "TRACKING-ON FRAIURE: " + t.getMessage());
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(getClass().getSimpleName(), "TRACKING-ERROR EXCEPTION: [" + ex.getMessage() + "]");
            }

        } finally {

        }
    }

    /**
     * Tears down the driver session in order: stops the GPS service, unsubscribes and stops the
     * push service, deletes database data and the stored conductor, clears the in-memory
     * conductor, writes the retired flag, closes activities, then kills the process.
     */
    private void subBorrarYDetenerServicios() {

        try {

            DaoMaestros daoMaestros = new DaoMaestros(this.ioContext);

            // Background work is stopped first, before the database rows and the current conductor
            // are removed.
            ApplicationClass.subDetenerServicioGps(this.ioContext);
            subDesuscribirPush();
            subDetenerServicioPush();

            // Clears the general database data first, then the stored conductor record.
            daoMaestros.fnBorrarDatosBD();
            daoMaestros.fnBorrarConductor();

            ((ApplicationClass) ioContext.getApplicationContext()).setCurrentConductor(null);

            // The retired flag is written before the process is killed, and commit writes
            // synchronously, so the flag is already stored when the process ends.
            subGuardaPreferenciaConductorInactivo();

            // Closes the app's open activities before the process is ended.
            SDActivityGestor sdActivityGestor = new SDActivityGestor();
            sdActivityGestor.exitApplication(this.ioContext);

            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);

            String lsPkgName = this.ioContext.getPackageName();

            ActivityManager aM = (ActivityManager) ioContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            aM.killBackgroundProcesses(lsPkgName);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(),"ERROR <subBorrarYDetenerServicios>: "+e.getMessage());
        }

    }

    /**
     * Records the retirement in the "Actual" preferences file under key RetiroConductor with value
     * "ConductorRetirado".
     */
    private void subGuardaPreferenciaConductorInactivo() {
        SharedPreferences preferences = this.ioContext.getSharedPreferences("Actual", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("RetiroConductor", "ConductorRetirado");
        editor.commit();
    }

    /**
     * Sends the ".UNSUBSCRIBE" action to PushServicePaho through startService, so the running
     * service receives the request as a command.
     */
    private void subDesuscribirPush() {
        Intent loIntent = new Intent(ioContext, PushServicePaho.class);
        loIntent.setAction(".UNSUBSCRIBE");
        ioContext.getApplicationContext().startService(loIntent);
    }

    /**
     * stopService matches the service by the component class in the intent; the ".STOP" action
     * does not affect which service is stopped.
     */
    public void subDetenerServicioPush() {
        Intent loIntent = new Intent(ioContext, PushServicePaho.class);
        loIntent.setAction(".STOP");
        ioContext.getApplicationContext().stopService(loIntent);
    }



    /**
     * Second step of the notification download: posts poBeanGeneric to acknowledge receipt, then
     * on a 200 reply hands the notification id, JSON and topic to iDownloadNotification.
     */
    public void nexReqSendRecivedNotification(final BeanGeneric poBeanGeneric, final String jsonNotification, final String topic, final IDownloadNotification iDownloadNotification) {
        try {

            String url = Util.fnGetUrlServer(ioContext);
            url = url + "/";

            Log.i(getClass().getSimpleName(), "getValuesNotification URL: " + url + "api/service/wmActualizarNotificacionById");
            Log.i(getClass().getSimpleName(), "wmActualizarNotificacionById -> poBeanGeneric ENVIADO: [" + BeanMapper.toJson(poBeanGeneric) + "]");

            final ObjectMapper objMapper = new ObjectMapper();
            objMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            Retrofit request = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(JacksonConverterFactory.create(objMapper))
                    .build();
            IServiceCustomer requestMethods = request.create(IServiceCustomer.class);
            Call<BeanGeneric> result = requestMethods.sendRecivedNotification(poBeanGeneric);
            result.enqueue(new Callback<BeanGeneric>() {
                @Override
                public void onResponse(Call<BeanGeneric> call, Response<BeanGeneric> response) {

                    // The callback runs only on exactly 200; any other code is logged and the
                    // caller is never told.
                    if(response.code() == 200) {

                        try {

                            Log.i("Retrofit","VALUENOTIFICATION["+":"+poBeanGeneric.getValues().get("idNotificacion")+"], JSONNOTIFICATION["+jsonNotification+"], TOPIC["+topic+"]");
                            // The id is read as a string from the request bean's values and
                            // parsed, so values {"idNotificacion":"57"} yields
                            // subAccNotification(57, jsonNotification, topic); a missing or
                            // non-numeric id throws, is logged below, and skips the callback.
                            iDownloadNotification.subAccNotification(Integer.parseInt(poBeanGeneric.getValues().get("idNotificacion")), jsonNotification, topic);

                        } catch (Exception e) {
                            e.printStackTrace();

                            SDCard.writeLineLog("RETROFIT/nexReqSendRecivedNotification/ Error Exception -> onResponse: ["+e.getMessage()+"]");
                            Log.e("Retrofit", "Error Exception -> onResponse: "+e.getMessage());
                        }
                    } else {
                        Log.e("Retrofit","error code " + response.code());
                    }
                }

                @Override
                public void onFailure(Call<BeanGeneric> call, Throwable t) {
                    t.printStackTrace();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            // Setup errors go to the SD card log as well as logcat, matching the logging inside
            // the callback.
            SDCard.writeLineLog("RETROFIT/nexReqSendRecivedNotification/ Error Exception ->:["+ex.getMessage()+"]");
            Log.e(getClass().getSimpleName(), "ERROR EXCEPTION: ["+ex.getMessage() + "]");
        }
    }



    /**
     * Blocking request: it sends only when fnVerSignal reports a signal, otherwise it returns
     * without doing anything.
     */
    public void nexReqConsultarEstado(BeanGeneric poBeanGeneric) {
        try {
            if (Utilitario.fnVerSignal(ioContext)) {
                String url = Util.fnGetUrlServer(ioContext);
                url = url + "/";

                Log.i(getClass().getSimpleName(), "getValuesNotification URL: " + url + "api/service/wmConsultarEstado");


                // Same Jackson setup as the other methods, so unknown fields in the reply are
                // ignored.
                final ObjectMapper objMapper = new ObjectMapper();
                objMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                Retrofit request = new Retrofit.Builder()
                        .baseUrl(url)
                        .addConverterFactory(JacksonConverterFactory.create(objMapper))
                        .build();
                IServiceCustomer requestMethods = request.create(IServiceCustomer.class);
                Call<BeanGeneric> result = requestMethods.retirarServicio(poBeanGeneric);


                // execute runs the call on the calling thread and waits for the reply; on
                // Android's main thread it throws, and the catch below only logs that.
                Response<BeanGeneric> response = result.execute();
                if (response.isSuccessful()) {
                    Log.i("Retrofit", " code " + response.code());
                    // Within the 2xx range only 200 and 201 are taken as success; for example 204
                    // is logged as an error code.
                    if (response.code() == 200 || response.code() == 201) {
                        BeanGeneric beanGeneric = response.body();

                    } else {

                        Log.e("Retrofit", "error code " + response.code());

                    }
                } else {
                    Log.e("Retrofit", "error");
                }

            }


        } catch (Exception ex) {
            // Every exception, including network and parse errors from execute, ends here and is
            // only logged, so the caller gets no sign of failure.
            Log.e("Retrofit", "error exception" + ex.getMessage());
            ex.printStackTrace();
        }


    }
}
