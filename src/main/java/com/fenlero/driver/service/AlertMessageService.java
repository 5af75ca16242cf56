/*
 * Runs a service that floats an overlay window over other apps, holding a list of push messages,
 * and keeps each message's service status fresh from a server. onStartCommand builds the overlay
 * once: it inflates the layout, adds it to the WindowManager, binds the child views and starts a
 * polling thread. It then appends the push parsed from the intent, and later starts that carry the
 * add action only append. Every three seconds the polling thread posts the whole list to a status
 * endpoint and copies each returned estadoServicio onto the entry with the same idMensajePush.
 * HTTP results from the base class arrive in subAccDesMensaje, which opens the in-course screen,
 * stores a downloaded service offer or shows an error dialog. destruirServicio and onDestroy stop
 * the polling loop and remove the window.
 */
package com.fenlero.driver.service;

import android.animation.Animator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanPreviewNotification;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpGetValuesNotificationAService;
import com.fenlero.driver.service.async.AsyncListener;
import com.fenlero.driver.service.widget.LinearLayoutAlertMessageService;
import com.fenlero.driver.util.Util;

import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.service.SDService;
import pe.com.selnelia.util.ConfiguracionGps;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogSystem;
import pe.com.selnelia.util.SDCard;
import pe.com.selnelia.util.Utilitario;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * {@link SDService} subclass
 */
public class AlertMessageService extends SDService implements View.OnTouchListener {

    /**
     * Intent action that asks the service to append a push to the overlay list. onStartCommand
     * compares the incoming action against it.
     */
    public static String ACTION_ADD_NEW_SERVICE = "com.fenlero.driver.service.alertmessageservice.action.add_service";

    /**
     * Overwritten from the EXTRA_KEY_ACTUALIZACION extra each time an intent is parsed, so it
     * holds the latest intent's value and defaults to false.
     */
    public boolean actualizacion = false;

    /**
     * While viewNotificacion is null the overlay has not been built, and onStartCommand builds it
     * on the next start.
     */
    WindowManager manager = null;
    View viewNotificacion = null;


    /**
     * The push the service is working on, taken from the last parsed intent or from
     * subHttpVetValuesNotification. subClearNotification uses its id, and the error dialogs remove
     * it from the list.
     */
    private BeanMensajePush beanMensajePush = new BeanMensajePush();

    /**
     * Process keys 1 and 2 are passed with HTTP requests, and subAccDesMensaje uses them to tell
     * which request a result belongs to.
     */
    private int PROCESS_ACTUALIZAR_ESTADO             = 1;
    /**
     * Compared with BeanGeneric.getResultado() in subMostrarMensajeErrorAsignacion to choose the
     * error text shown.
     */
    private String RESULTADO_1                        = "1";
    private String RESULTADO_2                        = "2";
    private String RESULTADO_3                        = "3";
    private String RESULTADO_4                        = "4";
    private String RESULTADO_5                        = "5";
    private String RESULTADO_OTRO                     = "otro";
    private Context thisContext                       = this;
    private int PROCESS_GET_VALUES_NOTIFICATION       = 2;
    /**
     * Music-stream volume saved by fnSetMaxStreamVolume before it raises the volume to maximum.
     * fnReturnStreamVolume sets the stream back to this level.
     */
    private int volumeStream = 0;
    private String TAG                                = "Util";
    private Intent intent;

    /**
     * Parsed from the value of the push chosen in subHttpVetValuesNotification.
     * subRechazarServicio reads its service id, so it stays null until that method has run.
     */
    private BeanPreviewNotification ioBeanPreviewNotification;
    private MediaPlayer mMediaPlayer;
    private AudioManager am;
    private Thread thread;

    private LinearLayoutAlertMessageService lyNotification = null;
    /**
     * Loop flag for the polling thread. Clearing it ends the loop at the next check, which comes
     * after the current three-second sleep and request.
     */
    boolean seguirThread = true;
    /**
     * Window size in use. The drag listener copies these into the window params on every touch,
     * and crearViewOnService and actualizarViewParams change them.
     */
    public int currentAncho = LinearLayout.LayoutParams.WRAP_CONTENT, currentAlto = LinearLayout.LayoutParams.WRAP_CONTENT;
    /**
     * Layout params the overlay was added with. The drag listener captures this reference when
     * subSetControles runs.
     */
    WindowManager.LayoutParams params;
    public View lyViewMove;
    /**
     * Set by a drag move so that the click which ends the drag is ignored. The ignored click
     * clears it again.
     */
    public boolean isLastMoving = false;
    /**
     * Endless pulse played on the drag handle while the list is hidden. It is stopped before the
     * list is shown again.
     */
    public YoYo.YoYoString animationBurbujita;
    public ScrollView scrollView;

    public AlertMessageService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Picks among four cases. An add action with no overlay builds the overlay and then appends.
     * An add action with an overlay only appends. Any other action with no overlay only builds.
     * Any other action with an overlay does nothing, and so does a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.e("onStartCommand","iniciando servicio o lanzando noti");
        if (intent != null) {
            if (ACTION_ADD_NEW_SERVICE.equals(intent.getAction()) && viewNotificacion == null) {
                // Building must come first, because addNewService dereferences lyNotification and
                // scrollView, which are only set while the overlay is built.
                crearViewOnService(intent);
                addNewService(intent);
            } else if (viewNotificacion != null && ACTION_ADD_NEW_SERVICE.equals(intent.getAction())) {
                addNewService(intent);
            } else if (viewNotificacion == null) {
                crearViewOnService(intent);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reads the push JSON from the key_Notification extra. If the intent has no extras, the push
     * already held in beanMensajePush is appended again.
     */
    private void addNewService(Intent intent){
        Bundle bundle = intent.getExtras();
        if (bundle != null){
            String jsonBeanMensajePush = bundle.getString("key_Notification");
            actualizacion = bundle.getBoolean("EXTRA_KEY_ACTUALIZACION");
            Log.e("notificacion","Json jsonBeanMensajePush XX : "+jsonBeanMensajePush);
            beanMensajePush = BeanMapper.fromJson(jsonBeanMensajePush, BeanMensajePush.class);
        }
        lyNotification.add(beanMensajePush);
        // After each append the scroll view is set to full width and content height, so it grows
        // with the list.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Returns null, so the service cannot be bound and works only through started intents.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * Builds the overlay and must run only once, because viewNotificacion is replaced without
     * removing an earlier view. With NOTIFICACION_OLD_VERSION true, the window fills the screen,
     * is anchored bottom-left and bottom-aligns its content. Otherwise it wraps its content at the
     * top-left corner. In both modes the window starts 100 px from the anchored edge.
     */
    public void crearViewOnService(final Intent intent){
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        viewNotificacion = inflater.inflate(R.layout.activity_alert_mensaje_service, null);

        manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        int currentGravity = Gravity.TOP | Gravity.LEFT;

        boolean versionAntigua = new DaoMaestros(this).fnObtnerParametroBoolean("NOTIFICACION_OLD_VERSION");

        if(versionAntigua){
            currentGravity = Gravity.BOTTOM | Gravity.LEFT;
            currentAncho = LinearLayout.LayoutParams.MATCH_PARENT;
            currentAlto = LinearLayout.LayoutParams.MATCH_PARENT;

            ((LinearLayout)viewNotificacion).setGravity(Gravity.BOTTOM);
        }

        // FLAG_NOT_FOCUSABLE keeps key input and the soft keyboard with the app underneath, while
        // the overlay still receives touches on its own area.
        params = new WindowManager.LayoutParams(
                currentAncho,
                currentAlto,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = currentGravity;
        params.x = 0;
        params.y = 100;

        viewNotificacion.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The window is attached before subSetControles runs, because the drag listener set up
        // there calls updateViewLayout on this view with these params.
        manager.addView(viewNotificacion, params);

        subSetControles(viewNotificacion, intent);

        // Polling starts last, because the thread reads lyNotification, which subSetControles has
        // just assigned.
        establecerThread();
    }

    /**
     * Each call starts a new thread that loops while seguirThread is true. It sleeps 3000 ms and
     * then queries only if the list is non-empty. The call is synchronous, which is allowed
     * because it runs off the main thread.
     */
    public void establecerThread(){
        Log.e("testactualizacion","CREANDO THREAD");
        thread = new Thread(){
            @Override
            public void run() {


                Log.e("testactualizacion", "iniciando :c");
                while (seguirThread) {
                    try {
                        Thread.sleep(3000);
                        Log.e("testactualizacion", "no esta vacio?  " + String.valueOf(lyNotification.getIoLstNotifications().isEmpty()));
                        if (! lyNotification.getIoLstNotifications().isEmpty()) {


                            // Chooses where the server addresses come from: preferences when
                            // fnValidarParameterConnection is true, the property file otherwise.
                            // The results are written into ConfiguracionGps's static fields, so
                            // other code that reads them sees these values.
                            if (Util.fnValidarParameterConnection(AlertMessageService.this)) {
                                ConfiguracionGps.URL_SEND_DEFAULT = Utilitario.fnReadPreference(AlertMessageService.this, "key_UrlName", 4);
                                ConfiguracionGps.URL_SEND_DEFAULT_BACKUP = Utilitario.fnReadPreference(AlertMessageService.this, "key_UrlNameBackup", 4);
                            }else{
                                ConfiguracionGps.URL_SEND_DEFAULT = Utilitario.fnReadParamProperty(AlertMessageService.this, "URL_SERVER");
                                ConfiguracionGps.URL_SEND_DEFAULT_BACKUP = Utilitario.fnReadParamProperty(AlertMessageService.this, "URL_SERVER_BACKUP");
                            }

                            // A trailing slash is appended because Retrofit rejects a base URL
                            // whose path does not end in "/", and the relative endpoint path
                            // resolves against it.
                            ConfiguracionGps.URL_SEND_DEFAULT = ConfiguracionGps.URL_SEND_DEFAULT + "/";
                            ConfiguracionGps.URL_SEND_DEFAULT_BACKUP = ConfiguracionGps.URL_SEND_DEFAULT_BACKUP + "/";

                            String url = ConfiguracionGps.URL_SEND_DEFAULT;

                            // The backup address is used when the current driver is flagged to use
                            // the backup server.
                            if (((ApplicationClass) getApplicationContext()).getCurrentConductor().isUseServerBackup())
                                url = ConfiguracionGps.URL_SEND_DEFAULT_BACKUP;

                            ObjectMapper objectMapper = new ObjectMapper();

                            // Ignoring unknown JSON properties lets the server return fields that
                            // BeanMensajePush does not declare without failing the whole response.
                            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                            Retrofit request = new Retrofit.Builder().baseUrl(url)
                                    .addConverterFactory(JacksonConverterFactory.create(objectMapper)).build();


                            IRequestStatusService requestMethods = request.create(IRequestStatusService.class);

                            // Posts the entire current list as the JSON body.
                            Call<List<BeanMensajePush>> result = requestMethods.wmConsultarEstadoServicio(lyNotification.getIoLstNotifications());


                            Log.i(getClass().getSimpleName(), "testactualizacion URL: " + result.request().url().toString());

                            SDCard.writeLineLog(getClass().getSimpleName() + "  URL: " + result.request().url().toString());

                            Response<List<BeanMensajePush>> response = result.execute();

                            if (response.isSuccessful()) {

                                List<BeanMensajePush> resultado = response.body();


                                // For each local entry, every result is scanned, and the last
                                // result with an equal idMensajePush sets the entry's
                                // estadoServicio. Example: with local ids 10 and 11 and a response
                                // of [{id 10, state A}], entry 10 gets A and entry 11 keeps its
                                // old state.
                                for (BeanMensajePush item : lyNotification.getIoLstNotifications()) {
                                    Log.e("testactualizacion", "/****/ Cantidad de resultados en notificacion " + resultado.size()+"/****/");
                                    for (BeanMensajePush itemResultado : resultado) {
                                        Log.e("testactualizacion", "http idNotificacion " + itemResultado.getIdMensajePush() + " idservicio " + itemResultado.idServicio + " estado " + itemResultado.estadoServicio);
                                        if (item.getIdMensajePush() == itemResultado.getIdMensajePush() ) {
                                            item.estadoServicio = itemResultado.estadoServicio;
                                        }
                                    }
                                }

                            } else {
                                Log.e("testactualizacion", "Codigo_error " + response.code());
                                Log.e("testactualizacion", "Mensaje_error " + response.message());
                            }

                        }
                    } catch ( Exception ex ) {
                        ex.printStackTrace();
                    }
                }
            }
        };

        thread.start();
    }


    /**
     * Binds the list container, the scroll view and the drag handle from the overlay view. In
     * old-version mode the handle is hidden, so the list cannot be collapsed or dragged. It also
     * speaks the start intent's push when speech is enabled.
     */
    public void subSetControles(final View view, final Intent intent) {
        lyNotification = (LinearLayoutAlertMessageService) view.findViewById(R.id.alert_mensaje_nt_lty_notification_contenedor);


        scrollView = (ScrollView) view.findViewById(R.id.alert_mensaje_nt_scroll);

        lyViewMove = view.findViewById(R.id.activity_alert_mensaje_service_movely);

        boolean versionAntigua = new DaoMaestros(this).fnObtnerParametroBoolean("NOTIFICACION_OLD_VERSION");

        lyViewMove.setVisibility(versionAntigua ? View.GONE : View.VISIBLE);


        // Toggles the list. When hidden, it stops the pulse and plays a 500 ms BounceIn, making
        // the list visible as the animation starts. When shown, it plays a 500 ms ZoomOut, hides
        // the list at the end and starts an endless pulse (repeat -1) on the handle.
        lyViewMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isLastMoving) {
                    if (lyNotification.getVisibility() == View.GONE) {
                        if(animationBurbujita != null){
                            animationBurbujita.stop(true);
                        }

                        YoYo.with(Techniques.BounceIn)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        lyNotification.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .duration(500)
                                .playOn(lyNotification);
                    } else {
                        YoYo.with(Techniques.ZoomOut)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        lyNotification.setVisibility(View.GONE);
                                        animationBurbujita = YoYo.with(Techniques.Pulse)
                                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .duration(500)
                                                .repeat(-1)
                                                .playOn(lyViewMove);

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .duration(500)
                                .playOn(lyNotification);
                    }
                }else {
                    isLastMoving = false;
                }
            }
        });

        // Moves the window with the finger. The new position is the start position plus the raw
        // screen distance moved. Example: window at x=0, y=100, touched at (200,300) and moved to
        // (250,340), gives x=50, y=140.
        lyViewMove.setOnTouchListener(
                new View.OnTouchListener() {
                    private WindowManager.LayoutParams paramsF = params;
                    private int initialX;
                    private int initialY;
                    private float initialTouchX;
                    private float initialTouchY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Sizes are reapplied on every touch, so a drag keeps the width and height
                        // last set by actualizarViewParams.
                        paramsF.width = currentAncho;
                        paramsF.height = currentAlto;
                        Log.e("touch", "moviendo :3 nnt");
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Clearing the flag on touch-down makes a plain tap count as a
                                // click.
                                isLastMoving = false;
                                initialX = paramsF.x;
                                initialY = paramsF.y;

                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();
                                break;
                            case MotionEvent.ACTION_UP:
                                break;
                            case MotionEvent.ACTION_MOVE:
                                isLastMoving = true;
                                paramsF.x = initialX + (int) (event.getRawX() - initialTouchX);
                                paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);

                                manager.updateViewLayout(view, paramsF);
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the click listener above
                        // still gets taps.
                        return false;
                    }
                }
        );


        // Requires the start intent to carry extras, because getExtras() is dereferenced directly.
        actualizacion = intent.getExtras().getBoolean("EXTRA_KEY_ACTUALIZACION");

        // Any non-empty key_TTSEnable value enables speech. It runs only when the overlay is
        // built, not on later adds, and speaks the push the start intent carries: addNewService
        // parses it only after this.
        if(!Utilitario.fnReadPreference(getApplicationContext(), "key_TTSEnable", 4).isEmpty()){
            BeanMensajePush loBeanMensajePush = BeanMapper.fromJson(intent.getExtras().getString("key_Notification"), BeanMensajePush.class);
            subMostrarAudio(loBeanMensajePush.getTipoMensaje(), loBeanMensajePush.getTituloMensaje() + ". " + loBeanMensajePush.getCuerpoMensaje());
        }

    }
    /**
     * Cancels the system notification whose id equals the held push's idMensajePush, so
     * beanMensajePush must refer to the intended push before this call.
     */
    public void subClearNotification(){

        Log.e(getClass().getSimpleName(), "INFORMACION DE ID MENSAJE PUSH ACTIVITY ALERTA : " + beanMensajePush.getIdMensajePush());
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(beanMensajePush.getIdMensajePush());

    }

    /**
     * Speaks only when the first argument is 1, 2, 3, 4, 7, 8 or 9. Other values, such as 5 or 6,
     * stay silent. Callers pass the message type here.
     */
    private void subMostrarAudio(int tipoMensajePush, String mensaje){
        if (tipoMensajePush == 1) {
            Util.fnSpeakText(getApplicationContext(), mensaje);
        } else if (tipoMensajePush == 2) {
            Util.fnSpeakText(getApplicationContext(), mensaje);
        } else if (tipoMensajePush == 3) {
            Util.fnSpeakText(getApplicationContext(), mensaje);
        }else if (tipoMensajePush == 4) {
            Util.fnSpeakText(getApplicationContext(), mensaje);
        }else if (tipoMensajePush == 7) {
            Util.fnSpeakText(getApplicationContext(), mensaje);
        }else if (tipoMensajePush == 8) {
            Util.fnSpeakText(getApplicationContext(), mensaje);
        } else if (tipoMensajePush == 9) {
            Util.fnSpeakText(getApplicationContext(), mensaje);
        }

    }

    /**
     * Does not handle the event and returns false, so the view keeps its normal touch handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    /**
     * seguirThread is cleared first, so the polling loop ends even if a later step throws.
     * super.onDestroy runs after the try whatever happens inside it.
     */
    @Override
    public void onDestroy() {
        try {
            seguirThread = false;
            manager.removeView(viewNotificacion);
            limpiarDatosConductor();
            Util.fnDetenerNotificacionSpeak();
            subStopSound();
        }catch (Exception ex ){ ex.printStackTrace(); }
        super.onDestroy();
    }
    /**
     * Marks the application as having no service in course. A failure is only printed.
     */
    public void limpiarDatosConductor(){
        try { ((ApplicationClass) getApplication()).fnUpdateIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO); }
        catch (Exception ex ) { ex.printStackTrace(); }
    }

    /**
     * With validate true, the service closes only when the list is empty, so a list of two entries
     * leaves everything running. With validate false, it closes unconditionally. Closing removes
     * the window, ends polling and stops the service.
     */
    public void destruirServicio(boolean validate){
        Log.e("WINDOWS_MANAGER", "destruirServicio");
        if(lyNotification.getIoLstNotifications().isEmpty() && validate){
            try { manager.removeView(viewNotificacion); }
            catch (Exception ex ) { ex.printStackTrace(); }
            seguirThread = false;
            stopSelf();
        } else if(!validate) {
            try { manager.removeView(viewNotificacion); }
            catch (Exception ex ) { ex.printStackTrace(); }
            seguirThread = false;
            stopSelf();
        }
    }

    /**
     * Clears the current push's notification and opens the in-course screen.
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context. The overlay
     * is then closed even if other entries remain.
     */
    private  void subGotoServicioCurso() {
        subClearNotification();
        intent = new Intent(thisContext, ActFragServicioCurso.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        destruirServicio(false);



    }

    /**
     * Result callback from the SDService base for a finished HTTP process. On OK results, key 1
     * opens the in-course screen and key 2 stores the downloaded service. On ERROR_NOMSG, only key
     * 2 acts, by clearing the in-course id and showing an error. Other outcomes are ignored.
     */
    @Override
    public void subAccDesMensaje(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        if( getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_MSG  || getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_NOMSG ) {
            if( getHttpConexion(process).getIiProcessKey() == PROCESS_ACTUALIZAR_ESTADO) {
                subGotoServicioCurso();
            } if( getHttpConexion(process).getIiProcessKey() == PROCESS_GET_VALUES_NOTIFICATION) {
                subDescargarNotificacion(process);
            }
        }else if( getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG ) {
            if( getHttpConexion(process).getIiProcessKey() == PROCESS_GET_VALUES_NOTIFICATION) {
                limpiarDatosConductor();
                subMostrarMensajeErrorAsignacion(process);

            }
        }
    }

    /**
     * Maps the server result code to an error text. "1", "2" and "4" use fixed strings, while "3",
     * "5" and "otro" insert the company name into a format string. Each dialog's accept button
     * dismisses it and removes the held push from the list. Any other code shows nothing.
     */
    private void subMostrarMensajeErrorAsignacion(long process) {
        BeanGeneric beanServicio = (BeanGeneric) getHttpConexion(process).getHttpResponseObject();
        if(beanServicio.getResultado().equals(RESULTADO_1)){
            final SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext,getString(R.string.mg_title_company_name), getString(R.string.mp_ofertas_mssg_error1), ConfiguracionLib.EnumTypeDialog.ERROR);
            alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    lyNotification.deleteNotification(beanMensajePush);
                }
            });
        } else if(beanServicio.getResultado().equals(RESULTADO_2)){
            final SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext,getString(R.string.mg_title_company_name), getString(R.string.mp_ofertas_mssg_error2), ConfiguracionLib.EnumTypeDialog.ERROR);
            alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    lyNotification.deleteNotification(beanMensajePush);
                }
            });
        } else if(beanServicio.getResultado().equals(RESULTADO_3)){
            String message3 = String.format(getString(R.string.mp_ofertas_mssg_error_3), getString(R.string.mg_title_company_name));
            final SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext,getString(R.string.mg_title_company_name), message3, ConfiguracionLib.EnumTypeDialog.ERROR);
            alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    lyNotification.deleteNotification(beanMensajePush);
                }
            });
        } else if(beanServicio.getResultado().equals(RESULTADO_4)){
            final SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext,getString(R.string.mg_title_company_name), getString(R.string.mp_ofertas_mssg_error_4), ConfiguracionLib.EnumTypeDialog.ERROR);
            alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    lyNotification.deleteNotification(beanMensajePush);
                }
            });
        } else if(beanServicio.getResultado().equals(RESULTADO_5)){
            String message5 = String.format(getString(R.string.mp_ofertas_mssg_error_5), getString(R.string.mg_title_company_name));
            final SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext,getString(R.string.mg_title_company_name), message5, ConfiguracionLib.EnumTypeDialog.ERROR);
            alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    lyNotification.deleteNotification(beanMensajePush);
                }
            });
        } else if(beanServicio.getResultado().equals(RESULTADO_OTRO)){
            String messageOtro = String.format(getString(R.string.mp_ofertas_mssg_error_otro), getString(R.string.mg_title_company_name));
            final SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext,getString(R.string.mg_title_company_name), messageOtro, ConfiguracionLib.EnumTypeDialog.ERROR);
            alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    lyNotification.deleteNotification(beanMensajePush);
                }
            });
        }
    }
    /**
     * Unwraps two levels of JSON: the response value becomes a BeanMensajePush, and its value
     * becomes a BeanServicioOferta. The offer is marked "S" and saved. On success the in-course
     * screen opens with the service JSON and the overlay closes. A failed save or any exception
     * sends a rejection instead.
     */
    private void subDescargarNotificacion(long process) {
        try {
            BeanGeneric ioBeanGeneric = (BeanGeneric) getHttpConexion(process).getHttpResponseObject();
            String jsonBeanGeneric = BeanMapper.toJson(ioBeanGeneric);
            Log.i(getClass().getSimpleName(), "subDescargarNotificacion.jsonBeanGeneric:[" + jsonBeanGeneric +"]");
            DaoMaestros daoServicio = new DaoMaestros(this);
            BeanMensajePush beanMensajePush = BeanMapper.fromJson(ioBeanGeneric.getValue(), BeanMensajePush.class);
            BeanServicioOferta beanServicio = BeanMapper.fromJson(beanMensajePush.getValue(), BeanServicioOferta.class);
            beanServicio.setServicioUOferta("S");
            Boolean guardarServicio = daoServicio.subGuardarServicioUOferta(beanServicio, "S");
            if(guardarServicio) {
                Log.w(getClass().getSimpleName(), "GRABO CORRECTAMENTE LOS DATOS DEL SERVICIO");
                Intent intent = new Intent(this, ActFragServicioCurso.class);
                intent.putExtra("beanServicio", BeanMapper.toJson(beanServicio));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                destruirServicio(false);
            }else{
                subRechazarServicio();
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "subDescargarNotificacion.Exception:["+ e.getMessage()+"]");
            e.getStackTrace();
            subRechazarServicio();
        }
    }

    /**
     * Sets the held push and its preview, which later steps rely on, then asks the server for the
     * notification's values, keyed by driver and notification id. The result returns through
     * subAccDesMensaje under PROCESS_GET_VALUES_NOTIFICATION. If anything throws before the
     * request starts, it is only logged.
     */
    public void subHttpVetValuesNotification(BeanMensajePush beanNotification) {
        try {
            beanMensajePush = beanNotification;

            ioBeanPreviewNotification = BeanMapper.fromJson(beanMensajePush.getValue(), BeanPreviewNotification.class);
            BeanGeneric beanGeneric = new BeanGeneric();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("idConductor", ((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
            hashMap.put("idNotificacion", String.valueOf(beanNotification.getIdMensajePush()));
            beanGeneric.setValues(hashMap);
            Log.i(getClass().getSimpleName(), "subHttpVetValuesNotification.beanGeneric:[" + BeanMapper.toJson(beanGeneric)+"]");
            new HttpGetValuesNotificationAService(this, beanGeneric, ConfiguracionLib.EnumTypeActivity.SD_SERVICE, PROCESS_GET_VALUES_NOTIFICATION).execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "subHttpVetValuesNotification.Expection: ["+e.getMessage()+"]");
            e.printStackTrace();
        }
    }

    /**
     * Stops sound, clears the in-course id and cancels every notification of the app. The overlay
     * itself closes only if the list is already empty.
     */
    public void subCloseNotificationNoResponse(){
        subStopSound();
        limpiarDatosConductor();
        Util.fnCancelAllNotifications(thisContext);
        destruirServicio(true);
    }

    /**
     * Sends the preview's service id and the driver id through AsyncListener. It needs
     * ioBeanPreviewNotification, which is set only by subHttpVetValuesNotification.
     */
    private void subRechazarServicio(){
        BeanGeneric beanGeneric = new BeanGeneric();
        HashMap<String, String> map = new HashMap<>();
        map.put("idServicio", String.valueOf(ioBeanPreviewNotification.getIdServicio()));
        map.put("idConductor", String.valueOf(((ApplicationClass)getApplication()).getCurrentConductor().getIdConductor()));
        beanGeneric.setValues(map);
        new AsyncListener(thisContext, beanGeneric).execute();
    }

    /**
     * Releases any previous player before creating the new one. MediaPlayer.create returns an
     * already prepared player, so subStarSound can call start without preparing. Output goes to
     * the music stream, the same stream whose volume the methods below change.
     */
    public void subConfigSound(int sound, boolean looping) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer = MediaPlayer.create(this, sound);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(looping);
    }

    /**
     * Saves the current music volume and then raises it to the stream maximum, with flag 0 so no
     * volume UI appears. Example: at 7 of 15, 7 is saved and the volume becomes 15.
     * fnReturnStreamVolume later puts it back to 7.
     */
    public void fnSetMaxStreamVolume() {
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeStream = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.i(TAG, "<fnStreamVolume> volumeStream: " + volumeStream);
        am.setStreamVolume(AudioManager.STREAM_MUSIC,
                am.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                0);
    }

    /**
     * Does nothing when no player has been configured. An exception from start, for example on a
     * released player, is only printed.
     */
    public void subStarSound() {
        try {
            if (mMediaPlayer != null)
                mMediaPlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Volume is restored only when a player exists, so the saved level is left unused if no sound
     * was configured.
     */
    public void subStopSound() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            fnReturnStreamVolume();
        }
    }

    /**
     * Acts only after fnSetMaxStreamVolume has set am, and only when the volume now differs from
     * the saved one.
     */
    private void fnReturnStreamVolume() {
        if(am != null && volumeStream != am.getStreamVolume(AudioManager.STREAM_MUSIC) ) {
            Log.i(TAG, "<fnReturnStreamVolume> volumeStream: " + volumeStream);
            am.setStreamVolume(AudioManager.STREAM_MUSIC,
                    volumeStream,
                    0);
        }
    }

    /**
     * Retrofit endpoint, resolved against the base URL built in the polling thread. It POSTs the
     * list as a JSON body and reads back a list of BeanMensajePush through the Jackson converter.
     */
    public interface IRequestStatusService {
        @POST("api/service/wmConsultarEstadoServicio")
        Call<List<BeanMensajePush>> wmConsultarEstadoServicio(@Body List<BeanMensajePush> lstMensajes);
    }


    /**
     * With match false, the window wraps its content. With match true, it fills the screen. In
     * old-version mode, both cases give a full-screen window anchored bottom-left. New params
     * reset the position to x=0, y=100. The drag listener keeps the params object it captured at
     * setup and copies these sizes into it on each touch. The overlay must already be built.
     */
    public void actualizarViewParams(boolean match){
        if(!match) {
            currentAlto = LinearLayout.LayoutParams.WRAP_CONTENT;
            currentAncho = LinearLayout.LayoutParams.WRAP_CONTENT;

            int currentGravity = Gravity.TOP | Gravity.LEFT;

            boolean versionAntigua = new DaoMaestros(this).fnObtnerParametroBoolean("NOTIFICACION_OLD_VERSION");

            if(versionAntigua){
                currentGravity = Gravity.BOTTOM | Gravity.LEFT;
                currentAncho = LinearLayout.LayoutParams.MATCH_PARENT;
                currentAlto = LinearLayout.LayoutParams.MATCH_PARENT;

                ((LinearLayout)viewNotificacion).setGravity(Gravity.BOTTOM);
            }

            params = new WindowManager.LayoutParams(
                    currentAncho,
                    currentAlto,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = currentGravity;
            params.x = 0;
            params.y = 100;

            manager.updateViewLayout(viewNotificacion, params);
        }else {
            currentAlto = LinearLayout.LayoutParams.MATCH_PARENT;
            currentAncho = LinearLayout.LayoutParams.MATCH_PARENT;
            int currentGravity = Gravity.TOP | Gravity.LEFT;

            boolean versionAntigua = new DaoMaestros(this).fnObtnerParametroBoolean("NOTIFICACION_OLD_VERSION");

            if(versionAntigua){
                currentGravity = Gravity.BOTTOM | Gravity.LEFT;
                currentAncho = LinearLayout.LayoutParams.MATCH_PARENT;
                currentAlto = LinearLayout.LayoutParams.MATCH_PARENT;

                ((LinearLayout)viewNotificacion).setGravity(Gravity.BOTTOM);
            }
            params = new WindowManager.LayoutParams(
                    currentAncho,
                    currentAlto,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = currentGravity;
            params.x = 0;
            params.y = 100;

            manager.updateViewLayout(viewNotificacion, params);
        }

    }


}
