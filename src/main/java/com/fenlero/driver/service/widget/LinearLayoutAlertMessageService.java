/*
 * Shows incoming push messages as alert cards stacked in this layout, which must be hosted by an
 * AlertMessageService context. add() drops repeats, chooses whether to reset the list, records the
 * message in ioLstNotifications and then builds its card through addNotification and
 * subDisplayDataService. subDisplayDataService fills the card by message type, starts the alert
 * sound and wires the buttons to the host. For cancelable messages, iniciarContador runs a
 * countdown that turns the card into an expired or annulled notice and then removes it. Both
 * deleteNotification overloads keep the child views and the list in step, and they ask the host to
 * close once the list is empty.
 */
package com.fenlero.driver.service.widget;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanPreviewNotification;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.service.AlertMessageService;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilResource;
import com.fenlero.driver.util.view.MaterialTextView;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.Utilitario;

/**
 * getContext() is cast to AlertMessageService throughout, so building this view with any other
 * context makes those casts throw ClassCastException.
 */
public class LinearLayoutAlertMessageService extends LinearLayout {
    /**
     * Messages currently on screen, in arrival order. Each entry is the same object that is set as
     * its card's tag, and cards are matched to entries by reference.
     */
    private List<BeanMensajePush> ioLstNotifications = new ArrayList<>();

    /**
     * The three constructors only pass through to LinearLayout, so the view can be created in code
     * or inflated from XML.
     */
    public LinearLayoutAlertMessageService(Context context) {
        super(context);
    }

    public LinearLayoutAlertMessageService(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutAlertMessageService(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A message already reported by containsNotification is only logged. A non-cancelable message
     * is always shown and replaces every card. A cancelable one is dropped while a non-cancelable
     * card is present. For example, with a non-cancelable card showing, a cancelable offer fails
     * the check below and nothing happens.
     */
    public void add(final BeanMensajePush notification) {
        if(!notification.containsNotification(getIoLstNotifications())){
            // The JSON payload is parsed again here. Other methods parse it again rather than
            // keeping this result.
            BeanPreviewNotification notificationPreview = BeanMapper.fromJson(notification.getValue(), BeanPreviewNotification.class);
            // Reduces to "show unless cancelable and a non-cancelable card is already present".
            if (!notificationPreview.isCancelable() || (notificationPreview.isCancelable() && !isExistsNotificationNotCancelable())) {
                //Si es NO cancelable indica que es la primera notificacion de inicio de servicio
                if (!notificationPreview.isCancelable()) {
                    // The view and the list are emptied first, so the non-cancelable card ends up
                    // alone. The host is told which case applies through actualizarViewParams.
                    removeAllViews();
                    setIoLstNotifications(new ArrayList<BeanMensajePush>());
                    ((AlertMessageService)getContext()).actualizarViewParams(true);
                } else {
                    ((AlertMessageService)getContext()).actualizarViewParams(false);
                }
                // The limit is 1 when NOTIFICACION_OLD_VERSION is set, otherwise
                // CANTIDAD_SERVICIOS_NOTIFICAR (default 1), and -1 means no limit. With the
                // parameter at 3 and two cards shown, 2 < 3 so the message is added, and a fourth
                // arrival is dropped.
                int cantMaxNotification = new DaoMaestros(getContext()).fnObtnerParametroBoolean("NOTIFICACION_OLD_VERSION")?1:new DaoMaestros(getContext()).fnObtnerParametroInt("CANTIDAD_SERVICIOS_NOTIFICAR", 1);
                //Agrega si no esta la notificacion en la lista y su cantidad maxima (por defecto deberia ser unica)
                if (cantMaxNotification == -1 || getIoLstNotifications().size() < cantMaxNotification) {
                    //Asignar idservicio a la notificacion
                    notification.idServicio = notificationPreview.getIdServicio();
                    // Counts accepted messages over this view's life. It is used only in the log
                    // line and is never decremented on removal.
                    contador++;
                    // The entry is added before the card exists. If building the card fails before
                    // addView, the catch in subDisplayDataService takes it out again.
                    getIoLstNotifications().add(notification);
                    Log.e(getClass().getSimpleName(), "NOTIFICATION TAMANIO " + getIoLstNotifications().size() + " incoming =" + contador);
                    addNotification(notification);

                }
            }
        }else{
            Log.e("notificacion","notificacion existe asi que no lo agrega :3 nnt :D");
        }
    }
    /**
     * Running total of accepted messages, for logging only.
     */
    private int contador=0;

    /**
     * Verifica si existe una notificacion no cancelable en la lista de notificaciones desplegadas
     * @return Retorna TRUE si existe una notificacion no cancelable, caso contrario retorna FALSE
     */
    public boolean isExistsNotificationNotCancelable() {
        // Re-parses every entry on each call. An empty list returns false.
        for (BeanMensajePush mensaje : getIoLstNotifications()) {
            BeanPreviewNotification detalle = BeanMapper.fromJson(mensaje.getValue(), BeanPreviewNotification.class);
            if (!detalle.isCancelable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Agrega la notificacion en la vista de notificaciones
     * @param notification Objeto NDU
     */
    @SuppressLint("InflateParams")
    private void addNotification(BeanMensajePush notification){
        // Inflating with a null parent ignores the item root's layout_ attributes. The card is
        // attached later by addView in subDisplayDataService.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_alert_mensaje_service_item, null);
        subDisplayDataService(view, notification);
    }

    /**
     * Metodo para manejar la visualizacion de la notificacion y sus datos
     * @param view Vista de la notificacion
     * @param ioBeanMensajePush Objeto NDU para asignar la informacion de la notificacion
     */
    @SuppressLint("SetTextI18n")
    private void subDisplayDataService(final View view, final BeanMensajePush ioBeanMensajePush) {
        try {

            // Collects the card's views once, so the listeners and the countdown can reach them
            // later. lyTimerProgress and lyProgressCustom are the same view, and so are
            // timerProgress and txvNumero, so clearing txvNumero also blanks the countdown text.
            final HolderNDU holderNNT = new HolderNDU();
            holderNNT.cardViewAlert = view.findViewById(R.id.ly_cv_alert_mensaje_service_item);
            holderNNT.lyTimerProgress = view.findViewById(R.id.ly_progress_custom);
            holderNNT.timerProgress = view.findViewById(R.id.progress_custom_texview);
            holderNNT.txvTitle = view.findViewById(R.id.alert_mensaje_nt_txv_title);
            holderNNT.imbSilenciar = view.findViewById(R.id.alert_mensaje_nt_imb_silenciar);
            holderNNT.lytTipoPago = view.findViewById(R.id.alert_mensaje_nt_lyt_tipo_pago);
            holderNNT.lytNotificacion = view.findViewById(R.id.alert_mensaje_nt_lty_notification);
            holderNNT.lytServiceButtons = view.findViewById(R.id.alert_mensaje_lyt_buttons_service);
            holderNNT.lytServiceBody = view.findViewById(R.id.alert_mensaje_lyt_body_service);
            holderNNT.lytOtherButtons = view.findViewById(R.id.alert_mensaje_lyt_buttons_other);
            holderNNT.lytOtherBody = view.findViewById(R.id.alert_mensaje_lyt_body_other);
            holderNNT.view_destiny = view.findViewById(R.id.alert_mensaje_view_destiny);
            holderNNT.view_line = view.findViewById(R.id.alert_mensaje_view_line);
            holderNNT.lyProgressCustom = view.findViewById(R.id.ly_progress_custom);
            holderNNT.imvTipoPago = view.findViewById(R.id.alert_mensaje_nt_imv_tipo_pago);
            holderNNT.txvOrigen = view.findViewById(R.id.alert_mensaje_nt_txv_origen);
            holderNNT.txvDestino = view.findViewById(R.id.alert_mensaje_nt_txv_destino);
            holderNNT.btnRechazar = view.findViewById(R.id.alert_mensaje_nt_btn_rechazar);
            holderNNT.btnAceptar = view.findViewById(R.id.alert_mensaje_nt_btn_aceptar);
            holderNNT.btnRechazarGrande = view.findViewById(R.id.alert_mensaje_nt_btn_rechazar_grande);
            holderNNT.btnAceptarGrande = view.findViewById(R.id.alert_mensaje_nt_btn_aceptar_grande);
            holderNNT.btnAceptarGo = view.findViewById(R.id.alert_mensaje_nt_btn_aceptar_go);
            holderNNT.btnContinuar = view.findViewById(R.id.alert_mensaje_nt_btn_continuar);
            holderNNT.txvBody = view.findViewById(R.id.alert_mensaje_nt_txv_body);
            holderNNT.txvNumero = view.findViewById(R.id.progress_custom_texview);
            // These are default icons. imvTipoPago is replaced later by the service type and again
            // by the payment type.
            holderNNT.imbSilenciar.setImageResource(R.drawable.vector_ic_local_taxi);
            holderNNT.imvTipoPago.setImageResource(R.drawable.vector_ic_banknotes);
            holderNNT.lyBotonesGrandes = view.findViewById(R.id.alert_mensaje_lyt_buttons_service_grande);

            Log.e(getClass().getSimpleName(),"subDisplayDataService : ");
            // With a null message all content filling is skipped, but the card is still added and
            // the sound still starts.
            if(ioBeanMensajePush != null) {

                    BeanPreviewNotification beanPreviewNotification = BeanMapper.fromJson(ioBeanMensajePush.getValue(), BeanPreviewNotification.class);

                    // A null title or payload throws here. The outer catch then takes the message
                    // back out of the list because the card has no parent yet.
                    holderNNT.txvTitle.setText(ioBeanMensajePush.getTituloMensaje().toUpperCase());

                if(beanPreviewNotification!=null) {
                    boolean puedeCancelar = beanPreviewNotification.isCancelable();
                    // Display flags are read from the master parameters each time a card is built.
                    boolean mostrarBtnGrandes = new DaoMaestros(getContext()).fnObtnerParametroBoolean("NOTIFICACION_MOSTRAR_BOTONES_GRANDES");
                    boolean isOldVersions = new DaoMaestros(getContext()).fnObtnerParametroBoolean("NOTIFICACION_OLD_VERSION");

                    Log.e("notificacion", "EL SERVICIO PUEDE SER CANCELADO:[" + puedeCancelar + "]");

                    // Type 2 shows the service layout with origin, destination and accept/reject
                    // buttons. Type 4 shows a text body with a Continuar button. Other types keep
                    // the inflated layout as is.
                    if (ioBeanMensajePush.getTipoMensaje()==2) {

                        // Small accept/reject pair only when not old version, cancelable and not
                        // large buttons. For example, old=false, cancel=true, grandes=false gives
                        // the small pair. cancel=true with old or grandes gives the large row. A
                        // non-cancelable message shows only btnAceptarGo.
                        holderNNT.btnRechazar.setVisibility(!isOldVersions && puedeCancelar && !mostrarBtnGrandes ? View.VISIBLE : View.GONE);
                        holderNNT.btnAceptar.setVisibility(!isOldVersions && puedeCancelar && !mostrarBtnGrandes ? View.VISIBLE : View.GONE);
                        holderNNT.btnAceptarGo.setVisibility(puedeCancelar ? View.GONE : View.VISIBLE);

                        // Si la version esta igual a la anterior o la actual esta cancelar y los botones grandes, es mostrar visible los botones grandes, caso contrario oculto por completo
                        holderNNT.lyBotonesGrandes.setVisibility((isOldVersions && puedeCancelar) || (puedeCancelar && mostrarBtnGrandes) ? View.VISIBLE : View.GONE);

                        /*** Body Inferior con las opciones a escoger ***/
                        holderNNT.lytOtherBody.setVisibility(View.GONE);
                        holderNNT.lytOtherButtons.setVisibility(View.GONE);
                        holderNNT.lytServiceBody.setVisibility(View.VISIBLE);
                        holderNNT.lytServiceButtons.setVisibility(View.VISIBLE);
                        holderNNT.lytTipoPago.setVisibility(View.VISIBLE);
                        holderNNT.txvOrigen.setText(beanPreviewNotification.getOrigen());
                        holderNNT.txvDestino.setText(beanPreviewNotification.getDestino());
                        if (beanPreviewNotification.getTipoServicio() == 2) {
                            holderNNT.imvTipoPago.setImageResource(R.drawable.banknotes_48);
                        } else if (beanPreviewNotification.getTipoServicio() == 3) {
                            holderNNT.imvTipoPago.setImageResource(R.drawable.banknotes_48);
                        } else {
                            holderNNT.imvTipoPago.setImageResource(R.drawable.banknotes_48);
                        }

                        Log.e(getClass().getSimpleName(),"beanPreviewNotification.getTipoServicio() :["+beanPreviewNotification.getTipoServicio()+"]");

                        // Replaces whichever drawable the branch above set, taking the icon from
                        // the service type through UtilResource.
                        holderNNT.imvTipoPago.setImageResource(UtilResource.subMetodoPagoIcon(beanPreviewNotification.getTipoServicio()));

                        // If DRIVER_SHOW_DETINATION_NOTIFY is true, destination stays visible.
                        // Otherwise it is hidden unless the app matches that client code and
                        // tipoServicio is 9. For example, flag false, client matching and
                        // tipoServicio 9 keeps it; tipoServicio 2 hides it.
                        if(new DaoMaestros(getContext()).fnObtnerParametroBoolean("DRIVER_SHOW_DETINATION_NOTIFY")?false:
                                (UtilClient.fnIfClient(getContext(),Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(getContext())) && beanPreviewNotification.getTipoServicio() != 9)||(!UtilClient.fnIfClient(getContext(),Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(getContext())))){
                            holderNNT.view_destiny.setVisibility(View.GONE);
                            holderNNT.view_line.setVisibility(View.GONE);
                        }

                    } else if (ioBeanMensajePush.getTipoMensaje()==4 ) {
                        ((ApplicationClass) getContext().getApplicationContext()).fnUpdateIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);
                        // Type 4 has just set the app's current service to SIN_SERVICIO_EN_CURSO.
                        // The counter text is blanked because this card has no countdown.
                        holderNNT.txvNumero.setText("");
                        holderNNT.lytOtherBody.setVisibility(View.VISIBLE);
                        holderNNT.lytOtherButtons.setVisibility(View.VISIBLE);
                        holderNNT.lytServiceBody.setVisibility(View.GONE);
                        holderNNT.lytServiceButtons.setVisibility(View.GONE);
                        holderNNT.lytTipoPago.setVisibility(View.GONE);
                        holderNNT.txvTitle.setText(ioBeanMensajePush.getTituloMensaje().toUpperCase());
                        holderNNT.txvBody.setText(ioBeanMensajePush.getCuerpoMensaje().toUpperCase());

                        // Overwrites the stored key_beanMensajePush preference with an empty
                        // value, in multi-process mode so other processes reading it see the
                        // change.
                        Utilitario.fnWritePreference(getContext(),"key_beanMensajePush","",Context.MODE_MULTI_PROCESS);
                    }
                }
                    //Mostrar icono del Pago
                    holderNNT.imvTipoPago.setImageResource(UtilResource.subMetodoPagoIcon(beanPreviewNotification.getTipoPago()));

                    //Mostrar lytTipoPago segun parametro
                    if (new DaoMaestros(getContext()).fnObtnerParametroBoolean("NOTIFICACION_OCULTAR_TIPO_PAGO")) {
                        // Runs after the type branches for every message, so this parameter sets
                        // the payment row's final visibility regardless of what the branch chose.
                        holderNNT.lytTipoPago.setVisibility(View.GONE);
                    } else {
                        holderNNT.lytTipoPago.setVisibility(View.VISIBLE);
                    }

                    /*******************************************************************/
                    /* Si la notificacion puede ser cancelable asignar el valor y obtener el tiempo restante del servicio */
                    if (beanPreviewNotification.isCancelable()) {
                        // The counter starts at the configured service seconds before the timer
                        // takes over. Non-cancelable cards hide the progress and never expire by
                        // themselves.
                        holderNNT.timerProgress.setText(String.valueOf(new DaoMaestros(getContext()).fnObtnerParametroContadorServicio()));
                        iniciarContador(holderNNT, ioBeanMensajePush);
                    } else {
                        holderNNT.lyProgressCustom.setVisibility(View.GONE);
                    }

            }

            // The host's actualizacion flag picks the "updated service" sound over the "new
            // service" one. Volume is raised to the maximum before playback, and this happens for
            // every card added.
            if(((AlertMessageService)getContext()).actualizacion){
                ((AlertMessageService)getContext()).subConfigSound(R.raw.servicio_actualizado, true);
            }else{
                ((AlertMessageService)getContext()).subConfigSound(R.raw.nuevo_servicio, true);
            }
            ((AlertMessageService)getContext()).fnSetMaxStreamVolume();
            ((AlertMessageService)getContext()).subStarSound();



            // One listener shared by the three accept buttons. It stops the sound, clears system
            // notifications and hands the message to the host. The card itself is not removed
            // here.
            View.OnClickListener listenerAceptar = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AlertMessageService)getContext()).subStopSound();
                    Util.fnCancelAllNotifications(getContext());
                    ((AlertMessageService)getContext()).subHttpVetValuesNotification(ioBeanMensajePush);
                }
            };

            holderNNT.btnAceptar.setOnClickListener(listenerAceptar);
            holderNNT.btnAceptarGo.setOnClickListener(listenerAceptar);
            holderNNT.btnAceptarGrande.setOnClickListener(listenerAceptar);
            // The silence button cancels system notifications, stops speech output and asks the
            // host to clear its notification.
            holderNNT.imbSilenciar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.fnCancelAllNotifications(getContext());
                    Util.fnDetenerNotificacionSpeak();
                    ((AlertMessageService)getContext()).subClearNotification();
                }
            });
            // Both reject buttons remove the card at once, without animation, through the
            // one-argument deleteNotification.
            holderNNT.btnRechazar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteNotification(ioBeanMensajePush);
                }
            });
            holderNNT.btnRechazarGrande.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteNotification(ioBeanMensajePush);
                }
            });
            // Continuar, shown on type 4 cards, has the host clear the driver data, then stops
            // alerts and sound.
            holderNNT.btnContinuar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AlertMessageService)getContext()).limpiarDatosConductor();
                    Util.fnCancelAllNotifications(getContext());
                    ((AlertMessageService)getContext()).subStopSound();
                }
            });

            // The tag must be this exact message instance, because both deleteNotification
            // overloads find the card by comparing tags with ==.
            view.setTag(ioBeanMensajePush);
            // The card gets a parent only here. The catch below uses that parent to decide whether
            // to roll back.
            addView(view);

            // One-second flip-in on the card. The pivot values sit far beyond the view bounds.
            YoYo.with(Techniques.FlipInX).pivot(Float.MAX_VALUE,Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).duration(1000).playOn(holderNNT.cardViewAlert);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "subDisplayDataService.Exception :["+e.getMessage()+"]");
            e.printStackTrace();
            // A failure before addView removes the list entry made in add() and, if none remain,
            // asks the host to close. A card that was already attached stays shown.
            if (view.getParent() == null) {
                getIoLstNotifications().remove(ioBeanMensajePush);
                if(getIoLstNotifications().isEmpty()){
                    ((AlertMessageService)getContext()).subCloseNotificationNoResponse();
                }
            }
        }
    }

    /**
     * Metodo para iniciar el timer de la notificacion en tiempo real (Especialmente para los servicios)
     * @param tv Holder
     * @param notificationDelete Notificacion asociada al timer
     */
    private void iniciarContador(final HolderNDU tv, final BeanMensajePush notificationDelete) {
        // A null holder skips the timer, so the card would never expire.
        Log.e(getClass().getSimpleName()," tv = "+(tv==null?"nlo":"nonulo"));
        if (tv != null) {
            try {
                // Duracion del contador del servicio mas 2 segundos de margen
                new CountDownTimer((new DaoMaestros(getContext()).fnObtnerParametroContadorServicio())*1000 + 2000, 1000) {
                    // Counts ticks spent showing the expired or annulled notice. At 3 the card is
                    // removed with animation and the timer is cancelled.
                    int segundoCancelado = 0;

                    public void onTick(long millisUntilFinished) {
                        Log.e("testactualizacion","idNotificacion " + notificationDelete.getIdMensajePush()+ " idservicio "+ notificationDelete.idServicio +" estado "+ notificationDelete.estadoServicio);
                        // Segundos restantes sin el margen de 2 segundos
                        long segundo = millisUntilFinished / 1000;
                        // Subtracting the margin makes the display reach 0 about two seconds
                        // before onFinish. Those spare ticks show the expiry notice.
                        segundo = segundo - 2;
                        tv.timerProgress.setText(String.valueOf(segundo));
                        // Wider side padding for single digits. Top and bottom come from this
                        // layout's padding, not the text view's.
                        if(segundo<10){
                            tv.timerProgress.setPadding(5,getPaddingTop(),5,getPaddingBottom());
                        }else if(segundo>9){
                            tv.timerProgress.setPadding(1,getPaddingTop(),1,getPaddingBottom());
                        }

                        if (segundo <= 0)
                            tv.timerProgress.setText("");

                        // estadoServicio is read from the shared message object on each tick, so
                        // changes made elsewhere show up within a second. State 8 expires the card
                        // at once. Time-out expires it unless the state is 10. For example, state
                        // 8 with 12 seconds left shows the expiry notice immediately.
                        if ((segundo <= 0 && notificationDelete.estadoServicio != 10) || notificationDelete.estadoServicio == 8) {
                            // Si el servicio expiro o su estado es 8 se muestra el mensaje de expiracion
                            tv.lytOtherBody.setVisibility(View.VISIBLE);
                            tv.lytOtherButtons.setVisibility(View.GONE);
                            tv.lytServiceBody.setVisibility(View.GONE);
                            tv.lytServiceButtons.setVisibility(View.GONE);
                            tv.lytTipoPago.setVisibility(View.GONE);
                            // Custom expiry text comes from the parameter, with a fixed text when
                            // it is null.
                            String textoExpiracion = new DaoMaestros(getContext()).fnObtnerParametroString("NOTIFICACION_MENSAJE_FUERA_TIEMPO");
                            tv.txvBody.setText(textoExpiracion!=null?textoExpiracion:"EL SERVICIO EXPIRO.");
                            tv.txvTitle.setText("LO SENTIMOS");
                            tv.txvNumero.setText("");
                            tv.lyTimerProgress.setVisibility(View.GONE);
                            tv.lyBotonesGrandes.setVisibility(View.GONE);
                            // The notice would stay about three ticks, but only about two seconds
                            // remain after 0, so onFinish may remove the card first.
                            segundoCancelado ++;
                            if(segundoCancelado>=3){
                                deleteNotification(tv, notificationDelete);
                                cancel();
                            }

                        } else if (notificationDelete.estadoServicio == 10) {
                            tv.lyBotonesGrandes.setVisibility(View.GONE);
                            tv.lytOtherBody.setVisibility(View.VISIBLE);
                            tv.lytOtherButtons.setVisibility(View.GONE);
                            tv.lytServiceBody.setVisibility(View.GONE);
                            tv.lytServiceButtons.setVisibility(View.GONE);
                            tv.lytTipoPago.setVisibility(View.GONE);
                            tv.txvBody.setText("EL SERVICIO FUE ANULADO POR EL USUARIO.");
                            tv.txvTitle.setText("LO SENTIMOS");
                            tv.txvNumero.setText("");
                            tv.lyTimerProgress.setVisibility(View.GONE);
                            segundoCancelado ++;
                            if(segundoCancelado>=3){
                                deleteNotification(tv, notificationDelete);
                                cancel();
                            }
                        }
                    }
                    // If a tick already removed the card and cancelled the timer, this does not
                    // run. Otherwise it removes the card with animation.
                    public void onFinish() {
                        // Elimina toda la vista una vez completada el tiempo del servicio
                        deleteNotification(tv, notificationDelete);
                    }
                }.start();
            } catch (Exception ex) {
                // A failure here is only printed, and the card stays without a countdown.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Elimina la vista de la notificacion sin animacion
     * @param notificationDelete Notificacion a eliminar
     */
    public void deleteNotification(BeanMensajePush notificationDelete) {
        // Matches children by reference to the tag, then removes both the view and the list entry.
        // When the list empties, the host is asked to close.
        for(int i=0;i<getChildCount();i++){
            View view = getChildAt(i);
            if(view.getTag()==notificationDelete){
                removeView(view);
                getIoLstNotifications().remove(notificationDelete);
                if(getIoLstNotifications().isEmpty()){
                    ((AlertMessageService)getContext()).subCloseNotificationNoResponse();
                }
            }
        }
    }

    /**
     * Elimina una vista (Holder, Vista) de la notificacion (Estrictamente de los TR para progress)
     * @param holderNNT Holder
     * @param notificationDelete Notificacion a eliminar
     */
    public void deleteNotification(final HolderNDU holderNNT, final BeanMensajePush notificationDelete) {
        // Animated variant used by the countdown. It plays FlipOutX on the holder's card and
        // removes the view and the entry only when the animation ends, so for that second the
        // message is still listed.
        for(int i=0;i<getChildCount();i++){
            final View view = getChildAt(i);
            if(view.getTag()==notificationDelete){
                YoYo.with(Techniques.FlipOutX).pivot(Float.MAX_VALUE,Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).duration(1000).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removal waits for the animation end so the flip-out is visible. The view
                        // was captured when the loop matched it.
                        removeView(view);
                        getIoLstNotifications().remove(notificationDelete);
                        if(getIoLstNotifications().isEmpty()){
                            ((AlertMessageService)getContext()).subCloseNotificationNoResponse();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).playOn(holderNNT.cardViewAlert);
            }
        }
    }

    /**
     * Returns the live list. add() mutates it directly through this getter.
     */
    public List<BeanMensajePush> getIoLstNotifications() {
        return ioLstNotifications;
    }

    /**
     * Replaces the list outright. add() uses this to start fresh for a non-cancelable message.
     */
    public void setIoLstNotifications(List<BeanMensajePush> ioLstNotifications) {
        this.ioLstNotifications = ioLstNotifications;
    }


    /**
     * Holder de la clase NDU
     */
    public class HolderNDU{
        /**
         * Package-visible fields, filled once in subDisplayDataService and captured by the click
         * listeners and the countdown timer.
         */
        Button btnAceptar , btnRechazar ,btnRechazarGrande,btnAceptarGrande,btnAceptarGo,btnContinuar;
        TextView txvTitle , txvBody , txvOrigen , txvDestino , txvNumero;
        MaterialTextView timerProgress;
        ImageView imbSilenciar , imvTipoPago;
        CardView cardViewAlert;
        LinearLayout lytNotificacion , lytServiceButtons, lytOtherButtons, lytServiceBody , lytOtherBody , lytTipoPago, lyProgressCustom, lyTimerProgress, lyBotonesGrandes;

        View view_destiny , view_line;
    }
}
