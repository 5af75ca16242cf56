/*
 * Shows the current driver's id, mobile phone and shift with a photo fetched from the server, and
 * lets the driver request fresh data for them. subSetControles binds the views, starts the photo
 * download and fills the text from the driver bean held by ApplicationClass. The update button
 * builds a confirmation dialog whose accept button calls subHttpObtenerDatosConductor. Its reply
 * arrives in subAccDesMensaje, which routes it by result and process key: success saves the
 * returned driver through DaoMaestros and redraws the text, a server error is retried through a
 * counter, and an error without message offers a manual retry.
 */
package com.fenlero.driver.activity.autos;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogYesNo;
import pe.com.selnelia.util.Utilitario;

public class ActVehiculoDetalle extends SDCompactActivity
{
    private TextView txvIdConductor;
    private TextView txvTelefono;
    private TextView txvTurno;
    private Button btnActualizarDatos;
    private ImageView imvFoto;
    private TextView txvTitleDatosPersonales;
    private TextView txvTitleConductor;
    private TextView txvTitleTelefono;
    private TextView txvTitleTurno;
    private TextView txvTitle;
    /**
     * Process key given to WSServiciosConductor with each request and compared in
     * subAccDesMensaje, so a reply is handled as driver data only when its connection carries this
     * key.
     */
    private int PROCESS_OBTENER_DATOS_CONDUCTOR = 1;
    private Context thisContext;
    /**
     * Counts consecutive server errors for validarContadorError; any OK, ERROR_MSG or ERROR_NOMSG
     * reply sets it back to 0.
     */
    private int cantIntentosErrorServer = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void subSetControles()
    {
        thisContext=this;
        setContentView(R.layout.activity_vehiculo_detalle);
        //BARRA DE ESTADO
        super.setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        //TOOLBAR
        super.setCompactToolbar(R.id.apc_toolbar,true);
        super.setTitle("Toyota Yaris 1.5 GLi Ac");

        txvIdConductor=(TextView)findViewById(R.id.profile_txv_id_conductor);
        txvTelefono=(TextView)findViewById(R.id.profile_txv_telefono);
        txvTurno=(TextView)findViewById(R.id.profile_txv_turno);
        btnActualizarDatos=(Button)findViewById(R.id.profile_btn_actualizar);
        imvFoto=(ImageView)findViewById(R.id.profile_imv_profile);

        txvTitleDatosPersonales=(TextView)findViewById(R.id.profile_txv_title_datos_personales);
        txvTitleConductor=(TextView)findViewById(R.id.profile_txv_title_conductor);
        txvTitleTelefono=(TextView)findViewById(R.id.profile_txv_title_telefono);
        txvTitleTurno=(TextView)findViewById(R.id.profile_txv_title_turno);


        //---------------------------------
        subObtenerFotoConductor();
        // Reads the driver bean from ApplicationClass, so one must already be set there before
        // this screen is built.
        subMostrarDatosConductor();
        //Event
        btnActualizarDatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subActualizarDatosConductor();
            }
        });
    }


    /**
     * Picks the base server from two sources: saved preferences when
     * Util.fnValidarParameterConnection passes, otherwise the parameter properties. Within each
     * source the driver's isUseServerBackup flag chooses backup or main. The photo URL is that
     * server's DESCARGARFOTOCONDUCTOR address followed by the driver id and ".jpg".
     */
    private void subObtenerFotoConductor()
    {
        try
        {
            //DESCARGAR FOTO DEL CONDUCTOR:
            String cServer="";

            if(Util.fnValidarParameterConnection(this.getApplicationContext()))
            {
                if(((ApplicationClass)getApplication()).getCurrentConductor().isUseServerBackup())
                    cServer=Utilitario.fnReadPreference(thisContext,"key_ServerBackup",4);
                else
                    cServer=Utilitario.fnReadPreference(thisContext,"key_Server",4);
            }
            else
            {
                if(((ApplicationClass)getApplication()).getCurrentConductor().isUseServerBackup())
                    cServer = Utilitario.fnReadParamProperty(this, "SERVER_BACKUP");
                else
                    cServer = Utilitario.fnReadParamProperty(this, "SERVER");
            }


            String cUrlFoto=  Configuracion.fnUrl(Configuracion.EnumUrl.DESCARGARFOTOCONDUCTOR, cServer) + ((ApplicationClass)getApplication()).getCurrentConductor().getIdConductor()+ ".jpg";
            // ImageLoader loads asynchronously, so the listener below runs later; a failed load
            // uses SimpleImageLoadingListener's empty callbacks and leaves imvFoto unchanged.
            ImageLoader imageLoader = ImageLoader.getInstance();

            Log.v("XXXXXX","URL : "+cUrlFoto);
            Log.v("XXXXXX","XXXX");

            imageLoader.loadImage(cUrlFoto, new SimpleImageLoadingListener()
            {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {

                    imvFoto.setImageBitmap(loadedImage);
                }
            });
        }
        catch(Exception ex)
        {
            // Any exception, such as a missing current driver, is only logged and the screen keeps
            // its default image.
            Log.e(this.getClass().getSimpleName(),"ERROR <subObtenerFotoConductor>: " + ex.getMessage());
        }

    }


    /**
     * Builds a yes/no confirmation; only the accept button sends the request, and it dismisses the
     * dialog before sending.
     */
    private void subActualizarDatosConductor()
    {
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(ActVehiculoDetalle.this, this.getString(R.string.mp_vehiculo_detalle_dialog) , ConfiguracionLib.EnumTypeDialog.CONFIRMATION);
        alertDialog.getBtnAccept().setText(this.getString(R.string.mp_perfil_conductor_descargar_si));
        alertDialog.getBtnCancel().setText(this.getString(R.string.mp_perfil_conductor_descargar_no));
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
                subHttpObtenerDatosConductor();
            }
        });

        alertDialog.getBtnCancel().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Serializes the whole current driver bean to JSON as the request body and sends it to the
     * main or backup server, according to the same flag the photo download uses. The reply is not
     * returned here but delivered later through subAccDesMensaje with
     * PROCESS_OBTENER_DATOS_CONDUCTOR as its process key.
     */
    public void subHttpObtenerDatosConductor()
    {
        BeanConductor beanConductor;
        String jsonSend;

        try
        {
            beanConductor = ((ApplicationClass)getApplication()).getCurrentConductor();

            jsonSend = BeanMapper.toJson(beanConductor);
            Log.i(getClass().getSimpleName(), "INFO <subHttpObtenerDatosConductor>: " + jsonSend );

            WSServiciosConductor wsServiciosConductor= new WSServiciosConductor(this,PROCESS_OBTENER_DATOS_CONDUCTOR,((ApplicationClass)getApplication()).getCurrentConductor().isUseServerBackup());
            wsServiciosConductor.subObtenerDatosConductor(jsonSend, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        }
        catch(Exception ex)
        {
            Log.e(getClass().getSimpleName(), "Error <subHttpObtenerDatosConductor>: " + ex.getMessage());
        }
    }

    @Override
    public void subAccDesMensaje(long ilIndice)
    {
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");

        // OK_MSG and OK_NOMSG both count as success. ERROR_MSG only resets the counter, while
        // ERROR_NOMSG for a driver request shows the server's message with a retry. ERROR_SERVER
        // goes to the retry counter.
        if (this.getIdHttpResultado(ilIndice) == ConfiguracionLib.EnumServerResponse.OK_MSG || this.getIdHttpResultado(ilIndice) == ConfiguracionLib.EnumServerResponse.OK_NOMSG)
        {
            this.cantIntentosErrorServer = 0;
            Log.e(getClass().getSimpleName()," <entro>");
            if (this.getHttpConexion(ilIndice).getIiProcessKey() == PROCESS_OBTENER_DATOS_CONDUCTOR)
            {
                subGuardarDatosConductor(ilIndice);
            }
        }
        else
        {
            if (this.getIdHttpResultado(ilIndice) == ConfiguracionLib.EnumServerResponse.ERROR_MSG) {

                //LIMPIAR VARIABLE PARA INTENTOS ERROR DE SERVIDOR
                this.cantIntentosErrorServer = 0;

            } else if (this.getIdHttpResultado(ilIndice) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG)
            {
                //LIMPIAR VARIABLE PARA INTENTOS ERROR DE SERVIDOR
                this.cantIntentosErrorServer = 0;

                if(this.getHttpConexion(ilIndice).getIiProcessKey()==PROCESS_OBTENER_DATOS_CONDUCTOR)
                {
                    subVolverAConsultar(ilIndice);
                }
            }
            else if(this.getIdHttpResultado(ilIndice) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER)
            {
                // Passes the connection's process key, not ilIndice, even though the parameter
                // below is named ilIndice.
                validarContadorError(this.getHttpConexion(ilIndice).getIiProcessKey());
            }
        }
    }

    //<editor-fold desc="IN : validarContadorError">
    /**
     * DESCRIPCION : Valida la cantidad de errores por parde del servidor para realizar
     * un nuevo request o emitir un mensaje al cliente indicando que reportar el error.
     */
    private void validarContadorError(int ilIndice)
    {
        // Retries while the counter is at most 3. Starting from 0, errors one to four raise it to
        // 4 and each retries; the fifth finds 4, resets to 0 and shows the error dialog instead.
        if(this.cantIntentosErrorServer<=3)
        {
            this.cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, ilIndice);
        }
        else
        {
            this.cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);
        }
    }
    //</editor-fold>

    //USADA
    private void subGuardarDatosConductor(long ilIndice) {

        BeanConductor beanConductor;
        DaoMaestros daoMsMaestros;

        try {

            // The backup flag must be read before the current driver is cleared on the next line,
            // because it is copied onto the returned bean below.
            boolean blUseServerBackup = ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup();
            // borrando variabla current conductor
            ((ApplicationClass) getApplication()).setCurrentConductor(null);
            // obteniendo lo datos desde el json
            beanConductor = (BeanConductor) this.getHttpConexion(ilIndice).getHttpResponseObject();

            // The returned driver is stored with no service in progress, whatever the server sent.
            beanConductor.setIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);
            // seteo de el current consuctor con la varible booleana
            beanConductor.setUseServerBackup(blUseServerBackup);

            daoMsMaestros = new DaoMaestros(this);
            // On a successful save, the text is redrawn, the GPS service is started and a toast is
            // shown; if the DAO reports failure, only an error dialog appears.
            if (daoMsMaestros.fnActualizarConductor(beanConductor)) {
                // se actualizaron los datos de conductor
                Log.i(getClass().getSimpleName(), "INFO <subGuardarDatosConductor>: SE GUARDARON LOS DATOS DEL CONDUCTOR CORRECTAMENTE " );
                //-------------
                subMostrarDatosConductor();
                //-------------
                ApplicationClass.subIniciarServicioGps(this);
                Util.showToastCustom(this, this, getString(R.string.mp_perfil_conductor_actualizado));
            } else {
                Log.e(getClass().getSimpleName(), "Error <subGuardarDatosConductor>: no se pudo grabar los datos del conductor " );
                Util.showToastDialog(this, getString(R.string.mg_title_company_name), getString(R.string.mp_perfil_conductor_no_grabado), ConfiguracionLib.EnumTypeDialog.ERROR);
            }

        } catch (Exception e) {
            // Exceptions here, for example a reply object that is not a BeanConductor, are only
            // logged with no message to the user.
            Log.e(getClass().getSimpleName(), "Error <subGuardarDatosConductor>: " + e.getMessage());
        }
    }

    private void subMostrarDatosConductor()
    {
        BeanConductor beanConductor;

        beanConductor = ((ApplicationClass)this.getApplication()).getCurrentConductor();
        //-----------------------------------
        txvIdConductor.setText(beanConductor.getIdConductor());
        //----------------------------------
        if (beanConductor.getTelefonoMovil().equals("null"))
            txvTelefono.setText(getString(R.string.mp_perfil_conductor_sin_datos));
        else
            txvTelefono.setText(beanConductor.getTelefonoMovil());
        //----------------------------------
        if (beanConductor.getTurno().equals("null"))
            txvTurno.setText(getString(R.string.mp_perfil_conductor_sin_datos));
        else
            txvTurno.setText(beanConductor.getTurno());

    }

    /**
     * Returns the DAO's delete result, or false when the DAO throws.
     */
    private boolean subBorrarDatosConductor()
    {
        boolean blDelete = false;

        try {
            DaoMaestros daoMsMaestros = new DaoMaestros(this);
            blDelete = daoMsMaestros.fnBorrarConductor();

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR : <subBorrarDatosConductor>:" + ex.getMessage());
            return blDelete;
        }
        return blDelete;
    }

    private void subVolverAConsultar(long ilIndice)
    {
        BeanConductor beanConductor;
        // For an ERROR_NOMSG reply the response object is still read as a BeanConductor, and its
        // getResultado text becomes the dialog message.
        beanConductor = (BeanConductor)this.getHttpConexion(ilIndice).getHttpResponseObject();

        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, this.getString(R.string.mg_title_company_name), beanConductor.getResultado(), ConfiguracionLib.EnumTypeDialog.ERROR);
        //--------------------------------
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Accept resends the same request with the current driver bean.
                subHttpObtenerDatosConductor();
            }
        });

    }
}
