/*
 * Receives push messages as JSON extras, sorts them by message type and turns them into local
 * database changes, activity launches and system notifications for the driver app. onHandleIntent
 * reads the message. Service pushes go to AlertMessageService through subRecibirMensajePush. Every
 * other type goes through subRecibirMensaje, which stores a notification row and asks NexusRequest
 * for details, passing this service as the IDownloadNotification callback. subAccNotification then
 * applies the full message by type. The current conductor and the workday flag on ApplicationClass
 * are read and changed across these paths, and every database step goes through a fresh
 * DaoMaestros.
 */
package com.fenlero.driver.service;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActAlertMensaje;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActMensajes;
import com.fenlero.driver.activity.ActNotification;
import com.fenlero.driver.activity.ActOfertas;
import com.fenlero.driver.bean.BeanComando;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanNotificationSqllite;
import com.fenlero.driver.bean.BeanPreviewNotification;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.retrofit.IDownloadNotification;
import com.fenlero.driver.retrofit.request.NexusRequest;
import com.fenlero.driver.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.util.UtilitarioPush;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionGps;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDDate;

/**
 * Intents arrive in onHandleIntent on IntentService's single worker thread, one at a time, so the
 * database and network calls made from there stay off the main thread.
 */
public class SrvRecibirMensaje extends IntentService implements IDownloadNotification {

    /**
     * Set in onCreate and read only by fnNotificarMensaje, so notifications can be posted only
     * after the service has been created.
     */
    private NotificationManager ioNotifyManager;

    public SrvRecibirMensaje() {
        // The name passed to IntentService labels its worker thread.
        super("SrvRecibirMensaje");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.ioNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent poIntent) {
        // The sender puts the JSON payload, the MQTT topic and a message code under these three
        // extra keys; the topic and code are only passed on along the generic path.
        String lsMensaje = poIntent.getStringExtra("bunMensaje");
        String topic = poIntent.getStringExtra("bunTopicName");
        String lsCodMensaje = poIntent.getStringExtra("bunCodMensaje");
        Log.v("onHandleIntent", "topic: " + topic + ", lsCodMensaje: " + lsCodMensaje + ", lsMensaje: " + lsMensaje);
        BeanMensajePush beanMensajePush = new BeanMensajePush();
        beanMensajePush = BeanMapper.fromJson(lsMensaje, BeanMensajePush.class);
        // Service assignments skip the network round trip and go straight to the alert flow in
        // subRecibirMensajePush.
        if(beanMensajePush.getTipoMensaje() == Configuracion.PUSH_TIPO_SERVICIO){
            Log.e("notifcando","TIPOSERVICIO");
          subRecibirMensajePush(lsMensaje);
        }else if(beanMensajePush.getTipoMensaje() == Configuracion.PUSH_TIPO_SERVICIO_CANCELADO){
            // A cancellation first stops a running AlertMessageService, so the alert for the
            // cancelled service closes before the cancellation is processed on the normal path.
            if(Util.fnValidateIfServiceListenerIsActive(this, AlertMessageService.class)){
                Intent intentService = new Intent(this, AlertMessageService.class);
                this.stopService(intentService);
            }
            this.subRecibirMensaje(lsMensaje, lsCodMensaje, topic);

        }else if(beanMensajePush.getTipoMensaje() == Configuracion.PUSH_TIPO_OFERTA) {
            Log.i(this.getClass().getSimpleName(), "NOTIFICACION DE OFERTA :3");
            // Offers are dropped whenever the local database holds any service, because the
            // parameterless check returns true as soon as fnAllServicio_ex1 finds a row.
            if(!this.subValidarConductorConServicio())
                this.subRecibirMensaje(lsMensaje, lsCodMensaje, topic);
            else
                Log.i(this.getClass().getSimpleName(), "NOTIFICACION DE OFERTA no se mostrara 3:)");
        }else{
            // Every remaining type, including plain messages and workday commands, is handled by
            // the generic save-and-fetch path.
            this.subRecibirMensaje(lsMensaje, lsCodMensaje, topic);
        }
    }

    /**
     * Hands service and cancellation pushes to AlertMessageService along with the raw JSON and an
     * update flag. A type-1 push is saved and sent down the generic path. Any other type returns
     * without doing anything.
     */
    private void subRecibirMensajePush(String jsonMensajePush) {
        try {
            boolean ibEstado = false;
            BeanMensajePush  beanMensajePush = new BeanMensajePush();
            beanMensajePush = BeanMapper.fromJson(jsonMensajePush, BeanMensajePush.class);
            Intent intent = new Intent();
            String uri;
            Log.i("notifcando","subRecibirMensajePush-TipoMensajePush: ["+beanMensajePush.getTipoMensaje()+"]");
            if (beanMensajePush.getTipoMensaje() == Configuracion.PUSH_TIPO_SERVICIO || beanMensajePush.getTipoMensaje() == Configuracion.PUSH_TIPO_SERVICIO_CANCELADO) {
                if (beanMensajePush.getTipoMensaje() == Configuracion.PUSH_TIPO_SERVICIO) {
                    intent.setClass(this, ActAlertMensaje.class);
                    uri = "android.resource://" + this.getPackageName() + "/2131230743";
                    int liTipoMensaje = beanMensajePush.getTipoMensaje();
                    // ibEstado becomes true when the push names the service already stored
                    // locally, so the alert treats it as an update of that service instead of a
                    // new one.
                    ibEstado = subValidarActualizacionServicio(beanMensajePush);
                    // Returns early when a different service is stored, so a driver who is busy
                    // neither gets the notification row nor the alert for the new service.
                    if(subValidarConductorConServicio(beanMensajePush)){
                        return;
                    }
                } else if (beanMensajePush.getTipoMensaje() == Configuracion.PUSH_TIPO_SERVICIO_CANCELADO) {
                    intent.setClass(this, ActAlertMensaje.class);
                    uri = "android.resource://" + this.getPackageName() + "/2131230746";
                    int liTipoMensaje = beanMensajePush.getTipoMensaje();
                }
                // The notification row is written before the alert starts, so screens that read
                // SQLite already see it.
                subSaveNotification(beanMensajePush);

                Log.i(this.getClass().getSimpleName(), "Estado : " + ((ibEstado) ? "actualizacion" : "nuevo"));
                Intent intentService = new Intent(this, AlertMessageService.class);
                // The action constant comes from AlertMessageServiceMultiple while the target
                // component is AlertMessageService; the receiver gets the untouched JSON and the
                // update flag.
                intentService.setAction(AlertMessageServiceMultiple.ACTION_ADD_NEW_SERVICE);
                intentService.putExtra("key_Notification", jsonMensajePush);
                intentService.putExtra("EXTRA_KEY_ACTUALIZACION", ibEstado);
                startService(intentService);
                Log.e("notifcando","se notifico :)");
            }
            else {
                // Only type 1 continues here; every other type returns silently.
                if (beanMensajePush.getTipoMensaje() != 1) {
                    return;
                }
                intent.setClass(this, ActNotification.class);
                uri = "android.resource://" + this.getPackageName() + "/2131230742";
                String lsNumSolicitud = String.valueOf(beanMensajePush.getIdMensajePush());
                subSaveNotification(beanMensajePush);
                // Empty code and topic are passed because the generic path reads its topic from
                // the bean itself.
                this.subRecibirMensaje(jsonMensajePush, "", "");
            }
            intent.putExtra("key_ExtraButtonBackNot", "");
           PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            // Cancels the app's notifications once the alert has been handed off.
            Util.fnCancelAllNotifications(this);

        } catch (Exception e) {
            // Any failure, including malformed JSON, is only logged, and the push is lost.
            Log.e(this.getClass().getSimpleName(), "subRecibirMensajePush.Exception:["+e.getMessage()+"]");
        }
    }

    /**
     * Returns true when fnAllServicio_ex1 returns a non-null service and false otherwise. A
     * database exception also yields false, which lets offers through.
     */
    private boolean subValidarConductorConServicio(){
        boolean ibConServicio = false;
        try{
            DaoMaestros daoMaestros = new DaoMaestros(this);
            BeanServicioOferta beanServicioOfertas = daoMaestros.fnAllServicio_ex1();
            if(beanServicioOfertas != null)
                ibConServicio = true;
            else
                ibConServicio = false;
        }catch(Exception e){
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "subValidarConductorConServicio.Exception:["+e.getMessage()+"]");
        }
        return ibConServicio;
    }

    /**
     * Reports whether the driver is busy with a different service. Example: stored service 42 and
     * push for 42 gives false; stored 42 and push for 57 gives true; no stored service gives
     * false. A push value that is not valid JSON throws and also gives false.
     */
    private boolean subValidarConductorConServicio(BeanMensajePush beanMensajePush){
        boolean ibConServicio = false;
        try{
            DaoMaestros daoMaestros = new DaoMaestros(this);
            BeanServicioOferta beanServicioOfertas = daoMaestros.fnAllServicio_ex1();
            long ldCurrentTimeMillis = System.currentTimeMillis();
            String lsCurrentTimeMillis = String.valueOf(ldCurrentTimeMillis);
            BeanPreviewNotification ioBeanPreviewNotification = BeanMapper.fromJson(beanMensajePush.getValue(), BeanPreviewNotification.class);
            if(beanServicioOfertas != null && ioBeanPreviewNotification.getIdServicio() == beanServicioOfertas.getIdServicio())
                ibConServicio = false;
            else if(beanServicioOfertas != null && ioBeanPreviewNotification.getIdServicio() != beanServicioOfertas.getIdServicio())
                ibConServicio = true;
            else
                ibConServicio = false;
        }catch(Exception e){
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "subValidarConductorConServicio.Exception:["+e.getMessage()+"]");
        }
        return ibConServicio;
    }

    /**
     * Returns true only when a stored service exists and its id equals the id in the push value.
     * Example: stored 42 and push 42 gives true, while push 57 or an empty database gives false.
     * Exceptions also give false.
     */
    private boolean subValidarActualizacionServicio(BeanMensajePush beanMensajePush) {
        boolean ibConServicio = false;
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            BeanServicioOferta beanServicioOfertas = daoMaestros.fnAllServicio_ex1();
            long ldCurrentTimeMillis = System.currentTimeMillis();
            String lsCurrentTimeMillis = String.valueOf(ldCurrentTimeMillis);
            BeanPreviewNotification ioBeanPreviewNotification = BeanMapper.fromJson(beanMensajePush.getValue(), BeanPreviewNotification.class);
            if (beanServicioOfertas != null)
                Log.i(this.getClass().getSimpleName(), "ioBeanPreviewNotification.getIdServicio() == servicio.getIdServicio() " + ioBeanPreviewNotification.getIdServicio() + " = " + beanServicioOfertas.getIdServicio());
            if (beanServicioOfertas != null && ioBeanPreviewNotification.getIdServicio() == beanServicioOfertas.getIdServicio())
                return true;
            else
                ibConServicio = false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "subValidarConductorConServicio.Exception:[" + e.getMessage() + "]");
        }
        return ibConServicio;
    }

    /**
     * Generic path: saves a notification row, then asks the server for the notification's values,
     * with this service as the callback. Offers that arrive while a service is in progress are
     * ignored entirely.
     */
    public void subRecibirMensaje(String jsonMensajePush, String codMensaje, String topic) {
        try {

            // Runs before the JSON is parsed, so a missing or malformed shift hour throws here and
            // the catch at the end drops the whole message.
            boolean lsIfEnTurno = this.fnValidarSiEstaEnTurno();
            Log.v(this.getClass().getSimpleName(), "fnValidarSiEstaEnTurno push: " + lsIfEnTurno);
            Log.i(this.getClass().getSimpleName(), "BOOLEAN flagEnTurno :" + ((ApplicationClass)this.getApplication()).getCurrentConductor().isEnTurno());

            BeanMensajePush loBeanMensaje = BeanMapper.fromJson(jsonMensajePush, BeanMensajePush.class);

            boolean ifNotifications = true;
            // subValidarTipoMensajePush is false only for an offer while the conductor has an
            // in-progress service id above zero.
            if(!subValidarTipoMensajePush(loBeanMensaje)){
                ifNotifications = false;
            }
            if(ifNotifications) {
                // subSaveNotification catches its own errors, so a failed save does not stop the
                // request below.
                subSaveNotification(loBeanMensaje);
                BeanGeneric beanGenericGetValuesNot = new BeanGeneric();
                HashMap<String, String> hashGetValuesNot = new HashMap<>();
                hashGetValuesNot.put("idConductor", ((ApplicationClass) this.getApplication()).getCurrentConductor().getIdConductor());
                // The push value doubles as the notification id; subSaveNotification parses it as
                // an int, so a non-numeric value skips the local row but still sends the request.
                hashGetValuesNot.put("idNotificacion", String.valueOf(loBeanMensaje.getValue()));
                beanGenericGetValuesNot.setValues(hashGetValuesNot);
                // The topic sent is the one inside the bean, not the topic parameter, and this
                // service is passed as the IDownloadNotification implementation.
                new NexusRequest(this).nexReqGetValuesNotification(beanGenericGetValuesNot, loBeanMensaje.getTopic(), this);
            }
        }catch (Exception e){
            Log.e(this.getClass().getSimpleName(),"ERROR EXCEPTION: ["+e.getMessage()+"]");
        }
    }

    @Deprecated
    private void subShowCurrentActivity(String jsonMensajePush) {
        Log.v(this.getClass().getSimpleName(), "subShowCurrentActivity");
        // Always starts a fresh ActNotification, even if one is already showing.
        Intent intent = new Intent(this, ActNotification.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("MensajeAlerta", jsonMensajePush);
        startActivity(intent);
    }

    /**
     * Refreshes an ActNotification that is visible in place. Otherwise it starts one with the push
     * JSON. If the activity lookup throws, the catch starts the activity the same way.
     */
    private void subShowCurrentActivity_ex1(final String jsonMensajePush) {
        Log.v(this.getClass().getSimpleName(), "subShowCurrentActivity");
        try {
            SDActivityGestor sdActivityGestor = SDActivityGestor.getInstance();
            final Activity loActivity = sdActivityGestor.getCurrentActivity();
            // isBackground distinguishes a visible instance from one left in the stack; only a
            // visible one is refreshed from SQLite without a new launch.
            if (loActivity instanceof ActNotification && !((ActNotification) loActivity).isBackground) {
                Log.i(this.getClass().getSimpleName(), "INGRESO en ActNotification instance");
                ((ActNotification)loActivity).subLeerNotificacionesSQLite();
            } else {
                Log.i(this.getClass().getSimpleName(), "NO INGRESO en ActNotification instance");
                Intent intent = new Intent(this, ActNotification.class);
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Service
                // context; CLEAR_TOP brings an existing ActNotification to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.putExtra("MensajeAlerta", jsonMensajePush);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SrvRecibirMensaje", "ERROR (probablemente app cerrada): "+ e.getMessage());
            Intent intent = new Intent(this, ActNotification.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("MensajeAlerta", jsonMensajePush);
            startActivity(intent);
        }
    }

    /**
     * Parses an incoming chat message, stamps it with the current date and returns the DAO's
     * insert result. There is no try block, so parse or database exceptions reach the caller's
     * catch.
     */
    private boolean subGuardarMensajeEntrante(String jsonBeanMensajeEntrante) {
        boolean lbResultado = false;
        BeanMensajeEntrante beanMensajeEntrante = new BeanMensajeEntrante();
        beanMensajeEntrante = BeanMapper.fromJson(jsonBeanMensajeEntrante, BeanMensajeEntrante.class);
        // An empty string replaces a null date, so the saved row never carries a null timestamp.
        String lsFechaActual = (SDDate.getCurrentStringDate() == null) ? "" : SDDate.getCurrentStringDate();
        beanMensajeEntrante.setFechaHora(lsFechaActual);
        DaoMaestros daoMaestros = new DaoMaestros(this);
        lbResultado = daoMaestros.fnGrabarMensajeEntrante(beanMensajeEntrante);
        return lbResultado;

    }

    /**
     * Sorts the list in place with BeanDestino acting as its own Comparator and returns the same
     * list object, so both lists in the callers refer to one sorted list.
     */
    private List<BeanDestino> subOrderLsit(List<BeanDestino> lstBeanDestinos) {
        Collections.sort(lstBeanDestinos, new BeanDestino());
        return lstBeanDestinos;
    }

    @Deprecated
    private boolean subGuardarServicioUOferta(String jsonBeanServicioDet, String servicioUOferta) {
        // Deprecated save of a service ("S") or offer ("O") with its destinations. It returns the
        // DAO result, and returns false for any other kind or on exception.
        boolean lbResultado = false;
        BeanServicioOferta beanServicioOferta = new BeanServicioOferta();
        beanServicioOferta = BeanMapper.fromJson(jsonBeanServicioDet, BeanServicioOferta.class);
        Log.i(this.getClass().getSimpleName(), "JSON jsonBeanServicioDet :"+jsonBeanServicioDet);

        List<BeanDestino> lstBeanDestinos = new ArrayList();
        List<BeanDestino> lstBeanDestinosOrdenada = new ArrayList();
        lstBeanDestinos = beanServicioOferta.getBeanDestinoList();
        // A null destination list makes the sort throw before the try block, so the exception
        // escapes this method.
        lstBeanDestinosOrdenada = subOrderLsit(lstBeanDestinos);

        try {
            Log.i(this.getClass().getSimpleName(), "JSON beanServicioOferta :"+BeanMapper.toJson(beanServicioOferta));
            beanServicioOferta.setServicioUOferta(servicioUOferta);
            if (servicioUOferta == "S") {
                DaoMaestros daoMaestros = new DaoMaestros(this);
                if (daoMaestros.fnIfExistServicioUOferta2(beanServicioOferta.getIdServicio()) > 0) {
                    Log.i(this.getClass().getSimpleName(), " ENTRO 1");
                    daoMaestros.fnBorrarDestinos(beanServicioOferta.getIdServicio());
                    int idx = 0;
                    for (BeanDestino itemDestino : lstBeanDestinosOrdenada) {
                        idx++;
                        // Destinations whose id is below the service's current destination are
                        // marked as processed. Example: current destination 30 and sorted ids 10,
                        // 20, 30, 40 give flags 1, 1, 0, 0 and numbers 1 to 4.
                        if ( beanServicioOferta.getIdDestino() > itemDestino.getIdDestino() ) {
                            itemDestino.setFlagProcesada(1);
                        }else{
                            itemDestino.setFlagProcesada(0);
                        }
                        itemDestino.setNumeroDestino(idx);
                        daoMaestros.fnGrabarDestino(itemDestino);
                        daoMaestros.fnUpdIdSerEnCursoConductor(beanServicioOferta.getIdServicio());
                    }
                    lbResultado = daoMaestros.fnActualizarServicioUOferta(beanServicioOferta);
                } else {
                    Log.i(this.getClass().getSimpleName(), " ENTRO 2");
                    int idx = 0;
                    for (BeanDestino itemDestino : lstBeanDestinosOrdenada) {
                        idx++;
                        itemDestino.setFlagProcesada(0);
                        itemDestino.setNumeroDestino(idx);
                        daoMaestros.fnGrabarDestino(itemDestino);
                        daoMaestros.fnUpdIdSerEnCursoConductor(beanServicioOferta.getIdServicio());
                    }
                    lbResultado = daoMaestros.fnGrabarServicioUOferta(beanServicioOferta);
                }
            } else if (servicioUOferta == "O") {
                DaoMaestros daoMaestros = new DaoMaestros(this);
                // An offer for the service already in progress is refused, which keeps an offer
                // row from replacing the active service.
                if (((ApplicationClass) getApplication()).getCurrentConductor().getIdServicioEnCurso() == beanServicioOferta.getIdServicio()) {
                    lbResultado = false;
                } else if (daoMaestros.fnIfExistServicioUOferta(servicioUOferta, beanServicioOferta.getIdServicio()) > 0) {
                    daoMaestros.fnBorrarDestinos(beanServicioOferta.getIdServicio());
                    int idx = 0;
                    for (BeanDestino itemDestino : lstBeanDestinosOrdenada) {
                        idx++;
                        itemDestino.setNumeroDestino(idx);
                        daoMaestros.fnGrabarDestino(itemDestino);
                    }

                    lbResultado = daoMaestros.fnActualizarServicioUOferta(beanServicioOferta);
                } else {
                    int idx = 0;
                    for (BeanDestino itemDestino : lstBeanDestinosOrdenada) {
                        idx++;
                        itemDestino.setNumeroDestino(idx);
                        daoMaestros.fnGrabarDestino(itemDestino);
                    }
                    lbResultado = daoMaestros.fnGrabarServicioUOferta(beanServicioOferta);
                }
            } else {
                lbResultado = false;
                Log.e(this.getClass().getSimpleName(), "Error SERVICIOUOFERTA_OFERTA <subGuardarServicioUOferta>: El campo servicioUOferta es diferente de S u O");
            }
        } catch (Exception ex) {
            lbResultado = false;
            Log.e(this.getClass().getSimpleName(), "Error SQL <subGuardarServicioUOferta>: " + ex.getMessage());

        }
        return lbResultado;
    }

    /**
     * Resets the conductor's in-progress service id to SIN_SERVICIO_EN_CURSO and returns the DAO
     * result.
     */
    private boolean subUpdServicioCursoConductor() {
        Log.i(this.getClass().getSimpleName(), "SQL <subUpdServicioCursoConductor>: INGRESO");
        boolean lbResultado = false;
        DaoMaestros daoMaestros = new DaoMaestros(this);
        lbResultado = daoMaestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO);
        return lbResultado;
    }

    /**
     * Marks service idServicio as finished and removes its destinations. It clears the in-progress
     * id only when that service is the current one. It returns false if the status update fails,
     * and then changes nothing else.
     */
    private boolean subActualizarEstadoServicioUOferta(int idServicio) {
        Log.i(this.getClass().getSimpleName(), "SQL <subActualizarEstadoServicioUOferta>: " + " INGRESO");
        boolean lbResultado = false;
        DaoMaestros daoMaestros = new DaoMaestros(this);

        // The "S" argument limits the status change to service rows, not offers.
        if ( daoMaestros.fnActualizarEstadoServicioUOferta(idServicio,Configuracion.SERVICIO_ESTADO_TERMINO,"S") ) {
            daoMaestros.fnBorrarDestinos(idServicio);
            if (((ApplicationClass) getApplication()).getCurrentConductor().getIdServicioEnCurso() == idServicio) {
                lbResultado = this.subUpdServicioCursoConductor();
            } else {
                lbResultado = true;
            }
        }
        return lbResultado;
    }

    /**
     * Posts a max-priority notification whose title is prefixed with totMensaje in brackets, for
     * example 7 and "Nuevo" give "[7]Nuevo". totMensaje is also the notification id, so a later
     * call with the same number replaces the earlier notification. The same number is returned.
     */
    public int fnNotificarMensaje(int totMensaje, BeanMensajePush beanMsg,
                                   PendingIntent pendingIntent, String pathSonido, boolean vbNoInsistente) {

        int liNotificationID = -1;
        Util.fnStreamVolume(getApplicationContext());
        Notification vnNotificacion = new NotificationCompat.Builder(this)
                .setSound(Uri.parse(pathSonido))
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle("[" + totMensaje + "]" + beanMsg.getTituloMensaje())
                .setContentText(beanMsg.getCuerpoMensaje())
                .setSmallIcon(R.drawable.vector_ic_local_taxi)
                .setContentIntent(pendingIntent)
                .build();

        // The assignment replaces every flag the builder set. FLAG_INSISTENT repeats the sound
        // until the notification is opened or cancelled, so only non-insistent calls play once.
        if(vbNoInsistente)
            vnNotificacion.flags = Notification.FLAG_SHOW_LIGHTS;
        else
            vnNotificacion.flags = Notification.FLAG_SHOW_LIGHTS |
                    Notification.FLAG_INSISTENT;

        vnNotificacion.when = System.currentTimeMillis();
        // Vibration pattern: wait 500 ms, then vibrate 1000 ms.
        vnNotificacion.vibrate = new long[]{500,1000};

        liNotificationID = totMensaje;
        ioNotifyManager.notify(totMensaje, vnNotificacion);


        return liNotificationID;
    }

    /**
     * Reports an unhandled push type to the backend as an outgoing message of type 3, whose body
     * is a string resource followed by the conductor id. The conductor's backup-server flag picks
     * the server.
     */
    private void subHttpEnviarMensajeError() {
        try {
            BeanMensajeEntrante beanMensajeEntrante = new BeanMensajeEntrante();
            beanMensajeEntrante.setIdConductor(((ApplicationClass) this.getApplication()).getCurrentConductor().getIdConductor());
            beanMensajeEntrante.setCuerpoMensaje(this.getString(R.string.mp_srv_recibir_mensaje_error) + ((ApplicationClass) this.getApplication()).getCurrentConductor().getIdConductor());
            beanMensajeEntrante.setIdMovil(((ApplicationClass) this.getApplication()).getCurrentConductor().getIdMovil());
            // Type 3 marks the message as an error report to the receiving side.
            int liTipoMensajeError = 3;
            beanMensajeEntrante.setTipoMensaje(liTipoMensajeError);
            String beanMensajeJson = BeanMapper.toJson(beanMensajeEntrante);
            Log.v("ActEnviarMensajes", "<subHttpEnviarMensaje> beanMensajeJson : " + beanMensajeJson);
            WSServiciosConductor wsServiciosConductor = new WSServiciosConductor(this, 1, ((ApplicationClass) this.getApplication()).getCurrentConductor().isUseServerBackup());
            wsServiciosConductor.subEnviarMensaje(beanMensajeJson, ConfiguracionLib.EnumTypeActivity.get(this));
        } catch (Exception ex) {
            Log.e("ActEnviarMensajes", "Error <subHttpEnviarMensaje>: " + ex.getMessage());

        }
    }

    /**
     * Turns "HH:mm" into today's epoch millis at that hour, with seconds at zero. Example: "07:30"
     * gives today 07:30:00. Milliseconds keep their current value because the Calendar starts at
     * now. A string shorter than five characters throws StringIndexOutOfBoundsException, and
     * non-digits throw NumberFormatException.
     */
    private long subConvertirHoraLong(String psHora) {
        Calendar loCalendar = Calendar.getInstance();
        loCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(psHora.substring(0, 2)));
        loCalendar.set(Calendar.MINUTE, Integer.parseInt(psHora.substring(3, 5)));
        loCalendar.set(Calendar.SECOND, 0);
        return loCalendar.getTimeInMillis();
    }

    /**
     * Same parsing as subConvertirHoraLong, but on tomorrow's date.
     */
    private long subConvertirHoraLongNexDay(String psHora) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Calendar.getInstance().getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(psHora.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(psHora.substring(3, 5)));
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Same parsing as subConvertirHoraLong, but on yesterday's date.
     */
    private long subConvertirHoraLongBackDay(String psHora) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Calendar.getInstance().getTime());
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(psHora.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(psHora.substring(3, 5)));
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns whether now lies within the driver's GPS shift. Both ends are first placed on
     * today's date, and an end earlier than the start means the shift crosses midnight. If start
     * equals end, neither branch runs, both bounds stay 0 and the result is false.
     */
    private boolean fnValidarSiEstaEnTurno() {
        long liHoraInicio = this.subConvertirHoraLong(((ApplicationClass) this.getApplicationContext()).getCurrentConductor().getHoraInicioGps());
        long liHoraFin = this.subConvertirHoraLong(((ApplicationClass) this.getApplicationContext()).getCurrentConductor().getHoraFinGps());
        Log.i(this.getClass().getSimpleName(), "long HORARIO_HORA_INICIO: " + ConfiguracionGps.HORARIO_HORA_INICIO);
        Log.i(this.getClass().getSimpleName(), "long HORARIO_HORA_FIN: " + ConfiguracionGps.HORARIO_HORA_FIN);

        long liFechaHoraInicio = 0;
        long liFechaHoraFin = 0;
        long fechaHoraActual = System.currentTimeMillis();

        if (liHoraFin < liHoraInicio) {
            /** El turno empieza un dia y termina al dia siguiente */
            Log.v("XXX", "el turno temina en un dia siguiente");

            // Example with shift 22:00 to 06:00 at 03:00: today's 22:00 is after now and now is
            // before today's 06:00, so the shift began yesterday at
            // ConfiguracionGps.HORARIO_HORA_INICIO and ends today at 06:00.
            if ((liHoraInicio >= fechaHoraActual && fechaHoraActual < liHoraFin) || (liHoraInicio > fechaHoraActual && fechaHoraActual <= liHoraFin)) {
                /** El turno empezo el dia anterior */
                liFechaHoraInicio = this.subConvertirHoraLongBackDay(ConfiguracionGps.HORARIO_HORA_INICIO);
                liFechaHoraFin = liHoraFin;
            } else if ((liHoraInicio <= fechaHoraActual && fechaHoraActual > liHoraFin) || (liHoraInicio < fechaHoraActual && fechaHoraActual >= liHoraFin)) {
                /** El turno termina el dia siguiente */
                liFechaHoraInicio = liHoraInicio;
                liFechaHoraFin = this.subConvertirHoraLongNexDay(ConfiguracionGps.HORARIO_HORA_FIN);
            } else {
                // At 12:00 neither test holds, and the window becomes today 22:00 to tomorrow, so
                // the result is false because now is before the start.
                liFechaHoraInicio = liHoraInicio;
                liFechaHoraFin = this.subConvertirHoraLongNexDay(ConfiguracionGps.HORARIO_HORA_FIN);
            }
        } else if (liHoraInicio < liHoraFin) {
            Log.v("XXX", "el turno termina en el mismo dia");
            liFechaHoraInicio = liHoraInicio;
            liFechaHoraFin = liHoraFin;
        }

        Log.i(this.getClass().getSimpleName(), "xxx long liFechaHoraInicio: " + liFechaHoraInicio);
        Log.i(this.getClass().getSimpleName(), "xxx long liFechaHoraFin: " + liFechaHoraFin);
        Log.i(this.getClass().getSimpleName(), "xxx long fechaHoraActual: " + fechaHoraActual);

        Log.v("fnValidarSiEstaEnTurno", "FechaHoraInicioGps : " + Configuracion.ioFormatoFechaCompleta.format(new Date(liFechaHoraInicio)));
        Log.v("fnValidarSiEstaEnTurno", "FechaHoraFinGps    : " + Configuracion.ioFormatoFechaCompleta.format(new Date(liFechaHoraFin)));
        Log.v("fnValidarSiEstaEnTurno", "fechaHoraActual    : " + Configuracion.ioFormatoFechaCompleta.format(new Date(fechaHoraActual)));

        // Both bounds are inclusive.
        return (liFechaHoraInicio <= fechaHoraActual && fechaHoraActual <= liFechaHoraFin);
    }

    private void subGuardaPreferenciaConductorInactivo(){
        // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so the retired marker is on
        // disk before the app exits.
        SharedPreferences preferences = getSharedPreferences("Actual", 0);
        SharedPreferences.Editor editor = preferences.edit();
        String conductorRetirado = "ConductorRetirado";
        editor.putString("RetiroConductor", conductorRetirado);
        editor.commit();
    }

    /**
     * Retires the driver. It stops GPS, unsubscribes from and stops the push service, wipes the
     * local database and the stored conductor, records the retirement preference and closes the
     * app. Unsubscribing is sent before the stop so it reaches the push service while it runs, and
     * any exception skips the remaining steps.
     */
    private void subBorrarYDetenerServicios() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            ApplicationClass.subDetenerServicioGps(this);
            this.subDesuscribirPush();
            this.subDetenerServicioPush();
            daoMaestros.fnBorrarDatosBD();
            daoMaestros.fnBorrarConductor();
            ((ApplicationClass) this.getApplication()).setCurrentConductor(null);
            this.subGuardaPreferenciaConductorInactivo();
            SDActivityGestor sdActivityGestor = new SDActivityGestor();
            sdActivityGestor.exitApplication(this);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR <subBorrarYDetenerServicios>: " + e.getMessage());
        }
    }

    private void subDesuscribirPush() {
        Intent loIntent = new Intent(this, PushServicePaho.class);
        // PushServicePaho receives the unsubscribe request through startService on the application
        // context.
        loIntent.setAction(".UNSUBSCRIBE");
        this.getApplication().getApplicationContext().startService(loIntent);
    }

    public void subDetenerServicioPush() {
        Intent loIntent = new Intent(this, PushServicePaho.class);
        loIntent.setAction(".STOP");
        this.getApplication().getApplicationContext().stopService(loIntent);
    }

    @Override
    public void subSaveNotification(BeanMensajePush beanMensajePush) {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            BeanNotificationSqllite beanNotificationSqllite = new BeanNotificationSqllite();
            List<BeanNotificationSqllite> lstBeanNotificationSqllite = null;
            lstBeanNotificationSqllite = daoMaestros.fnSelectNoReadNotificationServiceAfter(Integer.parseInt(beanMensajePush.getValue()));
            if (lstBeanNotificationSqllite != null && lstBeanNotificationSqllite.size() > 0)
                beanNotificationSqllite.setStatusNotification(1);
            else
                beanNotificationSqllite.setStatusNotification(0);
            beanNotificationSqllite.setIdNotification(Integer.parseInt(beanMensajePush.getValue()));
            beanNotificationSqllite.setTypeNotification(beanMensajePush.getTipoMensaje());
            beanNotificationSqllite.setBodyNotification(beanMensajePush.getCuerpoMensaje());
            daoMaestros.fnSaveNotification(beanNotificationSqllite);
        }catch (Exception e){
            Log.e(this.getClass().getSimpleName(),"ERROR EXCEPTION: "+e.getMessage());
        }
    }

    @Override
    public void subAccNotification(int idNotification, String jsonMensajePush, String topic) {
        try {
            Log.i(this.getClass().getSimpleName(), "subAccNotification----------------------------------");
            Log.i(this.getClass().getSimpleName(), "subAccNotification->idNotification: " + idNotification);
            Log.i(this.getClass().getSimpleName(), "subAccNotification->jsonMensajePush: " + jsonMensajePush);
            Log.i(this.getClass().getSimpleName(), "subAccNotification->topic: " + topic);
            Log.i(this.getClass().getSimpleName(), "subAccNotification----------------------------------");

            boolean lbFlagIsError = false;
            String uri = "";
            boolean vbSinInsistencia = false;
            // A malformed shift hour throws here, so the catch drops the whole message before its
            // type is examined.
            boolean lsIfEnTurno = this.fnValidarSiEstaEnTurno();
            Log.v(this.getClass().getSimpleName(), "fnValidarSiEstaEnTurno push: " + lsIfEnTurno);
            Log.i(this.getClass().getSimpleName(), "BOOLEAN flagEnTurno :" + ((ApplicationClass)this.getApplication()).getCurrentConductor().isEnTurno());

            Intent intent = new Intent();
            BeanMensajePush loBeanMensaje = BeanMapper.fromJson(jsonMensajePush, BeanMensajePush.class);
            System.out.println("tipo mensaje: " + loBeanMensaje.getTipoMensaje());
            if (loBeanMensaje.getTipoMensaje() == Configuracion.PUSH_TIPO_BEAN_MENSAJE) {

                Properties params = UtilitarioPush.readProperties(this.getApplicationContext(), "params.properties");
                Log.i(this.getClass().getSimpleName(), "INFO :"+topic);
                Log.i(this.getClass().getSimpleName(), "INFO params.getProperty :"+params.getProperty("MQTT_TOPIC_PREFIX_GRUPO1",null) );
                // While the workday is ended, plain messages on the group topic from
                // params.properties are skipped; messages on other topics still go through. A null
                // topic throws and lands in the catch.
                if(((ApplicationClass)this.getApplication()).getInicioFinJornada().equals("finJornada")
                        && topic.equals(params.getProperty("MQTT_TOPIC_PREFIX_GRUPO1",null))){
                    Log.v(this.getClass().getSimpleName(), "NO HA INICIADO JORNADA");
                    return;
                }

                // The chat message is saved to the incoming-messages table first; if the insert
                // fails, no notification appears.
                boolean lbResultado = this.subGuardarMensajeEntrante(loBeanMensaje.getValue());
                if (!lbResultado) {
                    return;
                }

                intent.setClass(this, ActMensajes.class);
                intent.putExtra("isTabPosition", 1);
                uri = "android.resource://" + this.getPackageName() + "/2131230742";
                // Plain messages play their sound once instead of repeating.
                vbSinInsistencia = true;
            }
            else if (loBeanMensaje.getTipoMensaje() == Configuracion.PUSH_TIPO_SERVICIO) {

                // A failed service save wipes every stored service and destination, so no partial
                // service is left behind.
                boolean lbResultado = this.subGuardarServicioUOferta_ex1(loBeanMensaje.getValue(), "S");
                if (!lbResultado) {

                    DaoMaestros daoMaestros = new DaoMaestros( this );
                    daoMaestros.fnDeleteAllServicioWithDestiny();

                    return;
                }

                intent.setClass(this, ActFragServicioCurso.class);
                uri = "android.resource://" + this.getPackageName() + "/2131230743";
            }
            else if (loBeanMensaje.getTipoMensaje() == Configuracion.PUSH_TIPO_OFERTA) {
                Properties params = UtilitarioPush.readProperties(this.getApplicationContext(), "params.properties");
                Log.i(this.getClass().getSimpleName(), "INFO OFERTA :"+topic);
                Log.i(this.getClass().getSimpleName(), "INFO OFERTA params.getProperty :"+params.getProperty("MQTT_TOPIC_PREFIX_GRUPO1",null) );

                // Offers are dropped while the workday is ended or while a service is in progress,
                // whatever the topic.
                if(((ApplicationClass)this.getApplication()).getInicioFinJornada().equals("finJornada")) {
                    Log.v(this.getClass().getSimpleName(), "NO HA INICIADO JORNADA");
                    return;
                }
                if(((ApplicationClass)this.getApplication()).getCurrentConductor().getIdServicioEnCurso() > 0){
                    Log.e(this.getClass().getSimpleName(), "ES CERO");
                    return;
                }

                boolean lbResultado = this.subGuardarServicioUOferta_ex1(loBeanMensaje.getValue(), "O");
                if (!lbResultado) {
                    Log.e(this.getClass().getSimpleName(), "NO GUARDO OFERTA");
                    return;
                }

                Log.e(this.getClass().getSimpleName(), "INGRESP ELSE");

                // An offer is insistent when no service is in progress, so its sound repeats until
                // the driver reacts.
                if (((ApplicationClass) getApplication()).getCurrentConductor().getIdServicioEnCurso() > 0) {
                    vbSinInsistencia = true;
                } else {
                    vbSinInsistencia = false;
                }

                intent.setClass(this, ActOfertas.class);
                uri = "android.resource://" + this.getPackageName() + "/2131230741";
            }
            else if (loBeanMensaje.getTipoMensaje() == Configuracion.PUSH_TIPO_SERVICIO_CANCELADO ) {
                Log.v("SrvRecibirMensaje", "Configuracion.PUSH_TIPO_SERVICIO_CANCELADO");

                // The push value is the id of the cancelled service; a non-numeric value throws
                // into the catch.
                boolean lbResultado = this.subActualizarEstadoServicioUOferta(Integer.parseInt(loBeanMensaje.getValue()));
                if (!lbResultado) {
                    return;
                }

                intent.setClass(this, ActFragPosicionActual.class);
                uri = "android.resource://" + this.getPackageName() + "/2131230746";

            } else if (loBeanMensaje.getTipoMensaje() == Configuracion.PUSH_TIPO_VISA_PAGADO) {
                // Visa-paid pushes change nothing locally and reach the notification with an empty
                // sound uri.
                Log.v("SrvRecibirMensaje", "Configuracion.PUSH_TIPO_VISA_PAGADO");
            } else if (loBeanMensaje.getTipoMensaje() == Configuracion.PUSH_TIPO_RETIRO_CONDUCTOR) {
                Log.v("SrvRecibirMensaje", "Configuracion.PUSH_TIPO_RETIRO_CONDUCTOR");
                // Retirement wipes all data and exits the app, so no notification is posted.
                this.subBorrarYDetenerServicios();
                return;
            } else if (loBeanMensaje.getTipoMensaje() == Configuracion.PUSH_TIPO_INICIO_FIN_JORNADA) {
                Log.v("SrvRecibirMensaje", "Configuracion.PUSH_TIPO_INICIO_FIN_JORNADA");
                BeanComando beanComando;
                beanComando = BeanMapper.fromJson(loBeanMensaje.getValue(), BeanComando.class);
                Log.i(this.getClass().getSimpleName(), "JSON jsonBeanServicioDet :"+loBeanMensaje.getValue());

                // Any command other than start-of-workday, unknown ids included, leaves the
                // workday marked as ended.
                if(beanComando.getIdComando()==Configuracion.COMANDO_INICIO_JORNADA){
                    ((ApplicationClass)this.getApplication()).setInicioFinJornada("inicioJornada");
                }else if(beanComando.getIdComando()==Configuracion.COMANDO_FIN_JORNADA){
                    ((ApplicationClass)this.getApplication()).setInicioFinJornada("finJornada");
                }else{
                    ((ApplicationClass)this.getApplication()).setInicioFinJornada("finJornada");
                }

                // Only command states 1 and 3 notify; every other state returns after the workday
                // flag has already been updated.
                if ( beanComando.getEstado() == 1 ) {

                    intent.setClass(this, ActFragPosicionActual.class);
                    uri = "android.resource://" + this.getPackageName() + "/2131230740";

                } else if ( beanComando.getEstado() == 3 ){

                    intent.setClass(this, ActFragPosicionActual.class);
                    uri = "android.resource://" + this.getPackageName() + "/2131230740";

                } else {
                    return;
                }

            }
            else if (loBeanMensaje.getTipoMensaje() == 13) {
                // Type 13 is reported back as an error, just like an unrecognised type.
                lbFlagIsError = true;
            }
            else {
                lbFlagIsError = true;
                Log.e(this.getClass().getSimpleName(), this.getString(R.string.log_id_tipo_mensaje_no_definido));
            }

            if (!lbFlagIsError) {
                // Replaces whichever activity the branch chose, so the pending intent always opens
                // ActNotification. Branch extras such as isTabPosition stay on the intent, along
                // with the chosen sound and insistence.
                intent.setClass(this, ActNotification.class);
                intent.putExtra("key_ExtraButtonBackNot", "");
                PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                // The activity opens or refreshes before the notification is posted, so its list
                // already includes the row saved earlier.
                this.subShowCurrentActivity_ex1(jsonMensajePush);
                this.fnNotificarMensaje(idNotification, loBeanMensaje, pIntent, uri, vbSinInsistencia);

            } else {
                this.subHttpEnviarMensajeError();
                Log.e(this.getClass().getSimpleName(),this.getString(R.string.log_id_tipo_mensaje_no_definido));
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(),"ERROR EXCEPTION: ["+e.getMessage()+"]");
        }

    }

    /**
     * Saves a service ("S", any case) or an offer ("O") with its destinations renumbered 1 to n in
     * sorted order, then refreshes the service header. It returns false on any failure. Because
     * the whole body sits in the try, bad JSON, a null destination list or a null kind all yield
     * false.
     */
    private boolean subGuardarServicioUOferta_ex1(String jsonBeanServicioDet, String servicioUOferta) {
        boolean lbResultado = false;

        try {

            BeanServicioOferta beanServicioOferta = BeanMapper.fromJson(jsonBeanServicioDet, BeanServicioOferta.class);
            Log.i(this.getClass().getSimpleName(), "JSON jsonBeanServicioDet :"+jsonBeanServicioDet);

            List<BeanDestino> lstBeanDestinos = new ArrayList();
            List<BeanDestino> lstBeanDestinosOrdenada = new ArrayList();
            lstBeanDestinos = beanServicioOferta.getBeanDestinoList();
            lstBeanDestinosOrdenada = subOrderLsit(lstBeanDestinos);

            beanServicioOferta.setServicioUOferta(servicioUOferta);

            DaoMaestros daoMaestros = new DaoMaestros(this);

            if ( servicioUOferta.equalsIgnoreCase("S") ) {

                // cada ves que llege un nuevo servicio en curso se borrara todo lo de bd movil de solicitud de oferta
                daoMaestros.fnDeleteAllServicioWithDestiny();

                if ( daoMaestros.fnIfExistServicioUOferta2(beanServicioOferta.getIdServicio()) > 0 ) {
                    daoMaestros.fnBorrarDestinos(beanServicioOferta.getIdServicio());
                    int idx = 0;
                    for (BeanDestino itemDestino : lstBeanDestinosOrdenada) {
                        idx++;
                        itemDestino.setNumeroDestino(idx);
                        daoMaestros.fnGrabarDestino(itemDestino);
                    }
                    // The in-progress id is set before the row is written, so a failed write still
                    // leaves that id set while the method returns false.
                    daoMaestros.fnUpdIdSerEnCursoConductor(beanServicioOferta.getIdServicio());
                    lbResultado = daoMaestros.fnActualizarServicioUOferta(beanServicioOferta);

                } else {
                    int idx = 0;
                    for (BeanDestino itemDestino : lstBeanDestinosOrdenada) {
                        idx++;
                        itemDestino.setNumeroDestino(idx);
                        daoMaestros.fnGrabarDestino(itemDestino);
                    }
                    daoMaestros.fnUpdIdSerEnCursoConductor(beanServicioOferta.getIdServicio());
                    lbResultado = daoMaestros.fnGrabarServicioUOferta(beanServicioOferta);
                }

                // The header update runs only when the insert or update succeeded, and its result
                // becomes the method's result.
                if ( lbResultado ) {
                    lbResultado = daoMaestros.fnActualizarCabeceraServicio(beanServicioOferta.getIdServicio());
                }

            } else if ( servicioUOferta.equalsIgnoreCase("O") ) {

                // An offer for the service already in progress is refused without touching the
                // database.
                if (((ApplicationClass) getApplication()).getCurrentConductor().getIdServicioEnCurso() == beanServicioOferta.getIdServicio()) {
                    lbResultado = false;
                } else {
                    if (daoMaestros.fnIfExistServicioUOferta(servicioUOferta, beanServicioOferta.getIdServicio()) > 0) {
                        daoMaestros.fnBorrarDestinos(beanServicioOferta.getIdServicio());
                        int idx = 0;
                        for (BeanDestino itemDestino : lstBeanDestinosOrdenada) {
                            idx++;
                            itemDestino.setNumeroDestino(idx);
                            daoMaestros.fnGrabarDestino(itemDestino);
                        }
                        lbResultado = daoMaestros.fnActualizarServicioUOferta(beanServicioOferta);
                    } else {
                        int idx = 0;
                        for (BeanDestino itemDestino : lstBeanDestinosOrdenada) {
                            idx++;
                            itemDestino.setNumeroDestino(idx);
                            daoMaestros.fnGrabarDestino(itemDestino);
                        }
                        lbResultado = daoMaestros.fnGrabarServicioUOferta(beanServicioOferta);
                    }

                    if ( lbResultado ) {
                        lbResultado = daoMaestros.fnActualizarCabeceraServicio(beanServicioOferta.getIdServicio());
                    }
                }

            } else {
                lbResultado = false;
                Log.e(this.getClass().getSimpleName(), "Error SERVICIOUOFERTA_OFERTA <subGuardarServicioUOferta>: El campo servicioUOferta es diferente de S u O");
            }

        } catch (Exception ex) {
            lbResultado = false;
            Log.e(this.getClass().getSimpleName(), "Error SQL <subGuardarServicioUOferta>: " + ex.getMessage());
        }

        return lbResultado;
    }

    /**
     * Returns false only for an offer while the conductor has an in-progress service id above
     * zero; every other type, or no service in progress, returns true.
     */
    private boolean subValidarTipoMensajePush(BeanMensajePush beanMensajePush){
        boolean response = true;
        if(beanMensajePush.getTipoMensaje() == Configuracion.PUSH_TIPO_OFERTA
                && ((ApplicationClass)this.getApplication()).getCurrentConductor().getIdServicioEnCurso() > 0){
            Log.e(this.getClass().getSimpleName(), "TIENE UN SERVICIO EN CURSO");
            response = false;
        }
        return response;
    }

}
