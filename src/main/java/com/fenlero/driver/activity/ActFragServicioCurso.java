/*
 * Runs the driver's screen for a service in progress. It loads the current service from
 * DaoMaestros into beanServicioOferta, fills the map and the detail panels, and steps the driver
 * through the arrival, contact, start and finish buttons. Each button sends a state change through
 * WSServiciosConductor, keyed by the target state. subAccDesMensaje receives the reply: on result
 * "4" it stores the state locally and moves the buttons on, and on "2" or "3" it closes the
 * service locally. onResume starts a two-second loop that redraws the markers from the last stored
 * GPS fix, and onStop halts it.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.telephony.gsm.SmsManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.MensajePredAdapter;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanMsgPred;
import com.fenlero.driver.bean.BeanServActEstado;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.direction.DirectionRequest;
import com.fenlero.driver.bean.direction.DirectionResult;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpDirectionPoints;
import com.fenlero.driver.http.IHttpDirectionCallBack;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Location;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilResource;
import com.fenlero.driver.util.UtilText;
import com.fenlero.driver.util.map.UtilMap;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.location.Gps;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDAlertDialogYesNo;
import pe.com.selnelia.util.SDCard;
import pe.com.selnelia.util.SDDate;
import pe.com.selnelia.util.SDDialogBuilder;
import pe.com.selnelia.util.Utilitario;

/**
 * Acts as its own map-ready callback and its own route-request callback. The OnClickListener
 * override is empty, because every view here gets its own anonymous listener in subSetControles.
 */
public class ActFragServicioCurso extends SDCompactActivity implements OnClickListener, IHttpDirectionCallBack,
        OnMapReadyCallback {

    private final int INIT = 0;
    private final int RESUMEN = 1;

    private TextView txvNombre;

    private TextView txvLugarOrigen;
    private TextView txvLugarDestino;

    private TextView txvRefOrigen;
    private TextView txvRefDestino;
    private LinearLayout lytSiguienteDestino;
    private TextView txvSiguienteDestino;

    private TextView txvFecha;

    private TextView txvNombreEmpresa;

    private TextView txvTotalCarga;
    private TextView txvTotalCurrier;
    private TextView txvCentroCosto;
    private TextView txvContactoNombre;
    private TextView txvContactoCelular;
    private TextView txvRuc, txvRazonSocial;

    private LinearLayout lytRuc, lytRazonSocial;

    private CircleImageView imgPhotoContacto;

    private LinearLayout lytNombreContacto, lytNumeroContacto,
            lytTotalCurrier, lytTotalCarga, lytMontoTotal, lytCentroCosto;

    private LinearLayout lytRefDestino, lytReferencia;
    private View lytSiguienteDestinoIcon, lytSiguienteDestinoLine;

    private View btnUbicado;
    private View btnContacto;
    private View btnInicio;
    private View btnTermino;
    private View imbLlamar;
    private View imbMensaje;
    private ImageButton imbMasOpciones;

    private ImageView imgUbicado;
    private ImageView imgContacto;
    private ImageView imgInicio;
    private ImageView imgTermino;

    private TextView txtUbicado;
    private TextView txtContacto;
    private TextView txtInicio;
    private TextView txtTermino;

    private BeanMsgPred itemBeanMsgPred;

    /**
     * Service record shared by nearly every method. subCargarServicio reloads it with
     * fnAllServicio, while subValidarDatosServicio and subValidarEstadoParaPolilinea reload it
     * with fnAllServicio_ex1. Edits made only in memory, such as the destination set by
     * subObtenerDireccionActual, last until the next reload replaces the object.
     */
    private BeanServicioOferta beanServicioOferta;
    /**
     * Rows of the predefined-message dialog. subCargarListaMsgPred rebuilds it each time the
     * dialog is shown and puts the custom message at index 0, so a ListView position maps directly
     * onto this list.
     */
    private List<BeanMsgPred> itemsMsgPred = new ArrayList<BeanMsgPred>();

    private AlertDialog dialogMsgPred;
    private MensajePredAdapter adapterMsgPred;
    private ListView lvMsgPred;

    /**
     * Main-thread handler that holds the next pending pass of the position loop. onStop removes
     * every callback posted to it.
     */
    private Handler mHandler = new Handler();

    private Context mContext = this;

    /**
     * Read once in onCreate. When it is false, GPS listening never starts and
     * subPosicionarUbicacionActual draws no driver marker.
     */
    private boolean gpsHabilitado = false;
    /**
     * Set from the result of Gps.startListening, so subIniciarGPS does not register again after a
     * successful start.
     */
    private boolean gpsIniciado = false;

    private CameraPosition cameraPosition;
    private GoogleMap mMap;
    private NestedScrollView nestedScrollView;

    private LinearLayout lytProcedencia;
    private LinearLayout lytLineaAerea;
    private LinearLayout lytPasajero;
    private LinearLayout lytObsCliente;
    private LinearLayout lytObsCourier;
    private LinearLayout lytNumeroVuelo;
    private TextView txvIdServicio;
    private TextView txvNumeroVuelo;
    private TextView txvProcedencia;
    private TextView txvLineaAerea;
    private TextView txvTipoPago;
    private TextView txvTipoServicio;
    private TextView txvMonto;
    private TextView txvPasajero;
    private TextView txvObsCliente;
    private TextView txvObsCourier;

    private TextView txvTitleIdServicio;
    private TextView txvTitleNumeroVuelo;
    private TextView txvTitleProcedencia;
    private TextView txvTitleLineaAerea;
    private TextView txvTitleTipoPago;
    private TextView txvTitleTipoServicio;
    private TextView txvTitleCentroCosto;
    private TextView txvTitleTotalCurrier;
    private TextView txvMoneyTotalCurrier;
    private TextView txvTitleTotalCarga;
    private TextView txvMoneyTotalCarga;
    private TextView txvTitleMonto;
    private TextView txvMoneyMonto;
    private TextView txvTitlePasajero;
    private TextView txvTitleObsCliente;

    private TextView txvTitleRuc;
    private TextView txvTitleRazonSocial;

    private Button btnInfoEmpresas;
    private Button btnMsjOperador;
    private Button btnVerVuelos;
    private Button btnMsjEntrantes;

    private LinearLayout lytBotonesEstado;
    private ImageView imbNavigation;
    private ImageView imbMyPosition;

    private SupportMapFragment mapFragment;

    /**
     * The three markers are kept so that each refresh moves or replaces the existing marker
     * instead of adding another one on top.
     */
    private Marker markerConductor;
    private Marker markerOrigen;
    private Marker markerDestino;
    /**
     * Last position passed to updateMarker. subObtenerPosicion reads it when navigation is opened,
     * and it stays null until the first marker update.
     */
    private Location mCurrentLocation;
    /**
     * Blocks double taps on the four state buttons. The first tap sets it. It is cleared when a
     * confirmation is declined, when the finish step finds no stored position, or when any server
     * reply reaches subAccDesMensaje.
     */
    private boolean flagClick = false;
    /**
     * Process key for the "read" state request. It is kept apart from the state values that
     * subHttpActualizarEstado uses as keys, so subAccDesMensaje can tell the two kinds of reply
     * apart.
     */
    private int PROCESS_ACTUALIZAR_ESTADO = 15;
    private LinearLayout bottomSheetDetail;
    private BottomSheetBehavior bsb;
    private View lytSlideUp;

    /**
     * Filled by subObtenerNumeroDestino for the destination label. For the second stop of three
     * they hold 3 and 2, and the label ends in "(2-3)".
     */
    private int cantidadDestinos = 0;
    private int numeroDestinoActual = 0;
    /**
     * Count of consecutive ERROR_SERVER replies. Any OK or ERROR_NOMSG reply resets it, and
     * validarContadorError uses it to decide between retrying and showing the error dialog.
     */
    private int cantIntentosErrorServer = 0;
    private Context thisContext = this;
    /**
     * Nearest address line found by subObtenerDireccionActual, shown in the finish confirmation.
     * It is empty when geocoding gives nothing or fails.
     */
    private String calleDestino = "";
    /**
     * Drawable for the driver marker, picked by service type in
     * subValidacionesLayoutCargarDatosServicio. Markers created before that call use this default
     * car icon.
     */
    private int iconMovil = R.drawable.ic_driver_auto_top;
    /**
     * Route line from the driver to the pickup point. It is removed before each redraw and when a
     * black-cab driver marks arrival.
     */
    private Polyline polylineRoute;
    /**
     * Task currently running the position loop. subUpdatePosicion cancels any previous task before
     * it creates a new one, so at most one is held here.
     */
    private HttpDesUltimaPosConductor loHttpGps;

    /**
     * Decodes the whole array as an image. BitmapFactory returns null for data it cannot decode,
     * and the view is then left without a bitmap.
     */
    public static void setImageViewWithByteArray(ImageView view, byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        view.setImageBitmap(bitmap);
    }

    /**
     * GPS status is read and listening is started before super.onCreate, so anything the base
     * class triggers during creation already sees gpsHabilitado. The window flag keeps the screen
     * on for as long as this activity is in front.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("CREATE");

        gpsHabilitado = Util.verificaGPSActivoActivity(this);
        subIniciarGPS();
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SDActivityGestor.getInstance().killActivityAllButThis(this);
    }

    /**
     * Requests the route from the driver to the pickup point, but only while the state is below
     * SERVICIO_ESTADO_LLEGADA or equals SERVICIO_ESTADO_PENDIENTE. It reloads the bean first. A
     * fix with a zero latitude or longitude counts as "no position yet" and draws nothing. Any
     * exception, including a null bean, is logged and no request is made.
     */
    private void subValidarEstadoParaPolilinea() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            beanServicioOferta = daoMaestros.fnAllServicio_ex1();
            if (beanServicioOferta.getFlagEstado() >= Configuracion.SERVICIO_ESTADO_LLEGADA && beanServicioOferta.getFlagEstado() != Configuracion.SERVICIO_ESTADO_PENDIENTE)
                return;
            LatLng posActual = new LatLng(Gps.getLocation().getLatitude(), Gps.getLocation().getLongitude());
            if (posActual.latitude == 0.0 || posActual.longitude == 0.0)
                return;

            isPrintPolyline = false;
            subPrintRouteDriver(new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud()), posActual);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <setUpMapIfNeeded>: " + e.getMessage());
        }
    }

    /**
     * Subrutina para iniciar el gps si esta habilitado su uso
     */
    private void subIniciarGPS() {
        if (gpsHabilitado) {
            try {
                // A failed start leaves gpsIniciado false, so the next call tries again. After a
                // successful start, later calls skip Gps.startListening.
                if (!gpsIniciado) {
                    gpsIniciado = Gps.startListening(this);
                }
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subSetControles>: " + e.getMessage());
            }
        }
    }

    @Override
    protected void onResume() {
        // Each return to the screen reloads the service, and leaves for the position screen if
        // none remains. It then restarts the GPS service and sets flagUpdatePos back to true,
        // because onStop may have cleared it. Only then is subUpdatePosicion called, which starts
        // the two-second loop that runs until onStop.
        super.onResume();
        subValidarDatosServicio();
        setUpMapIfNeeded(1);
        ApplicationClass.subIniciarServicioGps(this);
        flagUpdatePos = true;
        subUpdatePosicion();
        Util.fnVerifyPendingNotificationsPriorityService(thisContext);
    }

    private int getDisplayHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Builds the whole screen. It finds the views, wires the state, call, message, navigation and
     * recenter buttons, then loads the service and fills the panels. mMap is only set in
     * onMapReady, which the map fragment calls later on the main thread after getMapAsync.
     */
    @Override
    protected void subSetControles() {

        setContentView(R.layout.activityfragment_servicio_curso);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));

        bottomSheetDetail = (LinearLayout) findViewById(R.id.bottomSheetDetail);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);

        imgPhotoContacto = (CircleImageView) findViewById(R.id.edtrp_imv_foto);

        txvNombre = (TextView) findViewById(R.id.serv_c_txv_nombre);

        txvLugarOrigen = (TextView) findViewById(R.id.serv_c_txv_dir_origen);

        txvLugarDestino = (TextView) findViewById(R.id.serv_c_txv_dir_destino);

        txvFecha = (TextView) findViewById(R.id.serv_c_txv_fecha);

        txvNombreEmpresa = (TextView) findViewById(R.id.serv_c_txv_nom_empresa);


        txvRefOrigen = (TextView) findViewById(R.id.serv_c_lyt_ref_origen);
        txvRefDestino = (TextView) findViewById(R.id.serv_c_txv_ref_destino);

        lytSiguienteDestino = (LinearLayout) findViewById(R.id.serv_c_lyt_siguiente_destino);
        lytSiguienteDestinoLine = findViewById(R.id.serv_c_lyt_siguiente_destino_icon_line);
        lytSiguienteDestinoIcon = findViewById(R.id.serv_c_lyt_siguiente_destino_icon);

        lytSlideUp = findViewById(R.id.serv_c_imb_slide_up);
        lytSlideUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        txvSiguienteDestino = (TextView) findViewById(R.id.serv_c_txv_siguiente_destino);
        // Registers this activity for onMapReady, where mMap is assigned and the first driver
        // marker and pickup route are drawn.
        mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
        mapFragment.getMapAsync(this);


        btnInfoEmpresas = (Button) findViewById(R.id.serv_c_btn_info_empresas);

        btnInfoEmpresas.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActFragServicioCurso.this, ActInfoEmpresa.class);
                intent.putExtra("InformacionEmpresaId", beanServicioOferta.getIdEmpresa());
                intent.putExtra("InformacionEmpresaNombre", beanServicioOferta.getNomEmpresa());
                startActivity(intent);
            }
        });
        btnMsjOperador = (Button) findViewById(R.id.serv_c_btn_msj_operador);
        btnMsjOperador.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                subGotoEnviarMensaje();
            }
        });

        btnMsjEntrantes = (Button) findViewById(R.id.serv_c_btn_msj_entrantes);
        btnMsjEntrantes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                subGoToMensajesEntrantes();
            }
        });

        btnVerVuelos = (Button) findViewById(R.id.serv_c_btn_ver_vuelos);
        btnVerVuelos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                subGotoPruevaVuelos();
            }
        });


        lytBotonesEstado = (LinearLayout) findViewById(R.id.serv_c_lyt_botones_estado);

        lytReferencia = (LinearLayout) findViewById(R.id.serv_c_lyt_referencia);

        lytRefDestino = (LinearLayout) findViewById(R.id.serv_c_lyt_ref_destino);

        btnUbicado = findViewById(R.id.serv_c_btn_ubicado);
        btnContacto = findViewById(R.id.serv_c_btn_contacto);
        btnInicio = findViewById(R.id.serv_c_btn_inicio);
        btnTermino = findViewById(R.id.serv_c_btn_termino);

        imbLlamar = findViewById(R.id.serv_c_imb_llamada);
        imbMensaje = findViewById(R.id.serv_c_imb_mensaje);
        imbMasOpciones = (ImageButton) findViewById(R.id.serv_c_imb_mas);
        imbNavigation = (ImageView) findViewById(R.id.serv_c_imb_navigation);
        imbMyPosition = (ImageView) findViewById(R.id.serv_c_imb_my_position);

        txtUbicado = (TextView) findViewById(R.id.serv_c_txt_ubicado);
        txtContacto = (TextView) findViewById(R.id.serv_c_txt_contacto);
        txtInicio = (TextView) findViewById(R.id.serv_c_txt_inicio);
        txtTermino = (TextView) findViewById(R.id.serv_c_txt_termino);

        imgUbicado = (ImageView) findViewById(R.id.serv_c_img_ubicado);
        imgContacto = (ImageView) findViewById(R.id.serv_c_img_contacto);
        imgInicio = (ImageView) findViewById(R.id.serv_c_img_inicio);
        imgTermino = (ImageView) findViewById(R.id.serv_c_img_termino);

        // Starting point: only the arrival button accepts taps. subValidarEstadoActual then
        // adjusts which buttons are enabled, and their colours, to match the stored state.
        btnUbicado.setEnabled(true);
        btnContacto.setEnabled(false);
        btnInicio.setEnabled(false);
        btnTermino.setEnabled(false);


        // Tap on "arrived". Black-cab clients skip the confirmation: the pickup route is removed
        // and SERVICIO_ESTADO_LLEGADA is sent at once. Other clients confirm first. flagClick
        // stays set until a reply or a decline clears it, so a second tap before then does
        // nothing.
        btnUbicado.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (flagClick) {
                    return;
                }

                flagClick = true;
                if (Client.fnIfClientIsBlackCab(thisContext)) {
                    if (polylineRoute != null) {
                        polylineRoute.remove();
                    }
                    subHttpActualizarEstado(Configuracion.SERVICIO_ESTADO_LLEGADA);
                } else {
                    subConfirmLlego();
                }
            }
        });

        // Start of the trip, with the same double-tap guard and black-cab shortcut as the arrival
        // button. It sends SERVICIO_ESTADO_INICIO.
        btnInicio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagClick) {
                    return;
                }
                flagClick = true;
                if (Client.fnIfClientIsBlackCab(thisContext)) {
                    subHttpActualizarEstado(Configuracion.SERVICIO_ESTADO_INICIO);
                } else {
                    subConfirmInicio();
                }

            }
        });

        // Contact with the client, guarded the same way. It sends SERVICIO_ESTADO_CONTACTO, either
        // directly for black-cab clients or after confirmation.
        btnContacto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagClick) {
                    return;
                }
                flagClick = true;
                if (Client.fnIfClientIsBlackCab(thisContext)) {
                    subHttpActualizarEstado(Configuracion.SERVICIO_ESTADO_CONTACTO);
                } else {
                    subConfirmContacto();
                }
            }
        });


        // The message dialog is built once here and reused by the message button, which reloads
        // its list every time it is shown.
        subCreateDialogMsgPred();

        // The finish button has no black-cab shortcut. subConfimTermino_ex1 always needs a stored
        // position and a confirmation before it sends SERVICIO_ESTADO_ENVIO_TARIFA.
        btnTermino.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagClick) {
                    return;
                }
                flagClick = true;
                subConfimTermino_ex1();
            }
        });

        imbLlamar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subLlamarCliente();

            }
        });

        imbMensaje.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subShowDialogMsgPred();

            }
        });

        imbMasOpciones.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Opens external navigation to the target that fits the current state; see
        // subMostrarNavegacionWaze.
        imbNavigation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subMostrarNavegacionWaze();
            }
        });

        // Recentres the camera on the last stored GPS fix and refreshes all three markers.
        imbMyPosition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subPosicionarUbicacionActual();
            }
        });
        // subValidarServicio loads beanServicioOferta, and the calls after it read that bean.
        // subBorrarNotificacion checks its state, subValidarEstadoActual sets the buttons,
        // subCreateDialogMasOpciones fills the details and picks iconMovil, and
        // downloadFotoCliente uses the client id. It therefore has to run first.
        setUpMapIfNeeded(0);
        subValidarServicio();
        subBorrarNotificacion();
        subValidarEstadoActual();
        subCreateDialogMasOpciones();
        downloadFotoCliente();
    }

    /**
     * Loads the client's profile photo from the server's photo endpoint, keyed by the client id,
     * into the round image. The client placeholder shows while loading and stays if the request
     * fails.
     */
    public void downloadFotoCliente() {
        String url_server = Enums.ParamProperties.URL_SERVER.getProperty(ActFragServicioCurso.this);
        String urlPhoto = url_server + "/api/cliente/wmDescargarFotoPerfil?id=" + beanServicioOferta.getIdCliente();
        Log.e("downloadFotoPerfil", "urlPhoto = " + urlPhoto);
        Picasso.with(this)
                .load(urlPhoto)
                .error(R.drawable.vector_client_holder)
                .placeholder(R.drawable.vector_client_holder)
                .into(imgPhotoContacto);
    }

    /**
     * Binds the detail-panel views, which are part of this activity's layout and so are found with
     * findViewById. It then fills them from the bean, passing along the bean's payment type and
     * service type.
     */
    private void subCreateDialogMasOpciones() {
        txvIdServicio = (TextView) findViewById(R.id.dialog_mas_opciones_txv_id_servicio);
        txvNumeroVuelo = (TextView) findViewById(R.id.dialog_mas_opciones_txv_n_vuelo);
        txvProcedencia = (TextView) findViewById(R.id.dialog_mas_opciones_txv_procedencia);
        txvLineaAerea = (TextView) findViewById(R.id.dialog_mas_opciones_txv_linea_aerea);
        txvTipoPago = (TextView) findViewById(R.id.dialog_mas_opciones_txv_tipo_pago);
        txvTipoServicio = (TextView) findViewById(R.id.dialog_mas_opciones_txv_tipo_servicio);
        txvMonto = (TextView) findViewById(R.id.dialog_mas_opciones_txv_monto);
        txvTotalCarga = (TextView) findViewById(R.id.dialog_mas_opciones_txv_total_carga);
        txvTotalCurrier = (TextView) findViewById(R.id.dialog_mas_opciones_txv_total_currier);
        txvCentroCosto = (TextView) findViewById(R.id.dialog_mas_opciones_txv_centro_costo);
        txvContactoNombre = (TextView) findViewById(R.id.dialog_mas_opciones_txv_c_nombre);
        txvContactoCelular = (TextView) findViewById(R.id.dialog_mas_opciones_txv_c_celular);
        txvPasajero = (TextView) findViewById(R.id.dialog_mas_opciones_txv_pasajero);

        lytNombreContacto = (LinearLayout) findViewById(R.id.dialog_mas_opciones_lyt_contacto_nombre);
        lytNumeroContacto = (LinearLayout) findViewById(R.id.dialog_mas_opciones_lyt_contacto_celular);
        lytNumeroVuelo = (LinearLayout) findViewById(R.id.dialog_mas_opciones_lyt_numero_vuelo);
        lytProcedencia = (LinearLayout) findViewById(R.id.dialog_mas_opciones_lyt_procedencia);
        lytLineaAerea = (LinearLayout) findViewById(R.id.dialog_mas_opciones_lyt_linea_aerea);
        lytMontoTotal = (LinearLayout) findViewById(R.id.dialog_mas_opciones_lyt_monto);
        lytPasajero = (LinearLayout) findViewById(R.id.dialog_mas_opciones_lyt_pasajero);
        lytObsCliente = (LinearLayout) findViewById(R.id.dialog_mas_opciones_lyt_obs_cliente);
        lytObsCourier = (LinearLayout) findViewById(R.id.dialog_mas_opciones_lyt_obs_courier);

        txvObsCliente = (TextView) findViewById(R.id.dialog_mas_opciones_txv_obs_cliente);
        txvObsCourier = (TextView) findViewById(R.id.dialog_mas_opciones_txv_obs_courier);

        lytTotalCarga = (LinearLayout) findViewById(R.id.dialog_mas_opciones_lyt_total_carga);
        lytTotalCurrier = (LinearLayout) findViewById(R.id.dialog_mas_opciones_lyt_total_currier);
        lytCentroCosto = (LinearLayout) findViewById(R.id.dialog_mas_opciones_lyt_centro_costo);

        lytRuc = (LinearLayout) findViewById(R.id.dialog_mas_opciones_lyt_ruc);
        lytRazonSocial = (LinearLayout) findViewById(R.id.dialog_mas_opciones_lyt_razon_social);
        txvRuc = (TextView) findViewById(R.id.dialog_mas_opciones_txv_ruc);
        txvRazonSocial = (TextView) findViewById(R.id.dialog_mas_opciones_txv_razon_social);

        txvTitleIdServicio = (TextView) findViewById(R.id.dialog_mas_opciones_txv_title_id_servicio);
        txvTitleNumeroVuelo = (TextView) findViewById(R.id.dialog_mas_opciones_txv_title_n_vuelo);
        txvTitleProcedencia = (TextView) findViewById(R.id.dialog_mas_opciones_txv_title_procedencia);
        txvTitleLineaAerea = (TextView) findViewById(R.id.dialog_mas_opciones_txv_title_linea_aerea);
        txvTitleTipoPago = (TextView) findViewById(R.id.dialog_mas_opciones_txv_title_tipo_pago);
        txvTitleTipoServicio = (TextView) findViewById(R.id.dialog_mas_opciones_txv_title_tipo_servicio);
        txvTitleCentroCosto = (TextView) findViewById(R.id.dialog_mas_opciones_txv_title_centro_costo);
        txvTitleTotalCurrier = (TextView) findViewById(R.id.dialog_mas_opciones_txv_title_total_currier);

        txvMoneyTotalCurrier = (TextView) findViewById(R.id.dialog_mas_opciones_txv_money_total_currier);

        txvTitleTotalCarga = (TextView) findViewById(R.id.dialog_mas_opciones_txv_title_total_carga);
        txvMoneyTotalCarga = (TextView) findViewById(R.id.dialog_mas_opciones_txv_money_total_carga);

        txvTitleMonto = (TextView) findViewById(R.id.dialog_mas_opciones_txv_title_monto);
        txvMoneyMonto = (TextView) findViewById(R.id.dialog_mas_opciones_txv_money_monto);

        txvTitlePasajero = (TextView) findViewById(R.id.dialog_mas_opciones_txv_title_pasajero);
        txvTitleObsCliente = (TextView) findViewById(R.id.dialog_mas_opciones_txv_title_obs_cliente);

        txvTitleRuc = (TextView) findViewById(R.id.dialog_mas_opciones_txv_title_ruc);
        txvTitleRazonSocial = (TextView) findViewById(R.id.dialog_mas_opciones_txv_title_razon_social);

        subValidacionesLayoutCargarDatosServicio(beanServicioOferta.getIdTipoPago(), beanServicioOferta.getTipoServicio());

    }

    /**
     * Sets every label of the detail panel from string resources, including the currency symbol
     * shown next to the three amounts.
     */
    private void subConfigStringsDlgMasOpciones() {
        txvTitleIdServicio.setText(getString(R.string.mp_servicio_curso_numero_serv));
        txvTitleNumeroVuelo.setText(getString(R.string.mp_servicio_curso_numero_vuelo));
        txvTitleProcedencia.setText(getString(R.string.mp_servicio_curso_procedencia));
        txvTitleLineaAerea.setText(getString(R.string.mp_servicio_curso_linea_aerea));
        txvTitleTipoPago.setText(getString(R.string.mp_servicio_curso_tipo_pago));
        txvTitleTipoServicio.setText(getString(R.string.mp_servicio_curso_tservicio));
        txvTitleCentroCosto.setText(getString(R.string.mp_servicio_curso_costo));
        txvTitleTotalCurrier.setText(getString(R.string.mp_servicio_curso_total_currier));
        txvMoneyTotalCurrier.setText(getString(R.string.ms_type_money));
        txvTitleTotalCarga.setText(getString(R.string.mp_servicio_curso_total_carga));
        txvMoneyTotalCarga.setText(getString(R.string.ms_type_money));
        txvTitleMonto.setText(getString(R.string.mp_servicio_curso_precio_estimado));
        txvMoneyMonto.setText(getString(R.string.ms_type_money));
        txvTitlePasajero.setText(getString(R.string.mp_servicio_curso_pasajero));
        txvTitleObsCliente.setText(getString(R.string.mp_servicio_curso_obs_cliente));
        txvTitleRuc.setText(getString(R.string.mp_servicio_curso_ruc));
        txvTitleRazonSocial.setText(getString(R.string.mp_servicio_curso_razon_social));

    }


    /**
     * Returns null when no position has been recorded yet. Reading from a null mCurrentLocation
     * throws, and the catch logs the error and sets the result to null.
     */
    private LatLng subObtenerPosicion() {
        LatLng latitudLongitud;
        try {
            latitudLongitud = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

        } catch (Exception e) {

            Log.e(this.getClass().getSimpleName(), "error<subObtenerPosicion>:" + e.getMessage());
            latitudLongitud = null;
        }

        return latitudLongitud;
    }

    /**
     * Back is consumed and does nothing, so the back key does not leave the running service
     * screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Builds a maps view intent from the current position. Equal origin and destination latitudes
     * mark a multi-destination service, which gets only a start point. ASIGNADO and LECTURA target
     * the pickup point, and INICIO, LLEGADA and CONTACTO target the destination. A zero coordinate
     * drops the target and leaves only the start point.
     */
    @Deprecated
    private void subMostrarNavegacion() {
        LatLng latLongPosicionActual = subObtenerPosicion();
        subCargarServicio();
        Intent intent = null;
        boolean stateAct = false;
        try {
            Log.i(this.getClass().getSimpleName(), "info<subMostrarNavegacion>: getFlagEstado " + beanServicioOferta.getFlagEstado());
            if (beanServicioOferta.getDestinoLatitud() == beanServicioOferta.getOrigenLatitud()) {
                Log.i(this.getClass().getSimpleName(), "info<subMostrarNavegacion>: MULTIDESTINO");
                intent = new Intent(
                        android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?saddr=" + latLongPosicionActual.latitude + "," + latLongPosicionActual.longitude));
                stateAct = true;

            } else if (beanServicioOferta.getFlagEstado() == Configuracion.SERVICIO_ESTADO_ASIGNADO) {
                Log.i(this.getClass().getSimpleName(), "info<subMostrarNavegacion>: getFlagEstado SERVICIO_ESTADO_ASIGNADO");
                Log.i(this.getClass().getSimpleName(), "info<subMostrarNavegacion>: latOrigen" + latLongPosicionActual.latitude);
                Log.i(this.getClass().getSimpleName(), "info<subMostrarNavegacion>: latDestino" + latLongPosicionActual.longitude);
                Log.i(this.getClass().getSimpleName(), "info<subMostrarNavegacion>: latOrigen" + beanServicioOferta.getDestinoLatitud());
                Log.i(this.getClass().getSimpleName(), "info<subMostrarNavegacion>: latDestino" + beanServicioOferta.getDestinoLongitud());

                stateAct = true;
                if (beanServicioOferta.getOrigenLatitud() != 0.0 && beanServicioOferta.getOrigenLongitud() != 0.0) {

                    intent = new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + latLongPosicionActual.latitude + "," + latLongPosicionActual.longitude + "&daddr=" + beanServicioOferta.getOrigenLatitud() + "," + beanServicioOferta.getOrigenLongitud()));

                } else {
                    intent = new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + latLongPosicionActual.latitude + "," + latLongPosicionActual.longitude));

                }

            } else if (beanServicioOferta.getFlagEstado() == Configuracion.SERVICIO_ESTADO_LECTURA) {
                Log.i(this.getClass().getSimpleName(), "info<subMostrarNavegacion>: getFlagEstado SERVICIO_ESTADO_ASIGNADO");
                Log.i(this.getClass().getSimpleName(), "info<subMostrarNavegacion>: latOrigen" + latLongPosicionActual.latitude);
                Log.i(this.getClass().getSimpleName(), "info<subMostrarNavegacion>: latDestino" + latLongPosicionActual.longitude);
                Log.i(this.getClass().getSimpleName(), "info<subMostrarNavegacion>: latOrigen" + beanServicioOferta.getDestinoLatitud());
                Log.i(this.getClass().getSimpleName(), "info<subMostrarNavegacion>: latDestino" + beanServicioOferta.getDestinoLongitud());

                stateAct = true;
                if (beanServicioOferta.getOrigenLatitud() != 0.0 && beanServicioOferta.getOrigenLongitud() != 0.0) {

                    intent = new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + latLongPosicionActual.latitude + "," + latLongPosicionActual.longitude + "&daddr=" + beanServicioOferta.getOrigenLatitud() + "," + beanServicioOferta.getOrigenLongitud()));

                } else {
                    intent = new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + latLongPosicionActual.latitude + "," + latLongPosicionActual.longitude));
                }

            } else if (beanServicioOferta.getFlagEstado() == Configuracion.SERVICIO_ESTADO_INICIO) {
                stateAct = true;
                if (beanServicioOferta.getDestinoLatitud() != 0.0 && beanServicioOferta.getDestinoLongitud() != 0.0) {
                    intent = new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + latLongPosicionActual.latitude + "," + latLongPosicionActual.longitude + "&daddr=" + beanServicioOferta.getDestinoLatitud() + "," + beanServicioOferta.getDestinoLongitud()));

                } else {
                    intent = new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + latLongPosicionActual.latitude + "," + latLongPosicionActual.longitude));
                }
            } else if (beanServicioOferta.getFlagEstado() == Configuracion.SERVICIO_ESTADO_LLEGADA) {
                stateAct = true;

                if (beanServicioOferta.getDestinoLatitud() != 0.0 && beanServicioOferta.getDestinoLongitud() != 0.0) {
                    intent = new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + latLongPosicionActual.latitude + "," + latLongPosicionActual.longitude + "&daddr=" + beanServicioOferta.getDestinoLatitud() + "," + beanServicioOferta.getDestinoLongitud()));

                } else {
                    intent = new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + latLongPosicionActual.latitude + "," + latLongPosicionActual.longitude));
                }
            } else if (beanServicioOferta.getFlagEstado() == Configuracion.SERVICIO_ESTADO_CONTACTO) {
                stateAct = true;

                if (beanServicioOferta.getDestinoLatitud() != 0.0 && beanServicioOferta.getDestinoLongitud() != 0.0) {
                    intent = new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + latLongPosicionActual.latitude + "," + latLongPosicionActual.longitude + "&daddr=" + beanServicioOferta.getDestinoLatitud() + "," + beanServicioOferta.getDestinoLongitud()));

                } else {
                    intent = new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + latLongPosicionActual.latitude + "," + latLongPosicionActual.longitude));
                }
            }

        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "error<subMostrarNavegacion>:" + e.getMessage());
            stateAct = false;

        } finally {

            // stateAct is true only when a branch built an intent, and the catch resets it to
            // false. intent is therefore set whenever it is started here. Unknown states and
            // exceptions fall through to the coordinates error dialog.
            if (stateAct) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            } else {
                Util.showToastDialog(ActFragServicioCurso.this, getString(R.string.mg_title_company_name), getString(R.string.mp_servicio_curso_coordenadas), ConfiguracionLib.EnumTypeDialog.ERROR);
            }
        }
    }

    /**
     * Passes the current position and a target to Util.fnSubGotoWaze. Equal origin and destination
     * latitudes mean multi-destination, and (0,0) is sent as the target. ASIGNADO, PENDIENTE and
     * LECTURA target the pickup point, while INICIO, LLEGADA and CONTACTO target the next stop
     * from fnVerDestinoSiguiente. Other states open nothing. With no recorded position, the
     * exception is only logged.
     */
    private void subMostrarNavegacionWaze() {
        LatLng latLongPosicionActual = subObtenerPosicion();
        subCargarServicio();
        try {
            Log.i(this.getClass().getSimpleName(), "info<subMostrarNavegacion>: getFlagEstado " + beanServicioOferta.getFlagEstado());

            if (beanServicioOferta.getDestinoLatitud() == beanServicioOferta.getOrigenLatitud()) {
                Log.i(this.getClass().getSimpleName(), "info<subMostrarNavegacion>: MULTIDESTINO");

                Util.fnSubGotoWaze(thisContext, new LatLng(latLongPosicionActual.latitude, latLongPosicionActual.longitude), new LatLng(0, 0));

            } else {
                DaoMaestros daoMaestros = new DaoMaestros(this);
                BeanDestino beanDestinoActual = daoMaestros.fnVerDestinoSiguiente(beanServicioOferta.getIdServicio());

                if (beanServicioOferta.getFlagEstado() == Configuracion.SERVICIO_ESTADO_ASIGNADO || beanServicioOferta.getFlagEstado() == Configuracion.SERVICIO_ESTADO_PENDIENTE) {
                    Util.fnSubGotoWaze(thisContext, new LatLng(latLongPosicionActual.latitude, latLongPosicionActual.longitude), new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud()));

                } else if (beanServicioOferta.getFlagEstado() == Configuracion.SERVICIO_ESTADO_LECTURA) {
                    Util.fnSubGotoWaze(thisContext, new LatLng(latLongPosicionActual.latitude, latLongPosicionActual.longitude), new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud()));

                } else if (beanServicioOferta.getFlagEstado() == Configuracion.SERVICIO_ESTADO_INICIO) {
                    Util.fnSubGotoWaze(thisContext, new LatLng(latLongPosicionActual.latitude, latLongPosicionActual.longitude), new LatLng(beanDestinoActual.getDestinoLat(), beanDestinoActual.getDestinoLong()));

                } else if (beanServicioOferta.getFlagEstado() == Configuracion.SERVICIO_ESTADO_LLEGADA) {
                    Util.fnSubGotoWaze(thisContext, new LatLng(latLongPosicionActual.latitude, latLongPosicionActual.longitude), new LatLng(beanDestinoActual.getDestinoLat(), beanDestinoActual.getDestinoLong()));

                } else if (beanServicioOferta.getFlagEstado() == Configuracion.SERVICIO_ESTADO_CONTACTO) {
                    Util.fnSubGotoWaze(thisContext, new LatLng(latLongPosicionActual.latitude, latLongPosicionActual.longitude), new LatLng(beanDestinoActual.getDestinoLat(), beanDestinoActual.getDestinoLong()));
                }
            }

        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "error<subMostrarNavegacion>:" + e.getMessage());

        }
    }

    /**
     * Places a direct call with ACTION_CALL to the client's trimmed cell number. A failure inside
     * the try, such as a refused call permission, is logged and shown as a toast.
     */
    private void subLlamarCliente() {
        Log.i(this.getClass().getSimpleName(), "INFO<subLlamarCliente>:" + beanServicioOferta.getCelular().trim());
        try {

            String uri = "tel:" + beanServicioOferta.getCelular().trim();
            Intent intent = new Intent(Intent.ACTION_CALL);

            intent.setData(Uri.parse(uri));
            startActivity(intent);

        } catch (Exception e) {
            Log.i(this.getClass().getSimpleName(), "ERROR<subLlamarCliente>:" + e.getMessage());
            Util.showToastCustom(ActFragServicioCurso.this, this,
                    getString(R.string.mp_servicio_curso_not_get_number));

        }

    }

    /**
     * Opens the messaging app with the client's number and a prefilled body, leaving the sending
     * to the user. sendSMS, by contrast, sends with no user step.
     */
    private void subEnviarMensaje(String mensaje) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);

        sendIntent.setData(Uri.parse("sms:" + beanServicioOferta.getCelular()));
        sendIntent.putExtra("sms_body", mensaje);
        startActivity(sendIntent);
    }

    /**
     * Arrival confirmation. Accepting sends SERVICIO_ESTADO_LLEGADA and leaves flagClick set until
     * the reply arrives. Declining clears flagClick so that the button responds again.
     */
    private void subConfirmLlego() {
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(ActFragServicioCurso.this, getString(R.string.mg_title_company_name), getString(R.string.mp_confirm_llego), ConfiguracionLib.EnumTypeDialog.CONFIRMATION);
        alertDialog.getBtnAccept().setText(getString(R.string.mp_confirm_llego_si));
        alertDialog.getBtnCancel().setText(getString(R.string.mp_servicio_curso_llego_todavia));
        alertDialog.getBtnAccept().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subHttpActualizarEstado(Configuracion.SERVICIO_ESTADO_LLEGADA);
                alertDialog.dismiss();
            }
        });

        alertDialog.getBtnCancel().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flagClick = false;
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Contact confirmation. Accepting sends SERVICIO_ESTADO_CONTACTO, and declining clears
     * flagClick.
     */
    private void subConfirmContacto() {
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(ActFragServicioCurso.this, getString(R.string.mg_title_company_name), getString(R.string.mp_servicio_curso_confirm_contacto), ConfiguracionLib.EnumTypeDialog.CONFIRMATION);
        alertDialog.getBtnAccept().setText(getString(R.string.mp_servicio_curso_contacto_si));
        alertDialog.getBtnCancel().setText(getString(R.string.mp_servicio_curso_contacto_todavia));
        alertDialog.getBtnAccept().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subHttpActualizarEstado(Configuracion.SERVICIO_ESTADO_CONTACTO);
                alertDialog.dismiss();
            }
        });

        alertDialog.getBtnCancel().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flagClick = false;
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Start confirmation. Accepting sends SERVICIO_ESTADO_INICIO, and declining clears flagClick.
     */
    private void subConfirmInicio() {

        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(ActFragServicioCurso.this, getString(R.string.mg_title_company_name), getString(R.string.mp_servicio_curso_confirm_inicio), ConfiguracionLib.EnumTypeDialog.CONFIRMATION);
        alertDialog.getBtnAccept().setText(getString(R.string.mp_servicio_curso_inicio_si));
        alertDialog.getBtnCancel().setText(getString(R.string.mp_servicio_curso_inicio_no));

        alertDialog.getBtnAccept().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subHttpActualizarEstado(Configuracion.SERVICIO_ESTADO_INICIO);
                alertDialog.dismiss();
            }
        });

        alertDialog.getBtnCancel().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flagClick = false;
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Finish confirmation that sends SERVICIO_ESTADO_LLEGO_AL_DESTINO with no position lookup. The
     * finish button calls subConfimTermino_ex1 instead.
     */
    @Deprecated
    private void subConfimTermino() {

        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(
                ActFragServicioCurso.this, getString(R.string.mg_title_company_name),
                getString(R.string.mp_servicio_curso_confirm_termino), ConfiguracionLib.EnumTypeDialog.CONFIRMATION);

        alertDialog.getBtnAccept().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subHttpActualizarEstado(Configuracion.SERVICIO_ESTADO_LLEGO_AL_DESTINO);
                alertDialog.dismiss();

            }
        });

        alertDialog.getBtnCancel().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flagClick = false;
                alertDialog.dismiss();

            }
        });

    }

    /**
     * Button set after arrival: arrival and finish are disabled. Regular clients get contact as
     * the next step, while black-cab clients go straight to start.
     */
    private void subBtnUbicadoActivado() {

        subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);

        if (Client.fnIfClientIsBlackCab(this)) {
            subHabliDeshabiliBotones(btnContacto, imgContacto, txtContacto, false);
            subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, true);
        } else {
            subHabliDeshabiliBotones(btnContacto, imgContacto, txtContacto, true);
            subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, false);
        }

        subHabliDeshabiliBotones(btnTermino, imgTermino, txtTermino, false);
    }

    /**
     * After contact, only the start button is enabled.
     */
    private void subBtnContactoActivado() {

        subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);
        subHabliDeshabiliBotones(btnContacto, imgContacto, txtContacto, false);
        subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, true);
        subHabliDeshabiliBotones(btnTermino, imgTermino, txtTermino, false);
    }

    /**
     * After the start, only the finish button is enabled.
     */
    private void subBtnInicioActivado() {
        subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);
        subHabliDeshabiliBotones(btnContacto, imgContacto, txtContacto, false);
        subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, false);
        subHabliDeshabiliBotones(btnTermino, imgTermino, txtTermino, true);
    }

    private void subBtnTerminoActivado() {
    }

    /**
     * Last step once the server accepts ENVIO_TARIFA. It stores the bean with that state and the
     * service flag "S", then replaces this screen with the service summary. The summary opens
     * whatever the local write returned.
     */
    private void subTerminarDestino() {
        subActualizarServicio();
        fnGoToResumenServicio();
    }

    /**
     * An id greater than zero means a service is stored, and its header, addresses and map
     * position are shown. Otherwise a dialog offers a way back to the position screen. A null bean
     * throws inside the try and is only logged.
     */
    private void subValidarServicio() {
        try {
            subCargarServicio();
            if (beanServicioOferta.getIdServicio() > 0) {
                subValidacionDestinoActual();

            } else {
                final Intent i = new Intent(this, ActFragPosicionActual.class);
                Util.showToastDialogCallIntent(this, getString(R.string.mg_title_company_name), getString(R.string.mp_servicio_curso_sin_servicio), ConfiguracionLib.EnumTypeDialog.ERROR, i);

            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subValidarServicio>: " + e.getMessage());
        }

    }

    /**
     * Disabled means a white background, a dark icon tint and a hidden label. Enabled means the
     * client colour (custom colour for black-cab clients, primary colour otherwise), a white icon
     * and a visible label. setEnabled is applied in both cases.
     */
    private void subHabliDeshabiliBotones(View button, ImageView image, TextView text, boolean habilitado) {

        button.setEnabled(habilitado);

        if (!habilitado) {
            button.setBackgroundColor(getColor(ActFragServicioCurso.this, R.color.md_white_1000));
            image.setColorFilter(getColor(ActFragServicioCurso.this, R.color.colorDark));
            text.setVisibility(View.GONE);
        } else {
            if (Client.fnIfClientIsBlackCab(thisContext)) {
                button.setBackgroundColor(getColor(ActFragServicioCurso.this, R.color.colorCustom));
            } else {
                button.setBackgroundColor(getColor(ActFragServicioCurso.this, R.color.colorButtonPrimary));
            }

            image.setColorFilter(getColor(ActFragServicioCurso.this, R.color.md_white_1000));
            text.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Removes every overlay from the map, marks the pickup point with iconMovil, and zooms to
     * level 16 on it.
     */
    private void subMostrarPosicionCliente() {
        mMap.clear();
        LatLng latitudLongitudOrigen = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());

        UtilMap.subAddMarkerCustom(ActFragServicioCurso.this, latitudLongitudOrigen, iconMovil, mMap);

        cameraPosition = new CameraPosition.Builder().target(latitudLongitudOrigen).zoom(16).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    /**
     * Replaces the marker added by the previous call, so only one pickup marker is on the map.
     */
    private void subMostrarPosicionClienteOrigen() {
        LatLng latitudLongitudOrigen = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());
        if (markerOrigen != null) {
            markerOrigen.remove();
        }
        markerOrigen = UtilMap.subAddMarkerCustom(ActFragServicioCurso.this, latitudLongitudOrigen, R.drawable.vector_ic_marker_cliente, mMap);
    }

    /**
     * Same replace-then-add pattern as the pickup marker, using the bean's destination coordinates
     * and the destination icon.
     */
    private void subMostrarPosicionClienteDestino() {
        LatLng latitudLongitudDestino = new LatLng(beanServicioOferta.getDestinoLatitud(), beanServicioOferta.getDestinoLongitud());
        if (markerDestino != null) {
            markerDestino.remove();
        }
        markerDestino = UtilMap.subAddMarkerCustom(ActFragServicioCurso.this, latitudLongitudDestino, R.drawable.vector_ic_marker_destino, mMap);
    }

    /**
     * Inflates the custom marker layout with the given image, renders it to a bitmap and adds it
     * at location. mMap must already be set.
     */
    private Marker subAddMarkerCustomx(final LatLng location, final int idImageFromResource) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View marker = mInflater.inflate(R.layout.custom_marker_from_xml, null);
        final ImageView imvImage = (ImageView) marker.findViewById(R.id.cmf_imv_icon);
        imvImage.setImageResource(idImageFromResource);

        MarkerOptions mkoCustom = new MarkerOptions();
        mkoCustom.position(location);
        mkoCustom.icon(BitmapDescriptorFactory.fromBitmap(UtilMap.createDrawableFromView(ActFragServicioCurso.this, marker)));

        return mMap.addMarker(mkoCustom);
    }

    /**
     * The subtitle is painted gray at 0.8 of the normal size over its full length (the span starts
     * at 0), then the body is appended unstyled. For "Ref: " and "Gate 3", the first five
     * characters are small gray and "Gate 3" uses the view's normal style.
     */
    private void subCambiarColorTexto(String subtitulo, String cuerpo, TextView textViewWidget) {

        Log.i(this.getClass().getSimpleName(), "-------------------------------------------------------------------------------");
        Log.i(this.getClass().getSimpleName(), "subtitulo:[" + subtitulo + "],cuerpo:[" + cuerpo + "]");
        // el subtitulo va en gris y mas pequeno, seguido del cuerpo sin estilo
        SpannableStringBuilder builder = new SpannableStringBuilder();

        String red = subtitulo;

        final SpannableString redSpannable = new SpannableString(red);
        redSpannable.setSpan(
                new ForegroundColorSpan(Color.GRAY),
                0, red.length(), 0);
        redSpannable.setSpan(new RelativeSizeSpan(0.8f), red.length() - red.length(), red.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(redSpannable);
        builder.append(cuerpo);

        textViewWidget.setText(builder, TextView.BufferType.SPANNABLE);
    }

    private void subValidacionDestinoActual() {
        // Fills the header from the bean and the address lines from the next stop returned by
        // fnVerDestinoSiguiente. Blank references hide their rows, and the origin line gets " -
        // number" only when a street number exists. A null field throws and skips the rest of this
        // block, but the date and map steps below still run.
        try {
            txvNombre.setText(beanServicioOferta.getNombreCompleto());

            txvNombreEmpresa.setText(beanServicioOferta.getNomEmpresa());
            final DaoMaestros daoMaestros = new DaoMaestros(thisContext);
            BeanDestino beanDestino = daoMaestros.fnVerDestinoSiguiente(beanServicioOferta.getIdServicio());
            if (beanServicioOferta.getReferencia().trim().equals("")) {
                lytReferencia.setVisibility(View.GONE);
            } else {
                lytReferencia.setVisibility(View.VISIBLE);
                txvRefOrigen.setText(UtilText.capitalizeFully(beanServicioOferta.getReferencia()));
            }

            if (beanDestino.getReferencia().trim().equals("")) {

                lytRefDestino.setVisibility(View.GONE);
            } else {
                lytRefDestino.setVisibility(View.VISIBLE);
                txvRefDestino.setText(UtilText.capitalizeFully(beanDestino.getReferencia()));
            }

            if (beanDestino.getDirOrigenNumero().trim().equals("")) {
                txvLugarOrigen.setText(UtilText.capitalizeFully(UtilText.capitalizeFully(beanDestino.getDirOrigen().trim())));
            } else {
                txvLugarOrigen.setText(UtilText.capitalizeFully(UtilText.capitalizeFully(beanDestino.getDirOrigen().trim())) + " - " + UtilText.capitalizeFully(beanDestino.getDirOrigenNumero()));
            }
            Log.w("pruebaa", "DESTINO: [" + beanDestino.getDirDestino().toString().trim() + "]");
            Log.w("pruebaa", "DESTINO: [" + beanDestino.getDirOrigen().toString().trim() + "]");
            Log.w("pruebaa", "DESTINO: [" + beanServicioOferta.getDirDestino().toString().trim() + "]");
            Log.w("pruebaa", "DESTINO: [" + beanServicioOferta.getDirOrigen().toString().trim() + "]");

            // When the next stop's destination text equals its own origin text, the service-level
            // destination is shown instead. Either way the label ends with the position and the
            // total, for example "<street> - <number> (2-3)".
            if (subObtenerNumeroDestino()) {
                if (beanDestino.getDirDestino().trim().equals(beanDestino.getDirOrigen().trim())) {
                    txvLugarDestino.setText(UtilText.capitalizeFully(beanServicioOferta.getDirDestino().trim()) + " - " + beanServicioOferta.getDirDestinoNumero() + " (" + numeroDestinoActual + "-" + cantidadDestinos + ")");
                } else {
                    txvLugarDestino.setText(UtilText.capitalizeFully(beanDestino.getDirDestino().trim()) + " - " + beanDestino.getDirDestinoNumero() + " (" + numeroDestinoActual + "-" + cantidadDestinos + ")");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "Exception:[" + e.getMessage() + "]");
        }

        // Expects "<date> <time>" separated by a space. The first five characters of the time come
        // first, so "<date> 14:35:00" shows as "14:35 <date>". With no space, index 1 throws and
        // the raw value is shown.
        try {
            String cadenaCompleta = String.valueOf(beanServicioOferta.getDtfechaServicio());
            String[] cadenaFecha = cadenaCompleta.split(" ");
            String hourFormateada = cadenaFecha[1].substring(0, 5) + " " + cadenaFecha[0];
            Log.i(this.getClass().getSimpleName(), "INFO AL CONVERTIR LA FECHA :" + hourFormateada);
            txvFecha.setText(hourFormateada);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR AL CONVERTIR LA FECHA :" + e.getMessage());
            txvFecha.setText(beanServicioOferta.getDtfechaServicio());
        }
        // Both calls run outside the try blocks. subMostrarPosicionCliente throws when mMap is not
        // set yet, and the caller subValidarServicio catches that.
        subValidarMostrarSiguienteDestino();
        subMostrarPosicionCliente();


    }

    /**
     * Gets the ordinal of the current stop and asks for the address at ordinal + 1. For stop 2 of
     * 3 it shows stop 3. On the last stop the lookup gives null or empty, which hides the row, its
     * line and its icon. The logs look up to four stops ahead and do not change the display.
     */
    private void subValidarMostrarSiguienteDestino() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            int siguienteDestino = daoMaestros.fnObtenerNumeroDestino(beanServicioOferta.getIdDestino(), beanServicioOferta.getIdServicio());
            Log.i(this.getClass().getSimpleName(), "INFO: destino actual" + siguienteDestino);
            Log.i(this.getClass().getSimpleName(), "INFO: destino destino calle" + daoMaestros.fnObtenerDestinoFromNumeroDestino(siguienteDestino, beanServicioOferta.getIdServicio()));
            Log.i(this.getClass().getSimpleName(), "INFO: segundo destino" + daoMaestros.fnObtenerDestinoFromNumeroDestino(siguienteDestino + 1, beanServicioOferta.getIdServicio()));
            Log.i(this.getClass().getSimpleName(), "INFO: tercer destino :" + daoMaestros.fnObtenerDestinoFromNumeroDestino(siguienteDestino + 2, beanServicioOferta.getIdServicio()));
            Log.i(this.getClass().getSimpleName(), "INFO: cuarto destino :" + daoMaestros.fnObtenerDestinoFromNumeroDestino(siguienteDestino + 3, beanServicioOferta.getIdServicio()));
            Log.i(this.getClass().getSimpleName(), "INFO: quinto destino :" + daoMaestros.fnObtenerDestinoFromNumeroDestino(siguienteDestino + 4, beanServicioOferta.getIdServicio()));
            String direccionSiguienteDestino = daoMaestros.fnObtenerDestinoFromNumeroDestino(siguienteDestino + 1, beanServicioOferta.getIdServicio());
            Log.i(this.getClass().getSimpleName(), "INFO: direccionSiguienteDestino" + direccionSiguienteDestino);
            if (direccionSiguienteDestino == null || direccionSiguienteDestino.isEmpty()) {
                lytSiguienteDestino.setVisibility(View.GONE);
                lytSiguienteDestinoLine.setVisibility(View.GONE);
                lytSiguienteDestinoIcon.setVisibility(View.GONE);

                Log.i(this.getClass().getSimpleName(), "INFO: NO HAY NUEVOS DESTINOS");
            } else {
                lytSiguienteDestino.setVisibility(View.VISIBLE);
                lytSiguienteDestinoLine.setVisibility(View.VISIBLE);
                lytSiguienteDestinoIcon.setVisibility(View.VISIBLE);

                txvSiguienteDestino.setText(UtilText.capitalizeFully(direccionSiguienteDestino));
                Log.i(this.getClass().getSimpleName(), "INFO: NO HAY NUEVOS DESTINOS direccionSiguienteDestino" + direccionSiguienteDestino);

            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR <subValidarMostrarSiguienteDestino>" + e.getMessage());
        }
    }

    /**
     * Fills the detail panel. Each optional row is hidden when its value is empty, or zero for
     * amounts. The driver marker icon is picked from the service type, and black-cab clients
     * always get the car icon.
     */
    private void subValidacionesLayoutCargarDatosServicio(int tipoPago, int tipoServicio) {
        txvIdServicio.setText(String.valueOf(beanServicioOferta.getIdServicio()));
        txvTipoPago.setText(UtilResource.subMetodoPagoName(this, tipoPago));
        txvTipoServicio.setText(UtilResource.subTipoServicioNombre(this, tipoServicio));
        // Estimated price shown with two decimals, for example 15.5 as "15.50". A total of exactly
        // 0.0 hides the row.
        if (beanServicioOferta.getTotalServicio() == 0.0) {
            lytMontoTotal.setVisibility(View.GONE);

        } else {
            txvMonto.setText(Utilitario.fnFormatDecimal(beanServicioOferta.getTotalServicio(), 2));
        }


        // The literal text "null" is treated like an empty value, as is a null reference.
        if (beanServicioOferta.getCentroCostoCodigo() == null || beanServicioOferta.getCentroCostoCodigo().equals("") || beanServicioOferta.getCentroCostoCodigo().equals("null")) {
            lytCentroCosto.setVisibility(View.GONE);
        } else {
            txvCentroCosto.setText(beanServicioOferta.getCentroCostoCodigo());
        }

        if (beanServicioOferta.getLineaAerea().equals("")) {
            lytLineaAerea.setVisibility(View.GONE);
        } else {
            txvLineaAerea.setText(beanServicioOferta.getLineaAerea());
        }
        if (beanServicioOferta.getNumeroVuelo().equals("")) {
            lytNumeroVuelo.setVisibility(View.GONE);
        } else {
            txvNumeroVuelo.setText(beanServicioOferta.getNumeroVuelo());
        }
        if (beanServicioOferta.getProcedencia().equals("")) {
            lytProcedencia.setVisibility(View.GONE);
        } else {
            txvProcedencia.setText(beanServicioOferta.getProcedencia());
        }
        if (beanServicioOferta.getPasajero().equals("")) {
            lytPasajero.setVisibility(View.GONE);
        } else {
            txvPasajero.setText(beanServicioOferta.getPasajero());
        }
        // "|" separa la observacion del courier (primera parte) de la del cliente (segunda parte)
        final String key = "-space-";
        // Splitting on the key works with String.split, which would read a bare "|" as regex
        // alternation. "Bring ID|Gate 3" gives courier "Bring ID" and client "Gate 3". "|Gate 3"
        // hides only the courier row. "Bring ID|" leaves one element, because split drops trailing
        // empty strings, so both rows are hidden. The bean keeps the replaced text.
        beanServicioOferta.setObsCliente(beanServicioOferta.getObsCliente().replace("|", key));
        if (beanServicioOferta.getObsCliente().contains(key)) {
            String[] obs = beanServicioOferta.getObsCliente().split(key);
            if (obs.length > 1) {
                String obsCourier = obs[0].trim();
                if (obsCourier.equals("")) {
                    lytObsCourier.setVisibility(View.GONE);
                } else {
                    txvObsCourier.setText(obsCourier);
                }
                if (obs.length > 1) {
                    String obsCliente = obs[1].trim();
                    if (obsCliente.equals("")) {
                        lytObsCliente.setVisibility(View.GONE);
                    } else {
                        txvObsCliente.setText(obsCliente);
                    }
                } else {
                    lytObsCliente.setVisibility(View.GONE);
                }
            } else {
                lytObsCourier.setVisibility(View.GONE);
                lytObsCliente.setVisibility(View.GONE);
            }
        } else {
            // With no separator, the whole text is the client's observation and the courier row is
            // hidden.
            lytObsCourier.setVisibility(View.GONE);
            if (beanServicioOferta.getObsCliente().equals("")) {
                lytObsCliente.setVisibility(View.GONE);
            } else {
                txvObsCliente.setText(beanServicioOferta.getObsCliente());
            }
        }

        // Cargo and courier totals go through String.valueOf, so 12.5 shows as "12.5", unlike the
        // two-decimal price. A value of 0.0 hides each row.
        if (beanServicioOferta.getTotalCarga() == 0.0) {
            lytTotalCarga.setVisibility(View.GONE);
        } else {
            txvTotalCarga.setText(String.valueOf(beanServicioOferta.getTotalCarga()));
        }
        if (beanServicioOferta.getTotalCurrier() == 0.0) {
            lytTotalCurrier.setVisibility(View.GONE);
        } else {
            txvTotalCurrier.setText(String.valueOf(beanServicioOferta.getTotalCurrier()));
        }


        if (beanServicioOferta.getRuc().equals("")) {
            lytRuc.setVisibility(View.GONE);
        } else {
            txvRuc.setText(String.valueOf(beanServicioOferta.getRuc()));
        }
        if (beanServicioOferta.getRazonSocial().equals("")) {
            lytRazonSocial.setVisibility(View.GONE);
        } else {
            txvRazonSocial.setText(String.valueOf(beanServicioOferta.getRazonSocial()));
        }

        if (beanServicioOferta.getClienteCargo() == null || beanServicioOferta.getClienteCargo().equals("")) {
            lytNombreContacto.setVisibility(View.GONE);
        } else {
            txvContactoNombre.setText(String.valueOf(beanServicioOferta.getClienteCargo()));
        }
        if (beanServicioOferta.getNumeroContacto() == null || beanServicioOferta.getNumeroContacto().equals("")) {
            lytNumeroContacto.setVisibility(View.GONE);
        } else {
            txvContactoCelular.setText(String.valueOf(beanServicioOferta.getNumeroContacto()));
        }

        // Chooses the marker icon from the service type. Any type other than the two listed keeps
        // the car icon.
        switch (tipoServicio) {
            case Configuracion.TIPO_SERVICIO_ROSA:
                iconMovil = R.drawable.ic_driver_rosa_top;
                break;
            case Configuracion.TIPO_SERVICIO_MOTO:
                iconMovil = R.drawable.ic_driver_moto_top;
                break;
            default:
                iconMovil = R.drawable.ic_driver_auto_top;
                break;
        }

        // Checked after the switch so that black-cab clients get this icon whatever the service
        // type.
        if (Client.fnIfClientIsBlackCab(ActFragServicioCurso.this)) {
            iconMovil = R.drawable.icon_car;
        }


    }


    private void subValidarSiEsNuevoDestino() {

        // A multi-destination service returns to the state just after contact, with only the start
        // button enabled. Any other service has its buttons rebuilt from the stored state.
        if (beanServicioOferta.getMultidestino() == 1) {
            subBtnContactoActivado();
        } else {
            subValidarEstadoActual();
        }

    }


    private void subCargarServicio() {
        // If the DAO call throws, the previous bean stays in place and the error is only logged.
        try {

            DaoMaestros daoMaestros = new DaoMaestros(this);
            beanServicioOferta = daoMaestros.fnAllServicio();
            Log.i(this.getClass().getSimpleName(), "beanServicioOferta-subCargarServicio" + BeanMapper.toJson(beanServicioOferta));

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarServicio>: " + e.getMessage());
        }

    }

    /**
     * Marks the bean as a service ("S") in state SERVICIO_ESTADO_ENVIO_TARIFA, then writes the
     * whole bean, including any destination set by subObtenerDireccionActual. It returns the DAO
     * result, or false on an exception.
     */
    private boolean subActualizarServicio() {
        boolean exito = false;
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);

            beanServicioOferta.setServicioUOferta("S");
            beanServicioOferta.setFlagEstado(Configuracion.SERVICIO_ESTADO_ENVIO_TARIFA);

            Log.i(getClass().getSimpleName(), "<subActualizarServicio>" + BeanMapper.toJson(beanServicioOferta));
            exito = daoMaestros.fnActualizarServicioUOferta(beanServicioOferta);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subActualizarServicio>: " + e.getMessage());
            exito = false;
        }
        return exito;
    }

    /**
     * Stores the map and turns off the toolbar, compass and rotation gestures. It then draws the
     * driver from the last stored fix and requests the pickup route. A null map shows an
     * information dialog first.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        if (googleMap == null) {
            Util.showToastDialog(ActFragServicioCurso.this, getString(R.string.mg_title_company_name), getString(R.string.mp_posicion_actual_no_position), ConfiguracionLib.EnumTypeDialog.INFORMATION);
        }
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        subPosicionarUbicacionActual();
        subValidarEstadoParaPolilinea();
    }

    private void setUpMapIfNeeded(int flujo) {
    }

    /**
     * Returns what SDDate.Compare gives for the current time against the service time, both in the
     * 24-hour default format. It returns 0 when either date cannot be handled.
     */
    private int subValidarHoraServicio() {
        int flagBarraProgreso = 0;
        try {
            flagBarraProgreso = SDDate.Compare(SDDate.getCurrentStringDate(), SDDate.FORMAT.DEFAULT_FORMAT_24H, beanServicioOferta.getDtfechaServicio(),
                    SDDate.FORMAT.DEFAULT_FORMAT_24H);
            Log.e(this.getClass().getSimpleName(), "INFO <subValidarHoraServicio>: " + SDDate.getCurrentStringDate());
            Log.e(this.getClass().getSimpleName(), "INFO <subValidarHoraServicio>: " + beanServicioOferta.getDtfechaServicio());
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + e.getMessage());
            flagBarraProgreso = 0;
        }
        return flagBarraProgreso;
    }

    // region METODOS HTTP

    public void subHttpActualizarEstado(int estado) {

        // Sends the new state with the service, destination and driver ids. Only arrival and start
        // notify the client, and the driver is never notified. The state value doubles as the
        // process key, so subAccDesMensaje reads it back through getIiProcessKey. The driver's
        // isUseServerBackup flag is passed to WSServiciosConductor.
        try {

            BeanServActEstado beanServActEstado = new BeanServActEstado();
            beanServActEstado.setIdServicio(beanServicioOferta.getIdServicio());
            beanServActEstado.setIdDestino(beanServicioOferta.getIdDestino());
            beanServActEstado.setIdConductor(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
            beanServActEstado.setEstado(estado);

            if (estado == Configuracion.SERVICIO_ESTADO_LLEGADA || estado == Configuracion.SERVICIO_ESTADO_INICIO) {
                beanServActEstado.setNotificarCliente(true);
                beanServActEstado.setNotificarConductor(false);
            } else {
                beanServActEstado.setNotificarCliente(false);
                beanServActEstado.setNotificarConductor(false);
            }


            String beanServActEstadoJson = BeanMapper.toJson(beanServActEstado);
            new WSServiciosConductor(this, estado, ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup())
                    .subActualizarEstado(beanServActEstadoJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + e.getMessage());
        }
    }


    // endregion

    // region METODOS MARKER
    private void subActualizarMarker(final Location location) {

        // Creates the driver marker on first use and only moves it afterwards. It then redraws the
        // pickup and destination markers and recentres through updateMarker, so every two-second
        // pass follows the driver at zoom 16.
        LatLng latitudLongitudDestino = new LatLng(location.getLatitude(), location.getLongitude());
        if (markerConductor == null) {

            markerConductor = UtilMap.subAddMarkerCustom(ActFragServicioCurso.this, latitudLongitudDestino, iconMovil, mMap);

        } else {
            markerConductor.setPosition(latitudLongitudDestino);
        }

        subMostrarPosicionClienteOrigen();
        subMostrarPosicionClienteDestino();
        updateMarker(location);

    }

    /**
     * Reads the last fix that the GPS service stored, through fnSelLastGPS, not the live Gps
     * listener. Nothing happens when GPS was off at creation. When there is no stored fix or no
     * map yet, the error is logged.
     */
    private void subPosicionarUbicacionActual() {

        if (gpsHabilitado) {
            try {

                DaoMaestros daoMaestros = new DaoMaestros(this);
                android.location.Location location = daoMaestros.fnSelLastGPS();
                subActualizarMarker(new Location(location.getLatitude(), location.getLongitude()));

            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subPosicionarUbicacionActual>: " + e.getMessage());
            }

        }

    }

    /**
     * Records the position for subObtenerPosicion and animates the camera onto it at zoom 16. A
     * null location updates nothing on the map.
     */
    private void updateMarker(Location mLocation) {
        mCurrentLocation = mLocation;
        if (mCurrentLocation != null) {
            LatLng mCoords = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            cameraPosition = new CameraPosition.Builder().target(mCoords).zoom(16).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }
    // endregion

    // region METODOS NAVEGACION
    private void fnGoToResumenServicio() {
        // Opens the service summary and finishes this screen, so going back from the summary does
        // not return here.
        Intent i = new Intent(this, ActResumenServicio.class);
        startActivity(i);
        finish();
    }

    private void fnGoToResumenServicioFinal() {
        // Passes the additional amounts saved under "MontoResumenServicio" to the final summary as
        // "MontosAdicionales". Calling finish before startActivity still launches the new screen.
        Intent i = new Intent(this, ActResumenServicioFinal.class);
        String montoAdicionales = Utilitario.fnReadPreference(this, "MontoResumenServicio", 4);
        i.putExtra("MontosAdicionales", montoAdicionales);
        finish();
        startActivity(i);
    }
    // endregion

    // region METODOS INTERFACE

    @Override
    public void onClick(View v) {
    }

    /**
     * Reply handler for requests sent through WSServiciosConductor, routed by getIiProcessKey. OK
     * replies reset the error count, and for the four state keys pass the server's verdict to
     * subValidarRespBeanVerifServ. ERROR_NOMSG shows the server message and offers a retry for the
     * read-state key. ERROR_SERVER goes through validarContadorError.
     */
    @Override
    public void subAccDesMensaje(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        flagClick = false;
        if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_MSG || getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
            cantIntentosErrorServer = 0;
            if (getHttpConexion(process).getIiProcessKey() == Configuracion.SERVICIO_ESTADO_LLEGADA) {
                subValidarRespBeanVerifServ(process);
            } else if (getHttpConexion(process).getIiProcessKey() == Configuracion.SERVICIO_ESTADO_CONTACTO) {
                subValidarRespBeanVerifServ(process);
            } else if (getHttpConexion(process).getIiProcessKey() == Configuracion.SERVICIO_ESTADO_INICIO) {
                subValidarRespBeanVerifServ(process);

            } else if (getHttpConexion(process).getIiProcessKey() == Configuracion.SERVICIO_ESTADO_ENVIO_TARIFA) {
                subValidarRespBeanVerifServ(process);

            }
        } else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {
            cantIntentosErrorServer = 0;
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_ACTUALIZAR_ESTADO) {
                subVolverActualizarEstadoLeido(process);
            } else {
                subInformarVolverIntentar(process);
            }
        } else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER) {
            validarContadorError(getHttpConexion(process).getIiProcessKey());
        }
    }

    /**
     * Retries while the count is at most 3. Errors one to four retry and raise the count to 4, and
     * the fifth consecutive error shows the error dialog and resets the count to 0.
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

    // endregion

    private void subInformarVolverIntentar(long process) {
        // Shows the result text from the server's reply bean. Dismissing does nothing more, and
        // the driver can tap the state button again because flagClick is already cleared.
        BeanServicio beanServicio = ((BeanServicio) getHttpConexion(process).getHttpResponseObject());
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(
                ActFragServicioCurso.this,
                beanServicio.getResultado(),
                ConfiguracionLib.EnumTypeDialog.INFORMATION
        );
        alertDialog.getBtnAccept().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private void subVolverActualizarEstadoLeido(long process) {
        // For the read-state request, dismissing the server's message sends the same request
        // again. This repeats for as long as the server keeps answering ERROR_NOMSG.
        BeanServicio beanServicio = ((BeanServicio) getHttpConexion(process).getHttpResponseObject());
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(
                ActFragServicioCurso.this,
                getString(R.string.mg_title_company_name),
                beanServicio.getResultado(),
                ConfiguracionLib.EnumTypeDialog.INFORMATION
        );
        alertDialog.getBtnAccept().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                subHttpActualizarEstadoLeido();
            }
        });
    }

    /**
     * Runs once the server has accepted a state. It stores the state locally with the "S" flag and
     * records this service as the driver's current one. Only when both writes succeed does it
     * advance the buttons, or move to the summary for ENVIO_TARIFA. The second write is skipped if
     * the first fails.
     */
    private void subActualizarFlagEstado(int flagEstadoServicio) {

        DaoMaestros daoMaestros = new DaoMaestros(this);
        if (daoMaestros.fnActualizarEstadoServicioUOferta(beanServicioOferta.getIdServicio(), flagEstadoServicio, "S")
                && daoMaestros.fnUpdIdSerEnCursoConductor(beanServicioOferta.getIdServicio())) {
            if (flagEstadoServicio == Configuracion.SERVICIO_ESTADO_LLEGADA) {
                subBtnUbicadoActivado();
                imbNavigation.setVisibility(View.VISIBLE);
            } else if (flagEstadoServicio == Configuracion.SERVICIO_ESTADO_CONTACTO) {
                subBtnContactoActivado();
                imbNavigation.setVisibility(View.VISIBLE);

            } else if (flagEstadoServicio == Configuracion.SERVICIO_ESTADO_INICIO) {
                subBtnInicioActivado();
                imbNavigation.setVisibility(View.VISIBLE);

            } else if (flagEstadoServicio == Configuracion.SERVICIO_ESTADO_ENVIO_TARIFA) {
                subTerminarDestino();

            }

        } else {
            Log.e(getClass().getSimpleName(), "Error <subActualizarFlagEstado>: No se pudo actualizar el estado");

        }
    }

    /**
     * Restores the screen for the stored state: LLEGADA, CONTACTO and INICIO set their buttons and
     * show navigation. LLEGO_AL_DESTINO opens the summary, and TERMINO opens the final summary.
     * Other states keep the starting layout, with only the arrival button active.
     */
    private void subValidarEstadoActual() {
        Log.i(getClass().getSimpleName(), "INFO <subValidarEstadoActual>: ESTADO: " + beanServicioOferta.getFlagEstado());


        if (beanServicioOferta.getFlagEstado() == Configuracion.SERVICIO_ESTADO_LLEGADA) {
            subBtnUbicadoActivado();
            imbNavigation.setVisibility(View.VISIBLE);
        } else if (beanServicioOferta.getFlagEstado() == Configuracion.SERVICIO_ESTADO_CONTACTO) {
            subBtnContactoActivado();
            imbNavigation.setVisibility(View.VISIBLE);

        } else if (beanServicioOferta.getFlagEstado() == Configuracion.SERVICIO_ESTADO_INICIO) {
            subBtnInicioActivado();
            imbNavigation.setVisibility(View.VISIBLE);

        } else if (beanServicioOferta.getFlagEstado() == Configuracion.SERVICIO_ESTADO_LLEGO_AL_DESTINO) {
            fnGoToResumenServicio();

        } else if (beanServicioOferta.getFlagEstado() == Configuracion.SERVICIO_ESTADO_TERMINO) {
            fnGoToResumenServicioFinal();

        }
    }

    /**
     * Puts the last stored fix into the bean as the destination and reverse-geocodes it into
     * calleDestino. It returns true whenever a fix exists, even when no address is found. It
     * returns false only when there is no fix or the outer block throws.
     */
    private boolean subObtenerDireccionActual() {
        calleDestino = "";
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            final android.location.Location location = daoMaestros.fnSelLastGPS();
            if (location != null) {

                Log.e(getClass().getSimpleName(), "LATITUDE AND LONGITUDE" + location.getLatitude() + " , " + location.getLongitude());

                beanServicioOferta.setDestinoLatitud(location.getLatitude());
                beanServicioOferta.setDestinoLongitud(location.getLongitude());
                try {
                    Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                    List<Address> list = geocoder.getFromLocation(
                            location.getLatitude(), location.getLongitude(), 10);
                    // Up to ten candidates are requested, and only the first address line of the
                    // first result is used.
                    if (!list.isEmpty()) {
                        Address address = list.get(0);
                        beanServicioOferta.setDirDestino(address.getAddressLine(0).toString());
                        calleDestino = address.getAddressLine(0).toString();
                    } else {
                        beanServicioOferta.setDirDestino("");
                        calleDestino = "";
                    }
                    // Returns true although no address was found: the finish step needs a
                    // position, and the street is only for display.
                    return true;
                } catch (Exception e1) {
                    SDCard.writeLineLog(getClass().getSimpleName() + "[ERROR: subObtenerDireccionActual.ejecutar.Exception]:" + e1.getMessage());
                    Log.e(getClass().getSimpleName(), "subObtenerDireccionActual.ejecutar.Exception:[" + e1.getMessage() + "]");
                    beanServicioOferta.setDirDestino("");
                    calleDestino = "";
                    return true;
                }

            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subActualizarServicioEnTabla>: " + e.getMessage());
            calleDestino = "";
        }
        return false;
    }

    /**
     * Builds the message dialog once, from the shared layout with its title replaced. A tap on an
     * item sends that text to the client's cell straight away through sendSMS and closes the
     * dialog.
     */
    private void subCreateDialogMsgPred() {
        SDDialogBuilder dialogMsgPredBuilder = new SDDialogBuilder(this, R.layout.dialog_tipo_servicio_pago, R.string.mp_enviar_mensaje_dialog_tite);
        dialogMsgPredBuilder.setCancelable(true);
        dialogMsgPred = dialogMsgPredBuilder.getAlertDialog();
        lvMsgPred = (ListView) dialogMsgPredBuilder.findViewById(R.id.dlg_tipo_serv_list);
        TextView titulo = (TextView) dialogMsgPredBuilder.findViewById(R.id.dlg_tsp_titulo);
        titulo.setText(getString(R.string.mp_servicio_curso_msg_cliente));

        subCargarListaMsgPred();
        lvMsgPred.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long l) {
                // Positions match itemsMsgPred because the adapter is built on that same list.
                // Index 0 is the custom message.
                itemBeanMsgPred = itemsMsgPred.get(i);
                sendSMS(beanServicioOferta.getCelular(), itemBeanMsgPred.getDescripcion().toString());
                dialogMsgPred.dismiss();
            }
        });
    }

    /**
     * Loads the predefined messages from the DAO and puts the custom message first. The adapter is
     * then replaced, so a failure leaves the previous adapter on the list.
     */
    private void subCargarListaMsgPred() {
        try {
            itemsMsgPred = new DaoMaestros(this).fnAllMsgPred(2, 3);

            subCearMensajePersonalizado();

            adapterMsgPred = new MensajePredAdapter(this, itemsMsgPred);
            lvMsgPred.setAdapter(adapterMsgPred);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarListaMsjPred>: " + e.getMessage());
        }

    }

    /**
     * The custom message gets id size + 1, so it does not clash with ids 1..size when they are
     * numbered that way. It reads as the located-vehicle text followed by "<marca>-<color>,
     * <placa>, <nombre>" from the current driver.
     */
    private void subCearMensajePersonalizado() {
        if (itemsMsgPred == null) {
            itemsMsgPred = new ArrayList<BeanMsgPred>();
        }
        BeanMsgPred beanMsgPred = new BeanMsgPred();
        beanMsgPred.setIdMsgPreg(itemsMsgPred.size() + 1);

        BeanConductor beanConductor = ((ApplicationClass) getApplication()).getCurrentConductor();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.mp_message_custom_mobile_located));
        stringBuilder.append(beanConductor.getMarca()).append("-");
        stringBuilder.append(beanConductor.getColor()).append(", ");
        stringBuilder.append(beanConductor.getPlaca()).append(", ");
        stringBuilder.append(beanConductor.getNombreCompleto());


        beanMsgPred.setDescripcion(stringBuilder.toString());
        Log.i(getClass().getSimpleName(), "descripcion :" +stringBuilder.toString());
        itemsMsgPred.add(0, beanMsgPred);
    }

    /**
     * Reloading before each show rebuilds the custom message from the current driver data.
     */
    private void subShowDialogMsgPred() {
        subCargarListaMsgPred();
        dialogMsgPred.show();
    }

    /**
     * Sends the text with no user step. sentPI and deliveredPI both use request code 0, and every
     * part of a long message shares them.
     */
    private void sendSMS(String phoneNumber, String message) {

        Log.i(getClass().getSimpleName(), "[Ingreso al metodo sendSMS]");
        Log.i(getClass().getSimpleName(), "[phoneNumber]:" + phoneNumber + "[message] :" + message);

        ArrayList<PendingIntent> sentPendingIntents = new ArrayList<PendingIntent>();
        ArrayList<PendingIntent> deliveredPendingIntents = new ArrayList<PendingIntent>();
        PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0,
                new Intent(mContext, SmsSentReceiver.class), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(mContext, 0,
                new Intent(mContext, SmsDeliveredReceiver.class), 0);

        try {
            Log.i(getClass().getSimpleName(), "[Ingreso al try sendSMS]");
            SmsManager sms = SmsManager.getDefault();
            // divideMessage splits text longer than one SMS. The two lists need one entry per
            // part, so the same PendingIntent is added once for each part.
            ArrayList<String> mSMSMessage = sms.divideMessage(message);
            for (int i = 0; i < mSMSMessage.size(); i++) {
                sentPendingIntents.add(i, sentPI);
                deliveredPendingIntents.add(i, deliveredPI);
            }
            sms.sendMultipartTextMessage(phoneNumber, null, mSMSMessage,
                    sentPendingIntents, deliveredPendingIntents);


        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "[Error]" + e.toString());
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "SMS sending failed...",
                    Toast.LENGTH_SHORT).show();
        }

    }

    //BroadcastReceiver on sent event
    public class SmsSentReceiver extends BroadcastReceiver {
        /**
         * Turns the send result code into a toast. Codes not listed here are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    Log.i(getClass().getSimpleName(), "[Activity.RESULT_OK]");
                    Toast.makeText(context, getResources().getString(R.string.mg_sms_sent), Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    Log.i(getClass().getSimpleName(), "[SmsManager.RESULT_ERROR_GENERIC_FAILURE]");
                    Toast.makeText(context, getResources().getString(R.string.mg_sms_generc_failure), Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    Log.i(getClass().getSimpleName(), "[SmsManager.RESULT_ERROR_RADIO_OFF]");
                    Toast.makeText(context, getResources().getString(R.string.mg_sms_radio_off), Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    Log.i(getClass().getSimpleName(), "[SmsManager.RESULT_ERROR_NULL_PDU]");
                    Toast.makeText(context, getResources().getString(R.string.mg_sms_null_pdu), Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    Log.i(getClass().getSimpleName(), "[SmsManager.RESULT_ERROR_NO_SERVICE]");
                    Toast.makeText(context, getResources().getString(R.string.mg_sms_no_service), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    //BroadcastReceiver on delivered event
    public class SmsDeliveredReceiver extends BroadcastReceiver {
        /**
         * Shows a toast for delivered or cancelled. Other result codes are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    Log.i(getClass().getSimpleName(), "[Activity.RESULT_OK]");
                    Toast.makeText(context, "SMS delivered", Toast.LENGTH_SHORT).show();
                    break;
                case Activity.RESULT_CANCELED:
                    Log.i(getClass().getSimpleName(), "[Activity.RESULT_CANCELED]");
                    Toast.makeText(context, "SMS not delivered", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * One pass of the position loop on the UI thread. It reads the last stored fix, updates the
     * markers and camera, and schedules the next pass two seconds later. Without a stored fix, the
     * exception skips the scheduling and the loop stops until subUpdatePosicion is called again.
     */
    public void subUpdatePosConductorMapView() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            android.location.Location location = daoMaestros.fnSelLastGPS();
            subActualizarMarker(new Location(location.getLatitude(), location.getLongitude()));
            // Posted to mHandler, so the next pass runs on the UI thread. A pass still pending at
            // onStop is removed there, so it cannot start a second loop after onResume.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    subUpdatePosicion();
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the position loop while the screen is not visible, and onResume restarts it.
     * flagUpdatePos is cleared only when a task is held, and any pass still posted to mHandler is
     * removed.
     */
    @Override
    protected void onStop() {
        System.out.println("STOPPPPPPPPPPP");
        mHandler.removeCallbacksAndMessages(null);
        if (loHttpGps != null) {
            loHttpGps.cancel(true);
            loHttpGps = null;
            flagUpdatePos = false;
        }
        super.onStop();

    }

    /**
     * Starts a pass only while flagUpdatePos is true. Any previous task is cancelled first, so
     * repeated calls do not stack tasks.
     */
    private void subUpdatePosicion() {
        try {
            if (flagUpdatePos) {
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
     * Allows the position loop to run. onResume sets it to true, and onStop clears it.
     */
    boolean flagUpdatePos = true;

    /**
     * Background step of the position loop. doInBackground only posts subUpdatePosConductorMapView
     * to the UI thread, where the DAO read and the map update take place. ioContext must be this
     * activity, since it is cast back to ActFragServicioCurso.
     */
    private class HttpDesUltimaPosConductor extends AsyncTask<Void, Void, Void> {
        private Context ioContext;

        public HttpDesUltimaPosConductor(Context poContext) {
            ioContext = poContext;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                System.out.println("HttpDesUltimaPosConductorServicio.doInBackground");
                ((ActFragServicioCurso) ioContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ActFragServicioCurso) ioContext).subUpdatePosConductorMapView();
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

    private void subBorrarNotificacion() {
        // When the activity was opened from a push notification, cancels that notification. If the
        // service is still at or below SERVICIO_ESTADO_ASIGNADO, it also tells the server the
        // service was read. Without extras or the id extra, it only logs.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String idBeanMensajePush = extras.getString("idMensajePush");
            Log.i(getClass().getSimpleName(), "INFO: extras.getString -> EXTRA_KEY_ID_MENSAJE_PUSH: " + idBeanMensajePush);
            if (idBeanMensajePush != null) {
                NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // The extra holds the notification id as a decimal string, which is parsed before
                // cancel.
                nMgr.cancel(Integer.parseInt(idBeanMensajePush));
                if (beanServicioOferta.getFlagEstado() <= Configuracion.SERVICIO_ESTADO_ASIGNADO) {
                    subHttpActualizarEstadoLeido();
                }
            } else {
                Log.i(getClass().getSimpleName(), "INFO: idBeanMensajePush: " + idBeanMensajePush);
            }
        } else {
            Log.i(getClass().getSimpleName(), "INFO: NO HAY NOTIFICACION POR LIMPIAR");
        }
    }


    /**
     * Sends SERVICIO_ESTADO_LECTURA with no notifications, under process key
     * PROCESS_ACTUALIZAR_ESTADO. An OK reply for that key needs no follow-up in subAccDesMensaje.
     */
    private void subHttpActualizarEstadoLeido() {
        try {

            BeanServActEstado beanServActEstado = new BeanServActEstado();
            beanServActEstado.setIdServicio(beanServicioOferta.getIdServicio());
            beanServActEstado.setIdDestino(beanServicioOferta.getIdDestino());
            beanServActEstado.setIdConductor(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
            beanServActEstado.setEstado(Configuracion.SERVICIO_ESTADO_LECTURA);
            beanServActEstado.setNotificarCliente(false);
            beanServActEstado.setNotificarConductor(false);


            String beanServActEstadoJson = BeanMapper.toJson(beanServActEstado);
            new WSServiciosConductor(this, PROCESS_ACTUALIZAR_ESTADO, ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup())
                    .subActualizarEstado(beanServActEstadoJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpActualizarEstadoLeido>: " + e.getMessage());
        }
    }

    private void subGoToMensajesEntrantes() {
        // Opens the messages screen on tab position 1, the incoming messages.
        Intent i = new Intent(this, ActMensajes.class);
        i.putExtra("isTabPosition", 1);

        startActivity(i);

    }

    private void subGotoEnviarMensaje() {
        // Opens the messages screen on tab position 0, for writing to the operator.
        Intent i = new Intent(this, ActMensajes.class);
        i.putExtra("isTabPosition", 0);
        startActivity(i);
    }

    private void subGotoPruevaVuelos() {
        Intent i = new Intent(this, ActVuelos.class);
        startActivity(i);
    }


    /**
     * Acts on the server's verdict for a state request. Results "2" and "3" both close the service
     * locally and tell the driver it is no longer valid. Result "4" applies the state that this
     * reply's process key carries. Any other result changes nothing.
     */
    private void subValidarRespBeanVerifServ(long process) {

        BeanServicio beanVerificarTerminoServicio = ((BeanServicio) getHttpConexion(process).getHttpResponseObject());
        if (beanVerificarTerminoServicio.getResultado().equals("2")) {
            Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
            if (subTerminarServicio()) {
                Log.i(getClass().getSimpleName(), "INFO: <subValidarRespBeanVerifServ> : SERVICIO LIMPIADO CORRECTAMENTE");
                subMostrarInfoServicioInvalido();

            } else {
                Log.e(getClass().getSimpleName(), "ERROR: <subValidarRespBeanVerifServ> : NO SE PUDO ELIMINAR EL SERVICIO");
            }
        } else if (beanVerificarTerminoServicio.getResultado().equals("3")) {
            Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
            if (subTerminarServicio()) {
                Log.i(getClass().getSimpleName(), "INFO: <subValidarRespBeanVerifServ> : SERVICIO LIMPIADO CORRECTAMENTE");
                subMostrarInfoServicioInvalido();

            } else {
                Log.e(getClass().getSimpleName(), "ERROR: <subValidarRespBeanVerifServ> : NO SE PUDO ELIMINAR EL SERVICIO");
            }
        } else if (beanVerificarTerminoServicio.getResultado().equals("4")) {
            Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> " + "RESPUESTA_SERVICIO_ESTADO_ACTUALIZADO");
            subContinuarActualizarEstado(getHttpConexion(process).getIiProcessKey());
        }
    }

    /**
     * Tells the driver the service is no longer valid. Dismissing returns to the position screen,
     * clearing the activities above it.
     */
    private void subMostrarInfoServicioInvalido() {
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(ActFragServicioCurso.this, getString(R.string.mg_title_company_name), getString(R.string.mp_message_custom_servicio_invalido), ConfiguracionLib.EnumTypeDialog.INFORMATION);
        alertDialog.getBtnAccept().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                fnGoToFragPosicionActual();
            }
        });
    }


    /**
     * Only the four state keys sent by the buttons are applied. Any other key leaves the local
     * state unchanged.
     */
    private void subContinuarActualizarEstado(int process) {
        if (process == Configuracion.SERVICIO_ESTADO_LLEGADA) {
            subActualizarFlagEstado(process);
        } else if (process == Configuracion.SERVICIO_ESTADO_CONTACTO) {
            subActualizarFlagEstado(process);
        } else if (process == Configuracion.SERVICIO_ESTADO_INICIO) {
            subActualizarFlagEstado(process);

        } else if (process == Configuracion.SERVICIO_ESTADO_ENVIO_TARIFA) {
            subActualizarFlagEstado(process);

        }
    }

    /**
     * Stores the service as TERMINO and clears the driver's current service. It returns true only
     * if both writes succeed, and the second is skipped when the first fails. On failure it shows
     * an error dialog and the driver stays on this screen.
     */
    private boolean subTerminarServicio() {
        DaoMaestros daoMaestros = new DaoMaestros(ActFragServicioCurso.this);
        if (daoMaestros.fnActualizarEstadoServicioUOferta(beanServicioOferta.getIdServicio(), Configuracion.SERVICIO_ESTADO_TERMINO, "S")
                && daoMaestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO)) {
            return true;
        } else {
            Util.showToastDialog(ActFragServicioCurso.this, getString(R.string.mg_title_company_name), getString(R.string.mp_message_custom_no_datos_servicio), ConfiguracionLib.EnumTypeDialog.ERROR);
            return false;
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing position screen. finish then
     * removes this one.
     */
    private void fnGoToFragPosicionActual() {
        Intent i = new Intent(this, ActFragPosicionActual.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Reads the total number of stops and the ordinal of the current stop for the destination
     * label. It returns false on a DAO exception, and the label is then left unchanged.
     */
    private boolean subObtenerNumeroDestino() {
        boolean exito = false;
        try {
            DaoMaestros daoMaestros = new DaoMaestros(thisContext);
            cantidadDestinos = daoMaestros.fnObtenerCantidadDestino(beanServicioOferta.getIdServicio());
            numeroDestinoActual = daoMaestros.fnObtenerNumeroDestino(beanServicioOferta.getIdDestino(), beanServicioOferta.getIdServicio());
            Log.i(getClass().getSimpleName(), "INFO cantidadDestinos" + cantidadDestinos);
            Log.i(getClass().getSimpleName(), "INFO numeroDestinoActual" + numeroDestinoActual);
            exito = true;
        } catch (Exception e) {
            exito = false;
            Log.e(getClass().getSimpleName(), "ERROR : <subObtenerNumeroDestino>" + e.getMessage());
        }
        return exito;
    }


    /**
     * Finish flow. A stored position is required first. The confirmation names the nearest address
     * when one was found, and accepting sends SERVICIO_ESTADO_ENVIO_TARIFA. With no position,
     * flagClick is cleared and the driver is asked to try again.
     */
    private void subConfimTermino_ex1() {
        if (subObtenerDireccionActual()) {

            String mensaje = "";
            if (calleDestino.equals("")) {
                mensaje = getString(R.string.mp_servicio_curso_confirm_termino);
            } else {
                mensaje = getString(R.string.mp_servicio_curso_confirm_termino) + "\n Direccion cercana obtenida:\n" + calleDestino;
            }


            final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(
                    this,
                    mensaje, ConfiguracionLib.EnumTypeDialog.CONFIRMATION);

            // With an address, the plain message is replaced by three spans. The first two use the
            // dialog body colour, and the address uses the highlight colour. The size spans use a
            // factor of 1, so only the colours differ.
            if (!calleDestino.equals("")) {

                SpannableStringBuilder builder = new SpannableStringBuilder();


                String string1 = getString(R.string.mp_servicio_curso_confirm_termino);
                final SpannableString redSpannable = new SpannableString(string1);
                redSpannable.setSpan(
                        new ForegroundColorSpan(getColor(this, R.color.sd_dialog_color_body)),
                        0, string1.length(), 0);
                redSpannable.setSpan(new RelativeSizeSpan(1f), string1.length() - string1.length(), string1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                String string2 = "\n " + getResources().getString(R.string.mg_direccion_cercana_obtenida) + "\n";
                final SpannableString redSpannable2 = new SpannableString(string2);
                redSpannable2.setSpan(
                        new ForegroundColorSpan(getColor(this, R.color.sd_dialog_color_body)),
                        0, string2.length(), 0);
                redSpannable2.setSpan(new RelativeSizeSpan(1f), string2.length() - string2.length(), string2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                String string3 = calleDestino;
                final SpannableString redSpannable3 = new SpannableString(string3);
                redSpannable3.setSpan(
                        new ForegroundColorSpan(getColor(this, R.color.sd_dialog_color_body_asert)),
                        0, string3.length(), 0);
                redSpannable3.setSpan(new RelativeSizeSpan(1f), string3.length() - string3.length(), string3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                builder.append(redSpannable);
                builder.append(redSpannable2);
                builder.append(redSpannable3);
                alertDialog.getTxtMessage().setText(builder, TextView.BufferType.SPANNABLE);

            }

            alertDialog.getBtnAccept().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    subHttpActualizarEstado(Configuracion.SERVICIO_ESTADO_ENVIO_TARIFA);
                    alertDialog.dismiss();

                }
            });

            alertDialog.getBtnCancel().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    flagClick = false;
                    alertDialog.dismiss();

                }
            });
        } else {
            flagClick = false;
            Util.showToastDialog(thisContext,
                    this.getString(R.string.mg_title_company_name),
                    getString(R.string.mp_servicio_curso_accion_nuevamente),
                    ConfiguracionLib.EnumTypeDialog.ERROR);
        }
    }

    /**
     * Reloads the service with fnAllServicio_ex1. When the DAO returns null, it opens the position
     * screen and finishes this one. DAO exceptions are only logged.
     */
    private void subValidarDatosServicio() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            beanServicioOferta = daoMaestros.fnAllServicio_ex1();
            if (beanServicioOferta == null) {
                Intent intent = new Intent(this, ActFragPosicionActual.class);
                startActivity(intent);
                finish();
            }
            Log.i(getClass().getSimpleName(), "beanServicioOferta-subCargarServicio" + BeanMapper.toJson(beanServicioOferta));

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarServicio>: " + e.getMessage());
        }
    }

    /**
     * The request runs from the driver (coorDriver) to the pickup point (coorOrigin). The result
     * arrives in onCompleteRequestDirectionPoints or onErrorRequestDirectionPoints.
     */
    private void subPrintRouteDriver(LatLng coorOrigin, LatLng coorDriver) {

        DirectionRequest dRequest = new DirectionRequest();
        dRequest.latitudOrigen = coorDriver.latitude;
        dRequest.longitudOrigen = coorDriver.longitude;
        dRequest.latitudDestino = coorOrigin.latitude;
        dRequest.longitudDestino = coorOrigin.longitude;
        new HttpDirectionPoints(ActFragServicioCurso.this, dRequest, ActFragServicioCurso.this).execute("");
    }

    private boolean isPrintPolyline = false;

    /**
     * Draws the route's overview polyline in the custom colour and zooms to include the pickup
     * point. The earlier line is removed first, so only one route is on the map.
     */
    @Override
    public void onCompleteRequestDirectionPoints(DirectionResult result) {

        Log.i(getClass().getSimpleName(), "onCompleteRequestDirectionPoints: result [" + result + "]");
        final String pool = result.getRouteOverviewDistance(DirectionResult.DirectionOverview.MINOR);
        Log.i(getClass().getSimpleName(), "pool:[" + pool + "]");
        if (polylineRoute != null) {
            polylineRoute.remove();
        }
        polylineRoute = UtilMap.drawOverviewPolyAndZoomWithOrigin(ActFragServicioCurso.this, mMap,
                new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud()),
                polylineRoute,
                pool, getColor(ActFragServicioCurso.this, R.color.sd_color_custom));
    }


    /**
     * A failed request is only logged, and any route already drawn stays on the map.
     */
    @Override
    public void onErrorRequestDirectionPoints(String result) {
        Log.i(getClass().getSimpleName(), "onErrorRequestDirectionPoints: result [" + result + "]");
    }

}
