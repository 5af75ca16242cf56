/*
 * Sends a BeanVerificarTerminoServicio through the IServiciosConductor Retrofit interface and
 * reports the reply's idResultado and resultado as the connection outcome. The request bean comes
 * from the constructor. suConnectHttp stores either the server's reply or a locally built error
 * bean as the HTTP response object. OnPostConnect turns whatever is stored into an
 * EnumServerResponse and message, and falls back to a generic error when nothing is stored.
 * OnPreConnect records an out-of-coverage error and returns false when there is no signal.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanVerificarTerminoServicio;
import com.fenlero.driver.retrofit.IServiciosConductor;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.Utilitario;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class HttpVerificarTerminoServicio extends HttpConexion{

    private BeanVerificarTerminoServicio beanVerificarTerminoServicio;
    private Context ioContext;

    public HttpVerificarTerminoServicio(Context poContext,
                                        BeanVerificarTerminoServicio beanVerificarTerminoServicio,
                                        ConfiguracionLib.EnumTypeActivity poEnumTipActividad,
                                        int idDialogProgress){
        super(poContext, poContext.getString(R.string.ws_msg_conectando),poEnumTipActividad, idDialogProgress);
        ioContext = poContext;
        this.beanVerificarTerminoServicio = beanVerificarTerminoServicio;
    }
    @Override
    public boolean OnPreConnect() {
        if (!Utilitario.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {
        // This local shadows the field of the same name: the local is the error bean filled in the
        // catch, while this.beanVerificarTerminoServicio is the request.
        BeanVerificarTerminoServicio beanVerificarTerminoServicio = new BeanVerificarTerminoServicio();
        try{
            String url = Util.fnGetUrlServer(ioContext);
            // Retrofit rejects a base URL without a trailing '/', hence the appended slash.
            url = url +"/";
            Log.e(this.getClass().getSimpleName(), "suConnectHttp URL: "+url + "api/service/wmVerificarTerminoServicio");

            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown JSON fields are ignored, so extra fields in the reply do not break
            // conversion.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            Retrofit request = new Retrofit.Builder()
                    .baseUrl(url).addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .build();

            // Enviando Request

            Log.e(this.getClass().getSimpleName(), "Request = " + BeanMapper.toJson(this.beanVerificarTerminoServicio));

            IServiciosConductor requestMethods = request.create(IServiciosConductor.class);
            Call<BeanVerificarTerminoServicio> result;
            result = requestMethods.fnCallWMVerificarTerminoServicio(this.beanVerificarTerminoServicio);
            // The status code is not checked here. For a non-2xx reply body() is null, so
            // getIdResultado() below throws and the catch builds the error bean instead.
            Response<BeanVerificarTerminoServicio> response = result.execute();

            Log.i("Response", BeanMapper.toJson(response.body()));
            setHttpResponseObject(response.body());
            // The id and message are set here straight from the reply, and OnPostConnect sets them
            // again from the stored object through EnumServerResponse.get.
            subSetHttpResponseIdMessage(response.body().getIdResultado(), response.body().getResultado());
        }
        catch (Exception e) {
            // A null exception message gives ERROR_NOMSG with the generic retry text; otherwise
            // ERROR_MSG carries the exception's own text, such as a timeout message.
            if(e.getMessage() == null){
                beanVerificarTerminoServicio.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                beanVerificarTerminoServicio.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            }
            else {
                beanVerificarTerminoServicio.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_MSG.getValue());
                beanVerificarTerminoServicio.setResultado(e.getMessage().toString());
            }
            setHttpResponseObject(beanVerificarTerminoServicio);
            e.printStackTrace();
        }
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // The catch stores a bean on failure, so the else branch covers the case where no object
        // is stored at all, for example when OnConnect never ran.
        if(getHttpResponseObject() != null) {
            BeanVerificarTerminoServicio respBeanServ = (BeanVerificarTerminoServicio) getHttpResponseObject();
            Log.e("HttpVerTerminoServicio", "Resultado : " + respBeanServ.getResultado());
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(respBeanServ.getIdResultado()), respBeanServ.getResultado());
        }
        else{
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, ioContext.getString(R.string.msg_lo_sentimos));
        }
    }
}
