/*
 * Sends the driver's updated service data to the server and turns the reply into a status id and
 * message. suConnectHttp builds a Retrofit client for the configured server and picks one of two
 * endpoints depending on the configured client. It runs the call synchronously and stores either
 * the parsed BeanResumenServicio or a locally built error bean as the response object.
 * OnPostConnect later reads that stored object back to set the final status.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanResumenServicio;
import com.fenlero.driver.bean.BeanServicioDetWithUsers;
import com.fenlero.driver.retrofit.IServiciosConductor;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.Utilitario;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class HttpActualizarServicio extends HttpConexion {
	private Context ioContext;
	/**
	 * Request body for both endpoints; it is sent as given, after Jackson serializes it.
	 */
	private BeanServicioDetWithUsers beanServicioDet;

	
	public HttpActualizarServicio(Context poContext, BeanServicioDetWithUsers beanServicioDet,
                                  ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int process) {
		super(poContext, poContext.getString(R.string.ws_msg_conectando), poEnumTipActividad, process);
		ioContext = poContext;
		this.beanServicioDet = beanServicioDet;
	}
	
    protected void suConnectHttp() {
		// Fallback result used only in the catch block, so errors reach OnPostConnect in the same
		// shape as a server reply.
		BeanResumenServicio beanRptaServicio = new BeanResumenServicio();
        BeanResumenServicio responseObject;

        try {
            String url = Util.fnGetUrlServer(ioContext);
            // Retrofit rejects a base URL that does not end in "/", so the slash is added before
            // building.
            url += "/";

            ObjectMapper objectMapper = new ObjectMapper();
            // Lets the server add fields to its reply without making deserialization throw.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            Retrofit request = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .build();
            IServiciosConductor requestMethods = request.create(IServiciosConductor.class);

            Call<BeanResumenServicio> result;

            // When the configured client matches the ALO_TAXI code, the X2 endpoint is used; every
            // other client uses the plain one. Both send the same bean.
            if(UtilClient.fnIfClient(ioContext, Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(ioContext))){
                result = requestMethods.fnCallWMActualizarServicioX2(beanServicioDet);
            }else{
                result = requestMethods.fnCallWMActualizarServicio(beanServicioDet);
            }

            // request() only builds the HTTP request for logging; the network call happens in
            // execute below.
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + result.request().url().toString());

            // A blocking call, so this must run off the main thread; an IOException or a
            // conversion failure lands in the catch block.
            Response<BeanResumenServicio> response = result.execute();

            if (response.isSuccessful()) {
                responseObject = response.body();

                Log.i("Response", BeanMapper.toJson(responseObject));
                setHttpResponseObject(responseObject);

                subSetHttpResponseIdMessage(responseObject.getIdResultado(),
                        responseObject.getResultado());
            } else {
                Log.e("Retrofit", "error code " + response.code());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                        "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions without a message get a localized generic text under ERROR_NOMSG; the
            // others pass their own message under ERROR_MSG.
            if (e.getMessage() == null) {
                beanRptaServicio.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                beanRptaServicio.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            } else {
                beanRptaServicio.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_MSG.getValue());
                beanRptaServicio.setResultado(e.getMessage().toString());
            }
            setHttpResponseObject(beanRptaServicio);
        }
    }
	
	@Override
	public boolean OnPreConnect() {
		boolean lbFlag = true;
		// Without a usable signal the request is refused and an out-of-coverage error is recorded
		// instead.
		if(!Utilitario.fnVerSignal(ioContext)) {
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
			lbFlag = false;
		}
		return lbFlag;
	}

	@Override
	public void OnConnect() {
		suConnectHttp();
	}

	@Override
	public void OnPostConnect() {
		// The stored id is mapped back to an EnumServerResponse, so a server error sent in the
		// body shows as that error even though the HTTP call succeeded.
		if(getHttpResponseObject() != null) {
			BeanResumenServicio respBeanServ = (BeanResumenServicio) getHttpResponseObject();
			Log.e("HttpMethodPaymentGet", "Resultado : " + respBeanServ.getResultado());
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(respBeanServ.getIdResultado()), respBeanServ.getResultado());
		} else {
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, getContext().getString(R.string.msg_lo_sentimos));
		}
	}
}
