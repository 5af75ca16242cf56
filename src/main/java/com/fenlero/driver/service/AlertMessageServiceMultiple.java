/*
 * Shows an alert window drawn over other apps when a driver receives a push message about a
 * service, plays a sound and optional speech, and handles the accept, reject, silence and continue
 * buttons. onStartCommand builds the overlay once through crearViewOnService and subSetControles,
 * which bind the views, parse the intent extras and display the message; later intents with
 * ACTION_ADD_NEW_SERVICE only pass their message to the container through addNewService. Accepting
 * sends an HTTP request whose result comes back in subAccDesMensaje, which either saves the
 * service and opens the in-progress screen or shows an error dialog. The current message, the
 * media player and the saved music volume are shared across these paths, and fnSetMaxStreamVolume
 * must run before fnReturnStreamVolume so the saved level exists. Every closing path ends in
 * destruirServicio, which removes the overlay and stops the service.
 */
package com.fenlero.driver.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActOfertas;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanPreviewNotification;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.broadcast.BroadcastListenerService;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpGetValuesNotificationAService;
import com.fenlero.driver.service.async.AsyncListener;
import com.fenlero.driver.service.widget.LinearLayoutAlertMessageService;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilPush;
import com.fenlero.driver.util.UtilResource;

import java.util.HashMap;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.dao.DaoPushService;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.service.SDService;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogSystem;
import pe.com.selnelia.util.Utilitario;

/**
 * Started service, since onBind returns null, whose overlay lives from the first start until
 * destruirServicio removes it; SDService supplies the subAccDesMensaje callback and the
 * getIdHttpResultado and getHttpConexion lookups used for HTTP results.
 */
public class AlertMessageServiceMultiple extends SDService {

    /**
     * Intents with this action add their message to an overlay that already exists instead of
     * building a new one.
     */
    public static String ACTION_ADD_NEW_SERVICE = "com.fenlero.driver.service.alertmessageservice.action.add_service";
    /**
     * Read only in subDisplayDataService, where true makes a cancelable service message be
     * broadcast through the intent field.
     */
    public boolean isBackground = false;
    /**
     * Taken from EXTRA_KEY_ACTUALIZACION; for a type 2 message it picks the updated-service sound
     * instead of the new-service sound.
     */
    boolean actualizacion = false;
    WindowManager manager = null;
    /**
     * Null until crearViewOnService inflates the overlay; onStartCommand uses that to decide
     * whether to build the window or only add a message.
     */
    View viewNotificacion = null;
    /**
     * Holds the last activity Intent built by the navigation methods; subDisplayDataService also
     * puts the message JSON into it and broadcasts it.
     */
    private Intent intent;
    private BroadcastListenerService broadcastListenerService;
    //controls
    private LinearLayout lytNotificacion, rocketImage;
    //lytnotification
    private LinearLayout lytServiceBody, lytServiceButtons, lytOtherBody, lytOtherButtons, lytTipoPago;
    private ImageView imvTipoPago, imbSilenciar;
    private TextView txvTitle, txvOrigen, txvDestino, txvNumero, txvBody;
    private Button btnRechazar, btnAceptar, btnContinuar;
    private Animation animMoveBottomOut, animMoveTopOut, animMoveBottomIn, animMoveTopIn;
    /**
     * Current message; it starts as an empty bean so subClearNotification and the accept request
     * have an object before any extras are parsed.
     */
    private BeanMensajePush beanMensajePush = new BeanMensajePush();
    /**
     * Process key that subAccDesMensaje compares against getIiProcessKey to tell which request a
     * result belongs to.
     */
    private int PROCESS_ACTUALIZAR_ESTADO = 1;
    /**
     * Type given to a placeholder message when the extras cannot be parsed;
     * subValideAndGotoActiviy sends that type to the current-position screen.
     */
    private int TIPO_MENSAJE_ERROR = 404;
    AnimationDrawable rocketAnimation;
    /**
     * Set on the first accept tap so further taps send no second request; subAccDesMensaje resets
     * it whenever any HTTP result arrives.
     */
    private boolean flagClick = false;
    /**
     * Result codes compared, in order, with the server result in subMostrarMensajeErrorAsignacion
     * to choose the dialog text.
     */
    private String
            RESULTADO_1 = "1",
            RESULTADO_2 = "2",
            RESULTADO_3 = "3",
            RESULTADO_4 = "4",
            RESULTADO_5 = "5",
            RESULTADO_OTRO = "otro";
    /**
     * The service itself, used as the Context inside anonymous listeners where this would mean the
     * listener.
     */
    private Context thisContext = this;
    /**
     * Process key of the request sent on accept; its result is routed to subDescargarNotificacion
     * or to the error dialog.
     */
    private int PROCESS_GET_VALUES_NOTIFICATION = 2;
    private View view_line, view_destiny;
    /**
     * Set by the continue button; when the exit animation starts, true also opens the
     * current-position screen.
     */
    private boolean flagGoToPosicionActual = false;

    /**
     * Seconds the no-response message stays up before closing.
     */
    private int iiDuracionTimer = 3;
    /**
     * Computed once at field initialization: 3 * 1000 = 3000 ms, so changing iiDuracionTimer later
     * does not change it.
     */
    private long duracion = iiDuracionTimer * 1000;
    /**
     * Tick length in ms for the countdown; ticks do nothing, so only the total 3000 ms matters.
     */
    private long intervalo = 1000;
    private CountDownTimer countDownTimer;

    /**
     * Set by fnSetMaxStreamVolume; while null, fnReturnStreamVolume leaves the volume untouched.
     */
    private AudioManager am;
    /**
     * Music stream level saved before it is raised to maximum, so it can be restored after the
     * alert.
     */
    private int volumeStream = 0;
    private MediaPlayer mMediaPlayer;

    private String TAG = "Util";

    /**
     * Container that receives messages from addNewService; it is null until subSetControles binds
     * it, so a message can only be added after the overlay is built.
     */
    private LinearLayoutAlertMessageService lyNotification = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(getClass().getSimpleName(), " onStartCommand ");

        if (ACTION_ADD_NEW_SERVICE.equals(intent.getAction()) && viewNotificacion == null) {
            crearViewOnService(intent);
            addNewService(intent);
        }
        else if(viewNotificacion != null && ACTION_ADD_NEW_SERVICE.equals(intent.getAction())) {
            addNewService(intent);
        }
        else if(viewNotificacion == null) {
            crearViewOnService(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reads the same extras as obtenerPutExtras; with no bundle the previous beanMensajePush is
     * added again, and actualizacion keeps its old value.
     */
    private void addNewService(Intent intent) {
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            String jsonBeanMensajePush = bundle.getString("key_Notification");
            actualizacion = bundle.getBoolean("EXTRA_KEY_ACTUALIZACION");
            Log.i(getClass().getSimpleName(), "Json jsonBeanMensajePush XX : " + jsonBeanMensajePush);
            this.beanMensajePush = BeanMapper.fromJson(jsonBeanMensajePush, BeanMensajePush.class);
        }
        this.lyNotification.add(beanMensajePush);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Raises the music stream to maximum and saves the previous level before any alert sound is
     * configured.
     */
    public void onCreateView() {
        fnSetMaxStreamVolume();
    }

    /**
     * Builds the full-screen overlay; TYPE_SYSTEM_ALERT needs permission to draw over other apps,
     * FLAG_NOT_FOCUSABLE keeps key input with the app below, and FLAG_NOT_TOUCH_MODAL lets touches
     * outside the window pass through.
     */
    public void crearViewOnService(Intent intent) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        viewNotificacion = inflater.inflate(R.layout.activity_alert_mensaje_service, null);
        manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams params = new
                WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // The view is added before the volume is raised and the controls are bound, so the display
        // steps that follow find an attached window.
        manager.addView(viewNotificacion, params);
        onCreateView();
        subSetControles(viewNotificacion, intent);
    }

    /**
     * Order matters: the views must be bound before obtenerPutExtras displays data into them,
     * animations must be loaded before subStartAnimationOpenNot, and speech must follow parsing
     * because it reads beanMensajePush.
     */
    public void subSetControles(View view, Intent intent) {
        //lytnotification
        lyNotification = view.findViewById(R.id.alert_mensaje_nt_lty_notification_contenedor);
        txvTitle = view.findViewById(R.id.alert_mensaje_nt_txv_title);
        imbSilenciar = view.findViewById(R.id.alert_mensaje_nt_imb_silenciar);
        lytTipoPago = view.findViewById(R.id.alert_mensaje_nt_lyt_tipo_pago);
        lytNotificacion = view.findViewById(R.id.alert_mensaje_nt_lty_notification);
        //buttons
        lytServiceButtons = view.findViewById(R.id.alert_mensaje_lyt_buttons_service);
        lytServiceBody = view.findViewById(R.id.alert_mensaje_lyt_body_service);
        lytOtherButtons = view.findViewById(R.id.alert_mensaje_lyt_buttons_other);
        lytOtherBody = view.findViewById(R.id.alert_mensaje_lyt_body_other);
        //view
        view_destiny = view.findViewById(R.id.alert_mensaje_view_destiny);
        view_line = view.findViewById(R.id.alert_mensaje_view_line);
        //other
        imvTipoPago = view.findViewById(R.id.alert_mensaje_nt_imv_tipo_pago);
        txvOrigen = view.findViewById(R.id.alert_mensaje_nt_txv_origen);
        txvDestino = view.findViewById(R.id.alert_mensaje_nt_txv_destino);
        btnRechazar = view.findViewById(R.id.alert_mensaje_nt_btn_rechazar);
        btnAceptar = view.findViewById(R.id.alert_mensaje_nt_btn_aceptar);
        btnContinuar = view.findViewById(R.id.alert_mensaje_nt_btn_continuar);
        txvBody = view.findViewById(R.id.alert_mensaje_nt_txv_body);
        txvNumero = view.findViewById(R.id.progress_custom_texview);
        rocketImage = view.findViewById(R.id.ly_progress_custom);
        rocketImage.setBackgroundResource(R.drawable.animation_list_progress_custom);
        // The frame animation comes from the background drawable set just above;
        // subDisplayDataService starts or stops it depending on whether the service can be
        // cancelled.
        rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
        imbSilenciar.setImageResource(R.drawable.vector_ic_local_taxi);
        imvTipoPago.setImageResource(R.drawable.vector_ic_banknotes);

        subRegisterAnimations();
        obtenerPutExtras(intent);

        // Speech runs only when the stored key_TTSEnable preference is non-empty; the text is the
        // title, a period, and the body.
        if (!Utilitario.fnReadPreference(getApplicationContext(),
                "key_TTSEnable", 4).isEmpty()) {
            subMostrarAudio(beanMensajePush.getTipoMensaje(), beanMensajePush.getTituloMensaje() + ". " + beanMensajePush.getCuerpoMensaje());
        }

        // Accept stops the sound, cancels notifications and asks the server for the notification
        // values; the answer arrives later in subAccDesMensaje, which resets flagClick.
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flagClick) {
                    flagClick = true;
                    subStopSound();
                    Util.fnCancelAllNotifications(thisContext);
                    subHttpVetValuesNotification();
                }
            }
        });

        // Silencing stops speech and clears the status-bar notification, but the overlay stays
        // open.
        imbSilenciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.fnCancelAllNotifications(thisContext);
                Util.fnDetenerNotificacionSpeak();
                subClearNotification();
            }
        });

        // Reject releases the in-progress service id, empties the stored message preference, and
        // plays the exit animation, whose start destroys the service.
        btnRechazar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limpiarDatosConductor();
                Util.fnCancelAllNotifications(thisContext);
                Util.fnDetenerNotificacionSpeak();
                subStopSound();
                Utilitario.fnWritePreference(thisContext, "key_beanMensajePush", "", 4);
                subClearNotification();
                subStartAnimationCloseNot();
            }
        });

        // Continue behaves like reject without clearing the stored message and stopping speech,
        // and sets the flag so the exit animation also opens the current-position screen.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limpiarDatosConductor();
                Util.fnCancelAllNotifications(thisContext);
                subStopSound();
                flagGoToPosicionActual = true;
                subStartAnimationCloseNot();
            }
        });
        subConfigStrings();
        subStartAnimationOpenNot();

        validateDestiny();
    }

    /**
     * Hides the destination row and its separator unless the stored parameter
     * DRIVER_SHOW_DETINATION_NOTIFY is true.
     */
    private void validateDestiny() {
        DaoMaestros daoConfig = new DaoMaestros(this);
        boolean show_destination_notify = daoConfig.fnObtnerParametroBoolean("DRIVER_SHOW_DETINATION_NOTIFY");
        if(!show_destination_notify) {
            view_destiny.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        }
    }

    private void subConfigStrings() {

    }

    /**
     * Cancels the system notification whose id equals the push message id, so the notification
     * must have been posted under that id.
     */
    private void subClearNotification() {
        Log.e(getClass().getSimpleName(), "INFORMACION DE ID MENSAJE PUSH ACTIVITY ALERTA : " + beanMensajePush.getIdMensajePush());
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(beanMensajePush.getIdMensajePush());
    }

    /**
     * Speaks the text only for message types 1, 2, 3, 4, 7, 8 and 9; any other type, such as 5 or
     * the 404 placeholder, stays silent.
     */
    private void subMostrarAudio(int tipoMensajePush, String mensaje) {
        if (tipoMensajePush == 1) {
            Util.fnSpeakText(getApplicationContext(), mensaje);
        } else if (tipoMensajePush == 2) {
            Util.fnSpeakText(getApplicationContext(), mensaje);
        } else if (tipoMensajePush == 3) {
            Util.fnSpeakText(getApplicationContext(), mensaje);
        } else if (tipoMensajePush == 4) {
            Util.fnSpeakText(getApplicationContext(), mensaje);
        } else if (tipoMensajePush == 7) {
            Util.fnSpeakText(getApplicationContext(), mensaje);
        } else if (tipoMensajePush == 8) {
            Util.fnSpeakText(getApplicationContext(), mensaje);
        } else if (tipoMensajePush == 9) {
            Util.fnSpeakText(getApplicationContext(), mensaje);
        }
    }

    /**
     * Releases the in-progress id, stops speech, the frame animation and the sound (which also
     * restores the volume), then removes the overlay.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        limpiarDatosConductor();
        Util.fnDetenerNotificacionSpeak();
        if (rocketAnimation != null)
            rocketAnimation.stop();
        subStopSound();
        // destruirServicio removes the view before calling stopSelf, so this second removal throws
        // and is caught here.
        try {
            if (manager != null && viewNotificacion != null)
                manager.removeView(viewNotificacion);
        } catch (Exception ex) {
            Log.i(getClass().getSimpleName(), "Eliminando view al destruir");
            ex.printStackTrace();
        }
    }

    /**
     * Puts the application back into the no-service-in-progress state; any failure is only logged.
     */
    public void limpiarDatosConductor() {
        try {
            ((ApplicationClass) getApplication()).fnUpdateIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void subSetearValores() {


    }

    /**
     * Preview parsed from the message value in obtenerPutExtras; subRechazarServicio reads its
     * service id.
     */
    private BeanPreviewNotification ioBeanPreviewNotification;

    /**
     * Muestra en la vista de notificacion los datos del mensaje push.
     *
     * @param ioBeanMensajePush
     * @param reiniciarContador
     */
    private void subDisplayDataService(BeanMensajePush ioBeanMensajePush, boolean reiniciarContador) {

        try {
            Log.e(getClass().getSimpleName(), "subDisplayDataService : ");
            if (ioBeanMensajePush != null) {
                BeanPreviewNotification beanPreviewNotification = null;
                beanPreviewNotification = BeanMapper.fromJson(ioBeanMensajePush.getValue(), BeanPreviewNotification.class);

                txvTitle.setText(ioBeanMensajePush.getTituloMensaje().toUpperCase());
                if (beanPreviewNotification != null) {

                    boolean isCancelable = beanPreviewNotification.isCancelable();
                    Log.i(getClass().getSimpleName(), "EL SERVICIO PUEDE SER CANCELADO:[" + isCancelable + "]");
                    // Type 2 is a service offer: the reject button and the running countdown
                    // animation appear only when the preview says it can be cancelled.
                    if (ioBeanMensajePush.getTipoMensaje() == 2) {

                        btnRechazar.setVisibility((isCancelable) ? View.VISIBLE : View.GONE);

                        if (!isCancelable)
                            rocketImage.setVisibility(View.INVISIBLE);
					
					// Both service sounds loop, so they play until subStopSound.
					if (actualizacion) {
                        subConfigSound(R.raw.servicio_actualizado, true);
                    } else {
                        subConfigSound(R.raw.nuevo_servicio, true);
                    }

                    subStarSound();

					//USAMOS UNA REFERENCIA EL CUAL LLEVA EL SERVICIO EN CURSO.
                    //SI EL SERVICIO ES CANCELABLE ASIGNAMOS SIN_SERVICIO_EN_CURSO, EN CASO CONTRARIO EL ID DEL SERVICIO
                    ((ApplicationClass) getApplication()).fnUpdateIdServicioEnCurso(isCancelable ?
                            Configuracion.SIN_SERVICIO_EN_CURSO : beanPreviewNotification.getIdServicio());

                        if(isCancelable){
                            // Starts SrvListener only if it is not already running, so repeated
                            // offers do not start it twice.
                            if (!Util.fnValidateIfServiceListenerIsActive(thisContext, SrvListener.class)) {
                                Log.e(getClass().getSimpleName(), "subDisplayDataService : ");
                                Intent srv = new Intent(this, SrvListener.class);
                                startService(srv);
                            } else {
                                Log.e(getClass().getSimpleName(), "ya iniciadp :c : ");
                            }
						
							//sendBroadcast for servicelistener
                          if (isBackground)  {
                                intent.putExtra("keyBroadcastBeanMensajePush", BeanMapper.toJson(ioBeanMensajePush));
                                Log.i(getClass().getSimpleName(), "SrvListener.subIniciarContador-ioBeanMensajePush: " + BeanMapper.toJson(ioBeanMensajePush));
                                sendBroadcast(intent);
                            }
						
                            if (reiniciarContador) {
                                intent.putExtra("keyBroadcastBeanMensajePush", BeanMapper.toJson(ioBeanMensajePush));
                                Log.i(getClass().getSimpleName(), "SrvListener.subIniciarContador-ioBeanMensajePush: " + BeanMapper.toJson(ioBeanMensajePush));
                                sendBroadcast(intent);
                            }
                        }
						
                        // Switches the layout to the service view: body, buttons and payment row
                        // shown, generic body and buttons hidden.
                        lytOtherBody.setVisibility(View.GONE);
                        lytOtherButtons.setVisibility(View.GONE);
                        lytServiceBody.setVisibility(View.VISIBLE);
                        lytServiceButtons.setVisibility(View.VISIBLE);
                        lytTipoPago.setVisibility(View.VISIBLE);
						
                        if(isCancelable) {
                            if (rocketAnimation != null)
                                rocketAnimation.start();
                        } else {
                            if (rocketAnimation != null)
                                rocketAnimation.stop();
                        }
                        rocketImage.setVisibility(View.VISIBLE);
                        txvOrigen.setText(beanPreviewNotification.getOrigen());
                        txvDestino.setText(beanPreviewNotification.getDestino());


                        // Each branch sets the same drawable, and the call after the log replaces
                        // it with the icon UtilResource picks for the service type.
                        if(beanPreviewNotification.getTipoServicio()==2){
                            imvTipoPago.setImageResource(R.drawable.banknotes_48);
                        } else if(beanPreviewNotification.getTipoServicio() == 3){
                            imvTipoPago.setImageResource(R.drawable.banknotes_48);
                        } else {
                            imvTipoPago.setImageResource(R.drawable.banknotes_48);
                        }

                        Log.e(getClass().getSimpleName(), "beanPreviewNotification.getTipoServicio() :[" + beanPreviewNotification.getTipoServicio() + "]");
                        imvTipoPago.setImageResource(UtilResource.subMetodoPagoIcon(beanPreviewNotification.getTipoServicio()));

                    } else if (ioBeanMensajePush.getTipoMensaje() == 4) {

                        // Type 4 is a cancelled service: the sound plays once because looping is
                        // false, and the in-progress id is cleared.
                        subConfigSound(R.raw.servicio_anulado, false);
                        subStarSound();
                        ((ApplicationClass) getApplication()).fnUpdateIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);
                        //detenemos la animation
                        if (rocketAnimation != null)
                            rocketAnimation.stop();

                        // Deletes the stored service records and clears the driver's in-progress
                        // id in the database.
                        subTerminarServicio_ex1();

                        //limpiamos en contador
                        txvNumero.setText("");
                        // Hides the countdown and switches to the generic body and buttons to show
                        // the cancellation title and text.
                        rocketImage.setVisibility(View.GONE);

                        lytOtherBody.setVisibility(View.VISIBLE);
                        lytOtherButtons.setVisibility(View.VISIBLE);
                        lytServiceBody.setVisibility(View.GONE);
                        lytServiceButtons.setVisibility(View.GONE);
                        lytTipoPago.setVisibility(View.GONE);


                        txvTitle.setText(ioBeanMensajePush.getTituloMensaje().toUpperCase());
                        txvBody.setText(ioBeanMensajePush.getCuerpoMensaje().toUpperCase());

                        // Empties the stored message so a cancelled service is not shown again
                        // from the preference.
                        Utilitario.fnWritePreference(thisContext, "key_beanMensajePush", "", 4);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "subDisplayDataService.Exception :[" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    /**
     * Parses the message and its preview, saves the raw JSON under key_beanMensajePush, and
     * displays it with reiniciarContador true. Display errors are caught inside
     * subDisplayDataService, so this catch handles parsing and preference failures by putting a
     * placeholder of type 404 and an error title in place of the message.
     */
    private void obtenerPutExtras(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String jsonBeanMensajePush = bundle.getString("key_Notification");
                actualizacion = bundle.getBoolean("EXTRA_KEY_ACTUALIZACION");
                Log.i(getClass().getSimpleName(), "Json jsonBeanMensajePush : " + jsonBeanMensajePush);
                beanMensajePush = BeanMapper.fromJson(jsonBeanMensajePush, BeanMensajePush.class);

				ioBeanPreviewNotification = BeanMapper.fromJson(beanMensajePush.getValue(),BeanPreviewNotification.class);

                Utilitario.fnWritePreference(thisContext, "key_beanMensajePush", jsonBeanMensajePush, 4);
                //Nota :  Debemos actualizar la visa de datos de acuerdo a la nueva información que nos envia el push al bean BeanMensajePush
                subDisplayDataService(beanMensajePush, true);
            }
        } catch (Exception e) {
            BeanMensajePush beanMensajePush = new BeanMensajePush();
            //creamos un tipo de mensaje ficticio para simular mensaje no leido
            beanMensajePush.setTipoMensaje(TIPO_MENSAJE_ERROR);

            this.beanMensajePush = beanMensajePush;
            txvTitle.setText(getString(R.string.mg_alert_mensaje_exception_title));
        }
    }

    /**
     * Maps the message type to a screen: 2 to the service in progress, 3 to offers, 4 and 404 to
     * the current position; types 1, 7 and 9 build no new Intent. Any other type shows an error
     * toast and goes to the current position. Only type 1 skips startActivity, and every path
     * closes the overlay and stops the service.
     */
    private void subValideAndGotoActiviy(int tipoMensaje) {
        //limpiamos la notificacion
        subClearNotification();

        if (tipoMensaje == 2) {
            intent = new Intent(thisContext, ActFragServicioCurso.class);
        } else if (tipoMensaje == 4) {
            intent = new Intent(thisContext, ActFragPosicionActual.class);
        } else if (tipoMensaje == 3) {
            intent = new Intent(thisContext, ActOfertas.class);
        } else if (tipoMensaje == TIPO_MENSAJE_ERROR) {
            subTerminarServicio();
            intent = new Intent(thisContext, ActFragPosicionActual.class);
        } else if (tipoMensaje != 1 && tipoMensaje != 7 && tipoMensaje != 9) {
            Log.e(getClass().getSimpleName(), "idTipoMensaje: " + tipoMensaje);
            Util.showToastCustomWithPosition(
                    thisContext,
                    getString(R.string.mg_alert_mensaje_error_text),
                    Gravity.CENTER
            );
            subTerminarServicio();
            intent = new Intent(thisContext, ActFragPosicionActual.class);
        }
        if (tipoMensaje != 1) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        destruirServicio();
        flagClick = true;
    }

    /**
     * Removes the overlay and stops the service, which then runs onDestroy; it assumes the overlay
     * is still attached when called.
     */
    public void destruirServicio() {
        Log.e("WINDOWS_MANAGER","destruirServicio");
        manager.removeView(viewNotificacion);
        stopSelf();
    }

    private void subTerminarServicio() {
    }

    /**
     * Opens the service-in-progress screen as a new task on top of a cleared stack, then closes
     * the overlay.
     */
    private void subGotoServicioCurso() {
        subClearNotification();
        intent = new Intent(thisContext, ActFragServicioCurso.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
        destruirServicio();
    }

    private void subCargarServicio() {
    }

    @Override
    public void subAccDesMensaje(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        flagClick = false;
        if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_MSG
                || getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
            //Se ejecuto el proceso para actualizar el estado del serivicio
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_ACTUALIZAR_ESTADO) {
                subGotoServicioCurso();
            }
            // Get values server
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_GET_VALUES_NOTIFICATION) {
                subDescargarNotificacion(process);
            }

        } else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_GET_VALUES_NOTIFICATION) {
                limpiarDatosConductor();
                subMostrarMensajeErrorAsignacion(process);
            }
        }

    }

    /**
     * The response's result code picks the dialog text; codes 3, 5 and otro insert the company
     * name into a format string. Each dialog's accept button dismisses it and closes the overlay,
     * while an unknown code builds no dialog and leaves the overlay open.
     */
    private void subMostrarMensajeErrorAsignacion(long process) {

        BeanGeneric beanServicio = (BeanGeneric) getHttpConexion(process)
                .getHttpResponseObject();

        if (beanServicio.getResultado().equals(RESULTADO_1)) {
            final SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext,
                    getString(R.string.mg_title_company_name),
                    getString(R.string.mp_ofertas_mssg_error1),
                    ConfiguracionLib.EnumTypeDialog.ERROR);
            alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    destruirServicio();
                }
            });
        } else if (beanServicio.getResultado().equals(RESULTADO_2)) {
            final SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext,
                    getString(R.string.mg_title_company_name),
                    getString(R.string.mp_ofertas_mssg_error2),
                    ConfiguracionLib.EnumTypeDialog.ERROR);
            alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    destruirServicio();
                }
            });
        } else if (beanServicio.getResultado().equals(RESULTADO_3)) {

            String message3 = String.format(getString(R.string.mp_ofertas_mssg_error_3), getString(R.string.mg_title_company_name));

            final SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext,
                    getString(R.string.mg_title_company_name),
                    message3,
                    ConfiguracionLib.EnumTypeDialog.ERROR);
            alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    destruirServicio();
                }
            });
        } else if (beanServicio.getResultado().equals(RESULTADO_4)) {
            final SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext,
                    getString(R.string.mg_title_company_name),
                    getString(R.string.mp_ofertas_mssg_error_4),
                    ConfiguracionLib.EnumTypeDialog.ERROR);
            alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    destruirServicio();
                }
            });
        } else if (beanServicio.getResultado().equals(RESULTADO_5)) {

            String message5 = String.format(getString(R.string.mp_ofertas_mssg_error_5), getString(R.string.mg_title_company_name));

            final SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext,
                    getString(R.string.mg_title_company_name),
                    message5,
                    ConfiguracionLib.EnumTypeDialog.ERROR);
            alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    destruirServicio();
                }
            });

        } else if (beanServicio.getResultado().equals(RESULTADO_OTRO)) {

            String messageOtro = String.format(getString(R.string.mp_ofertas_mssg_error_otro), getString(R.string.mg_title_company_name));

            final SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext,
                    getString(R.string.mg_title_company_name),
                    messageOtro,
                    ConfiguracionLib.EnumTypeDialog.ERROR);
            alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    destruirServicio();
                }
            });

        }
    }

    private boolean subVerificarUseServer() {
        return true;
    }

    /**
     * Stores whether the backup push server should be used, then starts the push service again so
     * it reads the new setting.
     */
    private void subUsarServerBackUp(boolean isServerBackUp) {
        DaoPushService daoPushService = new DaoPushService(thisContext);
        daoPushService.fnActualizarUseServerBackUp(isServerBackUp);
        UtilPush.subIniciarServicioPush(this);
    }

    private void unregisterReceiver() {
    }

    /**
     * The response value is a message JSON whose own value is the service JSON, so it is parsed
     * twice. The service is marked "S" and saved; if that works the in-progress screen opens with
     * the service JSON as an extra and the overlay closes. A failed save or any exception sends
     * the rejection through subRechazarServicio.
     */
    private void subDescargarNotificacion(long process) {
        try {
            BeanGeneric ioBeanGeneric = (BeanGeneric) getHttpConexion(process).getHttpResponseObject();
            String jsonBeanGeneric = BeanMapper.toJson(ioBeanGeneric);
            Log.i(getClass().getSimpleName(), "subDescargarNotificacion.jsonBeanGeneric:[" + jsonBeanGeneric + "]");

            DaoMaestros daoServicio = new DaoMaestros(this);

            BeanMensajePush beanMensajePush = BeanMapper.fromJson(ioBeanGeneric.getValue(), BeanMensajePush.class);

            BeanServicioOferta beanServicio = BeanMapper.fromJson(beanMensajePush.getValue(), BeanServicioOferta.class);
            unregisterReceiver();

            beanServicio.setServicioUOferta("S");
            if (daoServicio.subGuardarServicioUOferta(beanServicio, "S")) {

                Log.w(getClass().getSimpleName(), "GRABO CORRECTAMENTE LOS DATOS DEL SERVICIO");
                Intent intent = new Intent(this, ActFragServicioCurso.class);
                intent.putExtra("beanServicio", BeanMapper.toJson(beanServicio));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                destruirServicio();
            } else {
                subRechazarServicio();
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "subDescargarNotificacion.Exception:[" + e.getMessage() + "]");
            e.getStackTrace();
            subRechazarServicio();
        }
    }

    private boolean DEBUG_GUARDAR_BD_SQLITE(BeanServicio beanServicio) {
        return true;
    }

    /**
     * Sends the driver id and the notification id as strings, for example push id 57 becomes "57";
     * the result returns through subAccDesMensaje under PROCESS_GET_VALUES_NOTIFICATION.
     */
    private void subHttpVetValuesNotification() {
        try {
            BeanGeneric beanGeneric = new BeanGeneric();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("idConductor",((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
            hashMap.put("idNotificacion",String.valueOf(beanMensajePush.getIdMensajePush()));
            beanGeneric.setValues(hashMap);
            Log.i(getClass().getSimpleName() ,"subHttpVetValuesNotification.beanGeneric:[" + BeanMapper.toJson(beanGeneric) + "]");
            new HttpGetValuesNotificationAService(this,
                    beanGeneric,
                    ConfiguracionLib.EnumTypeActivity.SD_SERVICE,
                    PROCESS_GET_VALUES_NOTIFICATION).execute();
        } catch (Exception e){
            Log.e(getClass().getSimpleName(),"subHttpVetValuesNotification.Expection: ["+ e.getMessage()+ "]");
            e.printStackTrace();
        }

    }

    @SuppressWarnings("deprecation")
    private void subRegisterAnimations() {
        animMoveBottomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_bottom_out);
        animMoveBottomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_bottom_in);
        animMoveTopOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_top_out);
        animMoveTopIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_top_in);

        animMoveBottomIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                lytNotificacion.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }


        });
        animMoveBottomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                Log.e("onAnimationStart", "animation end :3");
                unregisterReceiver();
                // The overlay is removed as soon as the exit animation starts, before the fade can
                // be seen; the current-position screen opens afterwards only when continue set the
                // flag.
                destruirServicio();

                if(flagGoToPosicionActual){
                    subGotoPosicionActual();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                unregisterReceiver();
                Log.e("onAnimationEnd", "animation end :3");
                destruirServicio();
            }
        });
    }

    /**
     * Opens the current-position screen as a new task on top of a cleared stack; the service
     * starts it because it has no activity of its own.
     */
    private void subGotoPosicionActual() {
        Intent intent = new Intent(this, ActFragPosicionActual.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void subStartAnimationOpenNot() {
        // Hiding first lets the entry listener show the layout only when the animation begins, so
        // it does not flash before sliding in.
        lytNotificacion.setVisibility(View.GONE);
        lytNotificacion.startAnimation(animMoveBottomIn);
    }

    private void subStartAnimationCloseNot() {
        Log.e(AlertMessageServiceMultiple.class.getSimpleName(), "subStartAnimationCloseNot");
        lytNotificacion.startAnimation(animMoveBottomOut);
    }

    /**
     * Replaces the current message and stores its JSON, but does not redraw the overlay; the next
     * display or button action uses the new message.
     */
    public void subRefexionNotification(String jsonBeanMensajePush) {
        try {
            this.beanMensajePush = BeanMapper.fromJson(jsonBeanMensajePush, BeanMensajePush.class);

            Utilitario.fnWritePreference(thisContext, "key_beanMensajePush", jsonBeanMensajePush, 4);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "subRefexionNotification.Exception :[" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    public void subChangeTextContador(String cantidad){
        // Updates the countdown number shown over the frame animation; the text is set as given.
        txvNumero.setText(cantidad);
    }

    /**
     * Timeout path: it stops the sound, releases the service, shows the "could not accept in time"
     * text with no buttons, and closes after the timer. It must run only after subSetControles,
     * since rocketAnimation and the views are used without null checks.
     */
    public void subCloseNotificationNoResponse() {
        subStopSound();
        limpiarDatosConductor();
        Util.fnCancelAllNotifications(thisContext);
        //detenemos la animation
        rocketAnimation.stop();
        rocketImage.setVisibility(View.GONE);
        lytOtherBody.setVisibility(View.VISIBLE);

        lytOtherButtons.setVisibility(View.GONE);
        lytServiceBody.setVisibility(View.GONE);
        lytServiceButtons.setVisibility(View.GONE);
        lytTipoPago.setVisibility(View.GONE);
        txvBody.setText("NO PUDO ACEPTAR ESTE SERVICIO A TIEMPO");
        txvTitle.setText("LO SENTIMOS");

        txvNumero.setText("");

        subIniciarContador();
    }

    private void subIniciarContador() {
        Log.i(getClass().getSimpleName(), "SrvListener.subIniciarContador-duracion: " + duracion);
        Log.i(getClass().getSimpleName(), "SrvListener.subIniciarContador-intervalo: " + intervalo);

        // Ticks do nothing; after 3000 ms onFinish plays the exit animation, which stops the
        // service.
        countDownTimer = new CountDownTimer(duracion, intervalo) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                subStartAnimationCloseNot();
            }
        }.start();
    }

    /**
     * Tells the server this driver did not take the previewed service; ioBeanPreviewNotification
     * must have been set by obtenerPutExtras before this runs.
     */
    private void subRechazarServicio() {

        BeanGeneric beanGeneric = new BeanGeneric();
        HashMap<String, String> map = new HashMap<>();
        map.put("idServicio",String.valueOf(ioBeanPreviewNotification.getIdServicio()));
        map.put("idConductor",String.valueOf(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor()));

        beanGeneric.setValues(map);
        new AsyncListener(thisContext,beanGeneric).execute(new Void[0]);
    }

    /**
     * Deletes every stored record of kind "S"; only when that succeeds is the driver's in-progress
     * id reset.
     */
    private void subTerminarServicio_ex1() {

        DaoMaestros daoMaestros = new DaoMaestros(thisContext);
        DaoMaestros daoConductor = new DaoMaestros(thisContext);
        try {
            if (daoMaestros.fnAllBorrarServicioUOfertas("S")) {
                daoConductor.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(),"subTerminarServicio.Exeption[" + e.getMessage() + "]");
        }
    }

    /**
     * Releases any previous player before creating one for the new sound, so only one alert sound
     * is held at a time; create returns an already prepared player, ready for subStarSound.
     */
    private void subConfigSound(int sound, boolean looping) {
        if(mMediaPlayer!=null){
            try {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer = MediaPlayer.create(this, sound);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(looping);
    }

    /**
     * Plays the player prepared by subConfigSound; with no player nothing happens.
     */
    private void subStarSound(){
        if(mMediaPlayer!=null)
            mMediaPlayer.start();
    }

    /**
     * Volume is restored whether or not a player exists.
     */
    private void subStopSound() {
        // mMediaPlayer is not set to null after release, so later calls reach stop() on a released
        // player, and that exception is caught here.
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        fnReturnStreamVolume();
    }

    /**
     * Example: with the music stream at 7 of 15, volumeStream keeps 7 and the stream goes to 15;
     * flag 0 changes it without showing volume UI.
     */
    private void fnSetMaxStreamVolume() {
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeStream = am.getStreamVolume(AudioManager.STREAM_MUSIC);

        Log.i(TAG, "<fnStreamVolume> volumeStream: " + volumeStream);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }

    /**
     * Restores the saved level only if it differs from the current one; with am null, because the
     * volume was never raised, nothing changes.
     */
    private void fnReturnStreamVolume() {
        if (am != null && volumeStream != am.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            Log.i(TAG, "<fnReturnStreamVolume> volumeStream: " + volumeStream);
            am.setStreamVolume(AudioManager.STREAM_MUSIC, volumeStream, 0);
        }
    }
}
