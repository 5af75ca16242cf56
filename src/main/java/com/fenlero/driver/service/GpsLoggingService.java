/*
 * Runs in the background while started and records the device position. It keeps GPS and network
 * location listeners registered, holds a partial wake lock, and on a repeating Timer saves the
 * best known position as a tracking row in the local database and uploads the pending rows.
 * Control enters through start intents carrying a start, envio or stop action, which
 * subEjecutarAction dispatches. Schedule, intervals, upload URLs, provider flags, the current
 * location and the started flag all live in static ConfiguracionGps state that these methods
 * share. subVerificarEstadoProvider must assign the location managers, and
 * subRecuperarConfiguracion must fill the schedule, before capture or the Timer is started.
 */
package com.fenlero.driver.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.ipc.GPSStatusBroadcastReceiver;
import com.fenlero.driver.retrofit.request.NexusRequest;
import com.fenlero.driver.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionGps;
import pe.com.selnelia.util.DateUtils;
import pe.com.selnelia.util.SDCard;
import pe.com.selnelia.util.SDDate;
import pe.com.selnelia.util.Utilitario;

/**
 * Servicio que registra coordenadas GPS en BD local y envia las pendientes
 * al webservice.
 */
public class GpsLoggingService extends Service {

    public static String INTENT_FILTER_ACTION = "updPosicion";

    /**
     * Created lazily in subIniciarLocationManager and reused afterwards; subDetenerCapturaGps
     * unregisters them only when they exist.
     */
    private GeneralLocationListener ioGpsLocationListener;
    private GeneralLocationListener ioNetworkLocationListener;
    /**
     * Both are assigned in subVerificarEstadoProvider from LOCATION_SERVICE; until then they are
     * null, so every capture method depends on onCreate having run that step first.
     */
    private LocationManager ioGpsLocationManager;
    private LocationManager ioNetworkLocationManager;
    /**
     * Created once, on the first subAbrirWakeLock, and kept for the service's lifetime; only its
     * held state changes after that.
     */
    private PowerManager.WakeLock ioWakeLock;
    /**
     * Drives the periodic envio action; it is replaced on each schedule and set to null when the
     * service stops.
     */
    private Timer timer;

    /**
     * Registered in onCreate for provider on/off broadcasts and given this service.
     */
    private GPSStatusBroadcastReceiver gpsStatusBroadcastReceiver;

    /**
     * Starting the service with the envio action saves one position and uploads pending rows; if
     * the service is not running, the platform creates it first and onCreate runs before the
     * action.
     */
    public static void subMandarActionEnvio(Context poContext) {
        Log.v(GpsLoggingService.class.getSimpleName(), " Enviando: " + "alotaxiconductor.rennero.com.pe.action.envio");
        Intent loIntent = new Intent(poContext, GpsLoggingService.class);
        loIntent.setAction("alotaxiconductor.rennero.com.pe.action.envio");
        poContext.startService(loIntent);
    }

    /**
     * Starting the service with the start action reloads settings, starts capture and schedules
     * the periodic sends.
     */
    public static void subMandarActionStart(Context poContext) {
        Log.v(GpsLoggingService.class.getSimpleName(), "subMandarActionStart, iniciara servicio");
        Intent loIntent = new Intent(poContext, GpsLoggingService.class);
        loIntent.setAction("alotaxiconductor.rennero.com.pe.action.start");
        poContext.startService(loIntent);
    }

    /**
     * Public method with an empty body; calling it changes nothing.
     */
    public void subReiniciarLocationManager() {
    }

    /**
     * Sets up provider state, schedule and capture, and then, if the persisted started flag is
     * still set, sends itself the start action so the Timer is scheduled again after the service
     * is recreated.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Provider on/off changes reach the receiver only while this registration is in place.
        gpsStatusBroadcastReceiver = new GPSStatusBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.location.PROVIDERS_CHANGED");
        registerReceiver(gpsStatusBroadcastReceiver, intentFilter);

        Log.v(getClass().getSimpleName(), "GpsLoggingService.onCreate");

        // Must come before subIniciarCapturaGps, which calls requestLocationUpdates on the
        // managers assigned here; subRecuperarConfiguracion must come before it too, because
        // fnEnHorario reads the hours it sets.
        subVerificarEstadoProvider();

        subRecuperarConfiguracion();
        subIniciarCapturaGps();
        // The started flag outlives the process, so a service that was killed and recreated
        // resumes sending without a new external start.
        if (ConfiguracionGps.isStarted(this)) {
            Log.v(getClass().getSimpleName(), "GPS Iniciado TRUE");
            subMandarActionStart(this);
        } else {
            Log.v(getClass().getSimpleName(), "GPS Iniciado FALSE");
        }
    }

    /**
     * Writes the capture schedule, send interval and upload URLs into ConfiguracionGps, which the
     * other methods read later.
     */
    private void subRecuperarConfiguracion() {
        Log.v(getClass().getSimpleName(), "subRecuperarConfiguracion()");

        // The shift hours are fixed here, so the in-shift check below always sees a same-day
        // window from 00:01 to 23:59.
        String lsHoraInicio = "00:01", lsHoraFin = "23:59";
        int liTiempoEnvio = 30;
        // LEER DE BASE DE DATOS
        DaoMaestros daoMaestros = new DaoMaestros(this);
        // If the database read throws, the 30 second default is kept and the service goes on.
        try {
            liTiempoEnvio = daoMaestros.fnObtnerParametroIntervaloGpsBTCTR();
        } catch (Exception ex) {
            Log.v(getClass().getSimpleName(), "No se pudo obtener el tiempo de envío.");
            Log.v(getClass().getSimpleName(), ex.toString());
        }

        Log.v(getClass().getSimpleName(), " Se envia cada: " + liTiempoEnvio + " segundos");

        int lsUpdateTime = 10000;

        ConfiguracionGps.HORARIO_HORA_INICIO = lsHoraInicio;
        ConfiguracionGps.HORARIO_HORA_FIN = lsHoraFin;

        Log.i(this.getClass().getSimpleName(), "InicioFinJornada:" + ((ApplicationClass) getApplication()).getInicioFinJornada());

        // After the end of the working day the interval is fixed at 600000 ms (10 minutes);
        // otherwise it is the database value in seconds, so 30 becomes 30000 ms for the Timer
        // period.
        if (((ApplicationClass) getApplication()).getInicioFinJornada().equals("finJornada")) {
            ConfiguracionGps.CAPTURA_SEND_TIME = 60 * 1000 * 10;
            Log.i(this.getClass().getSimpleName(), "FIN DE JORNADA: GPS ENVIADO CADA 10 MIN");
        } else {
            ConfiguracionGps.CAPTURA_SEND_TIME = liTiempoEnvio * 1000;
            Log.i(this.getClass().getSimpleName(), "INICIO DE JORNADA: GPS ENVIADO EL TIEMPO DETERMINADO");
        }

        ConfiguracionGps.CAPTURA_UPDATE_TIME = lsUpdateTime;

        // The upload URLs come from the saved preferences when this check passes, and from the
        // bundled property values otherwise; the backup URL follows the same source as the main
        // one.
        if (Util.fnValidarParameterConnection(getApplicationContext())) {
            ConfiguracionGps.URL_SEND_DEFAULT = Configuracion.fnUrl(Configuracion.EnumUrl.GRABARGPS, Utilitario.fnReadPreference(getApplicationContext(), "key_UrlName", 4));
            ConfiguracionGps.URL_SEND_DEFAULT_BACKUP = Configuracion.fnUrl(Configuracion.EnumUrl.GRABARGPS, Utilitario.fnReadPreference(getApplicationContext(), "key_UrlNameBackup", 4));
        } else {
            ConfiguracionGps.URL_SEND_DEFAULT = Configuracion.fnUrl(Configuracion.EnumUrl.GRABARGPS, Utilitario.fnReadParamProperty(this, "URL_SERVER"));
            ConfiguracionGps.URL_SEND_DEFAULT_BACKUP = Configuracion.fnUrl(Configuracion.EnumUrl.GRABARGPS, Utilitario.fnReadParamProperty(this, "URL_SERVER_BACKUP"));
        }

        Log.v(getClass().getSimpleName(), " HORA INICIO: " + ConfiguracionGps.HORARIO_HORA_INICIO);
        Log.v(getClass().getSimpleName(), " HORA FIN: " + ConfiguracionGps.HORARIO_HORA_FIN);
        Log.v(getClass().getSimpleName(), " SECONDS_UPDATE: " + ConfiguracionGps.CAPTURA_UPDATE_TIME);
        Log.v(getClass().getSimpleName(), " MIN_SEND: " + ConfiguracionGps.CAPTURA_SEND_TIME);

        Log.v(getClass().getSimpleName(), " URL_SEND_DEFAULT Envio: " + ConfiguracionGps.URL_SEND_DEFAULT);

    }

    /**
     * Builds the current shift as an absolute start and end around today and tells whether now
     * falls inside it, including shifts that cross midnight.
     */
    private boolean fnValidarSiEstaEnTurno() {

        long loliHoraInicio = subConvertirHoraLong(ConfiguracionGps.HORARIO_HORA_INICIO);
        long loliHoraFin = subConvertirHoraLong(ConfiguracionGps.HORARIO_HORA_FIN);

        long liFechaHoraInicio = 0, liFechaHoraFin = 0;

        long fechaHoraActual = System.currentTimeMillis();

        // End before start means an overnight shift. Example with 22:00 to 06:00: at 02:00 now is
        // before both of today's times, so the window becomes yesterday 22:00 to today 06:00 and
        // the result is true; at 23:00 the window is today 22:00 to tomorrow 06:00, also true.
        if (loliHoraFin < loliHoraInicio) {
            Log.v("XXX", "el turno temina en un dia siguiente");
            if ((loliHoraInicio >= fechaHoraActual && fechaHoraActual < loliHoraFin)
                    || (loliHoraInicio > fechaHoraActual && fechaHoraActual <= loliHoraFin)) {
                liFechaHoraInicio = subConvertirHoraLongBackDay(ConfiguracionGps.HORARIO_HORA_INICIO);
                liFechaHoraFin = loliHoraFin;
            } else if ((loliHoraInicio <= fechaHoraActual && fechaHoraActual > loliHoraFin)
                    || (loliHoraInicio < fechaHoraActual && fechaHoraActual >= loliHoraFin)) {
                liFechaHoraInicio = loliHoraInicio;
                liFechaHoraFin = subConvertirHoraLongNexDay(ConfiguracionGps.HORARIO_HORA_FIN);
            } else {
                liFechaHoraInicio = loliHoraInicio;
                liFechaHoraFin = subConvertirHoraLongNexDay(ConfiguracionGps.HORARIO_HORA_FIN);
            }
        } else if (loliHoraInicio < loliHoraFin) {
            Log.v("XXX", "el turno termina en el mismo dia");
            liFechaHoraInicio = loliHoraInicio;
            liFechaHoraFin = loliHoraFin;
        }

        Log.v("fnValidarSiEstaEnTurno", "FechaHoraInicioGps : " + Configuracion.ioFormatoFechaCompleta.format(new Date(liFechaHoraInicio)));
        Log.v("fnValidarSiEstaEnTurno", "FechaHoraFinGps    : " + Configuracion.ioFormatoFechaCompleta.format(new Date(liFechaHoraFin)));

        // Both bounds are inclusive.
        return liFechaHoraInicio <= fechaHoraActual && fechaHoraActual <= liFechaHoraFin;

    }

    /**
     * Only when the conductor has no stored GPS start or end date, this computes the current shift
     * window the same way as fnValidarSiEstaEnTurno and persists both ends as formatted date
     * strings.
     */
    private void subActualizarFechaHoraInicioFinGps() {

        BeanConductor beanConductor = ((ApplicationClass) this.getApplicationContext()).getCurrentConductor();

        // If either string is filled, nothing is recomputed or written.
        if (beanConductor.getFecHoraIniGps().equals("") || beanConductor.getFecHoraFinGps().equals("")) {

            DaoMaestros daoMaestros = new DaoMaestros(this);

            long loliHoraInicio = subConvertirHoraLong(ConfiguracionGps.HORARIO_HORA_INICIO);
            long loliHoraFin = subConvertirHoraLong(ConfiguracionGps.HORARIO_HORA_FIN);

            long liFechaHoraInicio = 0, liFechaHoraFin = 0;

            if (loliHoraFin < loliHoraInicio) {

                Log.v("XXX", "el turno temina en un dia siguiente");

                long fechaHoraActual = System.currentTimeMillis();

                if ((loliHoraInicio >= fechaHoraActual && fechaHoraActual < loliHoraFin)
                        || (loliHoraInicio > fechaHoraActual && fechaHoraActual <= loliHoraFin)) {
                    liFechaHoraInicio = subConvertirHoraLongBackDay(ConfiguracionGps.HORARIO_HORA_INICIO);
                    liFechaHoraFin = loliHoraFin;
                } else if ((loliHoraInicio <= fechaHoraActual && fechaHoraActual > loliHoraFin)
                        || (loliHoraInicio < fechaHoraActual && fechaHoraActual >= loliHoraFin)) {
                    liFechaHoraInicio = loliHoraInicio;
                    liFechaHoraFin = subConvertirHoraLongNexDay(ConfiguracionGps.HORARIO_HORA_FIN);
                } else {
                    // When neither of the outer conditions matched, the shift is placed from
                    // today's start to tomorrow's end; if neither inner test holds either, both
                    // bounds stay 0 and the epoch is written.
                    if (loliHoraFin < fechaHoraActual) {
                        liFechaHoraInicio = loliHoraInicio;
                        liFechaHoraFin = subConvertirHoraLongNexDay(ConfiguracionGps.HORARIO_HORA_FIN);

                    } else if (loliHoraInicio > fechaHoraActual) {
                        liFechaHoraInicio = loliHoraInicio;
                        liFechaHoraFin = subConvertirHoraLongNexDay(ConfiguracionGps.HORARIO_HORA_FIN);
                    }
                }

            } else if (loliHoraInicio < loliHoraFin) {
                Log.v("XXX", "el turno termina en el mismo dia");

                liFechaHoraInicio = loliHoraInicio;
                liFechaHoraFin = loliHoraFin;

            }

            Log.v(getClass().getSimpleName(), "update de fechas");
            Log.v(getClass().getSimpleName(), "FechaHoraInicioGps : " + Configuracion.ioFormatoFechaCompleta.format(new Date(liFechaHoraInicio)));
            Log.v(getClass().getSimpleName(), "FechaHoraFinGps    : " + Configuracion.ioFormatoFechaCompleta.format(new Date(liFechaHoraFin)));

            // Stored through the DAO in the full date format, the same format the later scheduling
            // methods parse back.
            daoMaestros.fnActualizarFechaHoraGps(
                    Configuracion.ioFormatoFechaCompleta.format(new Date(liFechaHoraInicio))
                    ,
                    Configuracion.ioFormatoFechaCompleta.format(new Date(liFechaHoraFin))
            );

        }

    }

    /**
     * Routes an old-style start call to the same dispatcher as onStartCommand.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        Log.v(getClass().getSimpleName(), "GpsLoggingService.onStart");
        subEjecutarAction(intent);
    }

    /**
     * This override does not call super, so the framework's default route into onStart is not
     * taken and each start request is handled once here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(getClass().getSimpleName(), "GpsLoggingService.onStartCommand");
        subEjecutarAction(intent);
        // With START_STICKY the system recreates the service after killing it and may deliver a
        // null intent, which subEjecutarAction ignores.
        return Service.START_STICKY;
    }

    /**
     * Dispatches on the intent action; an action not listed here is only logged.
     */
    private void subEjecutarAction(Intent poIntent) {
        Log.v(getClass().getSimpleName(), "subEjecutarAction: " + poIntent);
        // A null intent, as after a sticky restart, does nothing here; onCreate has already
        // resumed work in that case.
        if (poIntent != null) {
            Log.v(getClass().getSimpleName(), "Ejecutando accion en el servicio: " + poIntent.getAction());

            if ("alotaxiconductor.rennero.com.pe.action.stop".equals(poIntent.getAction())) {
                subDetenerServicio();
            } else if ("alotaxiconductor.rennero.com.pe.action.start".equals(poIntent.getAction())) {
                // Order matters: the schedule is reloaded before capture reads it, then any alarm
                // for the envio action is cancelled and the Timer is rebuilt with the new
                // interval, and finally the flag is persisted so onCreate can restart sending.
                // Registering the same listener again replaces its earlier request.
                subRecuperarConfiguracion();
                subIniciarCapturaGps();
                subCancelarEnvios(this);
                subProgramarEnvios(this);
                ConfiguracionGps.setStarted(this, true);
            } else if ("alotaxiconductor.rennero.com.pe.action.envio".equals(poIntent.getAction())) {
                // Each periodic tick arrives here: first save the current position, then upload.
                subRegistrarPosicion();
            } else {
                Log.e(getClass().getSimpleName(), " Servicio recibio action desconocido");
            }
        }
    }

    /**
     * Expects "HH:mm": characters 0–1 are the hour and 3–4 the minute, so "07:30" gives today at
     * 07:30:00; the milliseconds keep the current clock value. A shorter string or a non-digit
     * throws.
     */
    private long subConvertirHoraLong(String psHora) {
        Log.v("XXX", "hora: " + psHora);
        Calendar toCalendar = Calendar.getInstance();

        toCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(psHora.substring(0, 2)));
        toCalendar.set(Calendar.MINUTE, Integer.parseInt(psHora.substring(3, 5)));
        toCalendar.set(Calendar.SECOND, 0);

        return toCalendar.getTimeInMillis();
    }

    /**
     * Same parsing as subConvertirHoraLong, but on tomorrow's date.
     */
    private long subConvertirHoraLongNexDay(String psHora) {
        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(Calendar.getInstance().getTime());
        // Adding to DAY_OF_YEAR rolls over month and year ends, so 31 December moves to 1 January.
        toCalendar.add(Calendar.DAY_OF_YEAR, 1);

        toCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(psHora.substring(0, 2)));
        toCalendar.set(Calendar.MINUTE, Integer.parseInt(psHora.substring(3, 5)));
        toCalendar.set(Calendar.SECOND, 0);

        return toCalendar.getTimeInMillis();
    }

    /**
     * Same parsing on yesterday's date, used for the start of an overnight shift that began the
     * previous day.
     */
    private long subConvertirHoraLongBackDay(String psHora) {
        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(Calendar.getInstance().getTime());
        toCalendar.add(Calendar.DAY_OF_YEAR, -1);

        toCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(psHora.substring(0, 2)));
        toCalendar.set(Calendar.MINUTE, Integer.parseInt(psHora.substring(3, 5)));
        toCalendar.set(Calendar.SECOND, 0);

        return toCalendar.getTimeInMillis();
    }

    /**
     * Sets a daily repeating RTC_WAKEUP alarm that fires the start action at the conductor's
     * stored GPS start date and time; any failure, such as an unparsable date, is only logged.
     */
    private void subProgramarHorarioInicio(Context poContext) {
        try {
            Log.v(getClass().getSimpleName(), " GpsLoggingService.subProgramarHorarioInicio");
            Intent loIntent = new Intent();
            loIntent.setClass(poContext.getApplicationContext(), GpsLoggingService.class);
            loIntent.setAction("alotaxiconductor.rennero.com.pe.action.start");
            // Request code 0 and these exact intent fields must match in subCancelarHorarioInicio,
            // since cancel matches PendingIntents by intent action, component and request code.
            PendingIntent pi = PendingIntent.getBroadcast(poContext.getApplicationContext(), 0, loIntent, 0);
            AlarmManager alarmMgr = (AlarmManager) poContext.getApplicationContext().getSystemService(ALARM_SERVICE);
            long miliseconds = AlarmManager.INTERVAL_DAY * 1;

            DaoMaestros daoMaestros = new DaoMaestros(this);
            BeanConductor beanConductor = ((ApplicationClass) this.getApplicationContext()).getCurrentConductor();
            long liHoraInicio = SDDate.convertToDate(beanConductor.getFecHoraIniGps(), SDDate.FORMAT.DEFAULT_FORMAT_24H).getTime();

            Log.v("ProgramarHorarioInicio", "beanConductor.getFecHoraIniGps : " + beanConductor.getFecHoraIniGps());
            Log.v("ProgramarHorarioInicio", "SDDate.getCurrentStringDate    : " + SDDate.getCurrentStringDate());

            // If the stored start is now or already past, the first trigger moves one day ahead
            // (86400000 ms), e.g. a start of 06:00 today checked at 09:00 first fires tomorrow at
            // 06:00.
            if (SDDate.Compare(SDDate.getCurrentStringDate(), SDDate.FORMAT.DEFAULT_FORMAT_24H, beanConductor.getFecHoraIniGps(), SDDate.FORMAT.DEFAULT_FORMAT_24H) >= 0) {
                Log.v("ProgramarHorarioInicio", "Fecha actual es mayor a la programada, se adelantara un dia para programar la siguiente");
                liHoraInicio = SDDate.convertToDate(beanConductor.getFecHoraIniGps(), SDDate.FORMAT.DEFAULT_FORMAT_24H).getTime() + (1000 * 60 * 60 * 24);
                Log.v("ProgramarHorarioInicio", "fechaHoraIniGpsMasUnDia: " + Configuracion.ioFormatoFechaCompleta.format(liHoraInicio));
            }

            // Repeats every INTERVAL_DAY after the first trigger.
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, liHoraInicio, miliseconds, pi);

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), ex.toString());
        }
    }

    /**
     * Builds the same PendingIntent kind, action, component and request code as
     * subProgramarHorarioInicio so the cancel matches that alarm.
     */
    private void subCancelarHorarioInicio(Context poContext) {
        try {
            Log.v(getClass().getSimpleName(), " GpsLoggingService.subCancelarProgramarInicio");
            Intent loIntent = new Intent();
            loIntent.setClass(poContext.getApplicationContext(), GpsLoggingService.class);
            loIntent.setAction("alotaxiconductor.rennero.com.pe.action.start");
            PendingIntent pi = PendingIntent.getBroadcast(poContext.getApplicationContext(), 0, loIntent, 0);
            AlarmManager alarmMgr = (AlarmManager) poContext.getApplicationContext().getSystemService(ALARM_SERVICE);
            alarmMgr.cancel(pi);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), ex.toString());
        }
    }

    /**
     * Sets a daily repeating alarm that delivers the stop action to the service at the conductor's
     * stored GPS end date and time.
     */
    private void subProgramarHorarioDetener(Context poContext) {
        try {
            Log.v(getClass().getSimpleName(), " GpsLoggingService.subProgramarHorarioDetener");
            Intent loIntent = new Intent();
            loIntent.setClass(poContext.getApplicationContext(), GpsLoggingService.class);
            loIntent.setAction("alotaxiconductor.rennero.com.pe.action.stop");
            PendingIntent pi = PendingIntent.getService(poContext.getApplicationContext(), 0, loIntent, 0);
            AlarmManager alarmMgr = (AlarmManager) poContext.getApplicationContext().getSystemService(ALARM_SERVICE);

            long miliseconds = AlarmManager.INTERVAL_DAY * 1;

            BeanConductor beanConductor = ((ApplicationClass) this.getApplicationContext()).getCurrentConductor();
            long liHoraFin = SDDate.convertToDate(beanConductor.getFecHoraFinGps(), SDDate.FORMAT.DEFAULT_FORMAT_24H).getTime();

            Log.v("ProgramarHorarioDeten", "beanConductor.getFecHoraFinGps : " + beanConductor.getFecHoraFinGps());
            Log.v("ProgramarHorarioDeten", "SDDate.getCurrentStringDate    : " + SDDate.getCurrentStringDate());

            // When the stored end is already past, it moves one day ahead and the new end is
            // persisted with the unchanged start, so the stored dates follow the alarm.
            if (SDDate.Compare(SDDate.getCurrentStringDate(), SDDate.FORMAT.DEFAULT_FORMAT_24H, beanConductor.getFecHoraFinGps(), SDDate.FORMAT.DEFAULT_FORMAT_24H) >= 0) {
                Log.v("ProgramarHorarioDeten", "Fecha hora actual mayor a la de termino se adelantra un dia para registrar la siguiente");
                liHoraFin = SDDate.convertToDate(beanConductor.getFecHoraFinGps(), SDDate.FORMAT.DEFAULT_FORMAT_24H).getTime() + (1000 * 60 * 60 * 24);
                DaoMaestros daoMaestros = new DaoMaestros(this);
                daoMaestros.fnActualizarFechaHoraGps(
                        beanConductor.getFecHoraIniGps()
                        ,
                        Configuracion.ioFormatoFechaCompleta.format(liHoraFin)
                );
                Log.v("ProgramarHorarioDeten", Configuracion.ioFormatoFechaCompleta.format(liHoraFin));
            }

            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, liHoraFin, miliseconds, pi);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), ex.toString());
        }
    }

    /**
     * Built exactly like the stop PendingIntent in subProgramarHorarioDetener so the cancel
     * matches it.
     */
    private void subCancelarHorarioDetener(Context poContext) {
        try {
            Log.v(getClass().getSimpleName(), " GpsLoggingService.subCancelarProgramarInicio");
            Intent loIntent = new Intent();
            loIntent.setClass(poContext.getApplicationContext(), GpsLoggingService.class);
            loIntent.setAction("alotaxiconductor.rennero.com.pe.action.stop");
            PendingIntent pi = PendingIntent.getService(poContext.getApplicationContext(), 0, loIntent, 0);
            AlarmManager alarmMgr = (AlarmManager) poContext.getApplicationContext().getSystemService(ALARM_SERVICE);
            alarmMgr.cancel(pi);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), ex.toString());
        }
    }

    /**
     * Rebuilds the Timer that sends the envio action to this service at the configured interval.
     */
    private void subProgramarEnvios(final Context poContext) {
        Log.v(getClass().getSimpleName(), " GpsLoggingService.subProgramarEnvios");
        try {
            // A cancelled Timer cannot be scheduled again, so a fresh one is created each time,
            // and cancelling the old one keeps two schedules from running together.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            TimerTask time = new TimerTask() {
                public void run() {
                    Log.i("GPS", "ENVIANDO-ACTION-ENVIO-GPS");
                    try {
                        Intent loIntent = new Intent();
                        loIntent.setClass(poContext.getApplicationContext(), GpsLoggingService.class);
                        loIntent.setAction("alotaxiconductor.rennero.com.pe.action.envio");
                        // The work is not done on the Timer thread; sending an intent moves it
                        // into onStartCommand on the service's main thread.
                        startService(loIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            // First run is immediate, then every CAPTURA_SEND_TIME ms, e.g. every 30000 ms; a
            // period of 0 or less makes scheduling throw, which is only logged.
            timer.scheduleAtFixedRate(time, 0, ConfiguracionGps.CAPTURA_SEND_TIME);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), ex.toString());
        }
    }

    /**
     * Cancels any AlarmManager alarm registered for the envio action as a service PendingIntent;
     * the Timer is stopped separately.
     */
    private void subCancelarEnvios(Context poContext) {
        Log.v(getClass().getSimpleName(), "subCancelarEnvios");
        try {
            Intent loIntent = new Intent();
            loIntent.setClass(poContext.getApplicationContext(), GpsLoggingService.class);
            loIntent.setAction("alotaxiconductor.rennero.com.pe.action.envio");
            PendingIntent pi = PendingIntent.getService(poContext.getApplicationContext(), 0, loIntent, 0);
            AlarmManager alarmMgr = (AlarmManager) poContext.getApplicationContext().getSystemService(ALARM_SERVICE);
            alarmMgr.cancel(pi);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), ex.toString());
        }
    }

    @Override
    public void onDestroy() {
        Log.v(getClass().getSimpleName(), "GpsLoggingService:onDestroy");
        // One last save and send runs here, before stopping clears the current position.
        subRegistrarPosicion();
        // subDetenerServicio clears the persisted started flag, so a later onCreate does not
        // resume sending; a process kill that skips onDestroy leaves the flag set.
        subDetenerServicio();
    }

    /**
     * The service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Synchronized so two stop requests cannot interleave the teardown steps.
     */
    private synchronized void subDetenerServicio() {
        Log.v(getClass().getSimpleName(), "subDetenerServicio");

        // Cleared first so onCreate will not resume sending if the service is created again.
        ConfiguracionGps.setStarted(this, false);

        // Clearing this also makes the next capture start seed its position from the last known
        // fixes again.
        ConfiguracionGps.setCurrentLocation(null);

        subDetenerCapturaGps();
        subCancelarEnvios(this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        subCancelarEnviosNexus(this);
        subCerrarWakeLock();
    }

    /**
     * A partial wake lock keeps the CPU running with the screen off while positions are captured
     * and sent. It is acquired without a timeout, so it stays held until subCerrarWakeLock.
     */
    private void subAbrirWakeLock(Context poContext) {
        Log.v(getClass().getSimpleName(), "subAbrirWakeLock");
        try {
            if (ioWakeLock == null) {
                Log.d(getClass().getSimpleName(), "Inicio acquire wakelock");
                PowerManager pm = (PowerManager) poContext.getSystemService(Context.POWER_SERVICE);
                ioWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, poContext.getString(R.string.app_name));
            } else {
                Log.d(getClass().getSimpleName(), "No se creo WakeLock: ya existia.");
            }
            // Acquiring only when not held keeps repeated start actions from stacking
            // acquisitions.
            if (!ioWakeLock.isHeld()) {
                ioWakeLock.acquire();
                Log.d(getClass().getSimpleName(), "Fin acquire wakelock");
            } else {
                Log.d(getClass().getSimpleName(), "Wake lock no estaba liberado.");
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " Error al abrir WakeLock");
            Log.e(getClass().getSimpleName(), e.toString());
        }
    }

    /**
     * Releases the wake lock if it is held; any failure is logged and not thrown.
     */
    private void subCerrarWakeLock() {
        Log.v(getClass().getSimpleName(), "subCerrarWakeLock");
        try {
            if (ioWakeLock.isHeld()) {
                Log.d(getClass().getSimpleName(), "Inicio release wakelock");
                try {
                    ioWakeLock.release();
                } catch (Throwable t) {
                    // the wakelock may already have been released
                    Log.e(getClass().getSimpleName(), t.toString());
                }
                Log.d(getClass().getSimpleName(), "Fin release wakelock");
            } else {
                Log.d(getClass().getName(), "Wakelock ya estaba liberado.");
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " Error al liberar WakeLock");
            Log.e(getClass().getSimpleName(), e.toString());
        }
    }

    /**
     * Acquires the wake lock and, only inside the shift, registers the location listeners.
     */
    private void subIniciarCapturaGps() {
        Log.v(getClass().getSimpleName(), " subIniciarCapturaGps()");
        try {

            // The wake lock is taken even when the service starts outside the shift.
            subAbrirWakeLock(this);

            if (fnEnHorario()) {
                subIniciarLocationManager();
            } else {
                Log.v(getClass().getSimpleName(), " El servicio se inició fuera de horario.");
            }

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), ex.toString());
        }
    }

    /**
     * The answer comes only from fnValidarSiEstaEnTurno; the conductor's stored dates and the
     * other times computed here are only written to the log. An exception during the check gives
     * false.
     */
    private boolean fnEnHorario() {
        Log.v(getClass().getSimpleName(), "fnEnHorario");
        long tiempoActual = System.currentTimeMillis();
        long liHoraLimite = tiempoActual + 60000L;
        long loliHoraInicio = subConvertirHoraLong(ConfiguracionGps.HORARIO_HORA_INICIO);
        long loliHoraFin = subConvertirHoraLong(ConfiguracionGps.HORARIO_HORA_FIN);

        BeanConductor beanConductor = ((ApplicationClass) this.getApplicationContext()).getCurrentConductor();

        String fechaHoraActual = SDDate.getCurrentStringDate();

        boolean rpta = false;

        Log.v("fnEnHorario", "fechaHoraActual                : " + fechaHoraActual);
        Log.v("fnEnHorario", "beanConductor.getFecHoraIniGps : " + beanConductor.getFecHoraIniGps());
        Log.v("fnEnHorario", "beanConductor.getFecHoraFinGps : " + beanConductor.getFecHoraFinGps());

        try {
            rpta = fnValidarSiEstaEnTurno();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.v("fnEnHorario", "Rpta >>>> " + rpta);
        return rpta;
    }

    /**
     * Registers a listener with each enabled provider and seeds the current position; the location
     * managers must already be assigned by subVerificarEstadoProvider.
     */
    public void subIniciarLocationManager() {
        SDCard.writeLineLog(getClass().getSimpleName() + " subIniciarLocationManager");

        Log.e(getClass().getSimpleName(), "subIniciarLocationManager");

        // The same listener objects are reused across restarts, so requesting updates again
        // replaces the earlier registration instead of adding one.
        if (ioGpsLocationListener == null) {
            ioGpsLocationListener = new GeneralLocationListener(this);
        }
        if (ioNetworkLocationListener == null) {
            ioNetworkLocationListener = new GeneralLocationListener(this);
        }

        if (ConfiguracionGps.isGpsEnabled()) {

            SDCard.writeLineLog(getClass().getSimpleName() + " ConfiguracionGps.isGpsEnabled()");
            Log.e(getClass().getSimpleName(), "ConfiguracionGps.isGpsEnabled()");

            // Updates are asked for every CAPTURA_UPDATE_TIME_2_SEC ms and at least 1 metre of
            // movement.
            ioGpsLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    ConfiguracionGps.CAPTURA_UPDATE_TIME_2_SEC,
                    1.0F,
                    ioGpsLocationListener);
            ioGpsLocationListener.setManager(ioGpsLocationManager);
        }

        if (ConfiguracionGps.isTowerEnabled()) {

            SDCard.writeLineLog(getClass().getSimpleName() + " ConfiguracionGps.isTowerEnabled()");
            Log.e(getClass().getSimpleName(), "ConfiguracionGps.isTowerEnabled()");

            ioNetworkLocationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    ConfiguracionGps.CAPTURA_UPDATE_TIME_2_SEC,
                    1.0F,
                    ioNetworkLocationListener);

            ioNetworkLocationListener.setManager(ioNetworkLocationManager);
        }

        // Fills the shared position at once from the last known fixes, so a send can happen before
        // the first update arrives.
        ConfiguracionGps.setCurrentLocation(fnObtenerMejorPosicion());

    }

    /**
     * Unregisters both listeners; a listener that was never created is skipped.
     */
    private void subDetenerCapturaGps() {
        Log.v(getClass().getSimpleName(), "subDetenerCapturaGps");

        Log.v(getClass().getSimpleName(), "Se detuvo la captura de coordenadas.");

        if (ioNetworkLocationListener != null) {
            ioNetworkLocationManager.removeUpdates(ioNetworkLocationListener);
            ioNetworkLocationManager.removeGpsStatusListener(ioNetworkLocationListener);
        }
        if (ioGpsLocationListener != null) {
            ioGpsLocationManager.removeUpdates(ioGpsLocationListener);
            ioGpsLocationManager.removeGpsStatusListener(ioGpsLocationListener);
        }
    }

    /**
     * Saving first puts the new point in the pending list that the upload then reads.
     */
    private void subRegistrarPosicion() {
        subGuardarPosicion();
        subEnviarPendientes();
    }

    /**
     * Goes back 604800000 ms (7 days) and keeps only the date at 00:00:00, e.g. Wednesday 15:00
     * gives the previous Wednesday at midnight; the milliseconds keep the current clock value.
     */
    private long fnObtenerFechaInicioSemana() {
        long liFechaInicioSemana = System.currentTimeMillis() - 604800000L;
        Calendar loCalendar = Calendar.getInstance();
        loCalendar.setTime(new Date(liFechaInicioSemana));
        int year = loCalendar.get(Calendar.YEAR), month = loCalendar
                .get(Calendar.MONTH), day = loCalendar
                .get(Calendar.DAY_OF_MONTH);

        loCalendar.set(year, month, day, 0, 0, 0);

        return loCalendar.getTime().getTime();
    }

    /**
     * Starts an upload only when at least one tracking row is pending; errors are logged and not
     * thrown.
     */
    private void subEnviarPendientes() {
        Log.v(getClass().getSimpleName(), "subGuardarPosicion");
        try {
            Log.v(getClass().getSimpleName(), " GpsLoggingService.subEnviarCoordenadas()");

            DaoMaestros daoMaestros = new DaoMaestros(this);
            List<BeanTracking> loLstPendientes = daoMaestros.fnSelPendientesTracking();

            if (loLstPendientes.size() > 0) {
                subEnviarPosiciones();
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " Error enviar coordenadas:" + e);
            Log.e(getClass().getSimpleName(), e.toString());
        }
    }

    /**
     * Returns the shared position, filling it first from the providers' last known fixes only when
     * it is empty.
     */
    private Location fnObtenerMejorPosicion() {

        if (ConfiguracionGps.getCurrentLocation() == null) {

            Location gps = ioGpsLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location net = ioNetworkLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            // With both providers on, the two last fixes are compared; e.g. if the GPS fix is null
            // and the network fix is not, isBetterLocation returns false and the network fix is
            // used. With neither provider on, the position stays null.
            if (ConfiguracionGps.isTowerEnabled() && ConfiguracionGps.isGpsEnabled()) {
                if (isBetterLocation(gps, net)) {
                    ConfiguracionGps.setCurrentLocation(gps);
                } else {
                    ConfiguracionGps.setCurrentLocation(net);
                }
            } else if (ConfiguracionGps.isGpsEnabled()) {
                ConfiguracionGps.setCurrentLocation(gps);
            } else if (ConfiguracionGps.isTowerEnabled()) {
                ConfiguracionGps.setCurrentLocation(net);
            }

        }
        return ConfiguracionGps.getCurrentLocation();
    }

    /**
     * Assigns both location managers and stores each provider's enabled state in ConfiguracionGps;
     * capture and fnObtenerMejorPosicion depend on both.
     */
    public void subVerificarEstadoProvider() {
        Log.v(getClass().getSimpleName(), "subVerificarEstadoProvider");

        SDCard.writeLineLog(getClass().getSimpleName() + " subVerificarEstadoProvider");

        ioGpsLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        ioNetworkLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        ConfiguracionGps.setGpsEnabled(ioGpsLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        ConfiguracionGps.setTowerEnabled(ioNetworkLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));

    }

    // Métodos para detectar cambios en el estado del GPS
    public void onLocationChanged(Location poLocation, String psProviderState, int piNumSatelites, int piTiempoPrimerFix) {

        SDCard.writeLineLog(getClass().getSimpleName() + " onLocationChanged");
        Log.v(getClass().getSimpleName(), "onLocationChanged");
        // The shared position is replaced only when the new fix beats it by isBetterLocation's
        // rules.
        if (isBetterLocation(poLocation, ConfiguracionGps.getCurrentLocation())) {
            ConfiguracionGps.setCurrentLocation(poLocation);
        }

        // Provider state, satellite count and time to first fix are stored on every call, even
        // when the fix is not kept.
        ConfiguracionGps.setCurrentEstadoLocation(psProviderState);
        ConfiguracionGps.setCurrentNroSatelites(piNumSatelites);
        ConfiguracionGps.setCurrentTiempoPrimerFix(piTiempoPrimerFix);

        // Broadcasts a status update so receivers of this action can refresh their GPS display.
        sendBroadcast(new Intent("com.fenlero.driver.action.update.status.gps"));
    }

    /**
     * Decides whether a candidate fix should replace the current best one, first by age and then
     * by accuracy and provider.
     */
    protected boolean isBetterLocation(Location location,
                                       Location currentBestLocation) {
        Log.v(getClass().getSimpleName(), " isBetterLocation():Verificamos cual es la mejor posicion.");
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        } else if (location == null) {
            return false;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // The cutoff is 120000 ms (two minutes): a fix 3 minutes newer wins outright, a fix 3
        // minutes older loses outright.
        boolean isSignificantlyNewer = timeDelta > 120000L;
        boolean isSignificantlyOlder = timeDelta < -120000L;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
            // If the new location is more than two minutes older, it must be
            // worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
                .getAccuracy());
        // Accuracy is the radius in metres, so a lower value is better; the cast drops the
        // fraction, so 20.7 against 20.2 gives 0 and counts as neither better nor worse.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // Example: a fix 30 s newer with accuracy 80 against 20 (delta 60) still wins if it comes
        // from the same provider; with accuracy 150 (delta 130) it loses.
        boolean isSignificantlyLessAccurate = accuracyDelta > 100;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = fnEsMismoProveedor(
                location.getProvider(), currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and
        // accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate
                && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Compares provider names, treating two nulls as equal.
     */
    private boolean fnEsMismoProveedor(String provider1, String provider2) {
        Log.v(getClass().getSimpleName(), " isSameProvider: " + provider1 + " :: " + provider2);
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }


    /**
     * Loads the conductor from the local database, giving null when the read throws.
     */
    private BeanConductor subObtenerDatosConductor() {

        BeanConductor beanConductor;
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            beanConductor = daoMaestros.fnListarConductor();

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subValidarServicio>: "
                    + e.getMessage());
            beanConductor = null;
        }

        return beanConductor;

    }


    /**
     * Builds a tracking row from the shared position, the conductor, any service in progress,
     * signal level and battery, and saves it unless it looks like a jump.
     */
    private void subGuardarPosicion() {

        Log.v(getClass().getSimpleName(), "subGuardarPosicion");
        // Without a current position nothing is saved.
        if (ConfiguracionGps.getCurrentLocation() != null) {

            BeanTracking loBeanGps = new BeanTracking();

            // This date is replaced below by the capture time.
            String lsFechaLocation = Configuracion.ioFormatoFechaCompleta.format(ConfiguracionGps.getCurrentLocation().getTime()).toString();
            loBeanGps.setDtfecha(lsFechaLocation);

            BeanConductor beanConductor = subObtenerDatosConductor();
            // An empty conductor bean lets the row be saved with whatever ids that bean holds.
            if (beanConductor == null) {
                Log.e(getClass().getSimpleName(), "subGuardarPosicion <beanConductor>: NULL ");
                beanConductor = new BeanConductor();
            }

            // Asocia el servicio en curso, si existe
            try {
                // A failure reading the service in progress is printed and the row is saved
                // without it.
                DaoMaestros daoMaestro = new DaoMaestros(this);
                BeanServicioOferta oServicioOferta = daoMaestro.fnAllServicio_ex1();
                if (oServicioOferta != null) {
                    beanConductor.setIdServicioEnCurso(oServicioOferta.getIdServicio());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            loBeanGps.setIdConductor(beanConductor.getIdConductor());
            loBeanGps.setIdServicio(beanConductor.getIdServicioEnCurso());

            SDCard.writeLineLog(getClass().getSimpleName() + " subGuardarPosicion CURRENT: [Latitude :" + ConfiguracionGps.getCurrentLatitud() + "] [Longitude: " + ConfiguracionGps.getCurrentLongitud() + "]");
            // A position of 0.0, 0.0 is only logged; the row is still saved.
            if (ConfiguracionGps.getCurrentLatitud() == 0.0 && ConfiguracionGps.getCurrentLongitud() == 0.0) {
                Log.e(getClass().getSimpleName(), "subGuardarPosicion CurrentLatitud: 0.0, CurrentLongitud: 0.0 ");
            }
            Log.i(getClass().getSimpleName(), "subGuardarPosicion LATITUD, LONGITUD DIFERENTE DE  0.0 ");

            // The capture time taken here is both the row date and the reference for the
            // one-minute check below.
            Date dateTracking = Calendar.getInstance().getTime();

            loBeanGps.setLatitud(ConfiguracionGps.getCurrentLatitud());
            loBeanGps.setLongitud(ConfiguracionGps.getCurrentLongitud());

            loBeanGps.setDtfecha(DateUtils.fnGetFechaHoraActualWithDate("dd/MM/yyyy", dateTracking));
            loBeanGps.setSenial(Utilitario.fnSignalState(this).getSignalLevel(this));
            loBeanGps.setBateria(Utilitario.fnBattery(this));

            DaoMaestros daoMaestros = new DaoMaestros(this);
            BeanTracking ultimoTracking = null;

            try {
                List<BeanTracking> lstTracking = daoMaestros.fnSelPendientesTracking();

                if (lstTracking.size() > 0) {
                    // The first pending row, in the order fnSelPendientesTracking returns them, is
                    // taken as the previous point.
                    ultimoTracking = lstTracking.get(0);

                    Date dateUltimoTracking = DateUtils.fnGetDateWithStringFormat("dd/MM/yyyy", ultimoTracking.getDtfecha());

                    // Whole minutes between the previous row's date and now, e.g. 90 s gives 1 and
                    // 40 s gives 0.
                    long minutes = (dateTracking.getTime() - dateUltimoTracking.getTime()) / 1000 / 60;

                    Location locationNuevo = new Location(LocationManager.GPS_PROVIDER);
                    locationNuevo.setLatitude(loBeanGps.getLatitud());
                    locationNuevo.setLongitude(loBeanGps.getLongitud());

                    Location locationUltimoTracking = new Location(LocationManager.GPS_PROVIDER);
                    locationUltimoTracking.setLatitude(ultimoTracking.getLatitud());
                    locationUltimoTracking.setLongitude(ultimoTracking.getLongitud());

                    Log.e("GPS-TEST", "Diferencia" + minutes);
                    if (minutes < 1) {
                        Log.e("GPS-TEST", "c la " + loBeanGps.getLatitud() + " lo:" + loBeanGps.getLongitud());
                        Log.e("GPS-TEST", "c la " + ultimoTracking.getLatitud() + " lo:" + ultimoTracking.getLongitud());
                        //si la diferencia entre el ultimo tracking y este actual es menos de un minuto
                        //se compara si hay una diferencia de distancia
                        float distancia = (locationUltimoTracking.distanceTo(locationNuevo) / 1000);
                        Log.e("GPS-TEST", "diferencia entre el actual y antiguo " + distancia);
                        // distanceTo gives metres, divided to kilometres: a point within the same
                        // minute that is more than 0.5 km away (e.g. 800 m after 40 s) is
                        // discarded, while 200 m is kept.
                        if (distancia > 0.5) {
                            Log.e("GPS-TEST", "mayor de 500");
                            loBeanGps = null;
                        } else {
                            Log.e("GPS-TEST", "menor <= 500 guarda");

                        }
                    } else {
                        Log.e("GPS-TEST", "Guardar GPS mayor de un minuto");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Saves when there is no pending row to compare with or the new row was not discarded;
            // if the comparison throws, the row is still saved.
            if (ultimoTracking == null || loBeanGps != null) {
                daoMaestros.fnGrabarTracking(loBeanGps);
            }

        }
    }

    /**
     * Sends all pending tracking rows to the server, only when Utilitario.fnVerSignal reports
     * signal; errors are logged and not thrown.
     */
    private void subEnviarPosiciones() throws Exception {
        try {
            if (Utilitario.fnVerSignal(this)) {

                DaoMaestros loDalGps = new DaoMaestros(this);
                List<BeanTracking> loLstPendientes = loDalGps
                        .fnSelPendientesTracking();

                Log.v(getClass().getSimpleName(), " Cantidad pendientes: " + loLstPendientes.size());

                // The JSON text only feeds the logs; the request below receives the list itself.
                String lsRutaVisitas = BeanMapper.toJson(loLstPendientes);

                Log.v(getClass().getSimpleName(), " Cadena Envio ->" + lsRutaVisitas);

                SDCard.writeLineLog(getClass().getSimpleName() + " Cadena Envio ->" + lsRutaVisitas);

                new NexusRequest(this).sendRequestTrackingExtraInfo(loLstPendientes);

            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error al enviar HTTP: " + e);
            Log.e(getClass().getSimpleName(), e.toString());
        }
    }

    /**
     * These methods have empty bodies; subDetenerServicio still calls subCancelarEnviosNexus,
     * which does nothing.
     */
    @Deprecated
    private void subCancelarEnviosNexus(Context poContext) {
    }

    @Deprecated
    private void subProgramarEnviosNexus(Context poContext) {
    }

    @Deprecated
    private void subEnviarPosicionesNexus() {
    }

    @Deprecated
    private void subRecuperarConfiguracionNexus() {
    }
}
