/*
 * Fetches flight data by posting a fixed JSON filter to a URL read from the app's properties. The
 * raw response body is kept as a String response object. A failure records an ERROR_MSG status
 * that includes the exception text. A missing signal only shows a toast and stops the connection.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.Utilitario;

public class HttpConsultarVuelos extends HttpConexion
{
	private Context ioContext;
	/**
	 * Holds the last raw body so it stays readable after the call.
	 */
	private String respEntity;
	
	public HttpConsultarVuelos( Context poContext)
	{
		super(poContext, "Listando vuelos...");
		ioContext = poContext;
				
	}
	
	
    protected void suConnectHttp()
    {
        try
        {
        	HttpClient httpclient = new DefaultHttpClient();
            // The endpoint comes from the "URL_VUELOS" property rather than from the main server
            // URL.
            HttpPost httppost = new HttpPost(Utilitario.fnReadParamProperty(ioContext, "URL_VUELOS"));
            
            String json = Configuracion.JSON_FILTRO_VUELO;
            		
            // The body is encoded as UTF-8, and the header below declares the same charset so the
            // server decodes it correctly.
            StringEntity se = new StringEntity(json, "UTF-8");
            se.setContentType("application/json; charset=UTF-8");
            httppost.setEntity(se);
                        
            // Execute HTTP Post Request
            HttpResponse httpresponse = httpclient.execute(httppost);
            HttpEntity resEntity = httpresponse.getEntity();
            // Reads the whole body into memory. If the reply's content type gives no charset,
            // EntityUtils falls back to ISO-8859-1.
            respEntity = EntityUtils.toString(resEntity);

            Log.v(this.getClass().getSimpleName(), "xxxxxxxrespEntityxxxxxxxxx" + respEntity);
            
            setHttpResponseObject(respEntity);
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + e.getMessage());
        }
    }
    
    /**
     * Not one of the overridden hooks. When called with a stored response, it sets OK_NOMSG with
     * an empty message.
     */
    protected void onPostExecute()
    {
    	if(getHttpResponseObject() != null)
    	{
    		String lsResponse = (String) getHttpResponseObject();
    		subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.OK_NOMSG, "");
    	}
    }
    
	@Override
	public boolean OnPreConnect()
	{		
		boolean lbFlag = true;		
		if(!Utilitario.fnVerSignal(ioContext))
		{
			// Unlike the service update call, this records no status; the user only sees a toast.
			Utilitario.showToast(ioContext, getContext().getString(R.string.msg_no_tiene_buena_senial));
			lbFlag = false;
		}
		return lbFlag;
	}

	@Override
	public void OnConnect()
	{
		suConnectHttp();
	}
	
	@Override
	public void OnPostConnect()
	{
		// This runs after every connect and, when a response was received, sets the status
		// looked up for code 2 with an empty message; an error recorded by suConnectHttp is kept.
		if(getHttpResponseObject() != null)
		{
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(2), "");
		}
	}
	
	
	
	
}
