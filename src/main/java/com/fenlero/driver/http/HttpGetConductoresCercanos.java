/*
 * Runs one blocking nearby-drivers lookup through Retrofit and maps the outcome onto the
 * HttpConexion result fields. OnPreConnect refuses when there is no signal, OnConnect builds a
 * client over the server base URL with a lenient Jackson mapper and executes the call on the
 * current thread, and OnPostConnect turns a stored BeanGeneric into a result id and message. The
 * response object is set only on HTTP 200; every other outcome leaves it unset and records an
 * error instead.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.Async.AsyncHttpGetDrivers;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.Utilitario;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Posts the driver's position (BeanTracking) to wmConsultaConductores, the same path that
 * AsyncHttpGetDrivers polls, and keeps the BeanGeneric reply, whose list holds the nearby drivers'
 * BeanTracking, as the response object.
 */
public class HttpGetConductoresCercanos extends HttpConexion {
    private Context             ioContext;
    private BeanTracking        ioBeanTracking;

    public HttpGetConductoresCercanos(Context                poContext
            , BeanTracking           poBeanTracking
            , ConfiguracionLib.EnumTypeActivity       poEnumTipActividad
            , int                    process) {
        super(poContext, poContext.getString(R.string.msg_buscando_conductores), poEnumTipActividad, process);

        this.ioContext          = poContext;
        this.ioBeanTracking     = poBeanTracking;
    }

    /****************************************************************************************
     *  Metodo para conectar con el servidor
     ****************************************************************************************/
    protected void suConnectHttp() {
        try {

            String urlService = Util.fnGetUrlServer(ioContext);
            // The trailing slash is required by Retrofit's base URL; the path from the interface
            // is resolved against it.
            urlService = urlService + "/";
            ObjectMapper objectMapper = new ObjectMapper();
            // Extra reply fields are skipped rather than failing the conversion.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + urlService + "api/service/wmConsultaConductores");
            // Logs the full request body as sent, converted by BeanMapper rather than by the
            // Retrofit mapper.
            Log.i(this.getClass().getSimpleName(), "BeanTracking enviado: " + BeanMapper.toJson(ioBeanTracking));

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(urlService)
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .build();
            // Reusing the interface declared in AsyncHttpGetDrivers keeps one definition of the
            // request for both callers.
            AsyncHttpGetDrivers.IHttpGetConductoresCercanos service = retrofit.create(AsyncHttpGetDrivers.IHttpGetConductoresCercanos.class);
            Call<BeanGeneric> call = service.getConductoresCercanos(ioBeanTracking);

            // Blocks until the reply arrives, so this code must not run on the UI thread.
            Response<BeanGeneric> response = call.execute();
            if(response.code() == 200) {
                setHttpResponseObject(response.body());

            } else {
                Log.e("Retrofit", "error code " + response.code());
                // Any status but 200, e.g. 503, becomes the msg_error_code text followed by 503.
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                        ioContext.getString(R.string.msg_error_code) + response.code());
            }

        } catch(Exception ex) {
            ex.printStackTrace();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.msg_error) + ex.getMessage());
        }
    }

    @Override
    public boolean OnPreConnect() {

        boolean conectionValida = true;

        if(!Utilitario.fnVerSignal(ioContext)){
            // Without signal the out-of-coverage message is set and false is returned;
            // suConnectHttp is not reached from here.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            conectionValida = false;
        }

        return conectionValida;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            BeanGeneric beanGeneric = (BeanGeneric) getHttpResponseObject();
            // The server's idResultado and resultado, not the HTTP status, set the final result id
            // and message.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanGeneric.getIdResultado()),
                    beanGeneric.getResultado());
        }
    }
}
