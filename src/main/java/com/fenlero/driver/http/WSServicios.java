/*
 * Calls the SOAP web method wmGuardarFavorito with a favourite place already serialised to a
 * string, and parses the JSON reply into a BeanFavorito. subGuardarFavorito registers an anonymous
 * NexSOAPWebServiceHTTPConexion. Its subConnect performs the call and stores a bean on the
 * connection, and its subPostConnect turns that bean's id and text into the connection's
 * EnumServerResponse result. fnCallWMGuardarFavorito builds the SOAP call with a single property.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanFavorito;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.conection.SOAPWebService;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.Utilitario;

public class WSServicios extends SOAPWebService {
	/**
	 * The constructor passes the same address as its own literal, so changing this constant alone
	 * does not change the endpoint used.
	 */
	public final static String WS_NAMESERVICE = "http://203.0.113.10/WSExample/WServiceExample.asmx";
	
	public WSServicios(Context poContext) throws NexSOAPWebServiceException {
		super(poContext, "http://203.0.113.10/WSExample/WServiceExample.asmx", "http://tempuri.org/");
		
	}
		
	public void subGuardarFavorito(final String poBeanLugarFavorito, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
		subInitializeHttpConexion(ioContext, "conectando al WS", poTipActividad, new NexSOAPWebServiceHTTPConexion() {
			public void subPreConnect(HttpConexion poHttpConexion) {
				// Without signal this only shows a toast; nothing here stops the connection from
				// going ahead.
				if (!Utilitario.fnVerSignal(ioContext)) {
					Utilitario.showToast(ioContext, ioContext.getString(R.string.msg_no_tiene_buena_senial));
				}
				
			}
			
			public void subConnect(HttpConexion poHttpConexion) {
				Log.v("TMA", "1");
				String lsResponse = "";
				// The prefilled OK values are overwritten in the catch before use; on success the
				// parsed server bean is stored instead.
				BeanFavorito beanFavoritoResp = new BeanFavorito();
				beanFavoritoResp.setIdResultado(ConfiguracionLib.EnumServerResponse.OK_MSG.getValue());
				beanFavoritoResp.setResultado("Prueba OK");
				try {
					lsResponse = fnCallWMGuardarFavorito(poBeanLugarFavorito);
					Log.v("respuesta del WM: ", lsResponse);
					// The SOAP reply text is parsed as JSON. A parse failure goes to the catch and
					// is stored as an ERROR_MSG bean with the error text appended to
					// msg_error_http.
					BeanFavorito respBeanFavorito = BeanMapper.fromJson(lsResponse, BeanFavorito.class);
					poHttpConexion.setHttpResponseObject(respBeanFavorito);					
				} catch (Exception e) {
					beanFavoritoResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_MSG.getValue());
					beanFavoritoResp.setResultado(ioContext.getString(R.string.msg_error_http) + e.getMessage());
					poHttpConexion.setHttpResponseObject(beanFavoritoResp);
					return;
				}
			}
			
			public void subCallHttpResponse(HttpConexion poHttpConexion) {
				
			}
			
			public void subPostConnect(HttpConexion poHttpConexion) {
				// A stored bean, from the server or from the catch, is translated through
				// EnumServerResponse.get, so its idResultado must match an enum value.
				if(poHttpConexion.getHttpResponseObject() != null) {
					BeanFavorito respBeanFavorito = (BeanFavorito) poHttpConexion.getHttpResponseObject();
					poHttpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(respBeanFavorito.getIdResultado()), respBeanFavorito.getResultado());
				}
			}
		});		
		
	}
	
	private String fnCallWMGuardarFavorito(final String wpBeanLugarFavorito) throws NexSOAPWebServiceException{
		Log.v("WMGuardarFavorito", "URL WS: " + URL);
		Log.v("WMGuardarFavorito", "WM = fnCallWMGuardarFavorito " + "[wpBeanLugarFavorito = " + wpBeanLugarFavorito + "]" );        	        	
    	// The method name and the single wpBeanLugarFavorito string property, added in
    	// addProperties, form the SOAP call; the primitive result is returned as text through
    	// toString().
    	return fnConsumeHTTPSOAPPrimitive("wmGuardarFavorito", new NexSOAPWebServiceProperty() {
			public void addProperties() {
				addProperty("wpBeanLugarFavorito", wpBeanLugarFavorito, String.class);
			}
		}).toString();
	}

}
