/*
 * Processes one incoming push message, given as JSON plus the MQTT topic it arrived on, by reading
 * its type, updating local state through DaoMaestros and the ApplicationClass conductor, and then
 * alerting the driver. subNCAccNotification is the entry point. Each type has a branch that stores
 * or updates data: incoming chat messages, assigned services, offers, cancellations and shift
 * start or end. A branch that filters the message or fails to save returns early, and nothing is
 * shown. On success it opens ActNotification with the raw JSON and posts a status-bar
 * notification, while type 13 and undefined types send an error report to the server instead.
 */
package com.fenlero.driver.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActMensajes;
import com.fenlero.driver.activity.ActNotification;
import com.fenlero.driver.activity.ActOfertas;
import com.fenlero.driver.bean.BeanComando;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.util.UtilitarioPush;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionGps;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.Utilitario;

/**
 * Holds the context, its NotificationManager and a display flag, all fixed at construction and
 * shared by every method below.
 */
public class NotificationController {

    private NotificationManager ioNotifyManager;
    private Context ioContext;
    /**
     * When false, messages are still parsed and stored, but neither the alert activity nor the
     * notification is shown.
     */
    private boolean ibShowNotification;

    /**
     * Looks up the system NotificationManager once, so fnNotificarMensaje can post without
     * fetching it again.
     */
    public NotificationController(Context poContext, boolean pbShowNotification) {
        ioContext = poContext;
        ibShowNotification = pbShowNotification;
        ioNotifyManager = (NotificationManager) poContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Handles one push message. liIdNotification becomes the notification id, so reusing an id
     * replaces the earlier notification. Any exception, such as malformed JSON or a non-numeric
     * cancellation id, is caught and logged, and the message is then dropped without any
     * notification.
     */
    public void subNCAccNotification(int liIdNotification, String jsonMensajePush, String topic){

        try {
            Log.i(getClass().getSimpleName(), "subAccNotification----------------------------------" );
            Log.i(getClass().getSimpleName(), "subAccNotification->idNotification: " + liIdNotification );
            Log.i(getClass().getSimpleName(), "subAccNotification->jsonMensajePush: " + jsonMensajePush );
            Log.i(getClass().getSimpleName(), "subAccNotification->topic: " + topic );
            Log.i(getClass().getSimpleName(), "subAccNotification----------------------------------");

            boolean    lbIsError         = false;
            String     lsRutaAudio       = "";
            boolean    lbNoInsistente    = false;

            // fnValidarSiEstaEnTurno reads the current conductor. If getCurrentConductor returns
            // null, for example after a withdrawal has cleared it, this throws and the outer catch
            // drops the message.
            boolean flagEnTurno = fnValidarSiEstaEnTurno();
            Log.v(getClass().getSimpleName(), "fnValidarSiEstaEnTurno push: " + flagEnTurno);
            Log.i(getClass().getSimpleName(), "BOOLEAN flagEnTurno :" +((ApplicationClass) ioContext.getApplicationContext()).getCurrentConductor().isEnTurno());

            Intent             loIntent          = new Intent();
            BeanMensajePush 	loBeanMensajePush = new BeanMensajePush();

            // The outer envelope carries the type, title and body. Its value field holds a second
            // JSON document whose shape depends on the type, and each branch parses it again.
            loBeanMensajePush = (BeanMensajePush) BeanMapper.fromJson(jsonMensajePush, loBeanMensajePush.getClass());

            System.out.println("tipo mensaje: "+ loBeanMensajePush.getTipoMensaje());

            // Branches are tried in order. Each either picks the target activity and sound
            // resource or returns early to drop the message.
            if (loBeanMensajePush.getTipoMensaje() == Configuracion.PUSH_TIPO_BEAN_MENSAJE){

                // Chat messages on the group topic are ignored while the shift flag is finJornada.
                // Messages on any other topic are stored whatever the shift state.
                Properties loProperties = UtilitarioPush.readProperties(ioContext.getApplicationContext(), "params.properties");
                Log.i(getClass().getSimpleName(), "INFO :"+topic);
                Log.i(getClass().getSimpleName(), "INFO params.getProperty :"+loProperties.getProperty("MQTT_TOPIC_PREFIX_GRUPO1", null));

                if (((ApplicationClass) ioContext.getApplicationContext()).getInicioFinJornada().equals("finJornada")  && topic.equals(loProperties.getProperty("MQTT_TOPIC_PREFIX_GRUPO1", null))) {
                    Log.v(getClass().getSimpleName(), "NO HA INICIADO JORNADA");
                    return;
                }
                // If the DAO reports that the message was not saved, the method stops here, so an
                // unsaved message never produces a notification.
                if (!subGuardarMensajeEntrante(loBeanMensajePush.getValue())){
                    return;
                }

                loIntent.setClass(ioContext, ActMensajes.class);
                // This extra stays on the intent when its target class is replaced further down.
                loIntent.putExtra("isTabPosition", 1);
                lsRutaAudio = "android.resource://"+ioContext.getPackageName()+"/"+R.raw.mensaje;

            }else if (loBeanMensajePush.getTipoMensaje() == Configuracion.PUSH_TIPO_SERVICIO){

                // Assigned services are stored with kind S, which rewrites their destinations and
                // records the service as the conductor's one in progress.
                if (!subGuardarServicioUOferta(loBeanMensajePush.getValue(), "S")){
                    return;
                }

                loIntent.setClass(ioContext, ActFragServicioCurso.class);
                lsRutaAudio = "android.resource://"+ioContext.getPackageName()+"/"+R.raw.serasignado;
            }else if (loBeanMensajePush.getTipoMensaje() == Configuracion.PUSH_TIPO_OFERTA){

                Properties loProperties = UtilitarioPush.readProperties(ioContext.getApplicationContext(), "params.properties");
                Log.i(getClass().getSimpleName(), "INFO OFERTA :"+topic);
                Log.i(getClass().getSimpleName(), "INFO OFERTA params.getProperty :"+loProperties.getProperty("MQTT_TOPIC_PREFIX_GRUPO1", null));
                // Unlike chat messages, offers are dropped at finJornada whatever topic they came
                // on.
                if (((ApplicationClass) ioContext.getApplicationContext()).getInicioFinJornada().equals("finJornada")) {
                    Log.v(getClass().getSimpleName(), "NO HA INICIADO JORNADA");
                    return;
                }

                // Offers are also dropped while the conductor already has a service in progress,
                // meaning an id above zero.
                if (((ApplicationClass) ioContext.getApplicationContext()).getCurrentConductor().getIdServicioEnCurso() > 0) {
                    Log.e(getClass().getSimpleName(), "ES CERO");
                    return;
                }

                // Offers are stored with kind O. A false result, for example when the offer is the
                // service already in progress, drops the message.
                if (!subGuardarServicioUOferta(loBeanMensajePush.getValue(), "O")){
                    Log.e(getClass().getSimpleName(), "NO GUARDO OFERTA");
                    return;
                }
                    Log.e(getClass().getSimpleName(), "INGRESP ELSE");
                    // With a service in progress the sound plays once. Otherwise the notification
                    // is insistent and its sound repeats.
                    if (((ApplicationClass) ioContext.getApplicationContext()).getCurrentConductor().getIdServicioEnCurso() > 0)
                        lbNoInsistente = true;
                    else
                        lbNoInsistente = false;
                    loIntent.setClass(ioContext, ActOfertas.class);
                    lsRutaAudio = "android.resource://"+ioContext.getPackageName()+"/"+R.raw.serasignado;
            } else if (loBeanMensajePush.getTipoMensaje() == Configuracion.PUSH_TIPO_SERVICIO_CANCELADO){

                Log.v("SrvRecibirMensaje", "Configuracion.PUSH_TIPO_SERVICIO_CANCELADO");

                // The value is the bare service id. Integer.parseInt throws on anything else, and
                // the outer catch then drops the message.
                if (!subActualizarEstadoServicioUOferta(Integer.parseInt(loBeanMensajePush.getValue()))){
                    return;
                }

                loIntent.setClass(ioContext, ActFragPosicionActual.class);
                lsRutaAudio = "android.resource://"+ioContext.getPackageName()+"/"+R.raw.serasignadocancel;

            } else if (loBeanMensajePush.getTipoMensaje() == Configuracion.PUSH_TIPO_VISA_PAGADO){
                // Paid-card messages set no target class and leave the audio path empty, yet they
                // still go on to the notification step.
                Log.v("SrvRecibirMensaje", "Configuracion.PUSH_TIPO_VISA_PAGADO");

            } else if (loBeanMensajePush.getTipoMensaje() == Configuracion.PUSH_TIPO_RETIRO_CONDUCTOR){
                Log.v("SrvRecibirMensaje", "Configuracion.PUSH_TIPO_RETIRO_CONDUCTOR");
                // Withdrawal tears down all local state and returns without showing anything.
                subBorrarYDetenerServicios();
                return;
            } else if (loBeanMensajePush.getTipoMensaje() == Configuracion.PUSH_TIPO_INICIO_FIN_JORNADA){

                Log.v("SrvRecibirMensaje", "Configuracion.PUSH_TIPO_INICIO_FIN_JORNADA");

                BeanComando loBeanInicioFinJornada = new BeanComando();

                // The value holds a command whose id sets the shift flag that the chat and offer
                // branches check. Any id other than the start command leaves the flag at
                // finJornada.
                loBeanInicioFinJornada = (BeanComando) BeanMapper.fromJson(loBeanMensajePush.getValue(), loBeanInicioFinJornada.getClass());

                Log.i(getClass().getSimpleName(), "JSON jsonBeanServicioDet :" + loBeanMensajePush.getValue());

                if (loBeanInicioFinJornada.getIdComando() == Configuracion.COMANDO_INICIO_JORNADA){
                    ((ApplicationClass) ioContext.getApplicationContext()).setInicioFinJornada("inicioJornada");
                }else if(loBeanInicioFinJornada.getIdComando() == Configuracion.COMANDO_FIN_JORNADA){
                    ((ApplicationClass) ioContext.getApplicationContext()).setInicioFinJornada("finJornada");
                }else{
                    ((ApplicationClass) ioContext.getApplicationContext()).setInicioFinJornada("finJornada");
                }

                // Estado 1 and 3 both play the message sound and target the current-position
                // screen. Estado 2 and any other value update the flag silently.
                if (loBeanInicioFinJornada.getEstado() == 1){

                    loIntent.setClass(ioContext, ActFragPosicionActual.class);
                    lsRutaAudio = "android.resource://"+ioContext.getPackageName()+"/"+R.raw.mensaje;

                }else if(loBeanInicioFinJornada.getEstado() == 2){
                    return;
                }else if(loBeanInicioFinJornada.getEstado() == 3){
                    loIntent.setClass(ioContext, ActFragPosicionActual.class);
                    lsRutaAudio = "android.resource://"+ioContext.getPackageName()+"/"+R.raw.mensaje;
                }else{
                    return;
                }
            } else if (loBeanMensajePush.getTipoMensaje() == 13){

                lbIsError = true;

            } else{

                lbIsError = true;
                Log.e(getClass().getSimpleName(), ioContext.getString(R.string.log_id_tipo_mensaje_no_definido));

            }

            // Reached only by branches that did not return early.
            if (!lbIsError) {

                // Replacing the class means the pending intent opens ActNotification whichever
                // branch ran. Extras added earlier are kept.
                loIntent.setClass(ioContext, ActNotification.class);
                loIntent.putExtra("key_ExtraButtonBackNot", "");

                // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
                // PendingIntent, whose extras are overwritten by the latest message. FLAG_ONE_SHOT
                // lets that intent fire only once.
                PendingIntent loPendingItent = PendingIntent.getActivity(ioContext, 0, loIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

                if (ibShowNotification){

                        // The alert activity is started directly with the raw JSON before the
                        // status-bar notification is posted, so the driver gets both.
                        subShowCurrentActivity(jsonMensajePush);
                        fnNotificarMensaje(liIdNotification, loBeanMensajePush, loPendingItent, lsRutaAudio, lbNoInsistente);
                }

            }else{

                // Reports the unhandled type to the server on behalf of the current conductor.
                subHttpEnviarMensajeError();
                Log.e(getClass().getSimpleName(), ioContext.getString(R.string.log_id_tipo_mensaje_no_definido));

            }
        }catch (Exception ex){
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR EXCEPTION: ["+ex.getMessage()+"]");
        }

    }

    /**
     * Turns an HH:mm string into today's timestamp at that time with seconds set to zero. For
     * example, 22:30 gives today at 22:30:00, while the millisecond field keeps its current value.
     * Characters 0-1 are the hour and 3-4 the minute, so a string shorter than five characters
     * throws StringIndexOutOfBoundsException.
     */
    private long subConvertirHoraLong (String psHora) {

        long    liFechaHora     = 0L;
        Calendar loCalendar     = Calendar.getInstance();

        loCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(psHora.substring(0,2)));
        loCalendar.set(Calendar.MINUTE   , Integer.parseInt(psHora.substring(3,5)));
        loCalendar.set(Calendar.SECOND   , 0);

        liFechaHora = loCalendar.getTimeInMillis();

        return liFechaHora;

    }

    /**
     * Parses the same way as subConvertirHoraLong but one day later. Calendar.add carries over
     * month and year boundaries, so 31 December moves to 1 January.
     */
    private long subConvertirHoraLongNexDay (String psHora) {

        long    liFechaHora     = 0L;
        Calendar loCalendar     = Calendar.getInstance();
        loCalendar.setTime(loCalendar.getInstance().getTime());

        loCalendar.add(Calendar.DAY_OF_YEAR, 1);
        loCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(psHora.substring(0,2)));
        loCalendar.set(Calendar.MINUTE   , Integer.parseInt(psHora.substring(3,5)));
        loCalendar.set(Calendar.SECOND   , 0);

        liFechaHora = loCalendar.getTimeInMillis();

        return liFechaHora;

    }

    /**
     * Parses the same way but one day earlier, giving the start of a shift that began yesterday.
     */
    private long subConvertirHoraLongBackDay (String psHora) {

        long    liFechaHora     = 0L;
        Calendar loCalendar     = Calendar.getInstance();
        loCalendar.setTime(loCalendar.getInstance().getTime());

        loCalendar.add(Calendar.DAY_OF_YEAR, -1);
        loCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(psHora.substring(0,2)));
        loCalendar.set(Calendar.MINUTE   , Integer.parseInt(psHora.substring(3,5)));
        loCalendar.set(Calendar.SECOND   , 0);

        liFechaHora = loCalendar.getTimeInMillis();

        return liFechaHora;

    }

    /**
     * Decides whether now falls inside the conductor's GPS shift. Both hours are first placed on
     * today. When the end comes before the start, the shift crosses midnight, and the window is
     * widened either by moving the start back a day or the end forward a day, depending on where
     * now falls.
     */
    private boolean fnValidarSiEstaEnTurno(){

        long HORARIO_HORA_INICIO = subConvertirHoraLong( ((ApplicationClass) ioContext.getApplicationContext())
                .getCurrentConductor().getHoraInicioGps() );

        long HORARIO_HORA_FIN = subConvertirHoraLong( ((ApplicationClass) ioContext.getApplicationContext())
                .getCurrentConductor().getHoraFinGps() );

        Log.i(getClass().getSimpleName(), "long HORARIO_HORA_INICIO: " + ConfiguracionGps.HORARIO_HORA_INICIO );
        Log.i(getClass().getSimpleName(), "long HORARIO_HORA_FIN: " + ConfiguracionGps.HORARIO_HORA_FIN );

        long liFechaHoraInicio = 0;
        long liFechaHoraFin    = 0;

        long fechaHoraActual = System.currentTimeMillis();

        // Example with start 22:00 and end 06:00. At 02:00, now is before both, so the start moves
        // to yesterday at the ConfiguracionGps start hour. At 23:00, now is after both, so the end
        // moves to tomorrow. At 10:00, between the two, the else branch sets 22:00 today to
        // tomorrow, and the result is false.
        if( HORARIO_HORA_FIN < HORARIO_HORA_INICIO ){
            Log.v("XXX", "el turno temina en un dia siguiente");

            if( (HORARIO_HORA_INICIO >= fechaHoraActual && fechaHoraActual < HORARIO_HORA_FIN ) ||
                    (HORARIO_HORA_INICIO > fechaHoraActual && fechaHoraActual <= HORARIO_HORA_FIN) ) {

                liFechaHoraInicio = subConvertirHoraLongBackDay(ConfiguracionGps.HORARIO_HORA_INICIO);
                liFechaHoraFin = HORARIO_HORA_FIN;

            } else if ((HORARIO_HORA_INICIO <= fechaHoraActual && fechaHoraActual > HORARIO_HORA_FIN  ) ||
                        (HORARIO_HORA_INICIO < fechaHoraActual && fechaHoraActual >= HORARIO_HORA_FIN ) ){

                liFechaHoraInicio = HORARIO_HORA_INICIO;
                liFechaHoraFin = subConvertirHoraLongNexDay(ConfiguracionGps.HORARIO_HORA_FIN);

            }else{
                liFechaHoraInicio = HORARIO_HORA_INICIO;
                liFechaHoraFin = subConvertirHoraLongNexDay(ConfiguracionGps.HORARIO_HORA_FIN);
            }

        }else if (HORARIO_HORA_INICIO < HORARIO_HORA_FIN){
            Log.v("XXX", "el turno termina en el mismo dia");
            liFechaHoraInicio = HORARIO_HORA_INICIO;
            liFechaHoraFin    = HORARIO_HORA_FIN;
        }

        Log.i(getClass().getSimpleName(), "xxx long liFechaHoraInicio: " + liFechaHoraInicio );
        Log.i(getClass().getSimpleName(), "xxx long liFechaHoraFin: " + liFechaHoraFin );
        Log.i(getClass().getSimpleName(), "xxx long fechaHoraActual: " + fechaHoraActual );

        Log.v("fnValidarSiEstaEnTurno", "FechaHoraInicioGps : " + Configuracion.ioFormatoFechaCompleta.format( new Date(liFechaHoraInicio) ));
        Log.v("fnValidarSiEstaEnTurno", "FechaHoraFinGps    : " + Configuracion.ioFormatoFechaCompleta.format( new Date(liFechaHoraFin) ));
        Log.v("fnValidarSiEstaEnTurno", "fechaHoraActual    : " + Configuracion.ioFormatoFechaCompleta.format( new Date(fechaHoraActual) ));

        // Inclusive at both ends.
        return (liFechaHoraInicio <= fechaHoraActual && fechaHoraActual <= liFechaHoraFin);
    }

    /**
     * Writes the withdrawn marker into the Actual preferences. commit writes synchronously, so the
     * value is stored before the caller goes on to exit the app.
     */
    private void subGuardaPreferenciaConductorInactivo()
    {
        SharedPreferences sharedPref = ioContext.getSharedPreferences("Actual", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        String cCadena = "ConductorRetirado" ;
        editor.putString( "RetiroConductor", cCadena );
        editor.commit();
    }

    /**
     * Runs the teardown in sequence: stop GPS, unsubscribe, stop push, erase the database and
     * conductor, clear the in-memory conductor, save the withdrawn flag, exit. An exception at any
     * step skips the remaining ones, including the exit, and is only logged.
     */
    private void subBorrarYDetenerServicios() {
        try
        {
            DaoMaestros loDaoMaestros = new DaoMaestros(ioContext);
            ApplicationClass.subDetenerServicioGps(ioContext);

            subDesuscribirPush();

            subDetenerServicioPush();

            loDaoMaestros.fnBorrarDatosBD();
            loDaoMaestros.fnBorrarConductor();

            ((ApplicationClass) ioContext.getApplicationContext()).setCurrentConductor(null);

            subGuardaPreferenciaConductorInactivo();

            SDActivityGestor loGestor = new SDActivityGestor();
            loGestor.exitApplication(ioContext);
        }
        catch ( Exception ex )
        {
            Log.e(getClass().getSimpleName(), "ERROR <subBorrarYDetenerServicios>: " + ex.getMessage() );
        }
    }

    private void subDesuscribirPush() {

        // Sends an UNSUBSCRIBE action to the push service. startService delivers the intent to
        // onStartCommand and starts the service first if it is not running.
        Intent loIntent = new Intent(ioContext, PushServicePaho.class);
        loIntent.setAction(".UNSUBSCRIBE");
        ioContext.getApplicationContext().startService(loIntent);

    }

    public void subDetenerServicioPush() {

        // stopService stops the service by component, so the action string plays no part in it. If
        // the service is not running, the call has no effect.
        Intent loIntent = new Intent(ioContext, PushServicePaho.class);
        loIntent.setAction(".STOP");
        ioContext.getApplicationContext().stopService(loIntent);

    }

    /**
     * Parses the nested message JSON and returns whether the DAO stored it. The caller uses false
     * to suppress the notification.
     */
    private boolean subGuardarMensajeEntrante(String jsonBeanMensajeEntrante) {

        boolean lbGrabo;
        BeanMensajeEntrante loBeanMensaje = new BeanMensajeEntrante();

        loBeanMensaje = (BeanMensajeEntrante) BeanMapper.fromJson(jsonBeanMensajeEntrante, loBeanMensaje.getClass());

        DaoMaestros loDaoMaestros = new DaoMaestros(ioContext);
        lbGrabo = loDaoMaestros.fnGrabarMensajeEntrante(loBeanMensaje);

        return lbGrabo;
    }

    /**
     * Sorts in place with BeanDestino acting as its own Comparator, then returns the same list, so
     * the bean's own destination list is reordered.
     */
    private List<BeanDestino> subOrderLsit(List<BeanDestino> poBeanDestinoLis){

        Collections.sort(poBeanDestinoLis, new BeanDestino());

        return poBeanDestinoLis;

    }

    /**
     * Stores a service (S) or an offer (O) together with its destinations. Destinations are
     * sorted, then numbered from 1 in sorted order as each one is saved. An existing record has
     * its destinations deleted and the record updated, and a new record is inserted. Returns false
     * for any other kind, on a caught error, or when an offer matches the service in progress.
     */
    public boolean subGuardarServicioUOferta(String jsonBeanServicioDet, String servicioUOferta) {

        boolean lbGrabo = false;
        BeanServicioOferta loBeanServicioUOferta = new BeanServicioOferta();

        loBeanServicioUOferta = (BeanServicioOferta) BeanMapper.fromJson(jsonBeanServicioDet, loBeanServicioUOferta.getClass());

        Log.i(getClass().getSimpleName(), "JSON jsonBeanServicioDet :"+jsonBeanServicioDet);
        List<BeanDestino> loListadoDestino = new ArrayList<BeanDestino>();
        // Sorting runs outside the try, so a null destination list makes Collections.sort throw to
        // the caller instead of being caught here.
        List<BeanDestino> loRespListadoDestino = subOrderLsit( loBeanServicioUOferta.getBeanDestinoList() );

        try {

            loListadoDestino = loRespListadoDestino;

            Log.i(getClass().getSimpleName(), "JSON beanServicioOferta :"+BeanMapper.toJson(loBeanServicioUOferta));

            loBeanServicioUOferta.setServicioUOferta(servicioUOferta);


            if ("S".equals(servicioUOferta)) {

                DaoMaestros loDaoMaestros = new DaoMaestros(ioContext);
                // Services are looked up by id alone, while the offer branch also passes the kind.
                if (loDaoMaestros.fnIfExistServicioUOferta2(loBeanServicioUOferta.getIdServicio()) > 0){
                    Log.i(getClass().getSimpleName(), " ENTRO 1");
                    loDaoMaestros.fnBorrarDestinos(loBeanServicioUOferta.getIdServicio());

                    int liCount = 0;
                    for (BeanDestino loBeanDestino: loListadoDestino){
                        liCount++;
                        // Los destinos anteriores al destino actual del servicio quedan como procesados
                        if (loBeanServicioUOferta.getIdDestino() > loBeanDestino.getIdDestino()){
                            loBeanDestino.setFlagProcesada(1);
                        }else{
                            loBeanDestino.setFlagProcesada(0);
                        }

                        // Example: with current destination id 7 and sorted destination ids 5, 7,
                        // 9, they get numbers 1, 2, 3, and only 5 is flagged as processed.
                        loBeanDestino.setNumeroDestino(liCount);
                        loDaoMaestros.fnGrabarDestino(loBeanDestino);
                        // The in-progress id is written once per destination with the same value,
                        // so a service with no destinations leaves it unchanged.
                        loDaoMaestros.fnUpdIdSerEnCursoConductor(loBeanServicioUOferta.getIdServicio());
                    }

                    lbGrabo = loDaoMaestros.fnActualizarServicioUOferta(loBeanServicioUOferta);
                }else{
                    Log.i(getClass().getSimpleName(), " ENTRO 2");
                    int liCount = 0;
                    for (BeanDestino loBeanDestino: loListadoDestino){
                        liCount++;
                        // A service seen for the first time starts with every destination
                        // unprocessed.
                        loBeanDestino.setFlagProcesada(0);
                        loBeanDestino.setNumeroDestino(liCount);
                        loDaoMaestros.fnGrabarDestino(loBeanDestino);
                        loDaoMaestros.fnUpdIdSerEnCursoConductor(loBeanServicioUOferta.getIdServicio());
                    }

                    lbGrabo = loDaoMaestros.fnGrabarServicioUOferta(loBeanServicioUOferta);
                }



            } else if ("O".equals(servicioUOferta)) {

                DaoMaestros loDaoMaestros = new DaoMaestros(ioContext);
                // An offer for the service already in progress is rejected before any database
                // write.
                if (((ApplicationClass) ioContext.getApplicationContext()).getCurrentConductor().getIdServicioEnCurso() == loBeanServicioUOferta.getIdServicio()) {
                    lbGrabo = false;
                }else if (loDaoMaestros.fnIfExistServicioUOferta(servicioUOferta, loBeanServicioUOferta.getIdServicio()) > 0){
                    loDaoMaestros.fnBorrarDestinos(loBeanServicioUOferta.getIdServicio());
                    int liCount = 0;
                    // Offer destinations are renumbered but keep whatever processed flag came in
                    // the JSON, and the in-progress service id is not touched.
                    for (BeanDestino loBeanDestino: loListadoDestino){
                        liCount++;
                        loBeanDestino.setNumeroDestino(liCount);
                        loDaoMaestros.fnGrabarDestino(loBeanDestino);
                    }

                    lbGrabo = loDaoMaestros.fnActualizarServicioUOferta(loBeanServicioUOferta);

                }else{
                    int liCount = 0;
                    for (BeanDestino loBeanDestino: loListadoDestino){
                        liCount++;
                        loBeanDestino.setNumeroDestino(liCount);
                        loDaoMaestros.fnGrabarDestino(loBeanDestino);
                    }

                    lbGrabo = loDaoMaestros.fnGrabarServicioUOferta(loBeanServicioUOferta);
                }

            } else {
                Log.e(getClass().getSimpleName(), "Error SERVICIOUOFERTA_OFERTA <subGuardarServicioUOferta>: El campo servicioUOferta es diferente de S u O" );
            }

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <subGuardarServicioUOferta>: " + ex.getMessage());
        }
        return lbGrabo;
    }

    /**
     * Clears the conductor's in-progress service id by writing SIN_SERVICIO_EN_CURSO, and returns
     * the DAO result.
     */
    private boolean subUpdServicioCursoConductor() {

        Log.i(getClass().getSimpleName(), "SQL <subUpdServicioCursoConductor>: INGRESO");
        boolean lbActualizo = true;
        DaoMaestros loDaoMaestros = new DaoMaestros(ioContext);
        lbActualizo = loDaoMaestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO);

        return lbActualizo;
    }

    /**
     * Marks the service as finished with kind S. Only if that succeeds does it delete the
     * destinations and, when this is the conductor's current service, clear the in-progress id. A
     * false result from either step suppresses the cancellation notification.
     */
    private boolean subActualizarEstadoServicioUOferta(int lnIdServicio) {

        Log.i(getClass().getSimpleName(), "SQL <subActualizarEstadoServicioUOferta>:  INGRESO");

        boolean lbActualizo = false;

        DaoMaestros loDaoMaestros = new DaoMaestros(ioContext);
        lbActualizo = loDaoMaestros.fnActualizarEstadoServicioUOferta(lnIdServicio, Configuracion.SERVICIO_ESTADO_TERMINO, "S");

        if (lbActualizo) {
            loDaoMaestros.fnBorrarDestinos(lnIdServicio);

            if (((ApplicationClass) ioContext.getApplicationContext()).getCurrentConductor().getIdServicioEnCurso() == lnIdServicio) {
                lbActualizo = subUpdServicioCursoConductor();
            }
        }

        return lbActualizo;

    }

    private void subShowCurrentActivity(String jsonMensajePush){
        Log.v(getClass().getSimpleName(), "subShowCurrentActivity");
        Intent loIntent = new Intent(ioContext, ActNotification.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when ioContext is not an activity. CLEAR_TOP brings an
        // existing ActNotification forward by closing the activities above it.
        loIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        loIntent.putExtra("MensajeAlerta", jsonMensajePush);
        ioContext.startActivity(loIntent);
    }

    /**
     * Posts a max-priority notification with the message title and body. The sound comes from
     * psRutaAudio and is replaced only when the key_TTSEnable preference reads empty: the
     * non-insistent case then switches to the system default notification sound. Returns the id it
     * posted under.
     */
    public int fnNotificarMensaje(int pnIdMensaje, BeanMensajePush poBeanMensajePush, PendingIntent poPendingIntent,
                                  String psRutaAudio, boolean pbNoInsistente) {

        int lIdNotificacion = pnIdMensaje;

        Util.fnStreamVolume(ioContext.getApplicationContext());
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ioContext);
        mBuilder.setSound(Uri.parse(psRutaAudio));
        mBuilder.setPriority(Notification.PRIORITY_MAX);

        mBuilder.setContentTitle(poBeanMensajePush.getTituloMensaje());
        mBuilder.setContentText(poBeanMensajePush.getCuerpoMensaje());
        mBuilder.setSmallIcon(R.drawable.ic_sd_tipo_serv);
        mBuilder.setContentIntent(poPendingIntent);

        if(pbNoInsistente){

            String text = Utilitario.fnReadPreference(ioContext.getApplicationContext(), "key_TTSEnable", 4);

            if (text.isEmpty()) {
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
        }else{

            String text = Utilitario.fnReadPreference(ioContext.getApplicationContext(), "key_TTSEnable", 4);

            if (text.isEmpty()) {
                mBuilder.setSound(Uri.parse(psRutaAudio));
            }
        }


        Notification loNotification = mBuilder.build();
        if (pbNoInsistente){
            // Assigning flags replaces any the builder set, leaving only the lights flag, plus
            // FLAG_INSISTENT when requested. FLAG_INSISTENT repeats the sound until the
            // notification is cancelled or opened.
            loNotification.flags = Notification.FLAG_SHOW_LIGHTS;
        }else{
            loNotification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_INSISTENT;
        }


        // when is set after build, so the time shown is the moment of posting.
        loNotification.when = System.currentTimeMillis();

        // Posting again with the same id replaces the existing notification rather than adding a
        // second one.
        ioNotifyManager.notify(lIdNotificacion, loNotification);

        return lIdNotificacion;
    }

    /**
     * Reports an unhandled message type to the server as a type-3 message from the current
     * conductor. The body is a string resource followed by the conductor id. Any failure,
     * including a missing conductor, is logged and swallowed.
     */
    private void subHttpEnviarMensajeError() {
        try
        {
            BeanMensajeEntrante poBeanMensajeEntrante = new BeanMensajeEntrante();
            poBeanMensajeEntrante.setIdConductor(((ApplicationClass) ioContext.getApplicationContext())
                    .getCurrentConductor().getIdConductor());
            poBeanMensajeEntrante.setCuerpoMensaje(ioContext.getString(R.string.mp_srv_recibir_mensaje_error) +
                    ((ApplicationClass) ioContext.getApplicationContext()).getCurrentConductor().getIdConductor());
            poBeanMensajeEntrante.setIdMovil(((ApplicationClass) ioContext.getApplicationContext())
                    .getCurrentConductor().getIdMovil());
            poBeanMensajeEntrante.setTipoMensaje(3);

            String beanMensajeJson = BeanMapper.toJson(poBeanMensajeEntrante);

            Log.v("ActEnviarMensajes", "<subHttpEnviarMensaje> beanMensajeJson : " + beanMensajeJson );
            // Passes the conductor's backup-server flag and the current activity type from
            // ConfiguracionLib along with the JSON.
            new WSServiciosConductor(ioContext, 1
                    , ((ApplicationClass) ioContext.getApplicationContext()).getCurrentConductor().isUseServerBackup())
                    .subEnviarMensaje(beanMensajeJson,
                            ConfiguracionLib.EnumTypeActivity.get(ioContext));

        }
        catch(Exception ex)
        {
            Log.e("ActEnviarMensajes", "Error <subHttpEnviarMensaje>: " + ex.getMessage() );
        }
    }

}
