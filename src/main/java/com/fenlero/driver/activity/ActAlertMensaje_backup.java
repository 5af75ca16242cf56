/*
 * Shows a push message passed as JSON in the "MensajeAlerta" intent extra as a full-screen alert,
 * optionally reads it aloud, and sends the driver to a screen chosen by the message type when the
 * continue button is pressed. subSetControles builds the view, parses the extra into
 * beanMensajePush, loads the current service offer from the local database into
 * beanServicioOferta, and wires the buttons. For a type 2 message whose offer is not yet started,
 * a "read" state update is first posted to the server, and navigation waits for the reply in
 * subAccDesMensaje. On a server error, that callback switches between the main and backup server,
 * restarts the push service and retries the update. flagClick is shared by the button handler, the
 * navigation step and the callback so that repeated taps do not start the flow twice.
 */
package com.fenlero.driver.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanServActEstado;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Util;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.dao.DaoPushService;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;
import pe.com.selnelia.actividad.SDActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogYesNo;
import pe.com.selnelia.util.Utilitario;

public class ActAlertMensaje_backup extends SDActivity {

    private Intent intent;
    private TextView txvTitle;
    private TextView txvCuerpo;
    private Button btnAceptar;
    private ImageView imbSilenciar;
    /**
     * Holds a default instance until obtenerPutExtras replaces it with the parsed message, or with
     * a bare bean of type TIPO_MENSAJE_ERROR if parsing fails.
     */
    private BeanMensajePush beanMensajePush = new BeanMensajePush();
    private BeanServicioOferta beanServicioOferta;
    /**
     * Process id handed to WSServiciosConductor and compared again in subAccDesMensaje to tell
     * which request a reply belongs to.
     */
    private int PROCESS_ACTUALIZAR_ESTADO = 1;
    /**
     * Synthetic message type given to the alert when the extra cannot be parsed;
     * subValideAndGotoActiviy treats it by ending the service and opening the current-position
     * screen.
     */
    private int TIPO_MENSAJE_ERROR = 404;
    /**
     * Set on the first tap of continue so later taps are ignored; subAccDesMensaje clears it when
     * a server reply arrives, which re-enables the button after a failed update.
     */
    private boolean flagClick = false;
    /**
     * Kept so the anonymous listeners and the retry dialog can reach this activity as a Context.
     */
    private Context thisContext = this;

    @Override
    public String getTitleDialog() {
        return getResources().getString(R.string.mg_title_company_name);
    }
    /**
     * The back key is ignored, so the alert is left through the continue flow, which calls finish.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_alert_mensaje);
        txvTitle = (TextView) findViewById(R.id.alert_mensaje_txv_title);
        txvCuerpo = (TextView) findViewById(R.id.alert_mensaje_txv_cuerpo);
        btnAceptar = (Button) findViewById(R.id.alert_mensaje_btn_continuar);
        imbSilenciar = (ImageView) findViewById(R.id.alert_mensaje_imb_silenciar);
        // Must run before the speech check below, because the title, body and type read there come
        // from the bean filled here.
        obtenerPutExtras();

        //Esto se usa para verificar si la app debe reproducir o no la infomraccion
        if (!Utilitario.fnReadPreference(getApplicationContext(),"key_TTSEnable",4).isEmpty()){

            // Title and body are joined with ". " so the speech engine pauses between them;
            // whether anything is spoken depends on the type (see subMostrarAudio).
            subMostrarAudio(beanMensajePush.getTipoMensaje(),beanMensajePush.getTituloMensaje() + ". " + beanMensajePush.getCuerpoMensaje() );

        }

        // Loads beanServicioOferta, which subTerminarServicio and subHttpActualizarEstado read
        // later.
        subCargarServicio();
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flagClick) {
                    flagClick = true;
                    subValidarTipoMensajePush(beanMensajePush.getTipoMensaje(), beanMensajePush.getValue());
                }
            }
        });

        imbSilenciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Silencing stops the speech and removes the status-bar notification but leaves
                // the alert open.
                Util.fnDetenerNotificacionSpeak();
                subClearNotification();
            }
        });

        subConfigStrings();
    }

    private void subConfigStrings() {
        btnAceptar.setText(getString(R.string.mg_alert_mensaje_continuar));
    }

    private void subClearNotification() {
        // The push message id doubles as the notification id, so cancelling by it removes the
        // notification that raised this alert.
        Log.e(getClass().getSimpleName(), "INFORMACION DE ID MENSAJE PUSH ACTIVITY ALERTA : " + beanMensajePush.getIdMensajePush());
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
        nMgr.cancel(beanMensajePush.getIdMensajePush());
    }

    /**
     * Speaks the text only for types 1, 2, 3, 4, 7, 8 and 9; any other type, such as 5, 6 or the
     * error type 404, stays silent.
     */
    private void subMostrarAudio(int IdTipoMsj,String mensaje) {

        if (IdTipoMsj == 1) {
            Util.fnSpeakText(getApplicationContext(), mensaje);
        } else if (IdTipoMsj == 2) {

            Util.fnSpeakText(getApplicationContext(), mensaje);

        }else if (IdTipoMsj == 3) {

            Util.fnSpeakText(getApplicationContext(), mensaje);

        }else if (IdTipoMsj == 4) {

            Util.fnSpeakText(getApplicationContext(), mensaje);


        }else if (IdTipoMsj == 7) {
            Util.fnSpeakText(getApplicationContext(),mensaje);

        }else if (IdTipoMsj == 8) {
            Util.fnSpeakText(getApplicationContext(),mensaje);

        }else if (IdTipoMsj == 9) {
            Util.fnSpeakText(getApplicationContext(),mensaje);

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops any speech still playing so it does not go on after the alert is gone.
        Util.fnDetenerNotificacionSpeak();
    }

    private void obtenerPutExtras() {
        String jsonMensajeAlerta = getIntent().getExtras().getString("MensajeAlerta");
        Log.i(getClass().getSimpleName(), "Json jsonMensajeAlerta : " + jsonMensajeAlerta);

        try {
            // Any failure in this block, including a malformed nested JSON for type 1, falls into
            // the catch below and shows the generic error text.
            beanMensajePush = (BeanMensajePush) BeanMapper.fromJson(jsonMensajeAlerta, BeanMensajePush.class);
            // For type 1 the value field holds a second JSON object (BeanMensajeEntrante), and its
            // body is shown instead of the push body, at a fixed 14sp size.
            if (beanMensajePush.getTipoMensaje() == 1) {
                Log.i(getClass().getSimpleName(), "PUSH_TIPO_BEAN_MENSAJE" + ", IdMensajePush : " + beanMensajePush.getIdMensajePush());
                BeanMensajeEntrante elMensaje = new BeanMensajeEntrante();
                elMensaje = (BeanMensajeEntrante) BeanMapper.fromJson(beanMensajePush.getValue(), BeanMensajeEntrante.class);
                Log.i(getClass().getSimpleName(), "IdMensajePush mensaje : " + beanMensajePush.getIdMensajePush());
                Log.i(getClass().getSimpleName(), "CuerpoMensaje  mensaje: " + beanMensajePush.getCuerpoMensaje());
                txvCuerpo.setText(elMensaje.getCuerpoMensaje());
                txvCuerpo.setTextSize(14);
                txvTitle.setText(beanMensajePush.getTituloMensaje());
            } else {
                Log.i(getClass().getSimpleName(), "IdMensajePush : " + beanMensajePush.getIdMensajePush());
                Log.i(getClass().getSimpleName(), "CuerpoMensaje : " + beanMensajePush.getCuerpoMensaje());
                txvCuerpo.setText(beanMensajePush.getCuerpoMensaje());
                txvTitle.setText(beanMensajePush.getTituloMensaje());
            }
        } catch (Exception e) {
            BeanMensajePush _beanMensajePush = new BeanMensajePush();
            _beanMensajePush.setTipoMensaje(TIPO_MENSAJE_ERROR);
            beanMensajePush = _beanMensajePush;
            txvCuerpo.setText(getString(R.string.mg_alert_mensaje_exception_body));
            txvTitle.setText(getString(R.string.mg_alert_mensaje_exception_title));
        }

    }

    /**
     * Cancels the notification, picks the target screen for the type, starts it, and closes the
     * alert. Example: type 3 opens ActOfertas; type 8 has no branch of its own, so it reaches the
     * else branch, which shows an error toast, ends the service and opens ActFragPosicionActual.
     */
    private void subValideAndGotoActiviy(int idTipoMens) {
        subClearNotification();
        if (idTipoMens == 2) {
            intent = new Intent(this, ActFragServicioCurso.class);
        } else if (idTipoMens == 4) {
            intent = new Intent(this, ActFragPosicionActual.class);
        } else if (idTipoMens == 1) {
            // sin actividad destino, solo se cierra la alerta
        } else if (idTipoMens == 3) {
            intent = new Intent(this, ActOfertas.class);
        } else if (idTipoMens == TIPO_MENSAJE_ERROR) {
            subTerminarServicio();
            intent = new Intent(this, ActFragPosicionActual.class);
        } else if (idTipoMens == 7) {
            // sin actividad destino
        }else if (idTipoMens == 9) {
            // sin actividad destino
        } else {
            Log.e(getClass().getSimpleName(), "idTipoMensaje: " + idTipoMens);
            Util.showToastCustom(this, this, getString(R.string.mg_alert_mensaje_error_text));
            subTerminarServicio();
            intent = new Intent(this, ActFragPosicionActual.class);
        }
        // Types 1, 7 and 9 set no intent, so the alert just closes; FLAG_ACTIVITY_CLEAR_TOP reuses
        // the target if it is already on the back stack and drops the screens above it.
        if(idTipoMens!=1 && intent != null){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
        flagClick = true;
    }

    /**
     * Marks the stored service as ended with the "S" flag, then clears the driver's in-course
     * service id; the second step runs only if the first succeeds, and an error dialog is shown if
     * either one fails.
     */
    private void subTerminarServicio() {
        DaoMaestros daoMaestros = new DaoMaestros(this);
        if (daoMaestros.fnActualizarEstadoServicioUOferta(beanServicioOferta.getIdServicio(), Configuracion.SERVICIO_ESTADO_TERMINO, "S")) {
            if (!daoMaestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO)) {
                Util.showToastDialog(this, getString(R.string.mg_title_company_name), getString(R.string.mg_alert_mensaje_toast_body), ConfiguracionLib.EnumTypeDialog.ERROR);
            }
        } else {
            Util.showToastDialog(this, getString(R.string.mg_title_company_name), getString(R.string.mg_alert_mensaje_toast_body), ConfiguracionLib.EnumTypeDialog.ERROR);
        }
    }

    /**
     * Only type 2 needs the offer state read from the message value; every other type goes
     * straight to navigation.
     */
    private void subValidarTipoMensajePush(int idTipoMens, String jsonItem) {
        if (idTipoMens == 2) {
            try {
                BeanServicioOferta elBean = new BeanServicioOferta();
                elBean = (BeanServicioOferta) BeanMapper.fromJson(jsonItem, BeanServicioOferta.class);
                if (elBean.getFlagEstado() > 2) {//si el servicio iniciado es mayor a 2 ya es un servicio iniciado
                    subValideAndGotoActiviy(idTipoMens);
                } else {
                    // Navigation for this path is deferred to subAccDesMensaje, which opens the
                    // in-course screen after the server confirms the update.
                    subHttpActualizarEstado();
                }
            } catch (Exception e) {
                // On a parse error only a log entry is written; flagClick stays set, so later taps
                // on continue do nothing.
                Log.e(getClass().getSimpleName(), e.getMessage());
            }

        } else {
            subValideAndGotoActiviy(idTipoMens);
        }

    }

    /**
     * Used once the read-state update succeeds; it opens the in-course screen directly without
     * going through the type mapping.
     */
    private void subGotoServicioCurso() {
        subClearNotification();
        intent = new Intent(this, ActFragServicioCurso.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a state change to SERVICIO_ESTADO_LECTURA for the stored service and the current
     * driver, with no notification to client or driver, and posts it as JSON. The server chosen
     * follows the driver's backup flag, which subVolverConsultarPorErrorServidor may have flipped
     * before a retry.
     */
    private void subHttpActualizarEstado() {
        try {
            BeanServActEstado elBean = new BeanServActEstado();
            elBean.setIdServicio(beanServicioOferta.getIdServicio());
            elBean.setIdDestino(beanServicioOferta.getIdDestino());
            elBean.setIdConductor(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
            elBean.setEstado(Configuracion.SERVICIO_ESTADO_LECTURA);
            elBean.setNotificarCliente(false);
            elBean.setNotificarConductor(false);
            String json = BeanMapper.toJson(elBean);
            WSServiciosConductor wSServiciosConductor = new WSServiciosConductor(this, PROCESS_ACTUALIZAR_ESTADO, ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup());
            wSServiciosConductor.subActualizarEstado(json, ConfiguracionLib.EnumTypeActivity.SD_ACTIVITY);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + ex.getMessage());
        }
    }

    private void subCargarServicio() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            beanServicioOferta = daoMaestros.fnAllServicio();
            Log.i(getClass().getSimpleName(), "INFO <subCargarServicio> JSON : " + BeanMapper.toJson(beanServicioOferta));
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "error <subCargarServicio>: " + ex.getMessage());
        }
    }

    @Override
    public void subAccDesMensaje(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        flagClick = false;
        if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_MSG || getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
            if (process == PROCESS_ACTUALIZAR_ESTADO) {
                subGotoServicioCurso();
            }
        } else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER) {
            subVolverConsultarPorErrorServidor(process);
        }
    }

    /**
     * The server flag is flipped and the push service stopped at once, but the new flag is saved
     * and the update resent only when the driver accepts the dialog.
     */
    private void subVolverConsultarPorErrorServidor(long process) {
        final long processError = process;
        // Example: if the driver was on the backup server (true), this sets it to false, so the
        // retry goes to the main server.
        final boolean isServerBackUp = subVerificarUseServer();
        subDetenerServicioPush();
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(thisContext, getString(R.string.mg_title_company_name), getString(R.string.mg_message_error_server), ConfiguracionLib.EnumTypeDialog.ERROR);
        alertDialog.getBtnAccept().setText(getString(R.string.mg_message_error_server_acept));
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                subUsarServerBackUp(isServerBackUp);
                if (processError == PROCESS_ACTUALIZAR_ESTADO) {
                    subHttpActualizarEstado();
                }
            }
        });
    }

    /**
     * The ".STOP" action is set on the intent sent to stopService for PushServicePaho.
     */
    public void subDetenerServicioPush() {
        Intent loIntent = new Intent(this, PushServicePaho.class);
        loIntent.setAction(".STOP");
        getApplication().getApplicationContext().stopService(loIntent);
    }

    /**
     * Toggles the in-memory backup-server flag of the current driver and returns the new value.
     */
    private boolean subVerificarUseServer() {
        boolean isServerBackUp;
        if (((ApplicationClass) getApplicationContext()).getCurrentConductor().isUseServerBackup()) {
            ((ApplicationClass) getApplicationContext()).getCurrentConductor().setUseServerBackup(false);
            isServerBackUp = false;
        } else {
            ((ApplicationClass) getApplicationContext()).getCurrentConductor().setUseServerBackup(true);
            isServerBackUp = true;
        }
        return isServerBackUp;
    }

    /**
     * Saves the chosen server through DaoPushService before restarting the push service, so the
     * restarted service can read the new setting.
     */
    private void subUsarServerBackUp(boolean isServerBackUp) {
        DaoPushService daoPushService = new DaoPushService(thisContext);
        daoPushService.fnActualizarUseServerBackUp(isServerBackUp);
        subIniciarServicioPush();
    }

    /**
     * Restarts the push service with the ".FASTSTART" action; paired with subDetenerServicioPush
     * during the server switch.
     */
    public void subIniciarServicioPush() {
        Intent loIntent = new Intent(this, PushServicePaho.class);
        loIntent.setAction(".FASTSTART");
        getApplication().getApplicationContext().startService(loIntent);
    }

    //funcion para ir a ServicioCurso class
    private void fnGoToServicioCurso(){
        // Unlike subGotoServicioCurso, this neither cancels the notification nor adds
        // FLAG_ACTIVITY_CLEAR_TOP.
        Intent i = new Intent(this, ActFragServicioCurso.class);
        startActivity(i);
        finish();


    }


}
