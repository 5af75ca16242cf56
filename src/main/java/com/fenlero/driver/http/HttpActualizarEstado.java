/*
 * Sends a service-state update to the server and keeps the reply for the HttpConexion base.
 * OnPreConnect stops the request when there is no signal. OnConnect runs suConnectHttp, which
 * builds a Retrofit client with a lenient Jackson mapper against the stored server URL and posts
 * the bean synchronously. Each outcome leaves a BeanServicio in the response object: the server's
 * reply, or one built for an HTTP or exception failure. OnPostConnect then copies that bean's id
 * and text into the base class's response id and message.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServActEstadoWithUsers;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib.EnumServerResponse;
import pe.com.selnelia.util.ConfiguracionLib.EnumTypeActivity;
import pe.com.selnelia.util.Utilitario;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class HttpActualizarEstado extends HttpConexion {

    private Context ioContext;
    private BeanServActEstadoWithUsers beanServActEstado;

    public HttpActualizarEstado(Context poContext, int process, BeanServActEstadoWithUsers beanServActEstado, EnumTypeActivity poEnumTipActividad) {
        // The connecting message, activity type and process number go to the base class; this
        // class keeps its own context for strings and the URL.
        super(poContext, poContext.getString(R.string.ws_msg_conectando), poEnumTipActividad, process);
        this.ioContext = poContext;
        this.beanServActEstado = beanServActEstado;
    }

    //Actualización del estado del servicio
    public interface IHttpActualizarEstado {

        /**
         * Relative path, resolved against the base URL built in suConnectHttp.
         */
        @POST("api/destino/wmActualizarEstado")
        public Call<BeanServicio> fnCallWMActualizarEstado(@Body BeanServActEstadoWithUsers beanServActEstado);
    }

    /**
     * Connect the Http
     */
    protected void suConnectHttp() {
        // Filled only on the failure paths; on success the server's own bean is stored instead.
        BeanServicio beanServicioResp = new BeanServicio();
        try {

            String url = Util.fnGetUrlServer(ioContext);
            // Retrofit requires a base URL ending in "/" for relative paths such as the one above
            // to resolve under it.
            String BASE_URL = url + "/";

            ObjectMapper objectMapper = new ObjectMapper();
            // Fields in the reply that BeanServicio lacks are ignored instead of failing the
            // parse.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            final Retrofit.Builder builder = new Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(JacksonConverterFactory.create(objectMapper));

            final Retrofit request = builder.build();

            IHttpActualizarEstado requestMethods = request.create(IHttpActualizarEstado.class);

            Log.e("JSON : ", BeanMapper.toJson(beanServActEstado));

            Call<BeanServicio> result = requestMethods.fnCallWMActualizarEstado(beanServActEstado);

            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + result.request().url().toString());

            // execute blocks the calling thread until the reply arrives or an exception is thrown.
            Response<BeanServicio> response = result.execute();

            if (response.isSuccessful()) {
                BeanServicio responseObject = response.body();
                Log.i("Response", BeanMapper.toJson(responseObject));

                setHttpResponseObject(responseObject);
                // On success the server's id and text are used as they are; OnPostConnect later
                // sets them again in enum form.
                subSetHttpResponseIdMessage(responseObject.getIdResultado(), responseObject.getResultado());
            } else {
                Log.e("Retrofit", "error code " + response.code());
                // A non-2xx status becomes ERROR_SERVER with a generic retry message, whatever the
                // actual code.
                beanServicioResp.setIdResultado(EnumServerResponse.ERROR_SERVER.getValue());
                beanServicioResp.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                setHttpResponseObject(beanServicioResp);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // An exception without a message gets ERROR_NOMSG and the generic text; otherwise
            // ERROR_MSG carries the exception's message.
            if (e.getMessage() == null) {
                beanServicioResp.setIdResultado(EnumServerResponse.ERROR_NOMSG.getValue());
                beanServicioResp.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            } else {
                beanServicioResp.setIdResultado(EnumServerResponse.ERROR_MSG.getValue());
                beanServicioResp.setResultado(e.getMessage().toString());
            }
            setHttpResponseObject(beanServicioResp);
        }
    }

    @Override
    public boolean OnPreConnect() {
        boolean lbPreConnect = true;

        //verificando red
        if (!Utilitario.fnVerSignal(ioContext)) {
            // With no signal the request is skipped and the coverage message is recorded instead.
            subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            lbPreConnect = false;
        }
        return lbPreConnect;
    }


    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // Skipped only if nothing was stored; each path in suConnectHttp stores a bean unless the
        // exception handling itself throws.
        if (getHttpResponseObject() != null) {
            BeanServicio beanServicioResponse = (BeanServicio) getHttpResponseObject();
            subSetHttpResponseIdMessage(EnumServerResponse.get(beanServicioResponse.getIdResultado()), beanServicioResponse.getResultado());
        }
    }


}
