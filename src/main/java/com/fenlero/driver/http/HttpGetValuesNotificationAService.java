/*
 * Fetches the values of one notification: the caller's BeanGeneric is POSTed through Retrofit to
 * wmObtenerNotificacionByIdWithAService on the configured server, and the BeanGeneric reply
 * becomes a result id and message for the HttpConexion base class. OnPreConnect blocks the call
 * without a signal. OnConnect runs the blocking request in suConnectHttp, which stores the reply
 * or records an HTTP error. OnPostConnect passes the reply's result id straight through, and when
 * nothing was stored, it sets a fixed no-data error. The stored response object is the only state
 * carried from the connect step to the post-connect step.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.Utilitario;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class HttpGetValuesNotificationAService extends HttpConexion {

    private Context ioContext;
    private BeanGeneric ioBeanGeneric;

    public HttpGetValuesNotificationAService(Context poContext
            , BeanGeneric pobeanGeneric
            , ConfiguracionLib.EnumTypeActivity poEnumTipActividad
            , int process) {
        // The progress text is a literal rather than a string resource.
        super(poContext, "Conectando ...", poEnumTipActividad, process);
        this.ioContext = poContext;
        // The request bean is held by reference and serialized only when suConnectHttp runs.
        this.ioBeanGeneric = pobeanGeneric;
    }

    @Override
    public boolean OnPreConnect() {
        boolean conectionValida = true;

        if(!Utilitario.fnVerSignal(ioContext)){//Validamos conexion a Internet, Si no hay conexion mandamos un msje de error
            this.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            conectionValida = false;
        }

       return conectionValida;
    }

    @Override
    public void OnConnect() {
        this.suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        BeanGeneric beanMaestro = (BeanGeneric) this.getHttpResponseObject();

        if (beanMaestro != null) {
            // The raw result id is passed as is, without the EnumServerResponse.get lookup the
            // other requests use.
            this.subSetHttpResponseIdMessage(beanMaestro.getIdResultado(), beanMaestro.getResultado());
        } else {
            // Because this branch runs whenever nothing was stored, it replaces any HTTP or
            // exception message recorded by suConnectHttp with this fixed no-data text.
            this.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Servidor respondio: 'No se encontraron datos para Mostrar'");
        }
    }

    protected void suConnectHttp() {
        try {
            String urlService = Util.fnGetUrlServer(ioContext);
            // The trailing slash lets the relative annotation path resolve under the server URL; a
            // base URL with a path but no final slash is rejected by the builder.
            urlService = urlService + "/";
            Log.i(this.getClass().getSimpleName(), "getValuesNotification URL: " + urlService+"api/service/wmObtenerNotificacionByIdWithAService");

            // BeanMapper.toJson is used only to log the request; the body actually sent is
            // produced by the Jackson converter below.
            Log.i(this.getClass().getSimpleName(), "wmObtenerNotificacionByIdWithAService -> poBeanGeneric ENVIADO: ["+ BeanMapper.toJson(ioBeanGeneric)+"]");

            //Notificacion Service
             ObjectMapper objectMapper = new ObjectMapper();
            // Reply properties that BeanGeneric does not declare are ignored instead of failing
            // parsing.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(urlService)
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .build();
            IHttpGetValuesNotificationAService service = retrofit.create(IHttpGetValuesNotificationAService.class);
            Call<BeanGeneric> call  = service.getValuesNotification(ioBeanGeneric);

            // call.request() builds the request without sending it, so the logged URL is the
            // resolved base URL plus the annotation path.
            Log.e(getClass().getSimpleName(), call.request().url().uri().toString());
            Log.i(this.getClass().getSimpleName(), "URL:" + "http://192.168.1.8/opentaxi/CONDUCTOR/api/service/wmObtenerNotificacionByIdWithAService/");
            Log.i(this.getClass().getSimpleName(), "JSON ioBeanGeneric :" + BeanMapper.toJson(ioBeanGeneric));

            Response<BeanGeneric> response = call.execute();

            // isSuccessful covers the whole 2xx range, and the inner check narrows it to 200, so,
            // for example, 204 reaches the inner else and records ERROR_MSG.
            if(response.isSuccessful()){
                if(response.code() == 200) {
                    setHttpResponseObject(response.body());
                } else {
                    this.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: "+response.errorBody());
                }
            }else {
                this.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: "+response.errorBody());
            }
        } catch(Exception ioe) {
            // Any exception becomes ERROR_MSG with a literal prefix and the exception message, and
            // no response object is stored, so OnPostConnect then overwrites that message with its
            // no-data text.
            ioe.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "Error: "+ioe.getMessage());
            this.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: "+ioe.getMessage() );
        }
    }


    /**
     * Retrofit generates the implementation from this interface; the bean parameter is sent as the
     * JSON request body.
     */
    public interface IHttpGetValuesNotificationAService {
        @POST("api/service/wmObtenerNotificacionByIdWithAService")
        Call<BeanGeneric> getValuesNotification(@Body BeanGeneric pobeanGeneric );
    }
}
