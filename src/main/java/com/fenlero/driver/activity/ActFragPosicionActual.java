/*
 * Runs the driver's map screen: the driver's own marker, zone and order values, a drawer whose
 * entries open other screens, and buttons that send the libre, ocupado and fin-de-jornada
 * commands. Lifecycle callbacks start the GPS and push services and register a status receiver
 * while the screen is resumed. They also run a loop on mHandler that moves the driver marker from
 * the last stored GPS fix, and they poll nearby drivers, whose markers debug_subGetDrivers
 * animates. Server replies come back to subAccDesMensaje, which dispatches on the process key. At
 * start-up the version reply leads either to a daily master-data download or to a check of any
 * service left in progress.
 */
package com.fenlero.driver.activity;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.Async.AsyncGetZonaConductor;
import com.fenlero.driver.activity.Async.AsyncHttpGetDrivers;
import com.fenlero.driver.activity.fragment.FragmentAds;
import com.fenlero.driver.bean.BeanComando;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDescMaestConduc;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanInfoApp;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.bean.BeanVerificarTerminoServicio;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpGetConductoresCercanos;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.ipc.PushStatusReceiver;
import com.fenlero.driver.service.GpsLoggingService;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Location;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.map.CustomArrayList;
import com.fenlero.driver.util.map.UtilMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.util.UtilitarioPush;
import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.location.Gps;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDAlertDialogYesNo;
import pe.com.selnelia.util.SDDate;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.util.statusbar.LightStatusBarUtils;

/**
 * Implements View.OnClickListener, so one onClick serves every view registered in subSetControles.
 * It also implements PushStatusReceiver.INotifyStatusPush, so the receiver registered in
 * registarReceiverPushStatus can report push and GPS status through notifyStatusPush.
 */
public class ActFragPosicionActual extends SDCompactActivity implements View.OnClickListener, PushStatusReceiver.INotifyStatusPush {
    private View btnPosicionActual;
    private FragmentAds fragmentAds;
    private TextView txvLugarActual;
    private TextView txvNombreComleto;
    private TextView txvIdMovil, txvVersionApp;
    /**
     * Created by subContadorPosicion after a nearby-driver search. While it runs, the free-driver
     * count is shown. When it finishes normally, the counter is hidden and the camera goes back to
     * the driver.
     */
    private CountDownTimer countDownTimer;

    /**
     * Centre of the map camera, written by the listener set in setListenerCameraChange.
     * subUpdatePosDrivers uses it as the search point unless either value is exactly 0, which it
     * treats as not yet set.
     */
    public double latOrigen;
    public double lngOrigen;
    private BeanConductor beanConductor;
    /**
     * The single marker for this driver. subAddCustomMaerker adds it the first time the map is
     * available and afterwards only moves it.
     */
    private Marker markerConductor;
    private DrawerLayout drawerLayout;
    private ImageButton imbMenuDrawer;
    private LinearLayout dMenuButtonInformacionEmpresa;
    private LinearLayout dMenuButtonServicioPreAsignado;
    private LinearLayout dMenuButtonHistorialServ;
    private LinearLayout dMenuButtonServiciosEnOferta;
    private LinearLayout dMenuButtonInformeVuelos;
    private LinearLayout dMenuButtonMensajesEntrantes;
    private LinearLayout dMenuButtonMensajeria;
    private LinearLayout dMenuButtonEnviarMensaje;
    private LinearLayout dMenuButtonEnviarComando;
    private LinearLayout dMenuButtonGanancia;
    private LinearLayout dMenuButtonServiciosDisponibles;
    private LinearLayout dMenuButtonConfiguraciones;
    private LinearLayout dMenuButtonNotificaciones;
    private LinearLayout dMenuButtonReporteErrores;
    /**
     * Null until the callback in setUpMapIfNeeded runs. updateMoveCamera and subAddCustomMaerker
     * check it before use; subReconfigMap and the driver-marker code expect it to be ready.
     */
    private GoogleMap mMap;
    private TextView txvTitleOrigen;
    private TextView txvOrden;
    private TextView txvZona;
    private ImageView dMenuImageViewTaxi;
    private TextView txvNombreServer;
    private ScrollView scvDrawer;
    /**
     * Last service row read by subCargarServicio. subHttpVerificarEstadoServicio sends its id and
     * subTerminarServicio closes it locally, so it must be loaded before either runs.
     */
    private BeanServicioOferta beanServicioOferta;
    private LinearLayout lytConductoresCercanos;
    private Button btnPonerLibre;
    private Button btnPonerOcupado;
    private Button btnPonerFinJornada;
    private TextView txvConductorCercanoContador;
    private LinearLayout lyInfoNetworkStatus;
    private LinearLayout lytLibreInfo;
    private LinearLayout lytOcupadoInfo;
    private LinearLayout lytOcupadoContent;
    private LinearLayout lytLibreContent;
    private LinearLayout lytConductoresCercanostext;
    private TextView txvOcupadoInfotitle;
    private TextView txvMensajeEstado;
    private TextView txvOcupadoInfoDescrip;
    private LinearLayout lyInfoMqttStatus;

    private CameraPosition cameraPosition;
    /**
     * Last location passed to updateMoveCamera. subUpdatePosConductorMapView compares each new fix
     * against it, and subHttpRegistrarComando sends it with every command.
     */
    private Location mCurrentLocation;
    /**
     * Flow codes for setUpMapIfNeeded. Only INIT makes the map callback repeat the positioning and
     * request the driver's zone.
     */
    private final int INIT = 1, RESUME = 2, RESTART = 3;
    /**
     * Shared counter. subActualizarMarker increments it, and once it reaches 15 it resets it and
     * reverse-geocodes the address. subUpdatePosConductorMapView also increments it and forces a
     * marker update at 60 even when the position has not changed.
     */
    int contadorIntentos = 0;
    /**
     * Both the position loop and the driver poll post their next run here. onRestart clears every
     * pending callback, so a run queued before the stop is dropped before the loop restarts.
     */
    Handler mHandler = new Handler();
    /**
     * Gates subUpdatePosicion. onStop clears it while cancelling the running task and onRestart
     * sets it again, which halts and restarts the position loop.
     */
    boolean flagUpdatePos = true;
    /**
     * Task of the current position-loop step. subUpdatePosicion cancels any previous one before
     * starting a new one.
     */
    HttpDesUltimaPosConductor loHttpGps;
    private View customPonerLibre;
    private View customPonerOcupado;

    /**
     * Reset at each nearby-driver search, so the bounds cover only the latest results.
     */
    LatLngBounds.Builder ioBuilder = new LatLngBounds.Builder();
    /**
     * Markers drawn by the last subGetDrivers call: the own-position marker first, then the free
     * drivers. All of them are removed at the start of the next call.
     */
    private List<Marker> lstMarkersCercanos = new ArrayList<>();

    /**
     * Poll task started by subUpdatePosDrivers. onPause, onStop and subReconfigHttpGetDrivers
     * cancel it and null the field.
     */
    private AsyncHttpGetDrivers asyncHttpGetDrivers;
    /**
     * True while the countdown after a search runs. subMostrarContadorConductoresCercanos then
     * shows the free-driver count instead of the label.
     */
    boolean buscandoConductores = false;
    /**
     * Click guard for the nearby-drivers button, set on click. It is released on the failure paths
     * in subHttpObtenerConductoresCercanos, subAccDesMensaje and subGetDrivers, and when the
     * counter view goes back to the label, so only one search runs at a time.
     */
    boolean buscandoConductores_click = false;
    /**
     * Seconds between the driver polls scheduled by debug_subGetDrivers; 4 gives a 4000 ms delay.
     */
    int intevaloGps = 4;
    /**
     * Gates subUpdatePosDrivers. subReconfigHttpGetDrivers sets it only in the inicioJornada shift
     * state, and onPause and onStop clear it when they cancel a running poll.
     */
    boolean flagUpdatePosDrivers = true;
    /**
     * Drives the detail bottom sheet. Its callback slides the button bar out of view when the
     * sheet expands and fades the background while it slides.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    private TextView dMenuTxvTitleIdMovil;
    private TextView dMenuTxvSubTitleServicio;
    private TextView dMenuTxvServicioPreAsignado;
    private TextView dMenuTxvInformacionEmpresa;
    private TextView dMenuTxvHistorialServ;
    private TextView dMenuTxvServiciosEnOferta;
    private TextView dMenuTxvInformeVuelos;
    private TextView dMenuTxvEnviarMensaje;
    private TextView dMenuTxvSubTitleCentral;
    private TextView dMenuTxvMensajesEntrantes;
    private TextView dMenuTxvServiciosDisponibles;
    private TextView dMenuTxvConfiguraciones;
    /**
     * Whether the device GPS was on at the last check in onCreate or onRestart. The position reads
     * in subPosicionarUbicacionActual, subPosicionarUbicacionActualAndSetValuesNoAnimation,
     * subHttpObtenerConductoresCercanos and subUpdatePosDrivers are skipped when it is false.
     */
    private boolean gpsHabilitado = false;
    /**
     * Holds the result of Gps.startListening. Once it is true, subIniciarGPS does not start the
     * listener again.
     */
    private boolean gpsIniciado = false;
    /**
     * CODIGOS DE PROCESOS
     */
    private int PROCESS_OBTENER_VERSION_APP = 5;
    /**
     * These keys are given to WSServiciosConductor and HttpGetConductoresCercanos, then read back
     * in subAccDesMensaje through getIiProcessKey. The command codes 2, 15 and 3 are used as keys
     * too, so a new key must differ from those.
     */
    private int PROCESS_DESCARGAR_MAESTROS = 6;
    private int PROCESS_VALIDAR_ESTADO_SERVICIO = 7;
    private int PROCESS_CONDUCTORES_CERCANOS = 8;
    private int PROCESS_REGISTAR_COMANDO = 9;

    /**
     * Set when the user or a GPS status update recentres the map. While it is true, the
     * countdown's onFinish does nothing, and subPosicionarUbicacionActual resets the counter view
     * itself before clearing the flag.
     */
    private boolean countDowTimerCancelManual = false;

    private String ERROR_VERSION_APP_0 = "0";
    private String ERROR_VERSION_APP_1 = "1";
    private String ERROR_VERSION_APP_2 = "2";
    /**
     * The activity itself, held for calls that need a Context from inner classes and listeners.
     */
    private Context thisContext = this;
    /**
     * Last nearby-driver response; subGetDrivers and debug_subGetDrivers each replace it.
     */
    private BeanGeneric ioBeanGeneric = new BeanGeneric();
    /**
     * Free drivers found by subGetDrivers; entries are appended on every search.
     */
    private List<BeanTracking> lstBeanTracking = new ArrayList<>();

    /**
     * Non-null only between registration and unregistration in registarReceiverPushStatus.
     */
    private PushStatusReceiver pushStatusReceiver;



    /**
     * Reads the GPS state and starts the listener before super.onCreate, because the positioning
     * methods read gpsHabilitado. It also cancels any notification named in the launching intent.
     * After super, it starts the push service, overwrites the key_TTSEnable preference in
     * multi-process mode and keeps the screen on while this window shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(getClass().getSimpleName(), "onCreate");
        gpsHabilitado = Util.verificaGPSActivoActivity(this);
        subIniciarGPS();
        subBorrarNotificacion();

        super.onCreate(savedInstanceState);

        subIniciarServicioPush();
        Utilitario.fnWritePreference(getApplicationContext(), "key_TTSEnable", "", Context.MODE_MULTI_PROCESS);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * When start is true and no receiver exists yet, it listens for the push-status request action
     * and the GPS-update action. It then asks PushServicePaho for its current status, so the
     * indicator is coloured without waiting for the next change. When start is false and a
     * receiver is registered, it unregisters it and drops the reference; onPause relies on this.
     */
    public void registarReceiverPushStatus(boolean start) {
        if(start && pushStatusReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action.push.service.receiver.requeststatus");
            intentFilter.addAction("com.fenlero.driver.action.update.status.gps");

            pushStatusReceiver = new PushStatusReceiver();

            this.registerReceiver(pushStatusReceiver, intentFilter);

            Intent loIntent = new Intent(this, PushServicePaho.class);
            loIntent.setAction("action.push.service.receiver.requeststatus");
            getApplication().getApplicationContext().startService(loIntent);

        } else if(pushStatusReceiver != null){
            this.unregisterReceiver(pushStatusReceiver);
            pushStatusReceiver = null;
        }
    }

    /**
     * Runs when the activity comes back from stopped. It re-checks GPS, restarts the GPS service,
     * refreshes the drawer data and restarts the position loop that onStop halted.
     */
    @Override
    protected void onRestart() {
        Log.v(getClass().getSimpleName(), "onRestart");
        super.onRestart();

        gpsHabilitado = Util.verificaGPSActivoActivity(this);
        subIniciarGPS();

        setUpMapIfNeeded(RESTART);
        ApplicationClass.subIniciarServicioGps(this);
        obtenerDatosconductor();
        // Clears every queued runnable on mHandler, including a pending driver poll, before the
        // flag is set again, so the old scheduled step cannot run alongside the new one.
        mHandler.removeCallbacksAndMessages(null);
        flagUpdatePos = true;
        subUpdatePosicion();
    }

    @Override
    protected void onStart() {
        Log.v(getClass().getSimpleName(), "onStart");
        super.onStart();
    }

    /**
     * setUpMapIfNeeded only does work while mMap is null. The activity is marked resumed in
     * ApplicationClass just before subReconfigHttpGetDrivers, whose poll checks
     * ApplicationClass.isActivityVisible() before starting a request.
     */
    @Override
    protected void onResume() {
        Log.v(getClass().getSimpleName(), "onResume");
        super.onResume();


        setUpMapIfNeeded(RESUME);
        ApplicationClass.subIniciarServicioGps(this);
        obtenerDatosconductor();

        Util.fnVerifyPendingNotificationsPriorityService(thisContext);
        ApplicationClass.activityResumed();
        subReconfigHttpGetDrivers();
        registarReceiverPushStatus(true);
    }

    /**
     * Marks the activity paused, cancels a running driver poll and stops that loop, then
     * unregisters the status receiver registered in onResume.
     */
    @Override
    protected void onPause() {

        ApplicationClass.activityPaused();

        if (asyncHttpGetDrivers != null) {
            asyncHttpGetDrivers.cancel(true);
            asyncHttpGetDrivers = null;
            flagUpdatePosDrivers = false;
        }

        registarReceiverPushStatus(false);

        super.onPause();


    }


    /**
     * Starts the GPS listener only when GPS is enabled and the listener has not started yet. An
     * exception is logged and leaves gpsIniciado unchanged, so a later call can try again.
     */
    private void subIniciarGPS() {

        if (gpsHabilitado) {

            try {
                if (!gpsIniciado) {
                    gpsIniciado = Gps.startListening(this);
                }
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subSetControles>: " + e.getMessage());
            }
        }
    }

    /**
     * Inflates the layout and binds every view and click listener. It then starts the map, the
     * first positioning, the version request and the position loop. Finally it hides or shows menu
     * entries and buttons according to boolean parameters read through DaoMaestros. All those
     * reads share one try block, so an exception in one read skips the ones after it.
     */
    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_posicion_actual);
        customPonerLibre = findViewById(R.id.pos_actual_custom_poner_libre);
        customPonerOcupado = findViewById(R.id.pos_actual_custom_poner_ocupado);

        LightStatusBarUtils.setLightStatusBar(this, false);
        // Cached conductor from ApplicationClass. obtenerDatosconductor and the HTTP helpers read
        // it, so it must be set before they run.
        beanConductor = ((ApplicationClass) getApplication()).getCurrentConductor();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        imbMenuDrawer = (ImageButton) findViewById(R.id.pos_actual_imb_menu);
        dMenuButtonInformacionEmpresa = (LinearLayout) findViewById(R.id.dmenu_btn_info_empresa);
        dMenuButtonServicioPreAsignado = (LinearLayout) findViewById(R.id.dmenu_btn_serv_pre_asig);
        dMenuButtonHistorialServ = (LinearLayout) findViewById(R.id.dmenu_btn_hist_serv);
        dMenuButtonServiciosEnOferta = (LinearLayout) findViewById(R.id.dmenu_btn_ofertas);
        dMenuButtonInformeVuelos = (LinearLayout) findViewById(R.id.dmenu_btn_vuelos);
        dMenuButtonMensajesEntrantes = (LinearLayout) findViewById(R.id.dmenu_btn_msg_entrantes);
        dMenuButtonMensajeria = (LinearLayout) findViewById(R.id.dmenu_btn_mensajeria);
        dMenuButtonEnviarMensaje = (LinearLayout) findViewById(R.id.dmenu_btn_enviar_msg);
        dMenuButtonEnviarComando = (LinearLayout) findViewById(R.id.dmenu_btn_enviar_comando);
        dMenuButtonGanancia = (LinearLayout) findViewById(R.id.dmenu_btn_ganancias);

        dMenuButtonServiciosDisponibles = (LinearLayout) findViewById(R.id.dmenu_btn_disponibles);

        dMenuButtonConfiguraciones = (LinearLayout) findViewById(R.id.dmenu_btn_config);

        dMenuButtonNotificaciones = (LinearLayout) findViewById(R.id.dmenu_btn_notificaciones);

        dMenuButtonReporteErrores = (LinearLayout) findViewById(R.id.dmenu_btn_reporte_errores);

        dMenuImageViewTaxi = (ImageView) findViewById(R.id.dmenu_imv_taxi);
        txvNombreServer = (TextView) findViewById(R.id.dmenu_txv_nombre_server);
        txvLugarActual = (TextView) findViewById(R.id.pos_actual_txv_origen);
        scvDrawer = (ScrollView) findViewById(R.id.pos_actual_scl_menu);
        txvNombreComleto = (TextView) findViewById(R.id.dmenu_txv_nombre);
        txvIdMovil = (TextView) findViewById(R.id.dmenu_txv_id_movil);
        txvVersionApp = (TextView) findViewById(R.id.dmenu_txv_version_app);
        txvTitleOrigen = (TextView) findViewById(R.id.pos_actual_txv_title_origen);
        txvOrden = (TextView) findViewById(R.id.pos_actual_txv_orden);
        txvZona = (TextView) findViewById(R.id.pos_actual_txv_zona);
        btnPosicionActual = findViewById(R.id.pos_actual_imb_posicion);
        dMenuTxvTitleIdMovil = (TextView) findViewById(R.id.dmenu_txv_title_id_movil);
        dMenuTxvSubTitleServicio = (TextView) findViewById(R.id.dmenu_txv_subtitle_servicio);
        dMenuTxvServicioPreAsignado = (TextView) findViewById(R.id.dmenu_txv_serv_pre_asig);
        dMenuTxvInformacionEmpresa = (TextView) findViewById(R.id.dmenu_txv_info_empresa);
        dMenuTxvHistorialServ = (TextView) findViewById(R.id.dmenu_txv_hist_serv);
        dMenuTxvServiciosEnOferta = (TextView) findViewById(R.id.dmenu_txv_ofertas);
        dMenuTxvInformeVuelos = (TextView) findViewById(R.id.dmenu_txv_vuelos);
        dMenuTxvEnviarMensaje = (TextView) findViewById(R.id.dmenu_txv_enviar_msg);
        dMenuTxvSubTitleCentral = (TextView) findViewById(R.id.dmenu_txv_subtitle_central);
        dMenuTxvMensajesEntrantes = (TextView) findViewById(R.id.dmenu_txv_msg_entrantes);
        dMenuTxvServiciosDisponibles = (TextView) findViewById(R.id.dmenu_txv_disponibles);
        dMenuTxvConfiguraciones = (TextView) findViewById(R.id.dmenu_txv_config);


        subConfigStrings();

        //DISPONIBLES
        lytConductoresCercanos = (LinearLayout) findViewById(R.id.pos_actual_lyt_conductores_cercanos);
        lytConductoresCercanostext = (LinearLayout) findViewById(R.id.pos_actual_lyt_conductores_cercanos_text);
        txvConductorCercanoContador = (TextView) findViewById(R.id.pos_actual_txv_conductores_cercanos_cont);
        lytConductoresCercanos.setOnClickListener(this);

        //BOTONES ESTADOS
        btnPonerLibre = (Button) findViewById(R.id.pos_actual_btn_poner_libre);
        btnPonerOcupado = (Button) findViewById(R.id.pos_actual_btn_poner_ocupado);
        btnPonerFinJornada = (Button) findViewById(R.id.pos_actual_btn_fin_jornada);

        //INFORMATIVOS
        lytLibreInfo = (LinearLayout) findViewById(R.id.pos_actual_lyt_info_libre);
        lytOcupadoInfo = (LinearLayout) findViewById(R.id.pos_actual_lyt_info_ocupado);
        lytLibreContent = (LinearLayout) findViewById(R.id.pos_actual_lyt_info_libre_content);
        lytOcupadoContent = (LinearLayout) findViewById(R.id.pos_actual_lyt_info_ocupado_content);
        txvOcupadoInfotitle = (TextView) findViewById(R.id.pos_actual_txv_ocupado_info_title);
        txvOcupadoInfoDescrip = (TextView) findViewById(R.id.pos_actual_txv_ocupado_info_descrip);
        txvMensajeEstado = (TextView) findViewById(R.id.afpa_mensaje_estado);
        lyInfoMqttStatus = (LinearLayout) findViewById(R.id.pos_actual_lyt_info_mqtt_status);



        //INFORMACION DE RED
        lyInfoNetworkStatus = (LinearLayout) findViewById(R.id.pos_actual_lyt_info_network_status);
        lyInfoNetworkStatus.setVisibility(View.GONE);


        // Initialize your bitmap.
        mMarkerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_fastiny_movil);

        btnPosicionActual.setOnClickListener(this);

        imbMenuDrawer.setOnClickListener(this);
        dMenuButtonServicioPreAsignado.setOnClickListener(this);
        dMenuButtonInformacionEmpresa.setOnClickListener(this);
        dMenuButtonHistorialServ.setOnClickListener(this);
        dMenuButtonServiciosEnOferta.setOnClickListener(this);
        dMenuButtonInformeVuelos.setOnClickListener(this);
        dMenuButtonMensajesEntrantes.setOnClickListener(this);
        dMenuButtonMensajeria.setOnClickListener(this);
        dMenuButtonEnviarMensaje.setOnClickListener(this);
        dMenuButtonEnviarComando.setOnClickListener(this);
        dMenuButtonServiciosDisponibles.setOnClickListener(this);
        dMenuButtonConfiguraciones.setOnClickListener(this);
        dMenuButtonNotificaciones.setOnClickListener(this);
        dMenuButtonReporteErrores.setOnClickListener(this);
        dMenuButtonGanancia.setOnClickListener(this);

        btnPonerLibre.setOnClickListener(this);
        btnPonerOcupado.setOnClickListener(this);
        customPonerLibre.setOnClickListener(this);
        customPonerOcupado.setOnClickListener(this);
        btnPonerFinJornada.setOnClickListener(this);

        subConfigForCompany();
        obtenerDatosconductor();

        Log.i(getClass().getSimpleName(), "INFO UseServerBackup:" + ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup());



        // INIT makes the map callback add a zone request. If the map is not ready yet,
        // updateMoveCamera stores the location and skips the camera move, and the callback
        // positions the camera again.
        setUpMapIfNeeded(INIT);
        subPosicionarUbicacionActual();

        // First step of the start-up chain; the reply reaches subCompararVersion through
        // subAccDesMensaje.
        subHttpObtenerVersionApp();

        dMenuImageViewTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.START);
                subGoToPerfilConductor();
            }
        });
        // Starts the position loop, which keeps rescheduling itself from
        // subUpdatePosConductorMapView.
        subUpdatePosicion();
        subEventosDrawer();







        try {
            // When MOSTRAR_ZONA_POSICION is false, the zone row is hidden and the origin title is
            // shown instead. subReconfigMap(true) shows the zone row again when the parameter is
            // true.
            boolean mostrarposicionactual = new DaoMaestros(ActFragPosicionActual.this).fnObtnerParametroBoolean("MOSTRAR_ZONA_POSICION");
            if (!mostrarposicionactual) {
                Log.i(getClass().getSimpleName(), "subSetControles.fnObtnerParametroBoolean [NO SE TIENE QUE MOSTRAR LA POSICION]");
                findViewById(R.id.activityfragment_posicion_actual_zona_posicion).setVisibility(View.GONE);
                txvZona.setVisibility(View.GONE);
                txvTitleOrigen.setVisibility(View.VISIBLE);
            }


            // Despite the local variable names, each OCULTAR_* and ESTADO_OCULTAR_* parameter
            // hides its entry when it is true.
            boolean mostrarservicioporzona = new DaoMaestros(ActFragPosicionActual.this).fnObtnerParametroBoolean("OCULTAR_MENU_SERVICIO_POR_ZONA");
            if (mostrarservicioporzona) {
                Log.i(getClass().getSimpleName(), "subSetControles.fnObtnerParametroBoolean [OCULTAR_MENU_SERVICIO_POR_ZONA]");
                dMenuButtonServiciosDisponibles.setVisibility(View.GONE);
            }

            boolean mostrarmenuoferta = new DaoMaestros(ActFragPosicionActual.this).fnObtnerParametroBoolean("OCULTAR_MENU_SERVICIO_OFERTA");
            if (mostrarmenuoferta) {
                dMenuButtonServiciosEnOferta.setVisibility(View.GONE);
            }

            boolean mostrarmenupreasignado = new DaoMaestros(ActFragPosicionActual.this).fnObtnerParametroBoolean("OCULTAR_MENU_SERVICIO_PREASIGNADO");
            if (mostrarmenupreasignado) {
                dMenuButtonServicioPreAsignado.setVisibility(View.GONE);
            }

            boolean mostrarEstadoOcupado = new DaoMaestros(ActFragPosicionActual.this).fnObtnerParametroBoolean("ESTADO_OCULTAR_OCUPADO");
            if (mostrarEstadoOcupado) {
                btnPonerOcupado.setVisibility(View.GONE);
            }

            boolean mostrargananacias = new DaoMaestros(ActFragPosicionActual.this).fnObtnerParametroBoolean("OCULTAR_MENU_GANANCIA");
            if (mostrargananacias) {
                dMenuButtonGanancia.setVisibility(View.GONE);
            }

            // A fresh read from the database that shadows the cached field. Both car-info blocks
            // use it and leave their labels untouched when it is null.
            BeanConductor beanConductor = new DaoMaestros(this).fnListarConductor();

            // For one client, the brand and plate go into the first pair of labels.
            // ESTADO_MOSTRAR_INFORMACION_AUTO separately shows the car-info container and fills
            // the second pair.
            if (Client.fnIfClientIsBlackCab(this)) {
                if (beanConductor != null) {
                    ((TextView) findViewById(R.id.txtmarcacarroestado_)).setText(beanConductor.getMarca());
                    ((TextView) findViewById(R.id.txtplacacarroestado_)).setText(beanConductor.getPlaca());
                }
            }

            boolean mostrarInformacionCarro = new DaoMaestros(ActFragPosicionActual.this).fnObtnerParametroBoolean("ESTADO_MOSTRAR_INFORMACION_AUTO");
            if (mostrarInformacionCarro) {
                View contenedorInforCarro = findViewById(R.id.ly_info_carro);
                contenedorInforCarro.setVisibility(View.VISIBLE);

                if (beanConductor != null) {
                    ((TextView) findViewById(R.id.txtmarcacarroestado)).setText(beanConductor.getMarca());
                    ((TextView) findViewById(R.id.txtplacacarroestado)).setText(beanConductor.getPlaca());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "subSetControles.fnObtnerParametroBoolean.ERROR[" + ex.getMessage() + "]");
        }

        // When the sheet is collapsed, the button bar moves back into place. When it is expanded,
        // the bar moves down by its own height so it leaves the screen. Other states leave the bar
        // where it is.
        LinearLayout bottomSheetDetail = (LinearLayout) findViewById(R.id.bottomSheetDetail);
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheetDetail);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        findViewById(R.id.pre_serv_lyt_buttom).animate().translationY(0);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        findViewById(R.id.pre_serv_lyt_buttom).animate().translationY(findViewById(R.id.pre_serv_lyt_buttom).getHeight());
                        break;
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Between collapsed and expanded, slideOffset goes from 0 to 1, so the background
                // becomes opaque as the sheet rises.
                findViewById(R.id.apad_notifications_background).setAlpha(slideOffset);
                Log.e(getClass().getSimpleName(), "INFO : slideOffset = " + slideOffset);
            }
        });


        // Hides the error-report entry when the client does not use error reporting.
        if (!UtilClient.fnIfClientUseReportError(this)) {
            dMenuButtonReporteErrores.setVisibility(View.GONE);
        }
    }

    private void subConfigStrings() {

        // Builds the central subtitle by putting the company-name string into the format resource.
        String titleCentral = String.format(getString(R.string.mp_posicion_actual_comp_central), getString(R.string.mg_title_company_name));
        dMenuTxvSubTitleCentral.setText(titleCentral);
    }

    /**
     * Only the close event has an effect: the drawer scroll returns to the top, so the drawer
     * reopens at its first entry.
     */
    private void subEventosDrawer() {
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.e(getClass().getSimpleName(), "INFO : onDrawerOpened");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Log.e(getClass().getSimpleName(), "INFO : onDrawerClosed");
                scvDrawer.fullScroll(ScrollView.FOCUS_UP);

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Requests the map asynchronously only while mMap is null, so calls after the first callback
     * do nothing. The callback limits gestures, places the camera at zoom 15 without animation,
     * recentres at zoom 16 on the driver and installs the camera listener. flujo INIT also repeats
     * the positioning and requests the zone.
     */
    private void setUpMapIfNeeded(final int flujo) {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {

            // Try to obtain the map from the SupportMapFragment.
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            mMap = googleMap;
                            if (mMap == null) {
                                Util.showToastDialog(
                                        ActFragPosicionActual.this,
                                        getString(R.string.mg_title_company_name),
                                        getString(R.string.mp_posicion_actual_no_position),
                                        ConfiguracionLib.EnumTypeDialog.INFORMATION
                                );
                            }


                            // Rotation, tilt and compass are turned off so the map stays north-up
                            // and flat.
                            mMap.getUiSettings().setMapToolbarEnabled(false);
                            mMap.getUiSettings().setCompassEnabled(false);
                            mMap.getUiSettings().setRotateGesturesEnabled(false);
                            mMap.getUiSettings().setTiltGesturesEnabled(false);
                            mMap.setMyLocationEnabled(false);
                            subPosicionarUbicacionActualAndSetValuesNoAnimation();
                            subPosicionarUbicacionActual();
                            setListenerCameraChange();


                            // Only the first setup also asks for the driver's zone, using the
                            // conductor id held by ApplicationClass.
                            if(flujo == INIT){
                                subPosicionarUbicacionActual();
                                new AsyncGetZonaConductor(ActFragPosicionActual.this, ((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor()).execute();
                            }
                        }
                    });
        }
    }

    /**
     * Moves the driver marker and the camera to location. After fifteen plain updates, the next
     * call resets the counter and reverse-geocodes on a new thread. The address is then applied
     * through a Handler made on the calling thread. When no address is found, or the lookup
     * throws, that call moves nothing.
     */
    private void subActualizarMarker(final Location location) {
        try {

            if (contadorIntentos >= 15) {
                contadorIntentos = 0;
                // Created here so the posted runnable runs on this thread, which lets it touch the
                // map and the views.
                final Handler handler = new Handler();
                new Thread() {
                    @Override
                    public void run() {
                        Geocoder geocoder;
                        List<Address> addresses;
                        try {
                            geocoder = new Geocoder(ActFragPosicionActual.this, Locale.getDefault());
                            // Asks for up to 10 results and uses only the first address line of
                            // the first result.
                            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 10);
                            if (!addresses.isEmpty()) {
                                final Address address = addresses.get(0);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        MarkerOptions markerOptions = new MarkerOptions();
                                        markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude())).title(address.getAddressLine(0));
                                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.markers_conductor_72));

                                        subAddCustomMaerker(new LatLng(location.getLatitude(), location.getLongitude()));
                                        updateMoveCamera(location);
                                        subSetPosicionOrigen(address);
                                    }
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                contadorIntentos++;
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()));
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.markers_conductor_72));
                subAddCustomMaerker(new LatLng(location.getLatitude(), location.getLongitude()));
                updateMoveCamera(location);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        subCerrarApp();
    }

    private void subCerrarApp() {
        String title = String.format(getString(R.string.mp_posicion_actual_salir_app), getString(R.string.app_name));
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, getString(R.string.mg_title_company_name), title, ConfiguracionLib.EnumTypeDialog.CONFIRMATION);
        alertDialog.getBtnAccept().setText(getString(R.string.mp_posicion_actual_app_yes));
        alertDialog.getBtnCancel().setText(getString(R.string.mp_posicion_actual_no));
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                SDActivityGestor sdActivityGestor = new SDActivityGestor();
                sdActivityGestor.exitApplication(ActFragPosicionActual.this, false);
            }
        });
        alertDialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private void subSetPosicionOrigen(Address address) {
        txvLugarActual.setText(address.getAddressLine(0));
    }

    /**
     * Funcion que obtiene el Gps mas actual y se lo pinta en el mapa
     */
    private void subPosicionarUbicacionActual() {
        // When a recentre was requested and a countdown exists, onFinish is called directly. With
        // the flag still true its body does nothing, so this block resets the search state and the
        // counter view itself.
        if(countDownTimer != null && countDowTimerCancelManual){
            countDownTimer.onFinish();
            buscandoConductores = false;
            subMostrarContadorConductoresCercanos();
        }
        countDowTimerCancelManual = false;
        if (gpsHabilitado) {
            try {
                DaoMaestros daoMaestros = new DaoMaestros(ActFragPosicionActual.this);

                android.location.Location lastLocation = daoMaestros.fnSelLastGPS();
                Location location = new Location(lastLocation.getLatitude(), lastLocation.getLongitude());

                // Presetting the counter to 15 forces the geocoding branch, so a recentre also
                // refreshes the address text.
                contadorIntentos = 15;
                subActualizarMarker(location);

            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subPosicionarUbicacionActual>: " + e.getMessage());
            }
        }
    }


    /**
     * Saves the location even when the map is not ready, so later comparisons and commands use it.
     * The camera jumps to it at zoom 16 without animation.
     */
    private void updateMoveCamera(Location mLocation) {
        mCurrentLocation = mLocation;
        if (mCurrentLocation != null) {
            LatLng mCoords = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            cameraPosition = new CameraPosition.Builder().target(mCoords).zoom(16).build();
            if (mMap != null && cameraPosition != null)
                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Keeps the target, zoom and tilt of the current camera and changes only the bearing.
     */
    private void updateMoveCamera(float bearing) {
        if (mMap != null) {
            CameraPosition oldPos = mMap.getCameraPosition();

            CameraPosition pos = CameraPosition.builder(oldPos).bearing(bearing).build();
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
        }
    }

    /**
     * Keeps latOrigen and lngOrigen at the camera centre after every camera change. It runs after
     * onMapReady has turned the map toolbar off, so the toolbar ends up enabled.
     */
    private void setListenerCameraChange() {
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                latOrigen = position.target.latitude;
                lngOrigen = position.target.longitude;
            }
        });

        mMap.getUiSettings().setMapToolbarEnabled(true);
    }

    /**
     * One handler for all registered views, matched by reference. The state buttons send command
     * codes 2, 15 and 3. subAccDesMensaje later uses the same code as the process key and applies
     * subReconfigLibre, subReconfigOcupado or subReconfigFinJornada.
     */
    @Override
    public void onClick(View v) {
        if (v == btnPosicionActual) {
            // Set before recentring so a running countdown does not recentre again when it ends.
            countDowTimerCancelManual = true;
            subPosicionarUbicacionActual();
            new AsyncGetZonaConductor(this, ((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor()).execute();
        }

        //MENU DRAWER
        else if (v == dMenuButtonGanancia) {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(this, ActHistorialServiciosGanancia.class);
            startActivity(intent);
        }
        else if (v == imbMenuDrawer) {
            drawerLayout.openDrawer(Gravity.START);

        } else if (v == dMenuButtonServicioPreAsignado) {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(this, ActServiciosPreAsig.class);
            startActivity(intent);

        } else if (v == dMenuButtonInformacionEmpresa) {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(this, ActInfoEmpresa.class);
            startActivity(intent);

        } else if (v == dMenuButtonHistorialServ) {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(this, ActHistorialServicios.class);
            startActivity(intent);

        } else if (v == dMenuButtonServiciosEnOferta) {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(this, ActOfertas.class);
            startActivity(intent);

        } else if (v == dMenuButtonInformeVuelos) {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(this, ActVuelos.class);
            startActivity(intent);

        } else if (v == dMenuButtonMensajeria) {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(this, ActMensajes.class);
            startActivity(intent);

        } else if (v == dMenuButtonMensajesEntrantes) {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(this, ActMensajesEntrantes.class);
            startActivity(intent);

        } else if (v == dMenuButtonEnviarMensaje) {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(this, ActEnviarMensajes.class);
            startActivity(intent);

        } else if (v == dMenuButtonEnviarComando) {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(this, ActComandos.class);
            startActivity(intent);

        } else if (v == dMenuButtonConfiguraciones) {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(this, ActConfiguration.class);
            startActivity(intent);

        } else if (v == dMenuButtonNotificaciones) {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(this, ActNotification.class);
            intent.putExtra("key_ExtraButtonBackNot", "true");
            startActivity(intent);

        } else if (v == dMenuButtonReporteErrores) {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(this, ActWebView.class);
            intent.putExtra(Configuracion.KEY_URL_REPORTE_ERROR, Configuracion.URL_REPORTE_ERROR);
            startActivity(intent);

        } else if (v == dMenuButtonServiciosDisponibles) {
            drawerLayout.closeDrawer(Gravity.START);
            Log.i(getClass().getSimpleName(), "Aplication InicioFinJornada:" + (((ApplicationClass) getApplication()).getInicioFinJornada()));

            // Available services need a started shift: the app-level state must be neither
            // finJornada nor empty. subReconfigLibre is what sets it to inicioJornada.
            if ((((ApplicationClass) getApplication()).getInicioFinJornada()).equals("finJornada") || (((ApplicationClass) getApplication()).getInicioFinJornada()).equals("")) {
                Util.showToastCustom(this, this, getString(R.string.mp_posicion_actual_no_inicio_jornada));
            } else {
                Intent intent = new Intent(this, ActServiciosDisponiblesPorZonas.class);
                startActivity(intent);
            }


        } else if (v == lytConductoresCercanos) {
            // Ignores further clicks until the guard is released, so only one search is in flight.
            if(!buscandoConductores_click){
                buscandoConductores_click = true;
                subHttpObtenerConductoresCercanos();
            }



        } else if (v == btnPonerLibre || v == customPonerLibre) {
            //Registrar Comando
            subHttpRegistrarComando(2);


        } else if (v == btnPonerOcupado || v == customPonerOcupado) {
            //Registrar Comando
            subHttpRegistrarComando(15);

        } else if (v == btnPonerFinJornada) {
            //Registrar Comando
            subHttpRegistrarComando(3);
        }
    }

    /**
     * @return true si el servicio está en ejecución
     */
    @SuppressWarnings("deprecation")
    private boolean fnServicioGpsIniciado() {
        boolean lbRetorno = false;

        // Scans the running services for GpsLoggingService by class name. getRunningServices is
        // deprecated, hence the suppression, and recent Android versions return only the caller's
        // own services.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (GpsLoggingService.class.getName().equals(service.service.getClassName())) {
                lbRetorno = true;
            }
        }
        Log.v(getClass().getSimpleName(), "<fnServicioGpsIniciado>: servicio iniciado: " + lbRetorno);
        return lbRetorno;
    }

    /**
     * Sends the .FASTSTART action to PushServicePaho through the application context, so the start
     * request does not depend on this activity's Context.
     */
    public void subIniciarServicioPush() {
        Intent loIntent = new Intent(this, PushServicePaho.class);
        loIntent.setAction(".FASTSTART");
        getApplication().getApplicationContext().startService(loIntent);
    }

    /**
     * Actualizamos el marker de posicion del conductor en el mapview
     */
    public void subUpdatePosConductorMapView() {
        try {
            contadorIntentos++;
            DaoMaestros daoMaestros = new DaoMaestros(this);
            android.location.Location loc = daoMaestros.fnSelLastGPS();

            // First fix since start: there is nothing to compare yet, so the marker is placed
            // directly.
            if (mCurrentLocation == null) {
                subActualizarMarker(new Location(loc.getLatitude(), loc.getLongitude()));
            } else {
                // Compares coordinates truncated to three decimals. For example, -12.14036 and
                // -12.14099 both become -12140 and count as equal, which is about a 110 m step in
                // latitude. Equal fixes are skipped until the shared counter reaches 60; a change
                // also requests the zone.
                if (((int) (loc.getLatitude() * 1000) == (int) (mCurrentLocation.getLatitude() * 1000)
                        && (int) (loc.getLongitude() * 1000) == (int) (mCurrentLocation.getLongitude() * 1000))
                        && contadorIntentos < 60) {
                    Log.v(getClass().getSimpleName(), "Posiciones iguales");
                } else {
                    Log.v(getClass().getSimpleName(), "Posiciones diferentes");
                    new AsyncGetZonaConductor(ActFragPosicionActual.this, ((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor()).execute();
                    subActualizarMarker(new Location(loc.getLatitude(), loc.getLongitude()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs in finally, so the loop continues even when reading the fix fails. The
            // delay is the parameter in seconds, or 30 when it cannot be read, which gives 30000
            // ms.
            int liTiempoEnvio = 30;
            DaoMaestros daoMaestrosLoc = new DaoMaestros(ActFragPosicionActual.this);

            try {
                liTiempoEnvio = daoMaestrosLoc.fnObtnerParametroIntervaloGpsBTCTR();
            } catch (Exception ex) {
                Log.v(getClass().getSimpleName(), "No se pudo obtener el tiempo de envío.");
                Log.v(getClass().getSimpleName(), ex.toString());
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    subUpdatePosicion();
                }
            }, liTiempoEnvio * 1000);
        }
    }

    /**
     * Stops both loops: the tasks are cancelled and their flags cleared, so any later scheduled
     * step does nothing. onRestart turns the position loop back on, and the driver poll restarts
     * through onResume and subReconfigHttpGetDrivers.
     */
    @Override
    protected void onStop() {
        System.out.println("STOPPPPPPPPPPPPPPPPPPP");
        if (loHttpGps != null) {
            loHttpGps.cancel(true);
            loHttpGps = null;
            flagUpdatePos = false;
        }
        if (asyncHttpGetDrivers != null) {
            asyncHttpGetDrivers.cancel(true);
            asyncHttpGetDrivers = null;
            flagUpdatePosDrivers = false;
        }

        super.onStop();

    }

    /**
     * Encargardo de mostrar la ubicacion del conductor
     */
    private void subUpdatePosicion() {
        try {
            if (flagUpdatePos) {

                // Cancels the previous task first, so only the newest step posts a map update.
                if (loHttpGps != null) {
                    loHttpGps.cancel(true);
                    loHttpGps = null;
                }
                loHttpGps = new HttpDesUltimaPosConductor(this);
                loHttpGps.execute();
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subUpdatePosConductor>: " + e.getMessage());

        }
    }

    /**
     * Borra la notificacion indicada en los extras del intent
     */
    private void subBorrarNotificacion() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            String idBeanMensajePush = extras.getString("idMensajePush");
            if (idBeanMensajePush != null) {
                NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // The extra must be a decimal integer string, because it is parsed into the
                // notification id. subGoToServicioCursoActivity passes idMensajePush as a string
                // in the same way.
                nMgr.cancel(Integer.parseInt(idBeanMensajePush));
            } else {
                Log.i(getClass().getSimpleName(), "INFO: idBeanMensajePush: " + idBeanMensajePush);
            }

        } else {
            Log.i(getClass().getSimpleName(), "INFO: NO HAY NOTIFICACION POR LIMPIAR");
        }
    }

    /**
     * Fills the drawer header from the cached conductor, and the server label from the conductor
     * held by ApplicationClass. Both must be set before this runs.
     */
    private void obtenerDatosconductor() {
        txvNombreComleto.setText(beanConductor.getNombreCompleto());
        txvIdMovil.setText(beanConductor.getIdMovil());
        txvVersionApp.setText(Utilitario.fnVersion(this));

        if (((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup()) {
            txvNombreServer.setText(getString(R.string.mp_posicion_actual_server2));
        } else {
            txvNombreServer.setText(getString(R.string.mp_posicion_actual_server1));
        }
    }

    /**
     * Sends the app and device details as JSON under PROCESS_OBTENER_VERSION_APP. The OK reply
     * records the IMEI update and then goes to subCompararVersion.
     */
    public void subHttpObtenerVersionApp() {
        try {
            BeanInfoApp beanInfoApp = new BeanInfoApp();
            beanInfoApp.setIdConductor(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
            beanInfoApp.setVersionName(Utilitario.fnVersion(thisContext));
            beanInfoApp.setVersionCode(Utilitario.fnVersionCode(thisContext));
            beanInfoApp.setDeviceName(Utilitario.getDeviceName());

            beanInfoApp.setVersionSDK(Build.VERSION.SDK_INT);
            beanInfoApp.setImei(UtilitarioPush.fnNumIMEITopicPush(thisContext));
            beanInfoApp.setUpdateImei(Util.fnIsUpdateImei(thisContext));

            String jsonBeanInfoApp = BeanMapper.toJson(beanInfoApp);

            Log.i(getClass().getSimpleName(), "INFO <subHttpObtenerVersionApp> jsonBeanInfoApp :" + jsonBeanInfoApp);

            new WSServiciosConductor(this, PROCESS_OBTENER_VERSION_APP, beanConductor.isUseServerBackup())
                    .subObtenerVersionApp(jsonBeanInfoApp, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error <subHttpObtenerVersionApp>: " + e.getMessage());
        }
    }


    /**
     * Counts consecutive server-error retries. Any OK, ERROR_NOMSG or ERROR_MSG reply resets it.
     */
    private int cantIntentosErrorServer = 0;

    /**
     * Callback for the HTTP helpers: getIdHttpResultado and getHttpConexion(process) give the
     * outcome and the key set when the request was created. OK replies go to the handler for that
     * key. Error replies retry the version and service checks or release the nearby-drivers click
     * guard.
     */
    @Override
    public void subAccDesMensaje(long process) {

        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "getIdHttpResultado()" + getIdHttpResultado(process));
        if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_MSG || getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
            cantIntentosErrorServer = 0;
            Log.e(getClass().getSimpleName(), " <entro>");
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_VERSION_APP) {
                Util.fnUpdatePreferenceImeiUpdate(thisContext);
                subCompararVersion(process);
            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS) {
                subGuardarDataMaestra(process);
            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_CONDUCTORES_CERCANOS) {
                subGetDrivers(process);
            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_VALIDAR_ESTADO_SERVICIO) {
                subValidarRespBeanVerifServ(process);
            } else if (getHttpConexion(process).getIiProcessKey() == 2) {
                subReconfigLibre();
            } else if (getHttpConexion(process).getIiProcessKey() == 15) {
                subReconfigOcupado();
            } else if (getHttpConexion(process).getIiProcessKey() == 3) {
                subReconfigFinJornada();
                // When sign-in by plate is enabled, ending the shift also clears the local
                // conductor data, stops the wake-up alarm and relaunches the app from its launch
                // activity.
                boolean isEnableSignInWithPlaca = new DaoMaestros(ActFragPosicionActual.this).fnObtnerParametroBoolean("ENABLE_SIGN_IN_WITH_PLACA");
                if(isEnableSignInWithPlaca){
                    new DaoMaestros(ActFragPosicionActual.this).fnBorrarDatosWithConductorBD();
                    Util.detenerAlarmaWakeup(ActFragPosicionActual.this);

                    goRestartApplication();
                }
            }

        } else {
            // On the version request, ERROR_NOMSG is retried like a server error. On the service
            // check it shows the server's message in a dialog whose accept button sends the check
            // again.
            if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {
                cantIntentosErrorServer = 0;
                if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_VERSION_APP) {
                    validarContadorError(getHttpConexion(process).getIiProcessKey());
                } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_VALIDAR_ESTADO_SERVICIO) {
                    subVolverAVerificarEstadoServicio(process);
                } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_CONDUCTORES_CERCANOS) {
                    buscandoConductores_click = false;
                }

            } else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
                cantIntentosErrorServer = 0;
                if (getHttpConexion(process).getIiProcessKey() == PROCESS_CONDUCTORES_CERCANOS) {
                    buscandoConductores_click = false;
                }
            } else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER) {
                // Server errors retry the same process key through validarContadorError, whatever
                // the process is.
                validarContadorError(getHttpConexion(process).getIiProcessKey());
                if (getHttpConexion(process).getIiProcessKey() == PROCESS_CONDUCTORES_CERCANOS) {
                    buscandoConductores_click = false;
                }
            }
        }
    }

    /**
     * Starts the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP. If that activity is already
     * in the task, the activities above it are closed and it comes to the front.
     */
    public void goRestartApplication() {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * The response is read only for its message text. Accepting the dialog
     * sends the same verification again.
     */
    private void subVolverAVerificarEstadoServicio(long process) {
        BeanVerificarTerminoServicio beanVerificarTerminoServicio = (BeanVerificarTerminoServicio) getHttpConexion(process).getHttpResponseObject();

        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, getString(R.string.mg_title_company_name), beanVerificarTerminoServicio.getResultado(), ConfiguracionLib.EnumTypeDialog.ERROR);
        // Only the accept button gets a listener here.
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                subHttpVerificarEstadoServicio();
            }
        });
    }

    /**
     * Abre la ficha de la aplicacion en la tienda
     */
    private void SubGoToPlaystore() {
        final String appPackageName = getPackageName(); //Obtenemos el nombre del paquete desde el manifest
        Log.i(getClass().getSimpleName(), "INFO appPackageName: " + appPackageName);
        // Tries the store app's market scheme first. If no app handles it, the
        // ActivityNotFoundException falls back to the store's web page for the same package id.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Offers the update. Accept stores a fixed value in the Actual preferences, marks every local
     * service terminated, opens the store and exits. Omit goes on to the master-data date check,
     * so declining does not block start-up.
     */
    private void subMostrarDialogInfo() {
        String message = String.format(getString(R.string.mp_posicion_actual_msg_new_vers), getString(R.string.app_name));
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, message, ConfiguracionLib.EnumTypeDialog.CONFIRMATION);
        alertDialog.getBtnAccept().setText(getString(R.string.mp_posicion_actual_msg_new_vers_actualizar));
        alertDialog.getBtnCancel().setText(getString(R.string.mp_posicion_actual_msg_new_vers_omitir));

        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Guardar Preferencia
                SharedPreferences preferences = getSharedPreferences("Actual", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("", "14/08/2015");
                editor.commit();
                //Actualizar
                alertDialog.dismiss();

                DaoMaestros daoMaestros = new DaoMaestros(ActFragPosicionActual.this);
                daoMaestros.fnTerminarAllServicios();

                SubGoToPlaystore();
                SDActivityGestor.getInstance().exitApplication(ActFragPosicionActual.this, false);
            }
        });

        alertDialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                subValidarFechaDescargaMaestros();
            }
        });
    }

    /**
     * Handles the version reply. estadoConductor "0" wipes local data and exits. Otherwise
     * estadoTurno picks the screen state, and the installed version string is compared with the
     * server's.
     */
    private void subCompararVersion(long process) {

        BeanInfoApp beanInfoApp = (BeanInfoApp) getHttpConexion(process).getHttpResponseObject();
        try {

            Log.i(getClass().getSimpleName(), "INFO APP: " + BeanMapper.toJson(beanInfoApp));
            String versionApp = Utilitario.fnVersion(this);
            Log.i(getClass().getSimpleName(), "INFO VERSION APP INSTALADA: " + versionApp);

            if (beanInfoApp.getEstadoConductor().equals("0")) {
                subBorrarYDetenerServicios();

            } else {

                Log.e(getClass().getSimpleName(), "ESTADO : " + beanInfoApp.getEstadoTurno());

                // COMANDO_LIBRE and COMANDO_INICIO_JORNADA both lead to subReconfigLibre; a shift
                // state matching none of the four constants leaves the screen as it is.
                if (beanInfoApp.getEstadoTurno() == Configuracion.COMANDO_OCUPADO) {
                    subReconfigOcupado();
                } else if (beanInfoApp.getEstadoTurno() == Configuracion.COMANDO_FIN_JORNADA) {
                    subReconfigFinJornada();
                } else if (beanInfoApp.getEstadoTurno() == Configuracion.COMANDO_LIBRE) {
                    subReconfigLibre();
                }else if (beanInfoApp.getEstadoTurno() == Configuracion.COMANDO_INICIO_JORNADA) {
                    subReconfigLibre();
                }

                // Any difference in the version string, older or newer, shows the update dialog.
                // Only an exact match goes on to the master-data check.
                if (beanInfoApp.getVersionApp().equals(versionApp)) {
                    Log.e(getClass().getSimpleName(), "INFO: ES IGUAL A LA VERSION");
                    subValidarFechaDescargaMaestros();
                } else {
                    Log.e(getClass().getSimpleName(), "INFO: ES MAYOR A LA VERSION");
                    subMostrarDialogInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR: <subCompararVersion>:" + e.getMessage());
        }
    }

    /**
     * Reads the last master-data download date from the Actual preferences. A date earlier than
     * today starts the download; today or later goes straight to subValidarServicio.
     */
    private void subValidarFechaDescargaMaestros() {
        Log.i(getClass().getSimpleName(), "INFO: <subValidarFechaDescargaMaestros>: INGRESO");
        try {
            SharedPreferences preferences = getSharedPreferences("Actual", Context.MODE_PRIVATE);

            String fechaDescargaMaestros = "";
            fechaDescargaMaestros = preferences.getString("", "");

            Log.i(getClass().getSimpleName(), "INFO: <subValidarFechaDescargaMaestros>: fechaDescargaMaestros: " + fechaDescargaMaestros);

            // An empty stored value is replaced by a fixed early date, so today's date always
            // compares greater and the download runs.
            if (fechaDescargaMaestros.isEmpty() || fechaDescargaMaestros == null) {
                fechaDescargaMaestros = "01/01/1999";
                Log.i(getClass().getSimpleName(), "INFO: <subValidarFechaDescargaMaestros>: FECHA VACIO");
            }


            // SDDate.Compare below zero means the stored date comes before today's date, both in
            // the DATE format.
            if (SDDate.Compare(fechaDescargaMaestros.toString(), SDDate.FORMAT.DATE, SDDate.getCurrentStringDate(), SDDate.FORMAT.DATE) < 0) {
                Log.i(getClass().getSimpleName(), "INFO: <subValidarFechaDescargaMaestros>: LA FECHA ES DISTINTA");
                subHttpDescargarMaestros();
            } else {
                Log.e(getClass().getSimpleName(), "INFO: <subValidarFechaDescargaMaestros>: YA SE DESCARGO EN EL DIA LOS MAESTROS");
                subValidarServicio();
            }


        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR: <subValidarFechaDescargaMaestros>:" + e.getMessage());
        }
    }

    /**
     * Replaces the master data. Local tables and offers are cleared first. Then parameters, base
     * messages (type 1), client messages (type 2) and commands are written.
     */
    private void subGuardarDataMaestra(long process) {
        Log.v(getClass().getSimpleName(), "subGuardarDataMaestra");
        BeanDescMaestConduc beanDataMaestra = (BeanDescMaestConduc) getHttpConexion(process).getHttpResponseObject();
        DaoMaestros daoMaestros = new DaoMaestros(this);
        daoMaestros.fnBorrarDatosBD();
        daoMaestros.fnEliminarOferta();

        // The && chain stops at the first failed write, and the download date is stored only when
        // all writes succeed. A failed run therefore leaves the download pending for the next
        // check.
        if (daoMaestros.fnGrabarParametro(beanDataMaestra.getListParametro())
                && daoMaestros.fnGrabarMsgPred(beanDataMaestra.getListBeanMsgPredBase(), 1)
                && daoMaestros.fnGrabarMsgPred(beanDataMaestra.getListBeanMsgPredCliente(), 2)
                && daoMaestros.fnGrabarComandos()
                && subFnGrabarFechaDescargaMaestros()) {
            Log.i(getClass().getSimpleName(), "INFO: <subGuardarDataMaestra>: DATOS ACTUALIZADOS CORRECTAMENTE");
        } else {
            Util.showToastCustom(this, this, "Sucedio algun inconveniente, intente en otra vez");
        }
    }

    /**
     * Stores today's date in SDDate's DATE format, the same format subValidarFechaDescargaMaestros
     * compares. Returns true once the editor is committed and false if anything throws.
     */
    private boolean subFnGrabarFechaDescargaMaestros() {
        boolean result = false;
        try {
            SharedPreferences preferences = getSharedPreferences("Actual", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            String fechaDescargaMaestros = SDDate.getCurrentStringDate(SDDate.FORMAT.DATE);
            Log.i(getClass().getSimpleName(), "INFO <subFnGrabarFechaDescargaMaestros>: fechaDescargaMaestros " + fechaDescargaMaestros);

            editor.putString("", fechaDescargaMaestros);
            editor.commit();
            result = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subFnGrabarFechaDescargaMaestros>: " + e.getMessage());
        }
        return result;
    }

    /**
     * Requests the conductor's master data for the installed version. The reply comes back under
     * PROCESS_DESCARGAR_MAESTROS and is saved by subGuardarDataMaestra.
     */
    public void subHttpDescargarMaestros() {
        try {
            String idConductor = beanConductor.getIdConductor();
            Log.e(getClass().getSimpleName(), "idConductor yyyyy: " + beanConductor.getIdConductor());

            String versionApp = Utilitario.fnVersion(this);
            new WSServiciosConductor(this, PROCESS_DESCARGAR_MAESTROS, beanConductor.isUseServerBackup()).subDescMaestConduc(idConductor, versionApp, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpDescargarMaestros>: " + e.getMessage());
        }
    }

    /**
     * Loads the last local service. If its id is non-zero, it asks the server whether that service
     * is still running; an id of 0 means no request is sent.
     */
    private void subValidarServicio() {
        Log.e(getClass().getSimpleName(), "INFO ACTIVIDAD: POSICION ACTUAL ");
        try {

            //obtener ultimo
            subCargarServicio();

            if (beanServicioOferta.getIdServicio() != 0) {
                Log.i(getClass().getSimpleName(), "INFO <subValidarServicio> TIENE SERVICIO IDSERVICIO:" + beanServicioOferta.getIdServicio());

                //volver a validar
                subHttpVerificarEstadoServicio();

            } else {
                Log.i(getClass().getSimpleName(), "INFO <subValidarServicio> NO TIENE SERVICIO ");
            }

        } catch (Exception e1) {
            Log.e(getClass().getSimpleName(), "error <subValidarServicio>: " + e1.getMessage());
        }
    }

    /**
     * Overwrites beanServicioOferta with the row from DaoMaestros.fnAllServicio; an exception is
     * logged and leaves the field as it was.
     */
    private void subCargarServicio() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            beanServicioOferta = daoMaestros.fnAllServicio();

            Log.i(getClass().getSimpleName(), "beanServicioOferta-subCargarServicio" + BeanMapper.toJson(beanServicioOferta));
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarServicio>: " + e.getMessage());
        }
    }

    private void subValidarRespBeanVerifServ(long process) {
        BeanVerificarTerminoServicio beanVerificarTerminoServicio = (BeanVerificarTerminoServicio) getHttpConexion(process).getHttpResponseObject();
        // Resultado "1" opens the in-progress service screen and closes this one. "2" and "3" both
        // close the service locally. Any other value is ignored.
        if (beanVerificarTerminoServicio.getResultado().equals("1")) {
            Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_ACTIVO");
            subGoToServicioCursoActivity();
        } else if (beanVerificarTerminoServicio.getResultado().equals("2")) {
            Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
            if (subTerminarServicio()) {
                Log.i(getClass().getSimpleName(), "INFO: <subValidarRespBeanVerifServ> : SERVICIO LIMPIADO CORRECTAMENTE");
            } else {
                Log.e(getClass().getSimpleName(), "ERROR: <subValidarRespBeanVerifServ> : NO SE PUDO ELIMINAR EL SERVICIO");
            }
        } else if (beanVerificarTerminoServicio.getResultado().equals("3")) {
            Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
            if (subTerminarServicio()) {
                Log.i(getClass().getSimpleName(), "INFO: <subValidarRespBeanVerifServ> : SERVICIO LIMPIADO CORRECTAMENTE");
            } else {
                Log.e(getClass().getSimpleName(), "ERROR: <subValidarRespBeanVerifServ> : NO SE PUDO ELIMINAR EL SERVICIO");
            }
        }

    }

    /**
     * Marks the loaded service terminated, then clears the conductor's in-progress service id. The
     * second update runs only if the first succeeds, and any failure shows an error dialog and
     * returns false.
     */
    private boolean subTerminarServicio() {
        boolean result = false;
        DaoMaestros daoMaestros = new DaoMaestros(this);
        if (daoMaestros.fnActualizarEstadoServicioUOferta(beanServicioOferta.getIdServicio(), Configuracion.SERVICIO_ESTADO_TERMINO, "S") &&
                daoMaestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO)) {

            result = true;
        } else {
            Util.showToastDialog(this, getString(R.string.mg_title_company_name), getString(R.string.mp_poscion_actual_no_delete_service), ConfiguracionLib.EnumTypeDialog.ERROR);
            result = false;
        }
        return result;
    }

    /**
     * finish() removes this screen so the in-progress service screen takes its place. The extra
     * idMensajePush "10" uses the same key that subBorrarNotificacion parses.
     */
    private void subGoToServicioCursoActivity() {
        Intent i = new Intent(this, ActFragServicioCurso.class);
        i.putExtra("idMensajePush", "10");
        startActivity(i);
        finish();
    }

    /**
     * Needs beanServicioOferta loaded by subCargarServicio. The reply arrives under
     * PROCESS_VALIDAR_ESTADO_SERVICIO and goes to subValidarRespBeanVerifServ.
     */
    public void subHttpVerificarEstadoServicio() {

        try {
            BeanVerificarTerminoServicio beanVerificarTerminoServicio = new BeanVerificarTerminoServicio();
            beanVerificarTerminoServicio.setIdServicio(beanServicioOferta.getIdServicio());
            beanVerificarTerminoServicio.setIdConductor(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());

            String jsonBeanVerificarTerminoServicio = BeanMapper.toJson(beanVerificarTerminoServicio);

            new WSServiciosConductor(this, PROCESS_VALIDAR_ESTADO_SERVICIO, beanConductor.isUseServerBackup()).subVerificarEstadoServicio(jsonBeanVerificarTerminoServicio, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpObtenerVersionApp>: " + e.getMessage());
        }
    }

    private void subGoToPerfilConductor() {
        Intent intent = new Intent(this, ActPerfilConductor.class);
        startActivity(intent);
    }

    /**
     * Runs when the server reports the conductor inactive. It stops GPS, asks push to unsubscribe
     * before stopping that service, deletes local data and the conductor row, clears the app's
     * current conductor, records the retirement preference and exits. An exception skips the
     * remaining steps and is only logged.
     */
    private void subBorrarYDetenerServicios() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);

            ApplicationClass.subDetenerServicioGps(this);
            subDesuscribirPush();
            HttpController.subDetenerServicioPush(thisContext);
            daoMaestros.fnBorrarDatosBD();
            daoMaestros.fnBorrarConductor();
            ((ApplicationClass) getApplication()).setCurrentConductor(null);
            subGuardaPreferenciaConductorInactivo();
            SDActivityGestor sdActivityGestor = new SDActivityGestor();
            sdActivityGestor.exitApplication(this);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subBorrarYDetenerServicios>: " + e.getMessage());
        }
    }

    /**
     * Writes RetiroConductor with the value ConductorRetirado to the Actual preferences and
     * commits it at once.
     */
    private void subGuardaPreferenciaConductorInactivo() {

        SharedPreferences preferences = getSharedPreferences("Actual", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String conductorRetirado = "ConductorRetirado";
        editor.putString("RetiroConductor", conductorRetirado);
        editor.commit();
    }

    /**
     * Sends the .UNSUBSCRIBE action to PushServicePaho through the application context.
     */
    private void subDesuscribirPush() {

        Intent loIntent = new Intent(this, PushServicePaho.class);
        loIntent.setAction(".UNSUBSCRIBE");
        getApplication().getApplicationContext().startService(loIntent);
    }

    /**
     * Picks the server label the same way as obtenerDatosconductor, but from the given flag.
     */
    private void subIsUseServerBackUp(Boolean serverBackup) {
        if (serverBackup == true) {
            txvNombreServer.setText(getString(R.string.mp_posicion_actual_server2));
        } else {
            txvNombreServer.setText(getString(R.string.mp_posicion_actual_server1));
        }
    }

    /**
     * Retries while the counter is 0 to 3, incrementing it each time, which gives four retries.
     * The fifth consecutive server error resets the counter and shows the error dialog instead.
     */
    private void validarContadorError(int process) {
        if (cantIntentosErrorServer <= 3) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, process);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);
        }
    }

    /**
     * Sends the last stored GPS fix with the conductor id; the reply reaches subGetDrivers through
     * subAccDesMensaje. Every failure before sending releases the click guard, so the button works
     * again.
     */
    public void subHttpObtenerConductoresCercanos() {
        if (gpsHabilitado) {
            try {
                DaoMaestros daoMaestros = new DaoMaestros(this);
                android.location.Location lastLocation = daoMaestros.fnSelLastGPS();

                BeanTracking beanTracking = new BeanTracking();
                beanTracking.setIdConductor(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
                beanTracking.setLatitud(lastLocation.getLatitude());
                beanTracking.setLongitud(lastLocation.getLongitude());

                Log.i(getClass().getSimpleName(), "INFO <subHttpObtenerConductoresCercanos> beanTracking :[" + BeanMapper.toJson(beanTracking) + "]");
                new HttpGetConductoresCercanos(this, beanTracking, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_CONDUCTORES_CERCANOS).execute();
            } catch (Exception e) {
                buscandoConductores_click =false;
                Log.e(getClass().getSimpleName(), "Error <subHttpObtenerConductoresCercanos>: " + e.getMessage());
            }
        } else {
            buscandoConductores_click =false;
            Util.showToastCustomWithPosition(thisContext, "No se pudo obtener su posicion actual", Gravity.CENTER);
        }
    }

    /**
     * Cancels any previous countdown, shows the free-driver counter and starts an 11000 ms
     * countdown with 1000 ms ticks that log the remaining whole seconds. When it ends without a
     * manual recentre, it hides the counter, which releases the click guard, and recentres on the
     * driver.
     */
    private void subContadorPosicion() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        buscandoConductores = true;
        subMostrarContadorConductoresCercanos();
        long duracion = 11000;
        long intervalo = 1000;
        countDownTimer = new CountDownTimer(duracion, intervalo) {

            @Override
            public void onTick(long millisUntilFinished) {

                String contador = String.valueOf(millisUntilFinished / 1000);
                Log.e(getClass().getSimpleName(), "CONTADOR********" + contador);
            }

            @Override
            public void onFinish() {
                if(!countDowTimerCancelManual){
                    buscandoConductores = false;
                    subMostrarContadorConductoresCercanos();
                    subPosicionarUbicacionActual();
                }

            }
        }.start();
    }

    /**
     * Builds a fixed BeanGeneric of eight tracking points, with latitude and longitude only, in
     * the list shape that subGetDrivers reads.
     */
    @Deprecated
    private BeanGeneric debug_placesResponse(){
        BeanGeneric beanGeneric = new BeanGeneric();

        List<Object> list = new ArrayList<>();

        BeanTracking bean1 = new BeanTracking();
        bean1.setLatitud(-12.14036865);
        bean1.setLongitud(-76.99446201);
        list.add(bean1);

        BeanTracking bean2 = new BeanTracking();
        bean2.setLatitud(-12.14487883);
        bean2.setLongitud(-76.99349642);
        list.add(bean2);

        BeanTracking bean3 = new BeanTracking();
        bean3.setLatitud(-12.14401875);
        bean3.setLongitud(-76.98948383);
        list.add(bean3);

        BeanTracking bean4 = new BeanTracking();
        bean4.setLatitud(-12.14202589);
        bean4.setLongitud(-76.99109316);
        list.add(bean4);

        BeanTracking bean5 = new BeanTracking();
        bean5.setLatitud(-12.13923584);
        bean5.setLongitud(-76.99362516);
        list.add(bean5);

        BeanTracking bean6 = new BeanTracking();
        bean6.setLatitud(-12.13814499);
        bean6.setLongitud(-76.99448347);
        list.add(bean6);

        BeanTracking bean7 = new BeanTracking();
        bean7.setLatitud(-12.13141098);
        bean7.setLongitud(-76.98901176);
        list.add(bean7);

        BeanTracking bean8 = new BeanTracking();
        bean8.setLatitud(-12.13388643);
        bean8.setLongitud(-76.98120117);
        list.add(bean8);



        beanGeneric.setList(list);
        return beanGeneric;
    }


    /**
     * Redraws the result of a nearby-driver search. Old markers and bounds are dropped, a tinted
     * marker is added at the driver's stored fix, then one marker is added per returned driver.
     * The camera frames the free drivers with 55 px padding and their count is shown. An empty or
     * null list shows a snackbar instead.
     */
    private void subGetDrivers(long process) {

        try {
            for (Marker marker : lstMarkersCercanos) {
                marker.remove();
            }
            lstMarkersCercanos.clear();
            ioBuilder = new LatLngBounds.Builder();
            ioBeanGeneric = (BeanGeneric) getHttpConexion(process).getHttpResponseObject();
            Log.i(getClass().getSimpleName(), "subGetDrivers:[" + BeanMapper.toJson(ioBeanGeneric) + "]");
            List<Object> list = ioBeanGeneric.getList();
            if (list != null && list.size() > 0) {


                // Started before drawing, so the counter view is already visible when the count is
                // set.
                subContadorPosicion();
                MarkerOptions myPosMarkerOption = new MarkerOptions();
                try {
                    DaoMaestros daoMaestros = new DaoMaestros(this);
                    android.location.Location lastLocation = daoMaestros.fnSelLastGPS();
                    LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

                    myPosMarkerOption.position(latLng);

                    myPosMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(Util.fnTintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.png_marker_car), getColor(ActFragPosicionActual.this, R.color.sd_marker_posicion_conductor))));

                    lstMarkersCercanos.add(mMap.addMarker(myPosMarkerOption));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(getClass().getSimpleName(), "subGetDrivers.miPosicion.Exception:[" + e.getMessage() + "]");
                }
                int cantidadConductoresLibres = 0;
                for (Iterator<Object> i = list.iterator(); i.hasNext(); ) {
                    Object oReg = i.next();
                    String jsonList = BeanMapper.toJson(oReg);
                    Log.i(getClass().getSimpleName(), "jsonList:" + jsonList);
                    BeanTracking beanTracking = BeanMapper.fromJson(jsonList, BeanTracking.class);
                    // Drivers whose idServicio is above 0 are skipped: they get no marker and are
                    // not counted.
                    if (beanTracking.getIdServicio() > 0) {
                        //Conductor con servicio
                    } else {
                        cantidadConductoresLibres++;
                        lstBeanTracking.add(beanTracking);
                        LatLng latLng = new LatLng(beanTracking.getLatitud(), beanTracking.getLongitud());


                        MarkerOptions mkOptions = new MarkerOptions();
                        mkOptions.position(latLng);

                        mkOptions.icon(BitmapDescriptorFactory.fromBitmap(Util.fnTintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.png_marker_car), getColor(ActFragPosicionActual.this, R.color.sd_marker_posicion_conductores_libres))));

                        lstMarkersCercanos.add(mMap.addMarker(mkOptions));

                        // Only free drivers go into the bounds, so the own-position marker can
                        // fall outside the framed area.
                        ioBuilder.include(latLng);
                    }

                }

                // If every returned driver has a service, ioBuilder is empty. build() then throws
                // IllegalStateException, and the catch below releases the click guard.
                LatLngBounds bounds = ioBuilder.build();
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 55));
                txvConductorCercanoContador.setText(String.valueOf(cantidadConductoresLibres));


            } else {
                buscandoConductores_click = false;
                Util.showSnackbar(lytConductoresCercanos, this, getResources().getString(R.string.mg_mensaje_no_se_encontraron_conductores), Util.SnackBarStyle.BLACK);
            }
        } catch (Exception e) {
            buscandoConductores_click =false;
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "subGetDrivers.Exception:[" + e.getMessage() + "]");
        }

    }

    /**
     * The counter and the label are never shown together. Switching back to the label also
     * releases the click guard.
     */
    private void subMostrarContadorConductoresCercanos() {
        if (buscandoConductores) {
            txvConductorCercanoContador.setVisibility(View.VISIBLE);
            lytConductoresCercanostext.setVisibility(View.GONE);
        } else {
            txvConductorCercanoContador.setVisibility(View.GONE);
            lytConductoresCercanostext.setVisibility(View.VISIBLE);
            buscandoConductores_click = false;
        }
    }

    /**
     * Shows zona and orden from the values map; a missing key is shown as empty text.
     */
    public void subUpdateZonaAndOrden(BeanGeneric beanGeneric) {
        Log.i(getClass().getSimpleName(), "AsyncGetZonaConductor.subUpdateZonaAndOrden: zona [" + beanGeneric.getValues().get("zona") + "]");
        Log.i(getClass().getSimpleName(), "AsyncGetZonaConductor.subUpdateZonaAndOrden orden[" + beanGeneric.getValues().get("orden") + "]");
        String zona = "";
        String orden = "";

        if (beanGeneric.getValues().get("zona") == null) {
            zona = "";
        } else {
            zona = beanGeneric.getValues().get("zona");
        }

        if (beanGeneric.getValues().get("orden") == null) {
            orden = "";
        } else {
            orden = beanGeneric.getValues().get("orden");
        }


        txvZona.setText(zona);
        txvOrden.setText(orden);
    }

    /**
     * Sets the app shift state to inicioJornada before subReconfigHttpGetDrivers reads it, so
     * driver polling starts. It shows the ocupado button unless ESTADO_OCULTAR_OCUPADO is true,
     * shows the end-of-shift button, hides the libre button and unlocks the map through
     * subReconfigMap(true).
     */
    private void subReconfigLibre() {
        ((ApplicationClass) getApplication()).setInicioFinJornada("inicioJornada");
        boolean mostrarEstadoOcupado = new DaoMaestros(ActFragPosicionActual.this).fnObtnerParametroBoolean("ESTADO_OCULTAR_OCUPADO");
        if (mostrarEstadoOcupado) {
            btnPonerOcupado.setVisibility(View.GONE);
        } else {
            btnPonerOcupado.setVisibility(View.VISIBLE);
        }

        btnPonerFinJornada.setVisibility(View.VISIBLE);
        lytLibreInfo.setVisibility(View.VISIBLE);
        lytOcupadoInfo.setVisibility(View.GONE);
        btnPonerLibre.setVisibility(View.GONE);
        lytLibreContent.setBackgroundColor(getColor(ActFragPosicionActual.this, R.color.sd_color_libre));

        lytOcupadoContent.setBackground(getDrawable(ActFragPosicionActual.this, R.drawable.bg_gradient_libre));

        ((ApplicationClass) getApplication()).setInicioFinJornada("inicioJornada");

        subReconfigHttpGetDrivers();
        subReconfigMap(true);


    }

    /**
     * Sets finJornada, so subReconfigHttpGetDrivers stops polling and hides the driver markers.
     * Only the libre button stays, with white text, over the ocupado info panel, and
     * subReconfigMap(false) locks the map.
     */
    private void subReconfigOcupado() {

        ((ApplicationClass) getApplication()).setInicioFinJornada("finJornada");
        btnPonerLibre.setVisibility(View.VISIBLE);
        lytOcupadoInfo.setVisibility(View.VISIBLE);
        btnPonerOcupado.setVisibility(View.GONE);
        lytLibreInfo.setVisibility(View.GONE);

        txvOcupadoInfotitle.setText(getResources().getString(R.string.mp_posicion_actual_ocupado));
        txvMensajeEstado.setText(getResources().getString(R.string.mp_posicion_actual_ocupado));

        btnPonerLibre.setBackground(getDrawable(ActFragPosicionActual.this, R.drawable.selector_button_estados_map));
        btnPonerLibre.setTextColor(Color.WHITE);
        txvOcupadoInfotitle.setTextColor(Color.BLACK);
        txvOcupadoInfoDescrip.setTextColor(Color.BLACK);
        lytOcupadoContent.setBackgroundColor(getColor(ActFragPosicionActual.this, R.color.sd_color_ocupado));

        lytLibreContent.setBackground(getDrawable(ActFragPosicionActual.this, R.drawable.bg_gradient_ocupado));

        ((ApplicationClass) getApplication()).setInicioFinJornada("finJornada");

        subReconfigHttpGetDrivers();
        subReconfigMap(false);

    }

    /**
     * Same polling stop and map lock as subReconfigOcupado. It also hides the end-of-shift button
     * and uses the fin-de-jornada drawable and colour, with black button text and white info text.
     */
    private void subReconfigFinJornada() {
        ((ApplicationClass) getApplication()).setInicioFinJornada("finJornada");
        btnPonerLibre.setVisibility(View.VISIBLE);
        lytOcupadoInfo.setVisibility(View.VISIBLE);
        btnPonerOcupado.setVisibility(View.GONE);
        btnPonerFinJornada.setVisibility(View.GONE);
        lytLibreInfo.setVisibility(View.GONE);
        txvMensajeEstado.setText(getResources().getString(R.string.mp_posicion_actual_fin_jornada));
        btnPonerLibre.setBackground(getDrawable(ActFragPosicionActual.this, R.drawable.selector_button_estados_map_fin_jor));
        btnPonerLibre.setTextColor(Color.BLACK);

        txvOcupadoInfotitle.setText(getResources().getString(R.string.mp_posicion_actual_fin_jornada));
        txvOcupadoInfotitle.setTextColor(Color.WHITE);
        txvOcupadoInfoDescrip.setTextColor(Color.WHITE);
        lytOcupadoContent.setBackgroundColor(getColor(ActFragPosicionActual.this, R.color.sd_color_fin_jornada));

        lytLibreContent.setBackground(getDrawable(ActFragPosicionActual.this, R.drawable.bg_gradient_fin_jornada));

        ((ApplicationClass) getApplication()).setInicioFinJornada("finJornada");

        subReconfigHttpGetDrivers();
        subReconfigMap(false);
    }

    /**
     * Chooses the drawer logo by comparing the client code from the properties with one enum
     * entry. For one client it also hides the flight and company-info entries.
     */
    private void subConfigForCompany(){

        String codNexusClientProp = Util.fnGetCodNexusClientProperties(this);

        if(codNexusClientProp.equals(Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(this))){
            dMenuImageViewTaxi.setImageDrawable(getDrawable(this, R.drawable.auto_con_logo_gris));
        }else{
            dMenuImageViewTaxi.setImageDrawable(getDrawable(this, R.drawable.png_company_logo));
        }

        if(Client.fnIfClientIsDelcorpExpress(this)){
            dMenuButtonInformeVuelos.setVisibility(View.GONE);
            dMenuButtonInformacionEmpresa.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the ad container and puts a new FragmentAds into it, replacing any fragment already
     * there.
     */
    public void setReference() {
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentAds = new FragmentAds();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment, fragmentAds);
        fragmentTransaction.commit();
    }

    /**
     * Sends the command with the conductor, the vehicle and the last camera location. The command
     * code doubles as the process key for subAccDesMensaje. mCurrentLocation must be set;
     * otherwise the exception is caught and logged and nothing is sent.
     */
    public void subHttpRegistrarComando(int comando) {
        try {
            BeanComando beanComando = new BeanComando();
            beanComando.setIdConductor(beanConductor.getIdConductor());
            beanComando.setIdMovil(beanConductor.getIdMovil());
            beanComando.setIdComando(comando);


            beanComando.setLatitud(mCurrentLocation.getLatitude());
            beanComando.setLongitud(mCurrentLocation.getLongitude());

            String beanComandoJson = BeanMapper.toJson(beanComando);


            Log.v("ActComandos", "<subHttpRegistrarComando> beanComandoJson : " + beanComandoJson);

            new WSServiciosConductor(this, comando, beanConductor.isUseServerBackup()).subRegistrarComando(beanComandoJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e("ActComandos", "Error <subHttpRegistrarComando>: " + e.getMessage());
        }
    }

    /**
     * Recentres, then unlocks or locks map scrolling and the recentre button. true also requests
     * the zone, shows the zone row when MOSTRAR_ZONA_POSICION is true and removes the mask. false
     * hides the zone row and shows the mask. mMap must be ready.
     */
    private void subReconfigMap(boolean state) {


        subPosicionarUbicacionActual();
        if (state) {
            new AsyncGetZonaConductor(this, ((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor()).execute();
        }
        mMap.getUiSettings().setScrollGesturesEnabled(state);
        btnPosicionActual.setEnabled(state);

        if(state){
            try {
                boolean mostrarposicionactual = new DaoMaestros(ActFragPosicionActual.this).fnObtnerParametroBoolean("MOSTRAR_ZONA_POSICION");
                if (mostrarposicionactual) {
                    findViewById(R.id.activityfragment_posicion_actual_zona_posicion).setVisibility(View.VISIBLE);
                    txvTitleOrigen.setVisibility(View.GONE);
                    txvZona.setVisibility(View.VISIBLE);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            findViewById(R.id.apad_ocupado_mask).setVisibility(View.GONE);
        }else{
            findViewById(R.id.activityfragment_posicion_actual_zona_posicion).setVisibility(View.GONE);
            txvZona.setVisibility(View.GONE);
            txvTitleOrigen.setVisibility(View.VISIBLE);
            findViewById(R.id.apad_ocupado_mask).setVisibility(View.VISIBLE);
        }

    }


    /**
     * Keeps one CustomArrayList per free driver in hashMapCustom. A new driver gets a marker and
     * an entry; a known driver gets the point appended when it moved, and an animation if unplayed
     * points remain. Markers of drivers missing from the list are hidden. The next poll is posted
     * after intevaloGps seconds whatever happened.
     */
    public void debug_subGetDrivers(BeanGeneric poBeanGeneric) {

        try {

            List<BeanTracking> lbTracking = new ArrayList<>();
            ioBeanGeneric = poBeanGeneric;
            List<Object> list = ioBeanGeneric.getList();
            if (list != null && list.size() > 0) {


                MarkerOptions myPosMarkerOption = new MarkerOptions();
                try {
                    DaoMaestros daoMaestros = new DaoMaestros(this);
                    android.location.Location lastLocation = daoMaestros.fnSelLastGPS();
                    LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

                    myPosMarkerOption.position(latLng);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(getClass().getSimpleName(), "subGetDrivers.miPosicion.Exception:[" + e.getMessage() + "]");
                }

                for (Iterator<Object> i = list.iterator(); i.hasNext(); ) {

                    Object oReg = i.next();
                    String jsonList = BeanMapper.toJson(oReg);
                    BeanTracking beanTracking = BeanMapper.fromJson(jsonList, BeanTracking.class);
                    lbTracking.add(beanTracking);
                    if (beanTracking.getIdServicio() > 0) {
                        Log.i(getClass().getSimpleName(), "ID_CONDUCTOR_CONSERVICIO:[" + beanTracking.getIdConductor() + "][" + beanTracking.getIdServicio() + "]");
                    } else {
                        Log.i(getClass().getSimpleName(), "ID_CONDUCTOR:[" + beanTracking.getIdConductor() + "]");
                        CustomArrayList<BeanTracking> posDriver = getArrayFromMap(beanTracking.getIdConductor());

                        if (posDriver == null) {
                            Log.i(getClass().getSimpleName(), "posDriver:[" + posDriver + "]");
                            posDriver = new CustomArrayList<>();
                            posDriver.contVisibleDriver = 1;
                            posDriver.addNewPosition(beanTracking);
                            posDriver.idConductor = beanTracking.getIdConductor();

                            //CONDUCTOR ACTUAL
                            if(beanTracking.getIdConductor().equals(beanConductor.getIdConductor())){
                                // The logged-in driver gets no marker and no map entry, so it is
                                // treated as new and skipped again on every poll.
                                Log.e(getClass().getSimpleName(), "ES ELCONDUCTOR");
                            }else{
                                posDriver.driverMarker
                                        = subAddMarkerMapp(mMarkerIcon,
                                        new LatLng(beanTracking.getLatitud(), beanTracking.getLongitud()),
                                        beanTracking.getIdConductor());
                                hashMapCustom.put(posDriver.idConductor, posDriver);
                            }
                        } else {

                            posDriver.contVisibleDriver = posDriver.contVisibleDriver + 1;
                            if(posDriver.idConductor.equals("9950")){
                                Log.i("INGRESO", "INGRESO 9950");
                                posDriver.contVisibleDriver = 10;
                            }

                            if (!subEqualsPosition(posDriver, beanTracking)) {
                                posDriver.addNewPosition(beanTracking);
                                posDriver.driverMarker.setVisible(true);

                            }

                            // For example, three points with currentPosition 1 means one unplayed
                            // step, so the marker animates from point 1 to point 2.
                            if (posDriver.currentPosition < (posDriver.size() - 1)) {
                                debug_subStartAnimation(posDriver);
                            }else{
                                hashMapCustom.put(posDriver.idConductor,posDriver);
                            }
                        }

                    }

                }
                subRemoveDriversMarkersNoPosition(lbTracking);
                subSetMarkerDriverToFront();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "subGetDrivers.Exception:[" + e.getMessage() + "]");
        }


        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                subUpdatePosDrivers();
            }
        }, intevaloGps * 1000);
    }

    /**
     * Per-driver paths and markers, keyed by driver id. Entries stay across polls, and their
     * markers are hidden rather than removed.
     */
    private HashMap<String, CustomArrayList<BeanTracking>> hashMapCustom = new HashMap<>();

    private CustomArrayList<BeanTracking> getArrayFromMap(String idConductor) {
        return hashMapCustom.get(idConductor);
    }

    /**
     * Anchored at the centre so the rotated icons turn around the car's middle. The icon is a crop
     * of the decoded resource to the given bitmap's size, which for mMarkerIcon is the whole
     * image.
     */
    private Marker subAddMarkerMapp(Bitmap bitmapMarker, LatLng latLng, String idConductor) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_fastiny_movil), 0, 0, bitmapMarker.getWidth(), bitmapMarker.getHeight())));
        return mMap.addMarker(markerOptions);
    }

    /**
     * Exact double comparison with the last stored point, so any change in either coordinate
     * counts as movement.
     */
    private boolean subEqualsPosition(CustomArrayList<BeanTracking> mPath, BeanTracking beanTracking) {
        boolean result = false;
        final BeanTracking bTracking = mPath.get(mPath.size() - 1);
        if (bTracking.getLatitud() == beanTracking.getLatitud() && bTracking.getLongitud() == beanTracking.getLongitud()) {
            Log.i(getClass().getSimpleName(), "POSICION IGUAL EN EL CONDUCTOR :[" + mPath.idConductor +"]");
            result = true;
        } else {
            Log.i(getClass().getSimpleName(), "POSICION DISTINTA EN EL CONDUCTOR :[" + mPath.idConductor + "]");
            result = false;
        }
        return result;
    }

    /**
     * Starts with a move from getCurr to getNext; the rest of the path is played by the move and
     * turn chain.
     */
    private void debug_subStartAnimation(CustomArrayList<BeanTracking> mPath) {
        Log.e("DRIVERS", "PASO 1 debug_subStartAnimation - idConductor[" + mPath.idConductor +"]");
        animateCarMove(mPath.driverMarker,
                new LatLng(mPath.getCurr().getLatitud(), mPath.getCurr().getLongitud()),
                new LatLng(mPath.getNext().getLatitud(), mPath.getNext().getLongitud()),
                MOVE_ANIMATION_DURATION, mPath);
    }

    /**
     * Initial great-circle bearing from begin to end, in radians between -π and π, clockwise from
     * north. For example, (0,0) to (0,1) gives atan2(sin(π/180), 0) = π/2, which callers turn into
     * 90 degrees, east.
     */
    private double getAngle(LatLng beginLatLng, LatLng endLatLng) {
        double f1 = Math.PI * beginLatLng.latitude / 180;
        double f2 = Math.PI * endLatLng.latitude / 180;
        double dl = Math.PI * (endLatLng.longitude - beginLatLng.longitude) / 180;
        return Math.atan2(Math.sin(dl) * Math.cos(f2), Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl));
    }

    /**
     * Does nothing while the path is already animating. Otherwise it points the icon along the
     * bearing, then every 16 ms moves the marker linearly from begin to end over duration; 1000 ms
     * gives about 62 frames. When t reaches 1 it clears isAnimated and calls nextTurnAnimation.
     */
    private void animateCarMove(final Marker marker, final LatLng beginLatLng, final LatLng endLatLng, final long duration, final CustomArrayList<BeanTracking> mPath) {
        Log.e("DRIVERS", "PASO 2 animateCarMove - idConductor[" + mPath.idConductor +"]");
        if(!mPath.isAnimated) {
            final Handler handler = new Handler();
            final long startTime = SystemClock.uptimeMillis();
            final Interpolator interpolator = new LinearInterpolator();
            float angleDeg = (float) (180 * getAngle(beginLatLng, endLatLng) / Math.PI);
            Matrix matrix = new Matrix();
            matrix.postRotate(angleDeg);
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(mMarkerIcon,
                    0, 0, mMarkerIcon.getWidth(), mMarkerIcon.getHeight(), matrix, true)));

            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPath.isAnimated = true;
                    long elapsed = SystemClock.uptimeMillis() - startTime;
                    float t = interpolator.getInterpolation((float) elapsed / duration);
                    double lat = (endLatLng.latitude - beginLatLng.latitude) * t + beginLatLng.latitude;
                    double lngDelta = endLatLng.longitude - beginLatLng.longitude;

                    // Takes the short way across the ±180 line. For begin 179 and end -179 the
                    // delta is -358, corrected to 2, so the marker moves 2 degrees east instead of
                    // 358 west.
                    if (Math.abs(lngDelta) > 180) {
                        lngDelta -= Math.signum(lngDelta) * 360;
                    }
                    double lng = t * lngDelta + beginLatLng.longitude;
                    marker.setPosition(new LatLng(lat, lng));
                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    } else {
                        mPath.isAnimated = false;
                        nextTurnAnimation(mPath);
                    }
                }
            });
        }    }

    /**
     * Moves again only while a point beyond the current one exists. Otherwise the chain stops
     * until debug_subGetDrivers appends a point and starts it again.
     */
    private void nextMoveAnimation(final CustomArrayList<BeanTracking> mPath) {
        Log.e("DRIVERS", "PASO 5 nextMoveAnimation - idConductor[" + mPath.idConductor +"]");
        if (mPath.currentPosition < (mPath.size() - 1)) {
            Log.e("DRIVERS", "PASO 1 nuevamente nextMoveAnimation - idConductor[" + mPath.idConductor +"]");
            animateCarMove(mPath.driverMarker,
                    new LatLng(mPath.getCurr().getLatitud(), mPath.getCurr().getLongitud()),
                    new LatLng(mPath.getNext().getLatitud(), mPath.getNext().getLongitud()),
                    MOVE_ANIMATION_DURATION, mPath);
        }
    }

    /**
     * Advances to the next point and stores the path back in the map. If a further point exists,
     * it turns the icon from the previous heading to the next one before the next move. On the
     * last point the chain ends without a turn.
     */
    private void nextTurnAnimation(final CustomArrayList<BeanTracking> mPath) {
        Log.e("DRIVERS", "PASO 3 nextTurnAnimation - idConductor[" + mPath.idConductor +"]");
        Log.e("DRIVERS", "PASO 3 mPath.currentPosition antes[" + mPath.currentPosition +"]");
        mPath.currentPosition++;
        hashMapCustom.put(mPath.idConductor, mPath);
        Log.e("DRIVERS", "PASO 3 mPath.currentPosition despues[" + mPath.currentPosition +"]");
        if (mPath.currentPosition < (mPath.size() - 1)) {
            LatLng prevLatLng = new LatLng(mPath.getPrev().getLatitud(), mPath.getPrev().getLongitud());
            LatLng currLatLng = new LatLng(mPath.getCurr().getLatitud(), mPath.getCurr().getLongitud());
            LatLng nextLatLng = new LatLng(mPath.getNext().getLatitud(), mPath.getNext().getLongitud());
            float beginAngle = (float) (180 * getAngle(prevLatLng, currLatLng) / Math.PI);
            float endAngle = (float) (180 * getAngle(currLatLng, nextLatLng) / Math.PI);
            animateCarTurn(mPath.driverMarker, beginAngle, endAngle, TURN_ANIMATION_DURATION, mPath);
        }
    }

    /**
     * Rotates the icon linearly from startAngle to endAngle over duration, building a rotated copy
     * of mMarkerIcon on each 16 ms frame, then continues with nextMoveAnimation. Like the move, it
     * does nothing while isAnimated is true.
     */
    private void animateCarTurn(final Marker marker, final float startAngle,
                                final float endAngle, final long duration, final CustomArrayList<BeanTracking> mPath) {
        Log.e("DRIVERS", "PASO 4 animateCarTurn - idConductor[" + mPath.idConductor +"]");
        if(!mPath.isAnimated) {
            final Handler handler = new Handler();
            final long startTime = SystemClock.uptimeMillis();
            final Interpolator interpolator = new LinearInterpolator();
            final float dAndgle = endAngle - startAngle;
            Matrix m = new Matrix();
            m.postRotate(startAngle);
            Bitmap rotatedBitmap = Bitmap.createBitmap(mMarkerIcon, 0, 0, mMarkerIcon.getWidth(), mMarkerIcon.getHeight(), m, true);
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(rotatedBitmap));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPath.isAnimated = true;
                    long elapsed = SystemClock.uptimeMillis() - startTime;
                    float t = interpolator.getInterpolation((float) elapsed / duration);
                    Matrix m = new Matrix();
                    m.postRotate(startAngle + (dAndgle * t));
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(mMarkerIcon,
                            0, 0, mMarkerIcon.getWidth(), mMarkerIcon.getHeight(), m, true)));
                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    } else {
                        mPath.isAnimated = false;
                        nextMoveAnimation(mPath);
                    }
                }
            });
        }
    }

    /**
     * Durations in ms for one turn and one move step; the frames of each step are posted every 16
     * ms.
     */
    private long TURN_ANIMATION_DURATION = 1000L;
    private long MOVE_ANIMATION_DURATION = 1000L;
    private Bitmap mMarkerIcon;

    /**
     * Solicita las posiciones de los conductores cercanos
     */
    private void subUpdatePosDrivers() {
        try {
            Log.v("XXX", "subUpdatePosConductor");
            if (flagUpdatePosDrivers) {

                if (asyncHttpGetDrivers != null) {
                    asyncHttpGetDrivers.cancel(true);
                    asyncHttpGetDrivers = null;
                }


                if (gpsHabilitado) {

                    BeanTracking beanTracking = new BeanTracking();
                    beanTracking.setIdConductor("0");

                    // Uses the camera centre when it is known. A coordinate of exactly 0 counts as
                    // unset, and the stored GPS fix is used instead.
                    if (latOrigen != 0 && lngOrigen != 0) {
                        beanTracking.setLatitud(latOrigen);
                        beanTracking.setLongitud(lngOrigen);
                    } else {

                        DaoMaestros daoMaestros = new DaoMaestros(this);
                        android.location.Location lastLocation = daoMaestros.fnSelLastGPS();
                        beanTracking.setLatitud(lastLocation.getLatitude());
                        beanTracking.setLongitud(lastLocation.getLongitude());
                    }

                    Log.i(getClass().getSimpleName(), "INFO <subHttpObtenerConductoresCercanos> beanTracking :[" + BeanMapper.toJson(beanTracking) + "]");

                    // A request is started only while ApplicationClass reports the activity
                    // visible.
                    if(ApplicationClass.isActivityVisible()) {
                        asyncHttpGetDrivers = new AsyncHttpGetDrivers(this, beanTracking);
                        asyncHttpGetDrivers.execute();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subUpdatePosConductor>: " + e.getMessage());

        }
    }

    /**
     * Shows the markers of drivers present in the latest list and hides the rest. Presence is
     * checked against every returned entry, including drivers with a service.
     */
    private void subRemoveDriversMarkersNoPosition(List<BeanTracking> listTracking){


        for (Map.Entry<String, CustomArrayList<BeanTracking>> entry : hashMapCustom.entrySet()) {
            final String idConductor = entry.getKey();
            final CustomArrayList<BeanTracking> locations = entry.getValue();
            Log.w(getClass().getSimpleName(), "subRemoveDriversMarkersNoPosition.idConductor["+idConductor+"]");

            if(subIsExistDriverInMap(listTracking, idConductor)){
                locations.driverMarker.setVisible(true);
            }else{
                locations.driverMarker.setVisible(false);
            }
        }
    }

    /**
     * Linear search by driver id that stops at the first match.
     */
    private boolean subIsExistDriverInMap(List<BeanTracking> listTracking, String idConductor){
        boolean exists = false;
        for (Iterator<BeanTracking> i = listTracking.iterator(); i.hasNext(); ) {

            BeanTracking bTracking = i.next();
            if(bTracking.getIdConductor().equals(idConductor)){
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Turns the driver poll on only in the inicioJornada shift state and starts it at once. Any
     * other state stops a running poll and hides every driver marker. It is called from onResume
     * and from the three state setters.
     */
    public void subReconfigHttpGetDrivers(){
        if((((ApplicationClass) getApplication()).getInicioFinJornada()).equals("inicioJornada")){
            flagUpdatePosDrivers = true;
            subUpdatePosDrivers();

        }else{
            flagUpdatePosDrivers = false;
            // detener el AsyncHttpGetDrivers
            if (asyncHttpGetDrivers != null) {
                asyncHttpGetDrivers.cancel(true);
                asyncHttpGetDrivers = null;
                flagUpdatePosDrivers = false;
            }

            subHiddenAllDriversMarkers();
        }
    }

    /**
     * Writes the driver's id into the custom_marker layout and converts it to a bitmap. The first
     * call with a ready map adds the marker with zIndex 1, above driver markers at the default
     * zIndex. Later calls only move it.
     */
    private void subAddCustomMaerker(LatLng locationOrigen) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            View marker = inflater.inflate(R.layout.custom_marker, null);
            TextView numTxt = (TextView) marker.findViewById(R.id.num_txt);
            numTxt.setText(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
            MarkerOptions mkoCustom = new MarkerOptions();
            mkoCustom.position(locationOrigen);
            mkoCustom.zIndex(1.0f);
            mkoCustom.icon(BitmapDescriptorFactory.fromBitmap(UtilMap.createDrawableFromView(this, marker)));
            if (mMap != null) {
                if (markerConductor == null) {
                    markerConductor = mMap.addMarker(mkoCustom);
                } else {
                    markerConductor.setPosition(locationOrigen);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR.EXCEPTION[" + e.getMessage() + "]");
        }
    }

    /**
     * Hides rather than removes, so the markers and paths are reused when polling resumes.
     */
    private void subHiddenAllDriversMarkers(){
        for (Map.Entry<String, CustomArrayList<BeanTracking>> entry : hashMapCustom.entrySet()) {
            final String key = entry.getKey();
            final CustomArrayList<BeanTracking> locations = entry.getValue();
            locations.driverMarker.setVisible(false);
        }
    }

    /**
     * Sets the conductor marker's position to its current value; debug_subGetDrivers calls it
     * after updating the driver markers.
     */
    private void subSetMarkerDriverToFront(){
        if(markerConductor != null){
            markerConductor.setPosition(markerConductor.getPosition());
        }
    }

    /**
     * Moves the camera straight to the stored fix at zoom 15 without animation. onMapReady calls
     * it before the zoom-16 recentre.
     */
    private void subPosicionarUbicacionActualAndSetValuesNoAnimation() {
        if (gpsHabilitado) {
            try {
                DaoMaestros daoMaestros = new DaoMaestros(ActFragPosicionActual.this);

                android.location.Location lastLocation = daoMaestros.fnSelLastGPS();
                LatLng posActual = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

                CameraPosition myPosition = new CameraPosition.Builder()
                        .target(posActual).zoom(15).build();

                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(myPosition));
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subPosicionarUbicacionActual>: " + e.getMessage());
            }
        }
    }

    /**
     * One step of the position loop. The background part does no work of its own; it only posts
     * subUpdatePosConductorMapView to the UI thread, which reads the fix, updates the map and
     * schedules the next step. ioContext must be this activity, as the cast requires.
     */
    private class HttpDesUltimaPosConductor extends AsyncTask<Void, Void, Void> {

        private Context ioContext;

        public HttpDesUltimaPosConductor(Context poContext) {
            this.ioContext = poContext;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                System.out.println("HttpDesUltimaPosConductorActual.doInBackground");
                ((ActFragPosicionActual) ioContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ActFragPosicionActual) ioContext).subUpdatePosConductorMapView();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(getClass().getSimpleName(), "Error <HttpDesUltimaPosConductor>: " + e.getMessage());
            }
            return null;
        }

        protected void onPostExecute() {
        }
    }

    /**
     * PUSH updates colour the status strip: 1 is green, 0 and 2 are red, and other values are
     * ignored. GPS updates act like the recentre button: the map recentres and the zone is
     * requested when a conductor is set; otherwise the user is told to restart the app.
     */
    @Override
    public void notifyStatusPush(final PushStatusReceiver.StatusUpdate tipoUpdate, final int currentStatus) {
        if(PushStatusReceiver.StatusUpdate.PUSH == tipoUpdate) {
            switch (currentStatus) {
                case 0: //PUSH DESCONECTADO
                    // Context.getColor(int) exists only from API 23, so older versions use the
                    // deprecated Resources.getColor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        lyInfoMqttStatus.setBackgroundColor(getColor(R.color.nt_color_red_press));
                    } else {
                        lyInfoMqttStatus.setBackgroundColor(getResources().getColor(R.color.nt_color_red_press));
                    }
                    break;
                case 1: //PUSH CONECTADO
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        lyInfoMqttStatus.setBackgroundColor(getColor(R.color.nt_color_green_press));
                    } else {
                        lyInfoMqttStatus.setBackgroundColor(getResources().getColor(R.color.nt_color_green_press));
                    }


                    break;
                case 2:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        lyInfoMqttStatus.setBackgroundColor(getColor(R.color.nt_color_red_press));
                    } else {
                        lyInfoMqttStatus.setBackgroundColor(getResources().getColor(R.color.nt_color_red_press));
                    }
                    break;
                default:
                    break;
            }
        } else if (PushStatusReceiver.StatusUpdate.GPS == tipoUpdate) {
            countDowTimerCancelManual = true;
            subPosicionarUbicacionActual();
            BeanConductor conductor = ((ApplicationClass) ActFragPosicionActual.this.getApplication()).getCurrentConductor();
            if(conductor != null) {
                new AsyncGetZonaConductor(this, conductor.getIdConductor()).execute();
            } else {
                Util.showToast(this, getString(R.string.alert_restart_app));
            }
        }
    }
}
