/*
 * Validates the driver activation code typed on this screen and, on success, stores the driver and
 * downloads master data before opening ActFragPosicionActual. A click runs subValidateCode, which
 * either opens ActPreferences for the configured preferences code or sends the validation request.
 * subAccDesMensaje receives each response by its process key: after validation (key 1) it saves
 * the driver and starts the master-data download (key 2), then saves that data. Failures without a
 * message are retried after one second, toggling isUseServerBackupFlag on each retry, until the
 * retry counter passes its limit. The DaoMaestros parameter ENABLE_SIGN_IN_WITH_PLACA decides
 * whether a plate field is shown, required and sent through a separate request class.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDescMaestConduc;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpValidarConductorPlaca;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.dao.DaoPushService;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.util.UtilitarioPush;
import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogYesNo;
import pe.com.selnelia.util.SDDate;
import pe.com.selnelia.util.Utilitario;

/**
 * Actividad de validaci&oacute;n del c&oacute;digo de activaci&oacute;n de la app.
 */
public class ActCodigoActivacion extends SDCompactActivity {

    private Button btnVerificar;
    private EditText edtCodigo, edtCodigoPlaca;
    private TextView txvCodigoTitle;
    /**
     * Process keys stored on each request; subAccDesMensaje and the retry paths compare them
     * against getIiProcessKey() to decide which step a response or retry belongs to.
     */
    private int PROCESS_VALIDAR_CONDUCTOR = 1;
    private int PROCESS_DESCARGAR_MAESTROS = 2;
    private BeanConductor ioCoductor = new BeanConductor();
    /**
     * Blocks repeated submissions while a request is pending; it is cleared on local validation
     * errors, on exceptions while building the request, and when any response reaches
     * subAccDesMensaje.
     */
    private boolean flagClick = false;
    /**
     * Passed to the validation request and saved into the driver bean; subVerificarUseServer flips
     * it before every retry, so consecutive retries alternate between servers.
     */
    private boolean isUseServerBackupFlag = false;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Number of automatic retries made so far; validarContadorError resets it to zero only when it
     * gives up.
     */
    private int cantIntentosErrorServer = 0;
    private Context thisContext = this;
    /**
     * Holds the one-second delay before an automatic retry.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_codigo_activacion);
        setStatusBarDark(true);
        edtCodigo = (EditText) findViewById(R.id.codactivacion_edt_cod);
        edtCodigoPlaca = (EditText) findViewById(R.id.codactivacion_edt_placa);
        btnVerificar = (Button) findViewById(R.id.codactivacion_btn_verificar);
        txvCodigoTitle = (TextView) findViewById(R.id.codactivacion_txv_title);

        // The flag check makes a second tap a no-op until the current attempt finishes or fails
        // locally.
        btnVerificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!flagClick) {
                    flagClick = true;
                    subValidateCode();
                }
            }
        });

        // The plate row is hidden when the parameter is false; subHttpRegistrarConductor reads the
        // same parameter again to decide whether a plate is required and which request to send.
        DaoMaestros mDaoMaestros = new DaoMaestros(this);
        boolean bEnableSignInWithPlaca = mDaoMaestros.fnObtnerParametroBoolean("ENABLE_SIGN_IN_WITH_PLACA");
        if (bEnableSignInWithPlaca == false){
            LinearLayout lytPlaca = (LinearLayout) findViewById(R.id.codactivacion_lyt_placa);
            lytPlaca.setVisibility(View.GONE);
            Log.i(getClass().getSimpleName(), "Se oculta placa");
        }else{
            Log.i(getClass().getSimpleName(), "Se muestra placa :3 c':");
        }
    }

    private void subValidateCode(){
        String code = edtCodigo.getText().toString().trim();

        // A code equal to the CODE_PREFERENCES property opens the preferences screen instead of
        // being sent to the server, and this activity finishes.
        if(code.equals(Utilitario.readProperties(this).getProperty("CODE_PREFERENCES"))){
            Intent intent = new Intent(this,ActPreferences.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // Every other code, including an empty one, checks TTS and goes to
            // subHttpRegistrarConductor, which does the empty checks.
            Util.fnVerificarTTSEnable(getApplicationContext());
            subHttpRegistrarConductor();
        }
    }

    @Override
    public void onBackPressed() {
        // With login enabled for the client, back goes to ActLogin with CLEAR_TOP; otherwise the
        // activity just closes.
        if (UtilClient.fnIfClientUseLogin(this)) {
            subGoToLogin();
        } else {
            finish();
        }
    }

    public void subGoToLogin() {
        Intent intent = new Intent(this, ActLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Reads both fields on each call, so retries from the timer or dialogs resend whatever is
     * currently typed.
     */
    private void subHttpRegistrarConductor() {
        String sCode = edtCodigo.getText().toString().trim();
        String sPlaca = edtCodigoPlaca.getText().toString().trim();

        // An empty code is rejected first; an empty plate is rejected only when plate sign-in is
        // enabled. Both cases reset flagClick so the button works again.
        if (sCode.isEmpty()) {
            flagClick = false;
            Util.showToastCustom(this, this, this.getString(R.string.mg_codigo_activacion_code_empty));
        }else if (sPlaca.isEmpty() && new DaoMaestros(this).fnObtnerParametroBoolean(
                "ENABLE_SIGN_IN_WITH_PLACA")) {
            flagClick = false;
            Util.showToastCustom(this, this, this.getString(R.string.mg_codigo_activacion_placa_empty));
        } else{
            try {
                BeanConductor ioUserAut = new BeanConductor();
                ioUserAut.setActivacion(sCode);
                ioUserAut.setTelefonoMovil(Utilitario.fnNumEquipo(this));
                ioUserAut.setCodigoIMEI(UtilitarioPush.fnNumIMEITopicPush(this));
                // The JSON is built before any plate is set and is used only on the non-plate
                // path; the plate path sends the bean object itself.
                String sUserAutJson = BeanMapper.toJson(ioUserAut);
                Log.i(this.getClass().getSimpleName(), "INFO <subValidarConductor>: enviando validacion del conductor");

                // With plate sign-in disabled, the code, phone number and IMEI topic go through
                // WSServiciosConductor with the current backup flag; otherwise the plate is added
                // and HttpValidarConductorPlaca is executed.
                if (new DaoMaestros(this).fnObtnerParametroBoolean(
                        "ENABLE_SIGN_IN_WITH_PLACA") == false) {
                    WSServiciosConductor oWSServiciosConductor = new WSServiciosConductor(this, PROCESS_VALIDAR_CONDUCTOR, isUseServerBackupFlag);
                    oWSServiciosConductor.subValidarConductor(sUserAutJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
                } else {
                    ioUserAut.setPlaca(edtCodigoPlaca.getText().toString());
                    HttpValidarConductorPlaca mHttpValidarDriverPlaca = new HttpValidarConductorPlaca(this,
                            ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY,
                            PROCESS_VALIDAR_CONDUCTOR, ioUserAut, true);
                    mHttpValidarDriverPlaca.execute();
                }

            } catch (Exception loEx) {
                // A failure while building or sending the request re-enables the button; no
                // message is shown.
                flagClick = false;
                Log.e(this.getClass().getSimpleName(), "Error <subValidarConductor>: " + loEx.getMessage());
            }
        }
    }

    /**
     * Receives the outcome for the request identified by processKey. An OK result is routed by
     * process key, ERROR_MSG ends the attempt, and ERROR_NOMSG or ERROR_SERVER go to the retry
     * counter.
     */
    @Override
    public void subAccDesMensaje(long processKey) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:"+getHttpConexion(processKey).getIiProcessKey());
        Log.v(this.getClass().getSimpleName(), "getIdHttpResultado() :"+getIdHttpResultado(processKey));
        // Cleared before routing so the user can tap again whatever the outcome.
        flagClick = false;
        if (getIdHttpResultado(processKey) == ConfiguracionLib.EnumServerResponse.OK_MSG ||
                getIdHttpResultado(processKey) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
            // A successful validation saves the driver, which then triggers the master download,
            // and schedules the wake-up alarm.
            if (getHttpConexion(processKey).getIiProcessKey() == PROCESS_VALIDAR_CONDUCTOR) {
                subGuardarDatosConductor(processKey);
                Util.programarAlarmaWakeUp(this);
            } else if (getHttpConexion(processKey).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS) {
                subGuardarDataMaestra(processKey);
            }
        }else if(getIdHttpResultado(processKey)==ConfiguracionLib.EnumServerResponse.ERROR_MSG){
            // Errors with a message are not retried
        } else if (getIdHttpResultado(processKey) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {
            validarContadorError(getHttpConexion(processKey).getIiProcessKey());
        } else if (getIdHttpResultado(processKey) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER) {
            validarContadorError(getHttpConexion(processKey).getIiProcessKey());
        }
    }

    /**
     * Flips the server flag and stops the push service, then builds an error dialog whose accept
     * button reruns the step recorded for processError. This is the dialog-based retry, unlike the
     * timed retry in fnVolverConsultarPorErrorServidor.
     */
    private void subVolverConsultarPorError(long process){
        boolean isServerBackUpFlag = subVerificarUseServer();
        subDetenerServicioPush();

        final SDAlertDialogYesNo alertDialog =
                new SDAlertDialogYesNo(
                        thisContext,
                        getString(R.string.mg_title_company_name),
                        getString(R.string.mg_message_error_codigo_activacion),
                        ConfiguracionLib.EnumTypeDialog.ERROR);

        final long processError = process;
        alertDialog.getBtnAccept().setText(getString(R.string.mg_message_error_server_acept));
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                if (getHttpConexion(processError).getIiProcessKey() == PROCESS_VALIDAR_CONDUCTOR) {
                    subHttpRegistrarConductor();
                } else if (getHttpConexion(processError).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS) {
                    subHttpDescargarMaestros();
                }
            }
        });
    }

    /**
     * Reintenta el proceso tras un error del servidor; pasado el l&iacute;mite de intentos muestra el di&aacute;logo de error.
     *
     * @param process clave del proceso a reintentar
     */
    private void validarContadorError( int process ){
        // Allows retries while the counter is 0 to 3, so four retries in total. Example: on the
        // fifth failure the counter is 4, so it resets to 0 and the error dialog is shown instead.
        if( cantIntentosErrorServer<=3 ){
            cantIntentosErrorServer++;
            fnVolverConsultarPorErrorServidor(process);
        }else{
            cantIntentosErrorServer=0;
            HttpController.subShowDialogGcmError(thisContext);
        }
    }

    /**
     * Alterna el servidor de respaldo y relanza el proceso tras un segundo.
     *
     * @param process clave del proceso a reintentar
     */
    public void fnVolverConsultarPorErrorServidor( final int process ){
        // Every retry flips the backup flag and stops the push service before resending.
        Log.w(TAG, "[fnVolverConsultarPorErrorServidor]-> process: "+process);
        subVerificarUseServer();
        subDetenerServicioPush();

        // A 1000 ms timer with a 1000 ms interval acts as a single one-second delay; only onFinish
        // matters.
        countDownTimer = new CountDownTimer( 1000, 1000 ) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                // Keys other than 1 or 2 do nothing when the timer ends.
                if( process == PROCESS_VALIDAR_CONDUCTOR ){
                    subHttpRegistrarConductor();
                }else if( process == PROCESS_DESCARGAR_MAESTROS ){
                    subHttpDescargarMaestros();
                }
            }
        }.start();
    }

    /**
     * Works like subVolverConsultarPorError, but uses the server-error message and compares the
     * process key passed in rather than looking up the connection.
     */
    private void subVolverConsultarPorErrorServidor( int process ){
        boolean isServerBackUpFlag = subVerificarUseServer();
        subDetenerServicioPush();

        final int processError = process;

        final SDAlertDialogYesNo alertDialog =
                new SDAlertDialogYesNo(
                        thisContext,
                        getString(R.string.mg_title_company_name),
                        getString(R.string.mg_message_error_server),
                        ConfiguracionLib.EnumTypeDialog.ERROR);

            alertDialog.getBtnAccept().setText(getString(R.string.mg_message_error_server_acept));
            alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                    if (processError == PROCESS_VALIDAR_CONDUCTOR) {
                    subHttpRegistrarConductor();
                    } else if (processError == PROCESS_DESCARGAR_MAESTROS) {
                    subHttpDescargarMaestros();
                    }
                }
        });
    }

    public void subDetenerServicioPush() {
        Intent loIntent = new Intent(this, PushServicePaho.class);
        // The ".STOP" action is sent with a stop request to the push service.
        loIntent.setAction(".STOP");
        getApplication().getApplicationContext().stopService(loIntent);
    }

    /**
     * Toggles isUseServerBackupFlag and returns true only when it has just switched to the backup.
     * Example: false becomes true and returns true; true becomes false and returns false.
     */
    private boolean subVerificarUseServer(){
        boolean flagUseServBackUp = false;
        if(isUseServerBackupFlag){
            isUseServerBackupFlag = false;
        }else{
            isUseServerBackupFlag = true;
            flagUseServBackUp = true;
        }
        return flagUseServBackUp;
    }

    /**
     * Saves the backup choice through DaoPushService and then restarts the push service with the
     * ".FASTSTART" action.
     */
    private void subUsarServerBackUp(boolean isUseServerBackUp){
        DaoPushService mDaoPushService = new DaoPushService(thisContext);
        mDaoPushService.fnActualizarUseServerBackUp(isUseServerBackUp);
        subIniciarServicioPush();
    }

    public void subIniciarServicioPush() {
        Intent loIntent = new Intent(this, PushServicePaho.class);
        loIntent.setAction(".FASTSTART");
        getApplication().getApplicationContext().startService(loIntent);
    }

    private void subGoToActFragPosicionActual() {
        Intent intent = new Intent(this, ActFragPosicionActual.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Stores the validated driver from the response with no service in progress and the backup
     * flag in use. Only a successful save starts the master download; a failed save shows an error
     * dialog, and exceptions are only logged.
     */
    public void subGuardarDatosConductor(long processKey) {
        try {
            BeanConductor oBeanConductor = (BeanConductor) getHttpConexion(processKey).getHttpResponseObject();
            ioCoductor = oBeanConductor;
            ioCoductor.setIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);
            ioCoductor.setUseServerBackup(isUseServerBackupFlag);
            DaoMaestros oDaoMaestros = new DaoMaestros(this);
            if (oDaoMaestros.fnGrabarConductor(ioCoductor)) {
                subHttpDescargarMaestros();
            } else {
                Log.e(this.getClass().getSimpleName(), "Error <subGuardarDatosConductor>: no se pudo grabar los datos del conductor ");
                Util.showToastDialog(this, this.getString(R.string.mg_title_company_name), this.getString(R.string.mg_codigo_activacion_data_not_save),
                        ConfiguracionLib.EnumTypeDialog.ERROR);
            }
        } catch (Exception loEx) {
            Log.e(this.getClass().getSimpleName(), "Error <subGuardarDatosConductor>: " + loEx.getMessage());
        }
    }

    /**
     * Uses the driver id and backup flag from the application's current driver, not from the
     * activity fields. Its response arrives in subAccDesMensaje under PROCESS_DESCARGAR_MAESTROS.
     */
    private void subHttpDescargarMaestros() {
        try{
            Log.e(getClass().getSimpleName(), "idConductor yyyyyy: "+((ApplicationClass)getApplication())
                    .getCurrentConductor().getIdConductor());
            String sIdConductor = ((ApplicationClass)getApplication()).getCurrentConductor().getIdConductor();
            Log.e(getClass().getSimpleName(), "idConductor xxxxxxxx: "+((ApplicationClass)getApplication())
                    .getCurrentConductor().getIdConductor());
            String sVersionApp = Utilitario.fnVersion(this);
            // The backup flag here comes from the current driver bean, so it may differ from
            // isUseServerBackupFlag.
            WSServiciosConductor oWSServiciosConductor = new WSServiciosConductor(this, PROCESS_DESCARGAR_MAESTROS, ((ApplicationClass)getApplication())
                    .getCurrentConductor().isUseServerBackup());
            oWSServiciosConductor.subDescMaestConduc(sIdConductor, sVersionApp, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        }catch (Exception loEx){
            Log.e(this.getClass().getSimpleName(),"Error <subHttpDescargarMaestros>: "+loEx.getMessage());
        }
    }

    /**
     * Records today's date, in SDDate's DATE format, in the private "Actual" preferences. It
     * returns true only if commit is reached without an exception.
     */
    private boolean subFnGrabarFechaDescargaMaestros(){
        boolean flagGuardoMaestros = false;
        try {
            SharedPreferences sp = this.getSharedPreferences("Actual", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            String sFechaDescargaMaestros = SDDate.getCurrentStringDate(SDDate.FORMAT.DATE);
            Log.i(this.getClass().getSimpleName(), "INFO <subFnGrabarFechaDescargaMaestros>: fechaDescargaMaestros "+sFechaDescargaMaestros);
            e.putString("", sFechaDescargaMaestros);
            e.commit();
            flagGuardoMaestros = true;
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR <subFnGrabarFechaDescargaMaestros>: "+e.getMessage());
        }
        return flagGuardoMaestros;
    }

    /**
     * Saves the downloaded master data and opens the main screen only if every step succeeds.
     */
    private void subGuardarDataMaestra(long processKey){
        Log.v(getClass().getSimpleName(), "subGuardarDataMaestra");
        BeanDescMaestConduc ioDataMaestrasConduc = (BeanDescMaestConduc) getHttpConexion(processKey).getHttpResponseObject();
        DaoMaestros oDaoMaestros = new DaoMaestros(this);
        // Existing data is deleted before saving, so a later failure leaves the tables partly
        // filled.
        oDaoMaestros.fnBorrarDatosBD();
        // Steps run in this order and stop at the first false: parameters, the two message lists
        // (passed 1 and 2), commands, then the download date. The first false skips the rest and
        // shows the not-saved toast.
        if (oDaoMaestros.fnGrabarParametro(ioDataMaestrasConduc.getListParametro())
                && oDaoMaestros.fnGrabarMsgPred(ioDataMaestrasConduc.getListBeanMsgPredBase(), 1)
                && oDaoMaestros.fnGrabarMsgPred(ioDataMaestrasConduc.getListBeanMsgPredCliente(), 2)
                && oDaoMaestros.fnGrabarComandos()
                && subFnGrabarFechaDescargaMaestros()) {

            subGoToActFragPosicionActual();
        }else{
            Util.showToastCustom(this, this, this.getString(R.string.mg_codigo_activacion_data_not_save));
        }
    }
}
