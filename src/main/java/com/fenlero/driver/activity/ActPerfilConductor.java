/*
 * Shows the current driver's profile (id, name, phone, shift and photo) taken from the
 * application-wide driver bean, and lets the driver download fresh data from the server. The
 * overridden subSetControles binds the views, starts an asynchronous photo download, fills the
 * texts and wires the update button. The button opens a confirmation dialog, and accepting it
 * sends the current bean as JSON through WSServiciosConductor, tagged with
 * PROCESS_OBTENER_DATOS_CONDUCTOR. The reply arrives in subAccDesMensaje, which stores the
 * downloaded bean through DaoMaestros and redraws the texts, or else shows a retry dialog or
 * re-queues the request, counting server errors in cantIntentosErrorServer.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogYesNo;
import pe.com.selnelia.util.Utilitario;

public class ActPerfilConductor extends SDCompactActivity {
    private Button btnActualizarDatos;
    private TextView txvNombre;
    private TextView txvIdConductor;
    private TextView txvTelefono;
    private TextView txvTurno;
    private TextView txvTitle;
    private TextView txvTitleDatosPersonales,txvTitleNombre,txvTitleConductor,txvTitleTelefono,txvTitleTurno;
    private CircleImageView imvFoto;
    /**
     * Process key passed to WSServiciosConductor and compared with getIiProcessKey() in
     * subAccDesMensaje, so that only replies to the driver-data request are saved or retried here.
     */
    private int PROCESS_OBTENER_DATOS_CONDUCTOR = 1;
    /**
     * Count of ERROR_SERVER replies retried in a row; it is set back to 0 by every other handled
     * result and again once the retry limit is reached.
     */
    private int cantIntentosErrorServer = 0;
    /**
     * Set in the constructor to the activity itself; used for preference reads and HttpController
     * calls.
     */
    private Context thisContext;

    public ActPerfilConductor(){
        thisContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The photo request is only started here and completes later through ImageLoader, so the texts
     * filled by subMostrarDatosConductor appear without waiting for the image.
     */
    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_perfil_conductor);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.apc_toolbar, true);
        txvNombre  = (TextView) findViewById(R.id.profile_txv_nombre);
        txvIdConductor = (TextView) findViewById(R.id.profile_txv_id_conductor);
        txvTelefono = (TextView) findViewById(R.id.profile_txv_telefono);
        txvTurno = (TextView) findViewById(R.id.profile_txv_turno);
        btnActualizarDatos = (Button) findViewById(R.id.profile_btn_actualizar);
        imvFoto = (CircleImageView) findViewById(R.id.profile_imv_profile);
        txvTitleDatosPersonales = (TextView) findViewById(R.id.profile_txv_title_datos_personales);
        txvTitleNombre = (TextView) findViewById(R.id.profile_txv_title_nombre);
        txvTitleConductor = (TextView) findViewById(R.id.profile_txv_title_conductor);
        txvTitleTelefono = (TextView) findViewById(R.id.profile_txv_title_telefono);
        txvTitleTurno = (TextView) findViewById(R.id.profile_txv_title_turno);
        subObtenerFotoConductor();
        subMostrarDatosConductor();
        btnActualizarDatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subActualizarDatosConductor();
            }
        });
    }

    private  void subConfigStrings(){
        txvTitleDatosPersonales.setText(getString(R.string.mp_perfil_conductor_datos));
        txvTitleNombre.setText(getString(R.string.mp_perfil_conductor_nombre));
        txvTitleConductor.setText(getString(R.string.mp_perfil_conductor_numero));
        txvTitleTelefono.setText(getString(R.string.mp_perfil_conductor_telefono));
        txvTitleTurno.setText(getString(R.string.mp_perfil_conductor_turno));
    }

    /**
     * Builds the photo URL from the configured server and the driver id and loads it
     * asynchronously into imvFoto; any exception is logged and the screen keeps its current image.
     */
    private void subObtenerFotoConductor(){
        try{
            String server = "";
            // Two switches pick the host: the connection-parameter check chooses between stored
            // preferences (the keys written by ActPreferences) and the bundled properties, and the
            // driver's backup flag chooses the primary or backup entry.
            if(Util.fnValidarParameterConnection(getApplicationContext())){
                //devuelve el server configurado para servicios
                if (((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup()){
                    server = Utilitario.fnReadPreference(thisContext,"key_ServerBackup",Context.MODE_MULTI_PROCESS);
                }else{
                    server = Utilitario.fnReadPreference(thisContext,"key_Server",Context.MODE_MULTI_PROCESS);
                }
            }else{
                if (((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup()){
                    server = Utilitario.fnReadParamProperty(this,"SERVER_BACKUP");
                }else{
                    server = Utilitario.fnReadParamProperty(this,"SERVER");

                }
            }

            // The driver id plus ".jpg" is appended to the download base URL, so a driver with id
            // "123" is fetched from the base URL followed by "123.jpg".
            String urlFotoConductor =  Configuracion.fnUrl(Configuracion.EnumUrl.DESCARGARFOTOCONDUCTOR,server)+((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor()+".jpg" ;
            ImageLoader imageLoader = ImageLoader.getInstance();
            Log.v("XXXXXX", "URL : "+urlFotoConductor );
            Log.v("XXXXXX", "XXXX" );
            // Only completion is handled; if the load fails or is cancelled, imvFoto keeps
            // whatever image it already shows.
            imageLoader.loadImage(urlFotoConductor , new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imvFoto.setImageBitmap(loadedImage);
                }
            });

        }catch(Exception ex){
            Log.e(getClass().getSimpleName(), "ERROR <subObtenerFotoConductor>: " + ex.getMessage());
        }
    }


    /**
     * Prepares the confirmation dialog for a re-download: accept dismisses it and starts the HTTP
     * request, while cancel only dismisses it and leaves the stored data untouched.
     */
    private void subActualizarDatosConductor(){
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo( this,getString(R.string.mg_title_company_name),getString(R.string.mp_perfil_conductor_descargar), ConfiguracionLib.EnumTypeDialog.CONFIRMATION);
        alertDialog.getBtnAccept().setText(getString(R.string.mp_perfil_conductor_descargar_si));
        alertDialog.getBtnCancel().setText(getString(R.string.mp_perfil_conductor_descargar_no));
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                subHttpObtenerDatosConductor();
            }
        });
        alertDialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Sends the whole current driver bean as JSON; the reply does not return here but comes back
     * asynchronously through subAccDesMensaje under PROCESS_OBTENER_DATOS_CONDUCTOR. The bean's
     * backup flag picks the server, and a failure while building the request is only logged.
     */
    public void subHttpObtenerDatosConductor() {
        try {
            BeanConductor beanConductor = ((ApplicationClass) getApplication()).getCurrentConductor();
            String strBeanConductorJson = BeanMapper.toJson(beanConductor);
            Log.i(getClass().getSimpleName(), "INFO <subHttpObtenerDatosConductor>: " + strBeanConductorJson);
            WSServiciosConductor wsServiciosConductor =new WSServiciosConductor(this, PROCESS_OBTENER_DATOS_CONDUCTOR,((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup());
            wsServiciosConductor.subObtenerDatosConductor(strBeanConductorJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <subHttpObtenerDatosConductor>: " + e.getMessage());
        }
    }

    /**
     * Called with the id of a finished HTTP exchange; getIdHttpResultado classifies it, and only
     * replies whose process key matches this screen's request are saved or retried.
     */
    @Override
    public void subAccDesMensaje(long lIdHttp) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        if (getIdHttpResultado(lIdHttp) == ConfiguracionLib.EnumServerResponse.OK_MSG || getIdHttpResultado(lIdHttp) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
            cantIntentosErrorServer = 0;
            Log.e(getClass().getSimpleName()," <entro>");
            if (getHttpConexion(lIdHttp).getIiProcessKey() == PROCESS_OBTENER_DATOS_CONDUCTOR) {
                subGuardarDatosConductor(lIdHttp);
            }
        } else if (getIdHttpResultado(lIdHttp) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {
            // A reply with an error but no message resets the server-error count and offers the
            // user a retry dialog.
            cantIntentosErrorServer = 0;
            if (getHttpConexion(lIdHttp).getIiProcessKey() == PROCESS_OBTENER_DATOS_CONDUCTOR) {
                subVolverAConsultar(lIdHttp);
            }
        }
        else if (getIdHttpResultado(lIdHttp) == ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
            // An error that carries a message only resets the counter and takes no further action
            // here.
            cantIntentosErrorServer = 0;
        }
        else if (getIdHttpResultado(lIdHttp) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER) {
            // Server errors do not reset the counter; validarContadorError decides between another
            // attempt and the error dialog.
            validarContadorError(getHttpConexion(lIdHttp).getIiProcessKey());
        }
    }


    /**
     * Retries while the counter is at most 3, so the count runs 0, 1, 2, 3 with a retry each time
     * (four retries), and the fifth consecutive ERROR_SERVER resets it to 0 and shows the error
     * dialog instead.
     */
    private void validarContadorError(int processKey) {
        if (cantIntentosErrorServer<= 3) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext,processKey);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);

        }
    }


    /**
     * Replaces the stored driver with the bean from the HTTP reply and, on success, redraws the
     * profile, starts the GPS service and shows a confirmation toast; any exception is logged
     * without a message to the user.
     */
    private void subGuardarDatosConductor(long lIdHttp) {
        try {
            // The backup flag must be read before the current driver is cleared on the next step;
            // it is then copied onto the downloaded bean so the server choice survives the
            // refresh.
            boolean isActiveProperty = ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup();
            //borra los datos del conductor
            ((ApplicationClass)getApplication()).setCurrentConductor(null);
            BeanConductor beanConductor = (BeanConductor) getHttpConexion(lIdHttp).getHttpResponseObject();
            // The downloaded bean is marked as having no service in progress before it is
            // persisted.
            beanConductor.setIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);
            beanConductor.setUseServerBackup(isActiveProperty);
            DaoMaestros daoMaestros = new DaoMaestros(this);if (daoMaestros.fnActualizarConductor(beanConductor)) {
                Log.i(this.getClass().getSimpleName(), "INFO <subGuardarDatosConductor>: SE GUARDARON LOS DATOS DEL CONDUCTOR CORRECTAMENTE ");
                subMostrarDatosConductor();
                ApplicationClass.subIniciarServicioGps(this);
                Util.showToastCustom(this,this,getString(R.string.mp_perfil_conductor_actualizado));

            } else {
                Log.e(this.getClass().getSimpleName(), "Error <subGuardarDatosConductor>: no se pudo grabar los datos del conductor ");
                Util.showToastDialog(this,getString(R.string.mg_title_company_name),
                        getString(R.string.mp_perfil_conductor_no_grabado),ConfiguracionLib.EnumTypeDialog.ERROR);

            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <subGuardarDatosConductor>: " + e.getMessage());
        }
    }

    /**
     * Reads the current driver bean each time it is called; a field holding the literal text
     * "null" is shown as the no-data string rather than as the word itself.
     */
    private void subMostrarDatosConductor() {
        BeanConductor beanConductor = ((ApplicationClass) getApplication()).getCurrentConductor();
        txvIdConductor.setText(beanConductor.getIdConductor());
        if(beanConductor.getNombreCompleto().equals("null")){
            txvNombre.setText(getString(R.string.mp_perfil_conductor_sin_datos));
        }else{
            txvNombre.setText(beanConductor.getNombreCompleto());
        }

        if(beanConductor.getTelefonoMovil().equals("null")){
            txvTelefono.setText(getString(R.string.mp_perfil_conductor_sin_datos));
        }else{
            txvTelefono.setText(beanConductor.getTelefonoMovil());
        }
        if(beanConductor.getTurno().equals("null")){
            txvTurno.setText(getString(R.string.mp_perfil_conductor_sin_datos));
        }else{
            txvTurno.setText(beanConductor.getTurno());
        }

    }

    private boolean subBorrarDatosConductor(){
        boolean isOk = false;
        try{
            DaoMaestros daoMaestros = new DaoMaestros(this);
            isOk = daoMaestros.fnBorrarConductor();
        }catch(Exception ex){
            Log.e(getClass().getSimpleName(), "ERROR : <subBorrarDatosConductor>:" + ex.getMessage());
        }
        return isOk;
    }


    /**
     * Shows the server's resultado text from the reply in an error dialog; accepting it sends the
     * same request again, so each ERROR_NOMSG reply can lead to another round trip decided by the
     * user.
     */
    private void subVolverAConsultar(long lIdHttp) {
        BeanConductor beanConductor =(BeanConductor) getHttpConexion(lIdHttp).getHttpResponseObject();
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo( this,getString(R.string.mg_title_company_name),beanConductor.getResultado(), ConfiguracionLib.EnumTypeDialog.ERROR);
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                subHttpObtenerDatosConductor();
            }
        });
    }

}
