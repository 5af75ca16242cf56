/*
 * Runs the driver login screen. A tap on the enter button either opens the preferences screen,
 * when the password field holds the CODE_PREFERENCES property, or sends the email, password, phone
 * number and IMEI topic to the driver-validation web service. Replies arrive asynchronously in
 * subAccDesMensaje and are routed by process key. A validated driver is saved, which triggers the
 * master-data download; that data replaces the local tables, the download date is recorded and the
 * vehicle list opens. Server failures retry the same step after one second, alternating between
 * the primary and backup server, until the retry counter runs out.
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

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.autos.ActVehiculoListado;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDescMaestConduc;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Util;

import java.util.Properties;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.dao.DaoPushService;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.util.UtilitarioPush;
import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogYesNo;
import pe.com.selnelia.util.SDDate;
import pe.com.selnelia.util.Utilitario;

public class ActLogin extends SDCompactActivity {


    /**
     * Process keys tag each WSServiciosConductor request so subAccDesMensaje and the retry methods
     * can tell whether a reply or retry belongs to driver validation (1) or the master-data
     * download (2).
     */
    private int PROCESS_VALIDAR_CONDUCTOR = 1;
    private int PROCESS_DESCARGAR_MAESTROS = 2;
    private EditText edtEmail,edtClave;
    private Button btnVerificar,btnIngresarCodigoActivacion;
    private BeanConductor ioCoductor = new BeanConductor();
    /**
     * Set on the first tap and cleared when validation input is rejected, the request throws or
     * any reply arrives, so repeated taps cannot queue a second validation while one is pending.
     */
    private boolean flagClick = false;
    /**
     * Selects the server for the validation request; each retry flips it, and its value at success
     * is stored in the saved driver record.
     */
    private boolean isUseServerBackupFlag = false;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Consecutive-retry count read by validarContadorError; only that method's give-up branch
     * resets it.
     */
    private int cantIntentosErrorServer = 0;
    private Context thisContext = this;
    /**
     * Holds the most recent one-second retry timer; each retry assigns a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates the layout and wires both buttons; onCreate adds nothing beyond the superclass, so
     * all view setup lives here.
     */
    @Override
    protected void subSetControles() {

        setContentView(R.layout.activity_login);
        setStatusBarDark(true);

        edtEmail = (EditText)findViewById(R.id.edt_login_email);
        edtClave = (EditText)findViewById(R.id.edt_login_contra);
        btnVerificar = (Button)findViewById(R.id.btn_login_ingresar);
        btnIngresarCodigoActivacion = (Button)findViewById(R.id.btn_login_codigo_activacion);

        btnVerificar.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(!flagClick) {
                    flagClick = true;
                    subValidateCode();
                }
            }
        });

        btnIngresarCodigoActivacion.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                subGoToCodigoActivacion();
            }
        });
    }

    /**
     * Opens the activation-code screen with CLEAR_TOP but does not finish this activity.
     */
    public void subGoToCodigoActivacion(){
        Intent loIntent = new Intent(this,ActCodigoActivacion.class);
        loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loIntent);
    }

    /**
     * The password field doubles as an access code: an exact match with the CODE_PREFERENCES
     * property opens preferences and finishes this screen. If the property is absent, getProperty
     * returns null, equals is false and the normal login path runs.
     */
    private void subValidateCode() {
        String token = edtClave.getText().toString().trim();
        Properties loProperties = Utilitario.readProperties(ActLogin.this);
        String tokenAux = loProperties.getProperty("CODE_PREFERENCES");
        if(token.equals(tokenAux)){
            Intent loIntent = new Intent(this,ActPreferences.class);
            loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loIntent);
            finish();
        }else{
            // Checks text-to-speech availability before the login request goes out.
            Util.fnVerificarTTSEnable(getApplicationContext());
            subHttpRegistrarConductor();
        }
    }

    @Override
    public void onBackPressed(){
        finish();
    }

    /**
     * Rejects an empty email or password with a warning and clears flagClick so the button works
     * again. Otherwise it sends the request without waiting; the reply comes back through
     * subAccDesMensaje with PROCESS_VALIDAR_CONDUCTOR. Retries call this method again, so they
     * reread whatever the fields hold at that moment.
     */
    private void subHttpRegistrarConductor() {
        String email = edtEmail.getText().toString().trim();
        String pass = edtClave.getText().toString().trim();

        if(email.trim().isEmpty()){
            flagClick = false;
            Util.showToastDialog(this,getString(R.string.mg_login_mail_empty), ConfiguracionLib.EnumTypeDialog.WARNING);
        }else if(pass.trim().isEmpty()){
            flagClick = false;
            Util.showToastDialog(this,getString(R.string.mg_login_pass_empty), ConfiguracionLib.EnumTypeDialog.WARNING);
        }else{
            try {
                BeanConductor loConduc = new BeanConductor();
                // The email is sent both as the activation value and as the email.
                loConduc.setActivacion(email);
                loConduc.setEmail(email);
                loConduc.setClave(pass);
                loConduc.setTelefonoMovil(Utilitario.fnNumEquipo(ActLogin.this));
                loConduc.setCodigoIMEI(UtilitarioPush.fnNumIMEITopicPush(ActLogin.this));
                String lsBeanConduc = BeanMapper.toJson(loConduc);
                Log.i(this.getClass().getSimpleName(), "INFO <subValidarConductor>");
                // The server is chosen by isUseServerBackupFlag, which retries toggle before
                // calling back here.
                new WSServiciosConductor(ActLogin.this, PROCESS_VALIDAR_CONDUCTOR, isUseServerBackupFlag).subValidarConductor(lsBeanConduc, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
            }catch(Exception e){
                flagClick = false;
                Log.e(this.getClass().getSimpleName(),"Error <subValidarConductor>: "+e.getMessage());
            }
        }
    }

    @Override
    public void subAccDesMensaje(long idhttp) {

        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(this.getClass().getSimpleName(), "process:"+getHttpConexion(idhttp).getIiProcessKey());
        Log.v(this.getClass().getSimpleName(), "getIdHttpResultado() :"+getIdHttpResultado(idhttp) );

        // Cleared for every reply, success or failure, before the result is inspected.
        flagClick = false;

        // Only OK_MSG and OK_NOMSG advance the flow; the process key decides whether to save the
        // driver or the master data.
        if(getIdHttpResultado(idhttp) == ConfiguracionLib.EnumServerResponse.OK_MSG ||
                getIdHttpResultado(idhttp) == ConfiguracionLib.EnumServerResponse.OK_NOMSG){

            if(getHttpConexion(idhttp).getIiProcessKey() == PROCESS_VALIDAR_CONDUCTOR){
                subGuardarDatosConductor(idhttp);
            }else if(getHttpConexion(idhttp).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS){
                subGuardarDataMaestra(idhttp);
            }

        }else if(getIdHttpResultado(idhttp) == ConfiguracionLib.EnumServerResponse.ERROR_MSG){
        }else if(getIdHttpResultado(idhttp) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG){

            // ERROR_NOMSG and ERROR_SERVER both go through the retry counter; ERROR_MSG only
            // leaves flagClick cleared.
            validarContadorError(getHttpConexion(idhttp).getIiProcessKey());

        }else if(getIdHttpResultado(idhttp) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER){

            validarContadorError(getHttpConexion(idhttp).getIiProcessKey());

        }
    }



    private void subVolverConsultarPorError(final int process){
        subVerificarUseServer();
        subDetenerServicioPush();

        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(thisContext, getString(R.string.mg_title_company_name), getString(R.string.mg_message_error_codigo_activacion), ConfiguracionLib.EnumTypeDialog.ERROR);
        alertDialog.getBtnAccept().setText(getString(R.string.mg_message_error_server_acept));
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if(process == PROCESS_VALIDAR_CONDUCTOR){
                    subHttpRegistrarConductor();
                }else if(process == PROCESS_DESCARGAR_MAESTROS){
                    subHttpDescargarMaestros();
                }
            }
        });
    }



    /**
     * The check runs before incrementing, so counts 0 through 3 each retry. Trace: failures one to
     * four raise the count to 1, 2, 3 and 4 and retry; the fifth sees 4, resets to 0 and shows the
     * GCM error dialog instead.
     */
    private void validarContadorError(int process){
        if(cantIntentosErrorServer <= 3){
            cantIntentosErrorServer++;
            fnVolverConsultarPorErrorServidor(process);
        }else{
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);
        }
    }


    /**
     * Flips the server choice and stops the push service, then a single-tick 1000 ms timer
     * re-sends the failed step in onFinish. Only the validation retry uses the flipped flag;
     * subHttpDescargarMaestros takes its server choice from the application's current driver.
     */
    public void fnVolverConsultarPorErrorServidor(final int process) {
        Log.w(TAG, "[fnVolverConsultarPorErrorServidor]-> process: "+process);

        subVerificarUseServer();
        subDetenerServicioPush();

        countDownTimer = new CountDownTimer(1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if(process == PROCESS_VALIDAR_CONDUCTOR){
                    subHttpRegistrarConductor();
                }else if(process == PROCESS_DESCARGAR_MAESTROS){
                    subHttpDescargarMaestros();
                }
            }
        }.start();

    }


    /**
     * Does the same server flip and push stop, but builds a dialog whose accept button dismisses
     * it and re-sends the failed step.
     */
    private void subVolverConsultarPorErrorServidor(final int process){
        subVerificarUseServer();
        subDetenerServicioPush();

        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(thisContext, getString(R.string.mg_title_company_name), getString(R.string.mg_message_error_server), ConfiguracionLib.EnumTypeDialog.ERROR);
        alertDialog.getBtnAccept().setText(getString(R.string.mg_message_error_server_acept));
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if(process == PROCESS_VALIDAR_CONDUCTOR){
                    subHttpRegistrarConductor();
                }else if(process == PROCESS_DESCARGAR_MAESTROS){
                    subHttpDescargarMaestros();
                }
            }
        });
    }



    /**
     * Stops PushServicePaho through the application context using an intent with the ".STOP"
     * action.
     */
    public void  subDetenerServicioPush(){
        Intent loIntent = new Intent(ActLogin.this, PushServicePaho.class);
        loIntent.setAction(".STOP");
        getApplication().getApplicationContext().stopService(loIntent);
    }

    /**
     * Toggles between primary and backup and returns true only when moving to the backup. Trace:
     * false becomes true and returns true; true becomes false and returns false.
     */
    private boolean subVerificarUseServer(){
        boolean isDetenerServicioPush = false;

        if(isUseServerBackupFlag) {
            isUseServerBackupFlag = false;//cambiamos al primer server
        }else{
            isUseServerBackupFlag = true;//cambiamos al server backup
            isDetenerServicioPush = true;
        }

        return isDetenerServicioPush;

    }


    /**
     * Persists the backup choice through the push DAO, then restarts the push service with
     * ".FASTSTART".
     */
    private void subUsarServerBackUp(boolean useServerBackUp){
        DaoPushService loISDPushService =  new DaoPushService(thisContext);
        loISDPushService.fnActualizarUseServerBackUp(useServerBackUp);
        subIniciarServicioPush();
    }


    public  void  subIniciarServicioPush(){
        Intent loIntent = new Intent(ActLogin.this, PushServicePaho.class);
        loIntent.setAction(".FASTSTART");
        getApplication().getApplicationContext().startService(loIntent);
    }


    private void subGoToActFragPosicionActual() {
        Intent intent = new Intent(this, ActFragPosicionActual.class);
        //Limpiar el historial de actividades
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void subGoToActVehiculoListado() {
        Intent intent = new Intent(this, ActVehiculoListado.class);
        //Limpiar el historial de actividades
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Casts the reply object to BeanConductor and marks it as having no service in progress. It
     * stamps the server flag in use, saves it, and only a successful save starts the master-data
     * download. Any exception, including a failed cast, is only logged and leaves the screen as it
     * is.
     */
    public void subGuardarDatosConductor(long idhttp) {
        try {
            BeanConductor loConduc =  (BeanConductor)getHttpConexion(idhttp).getHttpResponseObject();
            ioCoductor = loConduc;
            ioCoductor.setIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);
            ioCoductor.setUseServerBackup(isUseServerBackupFlag);

            DaoMaestros loDAOMaestros = new DaoMaestros(this);
            if (loDAOMaestros.fnGrabarConductor(ioCoductor)) {
                subHttpDescargarMaestros();
            }else{
                Log.e(this.getClass().getSimpleName(), "Error <subGuardarDatosConductor>: no se pudo grabar los datos del conductor ");
                Util.showToastDialog(ActLogin.this,getString(R.string.mg_title_company_name), getString(R.string.mg_codigo_activacion_data_not_save), ConfiguracionLib.EnumTypeDialog.ERROR);
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(),"Error <subGuardarDatosConductor>: "+e.getMessage());
        }
    }

    private void subHttpDescargarMaestros() {
        try {
            // The download reads the driver id and server choice from the application's current
            // driver, not from ioCoductor.
            Log.e(this.getClass().getSimpleName(), "idConductor yyyyyy: " + ((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
            String idConductor = ((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor();
            Log.e(this.getClass().getSimpleName(), "idConductor xxxxxxxx: " + ((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
            String currentVersion = Utilitario.fnVersion(this);
            new WSServiciosConductor(ActLogin.this, PROCESS_DESCARGAR_MAESTROS, ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup()).subDescMaestConduc(idConductor, currentVersion, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(),"Error <subHttpDescargarMaestros>: "+e.getMessage());
        }
    }

    /**
     * Writes today's date in SDDate's DATE format into the "Actual" preferences with a synchronous
     * commit; returns true when no exception was thrown.
     */
    private boolean subFnGrabarFechaDescargaMaestros() {
        boolean isActualizoValor = false;
        try {
            SharedPreferences settings = getSharedPreferences("Actual", 0);
            SharedPreferences.Editor editor = settings.edit();
            String fechaDescargaMaestros = SDDate.getCurrentStringDate(SDDate.FORMAT.DATE);
            Log.i(this.getClass().getSimpleName(), "INFO <subFnGrabarFechaDescargaMaestros>: fechaDescargaMaestros " + fechaDescargaMaestros);
            editor.putString("", fechaDescargaMaestros);
            editor.commit();
            isActualizoValor = true;
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(),"ERROR <subFnGrabarFechaDescargaMaestros>: "+e.getMessage());
        }
        return isActualizoValor;
    }

    /**
     * Deletes the local master tables first, then writes parameters, base messages (type 1),
     * client messages (type 2), commands and the download date in that order. The && chain stops
     * at the first false, so later steps are skipped and the earlier delete stays in effect.
     */
    private void subGuardarDataMaestra(long idhttp) {
        Log.v(this.getClass().getSimpleName(), "subGuardarDataMaestra");

        BeanDescMaestConduc ioDataMaestros = (BeanDescMaestConduc)getHttpConexion(idhttp).getHttpResponseObject();

        DaoMaestros loDAOMaestro = new DaoMaestros(this);
        loDAOMaestro.fnBorrarDatosBD();

        boolean result = false;
        result = loDAOMaestro.fnGrabarParametro(ioDataMaestros.getListParametro())
						&& loDAOMaestro.fnGrabarMsgPred(ioDataMaestros.getListBeanMsgPredBase(), 1)
						&& loDAOMaestro.fnGrabarMsgPred(ioDataMaestros.getListBeanMsgPredCliente(), 2)
                        && loDAOMaestro.fnGrabarComandos()
        && subFnGrabarFechaDescargaMaestros();

        // Full success opens the vehicle list and finishes this screen; any failed step leaves the
        // user here with a toast.
        if(result){
            subGoToActVehiculoListado();
        }else{
            Util.showToastCustom(ActLogin.this, this, getString(R.string.mg_codigo_activacion_data_not_save));
        }
    }

}
