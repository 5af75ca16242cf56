/*
 * Runs one blocking history download through Retrofit and maps the outcome onto the HttpConexion
 * result fields. OnPreConnect refuses when there is no signal, OnConnect posts the caller's
 * BeanGeneric and stores the reply only on HTTP 200, and OnPostConnect takes the result id and
 * message from that stored reply. Every other outcome leaves the response object unset and records
 * an error message instead.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.IServiceCustomer;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.Utilitario;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Posts the driver's history request (values idConductor, fecha, pagina and tipo: 1 a week, 2 a
 * month) and keeps the BeanGeneric reply, whose list holds the BeanGanancia totals, as the
 * response object.
 */
public class HttpDescargaHistorialServicio extends HttpConexion {
    private Context             ioContext;
    private BeanGeneric         ioBeanGeneric;

    public HttpDescargaHistorialServicio(Context                poContext
            , BeanGeneric            poBeanGeneric
            , ConfiguracionLib.EnumTypeActivity       poEnumTipActividad
            , int                    process) {
        super(poContext, poContext.getString(R.string.msg_descargando_informacion), poEnumTipActividad, process);

        this.ioContext          = poContext;
        this.ioBeanGeneric      = poBeanGeneric;
    }

    /****************************************************************************************
     *  Metodo para conectar con el servidor
     ****************************************************************************************/
    protected void suConnectHttp() {
        try {

            String urlService = Util.fnGetUrlServer(ioContext);
            // Retrofit requires a base URL ending in a slash; the service path is resolved against
            // it.
            urlService = urlService + "/";
            ObjectMapper objectMapper = new ObjectMapper();
            // Reply fields that BeanGeneric lacks are skipped instead of failing deserialisation.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + urlService+"api/service/wmDescargaHistorialServicio");

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(urlService)
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .build();
            IServiceCustomer service = retrofit.create(IServiceCustomer.class);
            Call<BeanGeneric> call = service.getHistorialServicio(ioBeanGeneric);

            // execute() sends the request on the calling thread and blocks until the reply
            // arrives, so this must run off the UI thread.
            Response<BeanGeneric> response = call.execute();
            // Only exactly 200 counts as success; for, say, 404 the message is the msg_error_code
            // text followed by 404.
            if(response.code() == 200) {
                setHttpResponseObject(response.body());

            } else {
                Log.e("Retrofit", "error code " + response.code());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                        ioContext.getString(R.string.msg_error_code) + response.code());
            }

        } catch(Exception ex) {
            ex.printStackTrace();
            // Network, conversion and other failures all end here with the msg_error text followed
            // by the exception's message.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.msg_error) + ex.getMessage());
        }
    }

    @Override
    public boolean OnPreConnect() {

        boolean conectionValida = true;

        if(!Utilitario.fnVerSignal(ioContext)){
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
        // Without a stored reply the error set earlier stays as it is.
        if (getHttpResponseObject() != null) {
            BeanGeneric beanGeneric = (BeanGeneric) getHttpResponseObject();
            // The server's own idResultado, looked up in EnumServerResponse, and its resultado
            // text become the outcome, so a 200 reply carries whatever result the server reported.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanGeneric.getIdResultado()),
                    beanGeneric.getResultado());
        }
    }
}
