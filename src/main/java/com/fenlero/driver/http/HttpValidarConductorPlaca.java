/*
 * Validates a driver against a plate number with a Retrofit GET whose path carries the plate,
 * phone, IMEI and either an activation code or an email plus password. The returned BeanConductor
 * is turned into the EnumServerResponse id and message kept by HttpConexion. suConnectHttp stores
 * either the server's bean or a locally built error bean with setHttpResponseObject. OnPostConnect
 * later reads that stored object back, so it depends on OnConnect having run first. The
 * withCodeActivation flag fixed at construction chooses which endpoint shape is called.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.Utilitario;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class HttpValidarConductorPlaca extends HttpConexion{

	/**
	 * Both overloads share one path prefix. The five-segment form adds the password as a last
	 * segment, and its fourth segment, named activacion, receives the email.
	 */
	public interface IServiceRequest {
		@GET("api/usuario/wmValidarUsuarioPlaca/{placa}/{telefono}/{imei}/{activacion}")
		Call<BeanConductor> wmValidarUsuarioPlaca(@Path("placa") String placa,
												  @Path("telefono") String telefono,
												  @Path("imei") String imei,
												  @Path("activacion") String activacion);

		@GET("api/usuario/wmValidarUsuarioPlaca/{placa}/{telefono}/{imei}/{activacion}/{clave}")
		Call<BeanConductor> wmValidarUsuarioPlaca(@Path("placa") String placa,
												  @Path("telefono") String telefono,
												  @Path("imei") String imei,
												  @Path("activacion") String activacion,
												  @Path("clave") String clave);
	}
	
	private Context ioContext;
	private BeanConductor conductor;
	private boolean withCodeActivation;

	public HttpValidarConductorPlaca(Context poContext,
                                     ConfiguracionLib.EnumTypeActivity poEnumTipActividad,
									 int process,
									 BeanConductor conductor,
									 boolean withCodeActivation){
		super(poContext, poContext.getString(R.string.ws_msg_conectando), poEnumTipActividad, process);
		ioContext = poContext;
		this.conductor = conductor;
		this.withCodeActivation = withCodeActivation;
	}


	protected void suConnectHttp() {
		// Built up front so the catch can fill it with an error id and text; it goes unused when
		// no exception occurs.
		BeanConductor beanConductorResp = new BeanConductor();
		try {
			String url = Util.fnGetUrlServer(ioContext);
			url = url+"/";

			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			Retrofit request = new Retrofit.Builder()
					.baseUrl(url).addConverterFactory(JacksonConverterFactory.create(objectMapper))
					.build();
			IServiceRequest requestMethods =
					request.create(IServiceRequest.class);
			Call<BeanConductor> result;
			// A null or empty mobile number is replaced by "-". Retrofit throws on a null @Path
			// value, and an empty string would leave an empty path segment.
			if(withCodeActivation){
				result = requestMethods.wmValidarUsuarioPlaca(conductor.getPlaca(),
						conductor.getTelefonoMovil() == null || conductor.getTelefonoMovil().length() == 0?"-":conductor.getTelefonoMovil(),
						conductor.getCodigoIMEI(),
						conductor.getActivacion());
			}
			else{
				// In this branch getEmail() fills the segment named activacion and getClave() the
				// extra clave segment.
				result = requestMethods.wmValidarUsuarioPlaca(conductor.getPlaca(),
						conductor.getTelefonoMovil() == null || conductor.getTelefonoMovil().length() == 0?"-":conductor.getTelefonoMovil(),
						conductor.getCodigoIMEI(),
						conductor.getEmail(),
						conductor.getClave());
			}
			// The full request URL carries credentials in its path, so only the endpoint is logged
			Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: "+url + "api/usuario/wmValidarUsuarioPlaca");
			Response<BeanConductor> response = result.execute();
			// On a 2xx reply the body is stored as is; if it is null, OnPostConnect has nothing to
			// translate.
			if (response.isSuccessful()) {
				setHttpResponseObject(response.body());
			}
			else {
				Log.e("Retrofit", "error code "+ response.code());
				// A non-2xx reply records ERROR_MSG with the code, for example "Error code:404",
				// and stores no response object here.
				subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,"Error code:"+response.code());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// An exception without a message gets ERROR_NOMSG and the generic retry text;
			// otherwise its own message is passed on as ERROR_SERVER.
			if(e.getMessage() == null){
				beanConductorResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
				beanConductorResp.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
			}
			else {
				beanConductorResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
				beanConductorResp.setResultado(e.getMessage());
			}
			// Storing the error bean lets OnPostConnect report failures through the same path as
			// server replies.
			setHttpResponseObject(beanConductorResp);
		}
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

	@Override
	public void OnConnect() {
		suConnectHttp();
	}

	@Override
	public void OnPostConnect() {
		if(getHttpResponseObject() != null) {
			BeanConductor beanConductorResponse = (BeanConductor) getHttpResponseObject();
			// The server's numeric idResultado is mapped back through EnumServerResponse.get, so
			// server values and enum values must agree.
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanConductorResponse.getIdResultado()), beanConductorResponse.getResultado());
		}
	}
}
