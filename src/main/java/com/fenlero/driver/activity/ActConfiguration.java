/*
 * Settings screen that shows whether notifications use plain sound or text-to-speech, opens the
 * store page for updates, and registers the device for push messages. Registration starts at the
 * button and goes through GCMClientManager. Its success callback stores the registration id and
 * the new-registration flag in fields, then calls subHttpRegistrarGcm to send them to the server,
 * and the base activity later reports the reply to subAccDesMensaje. The notification mode lives
 * in the preference key_TTSEnable: an empty value means sound and any other value means
 * text-to-speech, and the label and the confirm dialogs all read or write that key. Server
 * failures are retried through the cantIntentosErrorServer counter until validarContadorError
 * gives up.
 */
package com.fenlero.driver.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGcm;
import com.fenlero.driver.gcm.GCMClientManager;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.AppProcessHttp;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogYesNo;
import pe.com.selnelia.util.Utilitario;

public class ActConfiguration extends SDCompactActivity {

    /**
     * The same object as this, kept as a Context field for the HttpController calls in
     * validarContadorError.
     */
    private Context thisContext = this;

    //controls
    private Button btnActualizarApp;
    private TextView txvTts;
    private TextView txvTitle;
    private TextView txvSubTitle;
    private TextView txvTitleNotifUsada;
    private Button btnRegistrarGcm;
    private Button btnCambiarTipoNot;

    /**
     * Set together with gcmRegistrationId in the registration success callback and read by
     * subHttpRegistrarGcm; it stays null until a registration has succeeded.
     */
    private Boolean gvmIsNewRegistration;
    private String gcmRegistrationId = "";
    /**
     * Counts consecutive failed replies for the registration request; any OK or ERROR_MSG reply
     * resets it to zero, and so does showing the final error dialog.
     */
    private int cantIntentosErrorServer = 0;

    @Override
    public String getTitleDialog(){
        return getResources().getString(R.string.mg_title_company_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_configuration);
        this.setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.ac_toolbar,true);

        btnActualizarApp=(Button)findViewById(R.id.config_btn_actualizar);
        btnCambiarTipoNot=(Button)findViewById(R.id.config_btn_tts);
        btnRegistrarGcm = (Button)findViewById(R.id.config_btn_gcm);
        txvTts=(TextView)findViewById(R.id.config_txv_tts);
        txvSubTitle = (TextView)findViewById(R.id.config_txv_subtitle);
        txvTitleNotifUsada = (TextView)findViewById(R.id.config_txv_not_usada);

        // Must run after txvTts is bound above, because it writes the mode label into that view.
        subValidarNotificacion();

        btnActualizarApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubGoToPlaystore();
            }
        });

        btnRegistrarGcm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subRegistrarGcm();
            }
        });

        btnCambiarTipoNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subCambiarTipoNotificacion();
            }
        });
        // INVISIBLE keeps the button's layout space, so the mode label stays in place while the
        // switch button cannot be tapped.
        btnCambiarTipoNot.setVisibility(View.INVISIBLE);
    }

    private void subConfigStrings() {
        txvTitle.setText(getString(R.string.mp_configuracion_title));
        txvSubTitle.setText(getString(R.string.mp_configuracion_subtitle));
        txvTitleNotifUsada.setText(getString(R.string.mp_configuracion_not_usada));
        btnActualizarApp.setText(getString(R.string.mp_configuracion_ir_actualizar));
        btnCambiarTipoNot.setText(getString(R.string.mp_configuracion_cambiar));
        btnRegistrarGcm.setText(getString(R.string.mp_configuracion_registrar_gcm));

    }

    private void SubGoToPlaystore() {
        String appPackageName = getPackageName();// getPackageName() from Context or Activity object
        Log.i(getClass().getSimpleName(),"INFO appPackageName: "+appPackageName);
        // The market: scheme opens the store app; when no installed app handles it,
        // ActivityNotFoundException sends the same package id to the store's web page instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void subValidarNotificacion() {
        // An empty stored value selects the sound label and anything else the text-to-speech
        // label; for example, after subCambiarTipoNotificacion writes "1", the text-to-speech
        // label is shown.
        if(Utilitario.fnReadPreference(getApplicationContext(), "key_TTSEnable",4).isEmpty())
        {
            txvTts.setText(getString(R.string.mp_configuracion_sonido));
        }else{
            txvTts.setText(getString(R.string.mp_configuracion_texto_voz));
        }
    }

    /**
     * When Util.fnVerificarOnlyTTSEnable reports true, only an information dialog is shown and
     * nothing changes. Otherwise a confirmation offers to switch to the other mode, and only the
     * Accept button writes the preference and updates the label.
     */
    private void subCambiarTipoNotificacion() {
        if(Util.fnVerificarOnlyTTSEnable(getApplicationContext())){
            final SDAlertDialogYesNo alertDialog=new SDAlertDialogYesNo(this,getString(R.string.mg_title_company_name),
                    getString(R.string.mp_configuracion_no_texto_voz),ConfiguracionLib.EnumTypeDialog.INFORMATION);
            alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }else{
            if(Utilitario.fnReadPreference(getApplicationContext(), "key_TTSEnable",4).isEmpty()){
                final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, getString(R.string.mg_title_company_name),
                            getString(R.string.mp_configuracion_cambiar_sonido_texto), ConfiguracionLib.EnumTypeDialog.CONFIRMATION);
                alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any non-empty value selects text-to-speech; the label is set here
                        // directly because subValidarNotificacion is not run again.
                        Utilitario.fnWritePreference(getApplicationContext(),"key_TTSEnable","1",4);
                        txvTts.setText(getString(R.string.mp_configuracion_texto_voz));
                        alertDialog.dismiss();
                    }
                });

                alertDialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    alertDialog.dismiss();
                    }
                });

            }else{
                final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, getString(R.string.mg_title_company_name),
                        getString(R.string.mp_configuracion_cambiar_texto_sonido), ConfiguracionLib.EnumTypeDialog.CONFIRMATION);
                alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writing an empty string is what switches back to sound mode, matching
                        // the isEmpty test used when reading the key.
                        Utilitario.fnWritePreference(getApplicationContext(),"key_TTSEnable","",4);
                        txvTts.setText(getString(R.string.mp_configuracion_sonido));
                        alertDialog.dismiss();
                    }
                });

                alertDialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

            }
        }
    }

    /**
     * The registration result arrives later through the handler, so the server call is made from
     * onSuccess and not right after registerIfNeeded returns.
     */
    private void subRegistrarGcm() {
        GCMClientManager pushClientManager = new GCMClientManager(ActConfiguration.this, "YOUR_GCM_SENDER_ID");
        pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
            @Override
            public void onSuccess(String registrationId, boolean isNewRegistration) {
                Log.d("Registration id", registrationId);
                // These fields must be set before subHttpRegistrarGcm runs, because it reads them
                // instead of taking parameters.
                gcmRegistrationId = registrationId;
                gvmIsNewRegistration = isNewRegistration;
                subHttpRegistrarGcm();
            }

            @Override
            public void onFailure(String ex) {
                // Shows the failure text after the no-registration message, then lets the base
                // handler run.
                subShowDialogGcmError(ex);
                super.onFailure(ex);
            }
        });
    }

    /**
     * Builds the registration bean with a primary and a backup set of addresses, then serialises
     * it to JSON and sends it to the server (wmRegistrarGcm), whose answer reaches subAccDesMensaje.
     * Any exception, including one from the current driver lookup, is logged here and not passed on
     * to the caller.
     */
    public void subHttpRegistrarGcm() {
        try {
            // preparacion del bean
            BeanGcm beanGcm = new BeanGcm();
            beanGcm.setIsNewRegistration(gvmIsNewRegistration);
            beanGcm.setRegistrationId(gcmRegistrationId);
            beanGcm.setIdConductor(((ApplicationClass)getApplication()).getCurrentConductor().getIdConductor());

            beanGcm.setServiceName("http://203.0.113.10/WebServicesMovil/WServiceTaxiMovil.asmx");
            beanGcm.setUrlServer("http://203.0.113.10/WebServicesMovil");
            beanGcm.setServer("http://203.0.113.10");
            beanGcm.setMqttHost("203.0.113.10");

            beanGcm.setServiceNameBackup("http://203.0.113.20/WebServicesMovil/WServiceTaxiMovil.asmx");
            beanGcm.setUrlServerBackup("http://203.0.113.20/WebServicesMovil");
            beanGcm.setServerBackup("http://203.0.113.20");
            beanGcm.setMqttHostBackup("203.0.113.20");


            // bean string
            String jsonBeanGcm = BeanMapper.toJson(beanGcm);
            Log.i(getClass().getSimpleName(), "INFO[subHttpRegistrarConductor]-> jsonBeanGcm: " + jsonBeanGcm);
            // The current conductor's backup flag chooses which server this request itself goes
            // to, separately from the two address sets carried inside the bean.
            new WSServiciosConductor(this, AppProcessHttp.ACT_CONFIGURACION_PROCESS_REGISTRAR_GCM,
                    ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup())
                    .subRegistrarGcm(jsonBeanGcm, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR[subHttpRegistrarConductor]: " + ex.getMessage());
        }
    }

    @Override
    public void subAccDesMensaje(long process){
        Log.v(getClass().getSimpleName(),"subAccDesMensaje");
        Log.v(getClass().getSimpleName(),"process:"+getHttpConexion(process).getIiProcessKey());
        Log.v(getClass().getSimpleName(),"getIdHttpResultado() :"+getIdHttpResultado(process));

        if(getIdHttpResultado(process)== ConfiguracionLib.EnumServerResponse.OK_MSG){
            cantIntentosErrorServer=0;
            if(getHttpConexion(process).getIiProcessKey()==AppProcessHttp.ACT_CONFIGURACION_PROCESS_REGISTRAR_GCM){
                subShowDialogGcmOK();
            }
        }else if(getIdHttpResultado(process)==ConfiguracionLib.EnumServerResponse.OK_NOMSG){
            cantIntentosErrorServer=0;
            if(getHttpConexion(process).getIiProcessKey()==AppProcessHttp.ACT_CONFIGURACION_PROCESS_REGISTRAR_GCM){
                subShowDialogGcmOK();
            }
        }else if(getIdHttpResultado(process)==ConfiguracionLib.EnumServerResponse.ERROR_MSG){
            cantIntentosErrorServer=0;
            if(getHttpConexion(process).getIiProcessKey()==AppProcessHttp.ACT_CONFIGURACION_PROCESS_REGISTRAR_GCM){
            }
        }else if(getIdHttpResultado(process)==ConfiguracionLib.EnumServerResponse.ERROR_NOMSG){
            if(getHttpConexion(process).getIiProcessKey()==AppProcessHttp.ACT_CONFIGURACION_PROCESS_REGISTRAR_GCM){
                validarContadorError(this.getHttpConexion(process).getIiProcessKey());
            }
        }else if(getIdHttpResultado(process)==ConfiguracionLib.EnumServerResponse.ERROR_SERVER){
            if(getHttpConexion(process).getIiProcessKey()==AppProcessHttp.ACT_CONFIGURACION_PROCESS_REGISTRAR_GCM){
                validarContadorError(this.getHttpConexion(process).getIiProcessKey());
            }
        }
    }

    /**
     * Error dialog that appends the failure text to the standard no-registration message; its
     * Accept button only dismisses it.
     */
    private void subShowDialogGcmError(String msgError) {
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, getString(R.string.mg_title_company_name),
                getString(R.string.mp_configuracion_no_registro_gcm)+" "+msgError, ConfiguracionLib.EnumTypeDialog.ERROR);
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Information dialog confirming that registration succeeded; Accept only dismisses it.
     */
    private void subShowDialogGcmOK() {
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, getString(R.string.mg_title_company_name),
                getString(R.string.mp_configuracion_registro_gcm), ConfiguracionLib.EnumTypeDialog.INFORMATION);
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Retries while the counter is at most 3, raising it first. Counts 0, 1, 2 and 3 give four
     * retries in a row; the fifth consecutive failure finds 4, resets the counter to zero and
     * shows the error dialog instead.
     */
    private void validarContadorError(int process) {
        if(cantIntentosErrorServer<=3){
            cantIntentosErrorServer+=1;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, process);
        }else {
            cantIntentosErrorServer=0;
            HttpController.subShowDialogGcmError(thisContext);
        }
    }

}
