/*
 * Shows a full-screen alert for a push message whose JSON arrives in the "MensajeAlerta" intent
 * extra, optionally reads it aloud, and on the continue button sends the driver to the screen that
 * matches the message type. subSetControles parses the message and loads the locally stored
 * service into the beanServicioOferta field, and the click handler later uses that field. For type
 * 2 the service may first need a state update on the server, whose reply comes back through
 * subAccDesMensaje. A server error there switches between the main and backup server, restarts the
 * push service and retries. The flagClick field blocks repeated taps while any of this is in
 * flight.
 */
package com.fenlero.driver.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogYesNo;
import pe.com.selnelia.util.Utilitario;

public class ActAlertMensaje extends SDCompactActivity {

    /**
     * Filled by subSetControles before obtenerPutExtras writes the title and body into them.
     */
    private TextView txvTitle, txvCuerpo;
    private Button btnAceptar;
    private ImageView imbSilenciar;
    /**
     * Replaced by the parsed message, or by a blank bean typed TIPO_MENSAJE_ERROR when parsing
     * fails.
     */
    private BeanMensajePush beanMensajePush = new BeanMensajePush();
    private Intent intent;
    /**
     * Loaded from the local database in subCargarServicio and read by subTerminarServicio and
     * subHttpActualizarEstado. It stays null if loading fails.
     */
    private BeanServicioOferta beanServicioOferta;
    /**
     * Process key given to WSServiciosConductor and matched in subAccDesMensaje to recognise the
     * reply to the state update.
     */
    private int PROCESS_ACTUALIZAR_ESTADO = 1;
    /**
     * Message type set when the extra cannot be parsed, so the continue button ends the local
     * service and opens ActFragPosicionActual.
     */
    private int TIPO_MENSAJE_ERROR = 404;
    /**
     * True from the first tap until navigation finishes or a failure resets it, so a second tap
     * cannot start a second request.
     */
    private boolean flagClick = false;

    private Context thisContext=this;

    /**
     * Left empty so the back key does nothing and the driver can only leave through the continue
     * button.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the alert is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_alert_mensaje);
        setStatusBarDark(true);
        txvTitle = (TextView) findViewById(R.id.alert_mensaje_txv_title);
        txvCuerpo = (TextView) findViewById(R.id.alert_mensaje_txv_cuerpo);
        btnAceptar = (Button) findViewById(R.id.alert_mensaje_btn_continuar);
        imbSilenciar = (ImageView) findViewById(R.id.alert_mensaje_imb_silenciar);

        // Must run after the views are found, because it writes into txvTitle and txvCuerpo.
        obtenerPutExtras();

        // Any non-empty stored value for this key turns speech on.
        String mOpcionAlert = Utilitario.fnReadPreference(getApplicationContext(), "key_TTSEnable", 4);
        if (!mOpcionAlert.isEmpty()) {
            // The message type is passed to the method, which compares message types. Speech plays
            // only for values 1 to 4, 7, 8 and 9.
            subMostrarAudio(beanMensajePush.getTipoMensaje(), (beanMensajePush.getTituloMensaje() + ". " + beanMensajePush.getCuerpoMensaje()));
        }
        // Loads the service now so it is ready before the first tap.
        subCargarServicio();
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores taps while an earlier one is still being handled.
                if (!flagClick) {
                    flagClick = true;
                    subValidarTipoMensajePush(beanMensajePush.getTipoMensaje(),beanMensajePush.getValue());
                }


            }
        });

        imbSilenciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Silencing stops the speech and also removes the status bar notification.
                Util.fnDetenerNotificacionSpeak();
                subClearNotification();
            }
        });

        subConfigStrings();
    }

    private void subConfigStrings() {
        btnAceptar.setText(getString(R.string.mg_alert_mensaje_continuar));
    }

    /**
     * Cancels the notification whose id came in the push message. In the parse-failure fallback
     * the id is whatever a new BeanMensajePush holds.
     */
    private void subClearNotification() {
        Log.e(getClass().getSimpleName(), "INFORMACION DE ID MENSAJE PUSH ACTIVITY ALERTA : " + beanMensajePush.getIdMensajePush());
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(beanMensajePush.getIdMensajePush());

    }

    /**
     * Reads the text aloud only for the listed message types. Any other type, including the error
     * type 404, stays silent.
     */
    private void subMostrarAudio(int idTipoMensaje, String cuerpoMensaje) {
        if (idTipoMensaje == 1) {
            Util.fnSpeakText(getApplicationContext(), cuerpoMensaje);
        } else if (idTipoMensaje == 2) {
            Util.fnSpeakText(getApplicationContext(), cuerpoMensaje);
        } else if (idTipoMensaje == 3) {
            Util.fnSpeakText(getApplicationContext(), cuerpoMensaje);
        } else if (idTipoMensaje == 4) {
            Util.fnSpeakText(getApplicationContext(), cuerpoMensaje);
        } else if (idTipoMensaje == 7) {
            Util.fnSpeakText(getApplicationContext(), cuerpoMensaje);
        } else if (idTipoMensaje == 8) {
            Util.fnSpeakText(getApplicationContext(), cuerpoMensaje);
        } else if (idTipoMensaje == 9) {
            Util.fnSpeakText(getApplicationContext(), cuerpoMensaje);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any speech still playing when the screen goes away.
        Util.fnDetenerNotificacionSpeak();

    }

    private void obtenerPutExtras() {
        // Read before the try block, so a missing extras bundle is not caught by the fallback
        // below.
        String strbeanMensajePush = getIntent().getExtras().getString("MensajeAlerta");
        Log.i(getClass().getSimpleName(), "Json jsonMensajeAlerta : " + strbeanMensajePush);


        try {

            beanMensajePush = BeanMapper.fromJson(strbeanMensajePush, BeanMensajePush.class);

            // For type 1 the body to show is nested as JSON inside the message value, so value is
            // parsed again as a BeanMensajeEntrante. Every other type shows the push body
            // directly.
            if (beanMensajePush.getTipoMensaje() == 1) {
                Log.i(getClass().getSimpleName(), "PUSH_TIPO_BEAN_MENSAJE, IdMensajePush : " + beanMensajePush.getIdMensajePush());
                BeanMensajeEntrante beanMensajeEntrante = new BeanMensajeEntrante();
                beanMensajeEntrante = BeanMapper.fromJson(beanMensajePush.getValue(), BeanMensajeEntrante.class);

                Log.i(getClass().getSimpleName(), "IdMensajePush mensaje : " + beanMensajePush.getIdMensajePush());
                Log.i(getClass().getSimpleName(), "CuerpoMensaje  mensaje: " + beanMensajePush.getCuerpoMensaje());

                txvCuerpo.setText(beanMensajeEntrante.getCuerpoMensaje());
                // Only the nested type 1 body gets the smaller text size.
                txvCuerpo.setTextSize(14);
                txvTitle.setText(beanMensajePush.getTituloMensaje());
            } else {
                Log.i(getClass().getSimpleName(), "IdMensajePush : " + beanMensajePush.getIdMensajePush());
                Log.i(getClass().getSimpleName(), "CuerpoMensaje : " + beanMensajePush.getCuerpoMensaje());

                txvCuerpo.setText(beanMensajePush.getCuerpoMensaje());
                txvTitle.setText(beanMensajePush.getTituloMensaje());
            }


        } catch (Exception e) {


            // Any parse or display failure falls back to a generic error message and type 404,
            // which decides the continue button's behaviour.
            beanMensajePush = new BeanMensajePush();
            beanMensajePush.setTipoMensaje(TIPO_MENSAJE_ERROR);
            txvCuerpo.setText(getString(R.string.mg_alert_mensaje_exception_body));
            txvTitle.setText(getString(R.string.mg_alert_mensaje_exception_title));
        }

    }

    /**
     * Removes the notification, opens the screen for the type and closes this alert. Types 2, 3
     * and 4 open their screens. Types 1, 7 and 9 only close. Type 404 and every other value,
     * including 8, end the local service and open ActFragPosicionActual; unknown values also show
     * an error toast.
     */
    private void subValideAndGotoActiviy(int idTipoMensaje) {

        subClearNotification();

        if (idTipoMensaje == 2) {
            intent = new Intent(ActAlertMensaje.this, ActFragServicioCurso.class);
        } else if (idTipoMensaje == 4) {
            intent = new Intent(ActAlertMensaje.this, ActFragPosicionActual.class);
        } else if (idTipoMensaje == 1) {

        } else if (idTipoMensaje == 3) {
            intent = new Intent(ActAlertMensaje.this, ActOfertas.class);
        } else if (idTipoMensaje == TIPO_MENSAJE_ERROR) {
            subTerminarServicio();
            intent = new Intent(ActAlertMensaje.this, ActFragPosicionActual.class);
        } else if (idTipoMensaje == 7 || idTipoMensaje == 9) {

        } else {
            Log.e(getClass().getSimpleName(), "idTipoMensaje: " + idTipoMensaje);
            Util.showToastCustom(ActAlertMensaje.this, ActAlertMensaje.this, getString(R.string.mg_alert_mensaje_error_text));
            subTerminarServicio();
            intent = new Intent(ActAlertMensaje.this, ActFragPosicionActual.class);
        }

        // Types without a target screen leave intent unset
        if (idTipoMensaje != 1 && intent != null) {
            // CLEAR_TOP brings back an existing copy of the target screen instead of stacking a
            // new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        finish();
        // Kept true after finish so taps that arrive before the activity closes are ignored.
        flagClick = true;

    }

    /**
     * Marks the service as terminated in the local database and then clears the driver's
     * in-progress service id. An error dialog appears if there is no loaded service, if the state
     * update fails or if clearing the id fails.
     */
    private void subTerminarServicio() {

        DaoMaestros daoMaestros = new DaoMaestros(ActAlertMensaje.this);

        if (beanServicioOferta != null && daoMaestros.fnActualizarEstadoServicioUOferta(beanServicioOferta.getIdServicio(), Configuracion.SERVICIO_ESTADO_TERMINO, "S")) {
            if (!daoMaestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO)) {
                Util.showToastDialog(this, getString(R.string.mg_title_company_name), getString(R.string.mg_alert_mensaje_toast_body), ConfiguracionLib.EnumTypeDialog.ERROR);
            }
        } else {
            Util.showToastDialog(this, getString(R.string.mg_title_company_name), getString(R.string.mg_alert_mensaje_toast_body), ConfiguracionLib.EnumTypeDialog.ERROR);
        }
    }

    /**
     * Only type 2 needs extra checks. Its value is parsed as a service offer: a flag state above 2
     * navigates at once, while 2 or less first sends the read state to the server. On a parse
     * error flagClick is reset so the driver can tap again.
     */
    private void subValidarTipoMensajePush(int idTipoMensaje,String value){

        if(idTipoMensaje== 2){

            try{
                // This local offer only decides the branch. The server update below uses the
                // service loaded from the database.
                BeanServicioOferta beanServicioOferta = new BeanServicioOferta();
                beanServicioOferta = BeanMapper.fromJson(value, BeanServicioOferta.class);
                if(beanServicioOferta.getFlagEstado()>2){
                    subValideAndGotoActiviy(idTipoMensaje);
                }else{
                    subHttpActualizarEstado();
                }
            }catch (Exception e){
                flagClick = false;
                Log.e(getClass().getSimpleName(),e.getMessage());
            }
        }else{
            subValideAndGotoActiviy(idTipoMensaje);
        }


    }

    /**
     * Called only after the server accepts the state update. It always opens the in-progress
     * service screen.
     */
    private void subGotoServicioCurso(){

        subClearNotification();

        intent  = new Intent(ActAlertMensaje.this, ActFragServicioCurso.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();

    }

    /**
     * Sends SERVICIO_ESTADO_LECTURA for the loaded service with client and driver notifications
     * off. The reply arrives later in subAccDesMensaje under PROCESS_ACTUALIZAR_ESTADO. If the
     * loaded service is null, the exception is caught and flagClick is reset.
     */
    private void subHttpActualizarEstado(){

        try {

            BeanServActEstado beanServActEstado = new BeanServActEstado();
            beanServActEstado.setIdServicio(beanServicioOferta.getIdServicio());
            beanServActEstado.setIdDestino(beanServicioOferta.getIdDestino());
            beanServActEstado.setIdConductor(((ApplicationClass)getApplication()).getCurrentConductor().getIdConductor());
            beanServActEstado.setEstado(Configuracion.SERVICIO_ESTADO_LECTURA);
            beanServActEstado.setNotificarCliente(false);
            beanServActEstado.setNotificarConductor(false);

            String jsonSend = BeanMapper.toJson(beanServActEstado);

            // The last argument picks the backup server when the current driver is marked to use
            // it.
            WSServiciosConductor wsActualizarEstado = new WSServiciosConductor(ActAlertMensaje.this, PROCESS_ACTUALIZAR_ESTADO,((ApplicationClass)getApplication()).getCurrentConductor().isUseServerBackup());
            wsActualizarEstado.subActualizarEstado(jsonSend,ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        }catch (Exception e){
            flagClick = false;
            Log.e(getClass().getSimpleName(),"Error <subHttpCancelarServicio>: " + e.getMessage());
        }
    }


    private void subCargarServicio(){

        try {

            DaoMaestros daoMaestros = new DaoMaestros(this);
            beanServicioOferta = daoMaestros.fnAllServicio();
            Log.i(getClass().getSimpleName(),"INFO <subCargarServicio> JSON : " + BeanMapper.toJson(beanServicioOferta));

        }catch (Exception e){
            Log.e(getClass().getSimpleName(),"error <subCargarServicio>: " + e.getMessage());
        }
    }

    /**
     * Handles each HTTP reply. It always re-enables the button. An OK reply for the state update
     * opens the in-progress screen, and a server error offers a retry on the other server.
     */
    @Override
    public void subAccDesMensaje(long idHttpResultado) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");

        flagClick= false;

        if(getIdHttpResultado(idHttpResultado) == ConfiguracionLib.EnumServerResponse.OK_MSG ||getIdHttpResultado(idHttpResultado) ==ConfiguracionLib.EnumServerResponse.OK_NOMSG  ) {

            if(getHttpConexion(idHttpResultado).getIiProcessKey()==PROCESS_ACTUALIZAR_ESTADO){
                subGotoServicioCurso();
            }

        } else if (getIdHttpResultado(idHttpResultado) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER) {
            subVolverConsultarPorErrorServidor(getHttpConexion(idHttpResultado).getIiProcessKey());
        }
    }

    /**
     * Flips the server choice in memory at once and stops the push service. Only when the driver
     * accepts the dialog is the new choice saved for the push service, the service restarted and
     * the state update sent again.
     */
    private void subVolverConsultarPorErrorServidor(int process1){

        final   boolean      isServerBackUp = subVerificarUseServer();
        final       int processError=process1;


        subDetenerServicioPush();
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(thisContext, getString(R.string.mg_title_company_name), getString(R.string.mg_message_error_server), ConfiguracionLib.EnumTypeDialog.ERROR);
        alertDialog.getBtnAccept().setText(getString(R.string.mg_message_error_server_acept));
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                subUsarServerBackUp(isServerBackUp);

                if(processError==PROCESS_ACTUALIZAR_ESTADO){
                    subHttpActualizarEstado();
                }

            }
        });





    }

    public void subDetenerServicioPush(){
        final Intent loIntent = new Intent(this, PushServicePaho.class);
        // The ".STOP" action is sent with the stop request to PushServicePaho.
        loIntent.setAction(".STOP");
        getApplication().getApplicationContext().stopService(loIntent);
    }

    /**
     * Toggles the driver's backup-server flag and returns the new value. For example, true becomes
     * false and false is returned.
     */
    private boolean subVerificarUseServer(){
        boolean isServerBackUp = false;
        if(((ApplicationClass)getApplicationContext()).getCurrentConductor().isUseServerBackup()){
            ((ApplicationClass)getApplicationContext()).getCurrentConductor().setUseServerBackup(false);
            isServerBackUp = false;
        }else {
            ((ApplicationClass)getApplicationContext()).getCurrentConductor().setUseServerBackup(true);
            isServerBackUp = true;
        }
        return isServerBackUp;
    }

    /**
     * Saves the choice where the push service reads it and then restarts that service, so it
     * reconnects with the new setting.
     */
    private void   subUsarServerBackUp(boolean isServerBackUp){
        DaoPushService daoPushService =new DaoPushService(thisContext);
        daoPushService.fnActualizarUseServerBackUp(isServerBackUp);
        subIniciarServicioPush();
    }

    public void subIniciarServicioPush(){
        Intent loIntent = new Intent(this, PushServicePaho.class);
        // The ".FASTSTART" action is the start mode requested from PushServicePaho.
        loIntent.setAction(".FASTSTART");
        getApplication().getApplicationContext().startService(loIntent);
    }

    /**
     * Opens the in-progress service screen without CLEAR_TOP and without cancelling the
     * notification, then closes this alert.
     */
    private void fnGoToServicioCurso() {
        Intent i = new Intent(this, ActFragServicioCurso.class);
        startActivity(i);
        finish();

    }
}
