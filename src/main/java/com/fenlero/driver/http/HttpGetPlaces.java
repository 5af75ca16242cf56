/*
 * Posts a caller-supplied JSON string to a fixed places endpoint with the Apache HttpClient and
 * parses the whole reply into a BeanRespuesta that the HttpConexion base class holds as the
 * response object. OnPreConnect blocks the call when Utilitario.fnVerSignal reports no signal.
 * OnConnect performs the request in suConnectHttp. OnPostConnect sets a fixed result code with an
 * empty message once an object was stored. Unlike the requests that use the configured server URL,
 * the endpoint address is written into suConnectHttp itself.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanRespuesta;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.Utilitario;

public class HttpGetPlaces extends HttpConexion {
    private Context             ioContext;
    private String              ioJsonData;
    private String              respEntity;

    public HttpGetPlaces(Context               poContext
            , String                jsonData
            , ConfiguracionLib.EnumTypeActivity      poEnumTipActividad
            , int                   process) {
        // The progress text is the getting-places string resource.
        super(poContext, poContext.getString(R.string.msg_obteniendo_lugares), poEnumTipActividad, process);

        this.ioContext  = poContext;
        this.ioJsonData = jsonData;
    }

    /****************************************************************************************
     *  Metodo para conectar con el servidor
     ****************************************************************************************/
    protected void suConnectHttp() {

        try {
            // A fresh client per call means no connections or cookies are reused between requests.
            HttpClient httpclient = new DefaultHttpClient();
            // The endpoint is a literal address, so changing the configured server URL does not
            // redirect this request.
            HttpPost httppost = new HttpPost("http://203.0.113.10/wsrestfcomunidad/api/parametroEX1");

            // The body is encoded as UTF-8 and labelled with the same charset; a null jsonData
            // makes this constructor throw into the catch below.
            StringEntity se = new StringEntity(ioJsonData, "UTF-8");
            se.setContentType("application/json; charset=UTF-8");

            httppost.setEntity(se);
            // The status code is not checked, so the body of any response, including error
            // responses, is passed on to parsing.
            HttpResponse httpresponse = httpclient.execute(httppost);
            HttpEntity resEntity = httpresponse.getEntity();

            // The whole body is read into memory; without a declared charset, EntityUtils decodes
            // it as ISO-8859-1.
            respEntity = EntityUtils.toString(resEntity);
            Log.v(getClass().getSimpleName(),"xxxxxxxrespEntityxxxxxxxxx" + respEntity);

            BeanRespuesta           beanRespuesta       = new BeanRespuesta();
            // The placeholder instance is replaced by the result of BeanMapper.fromJson, and that
            // result is what gets stored.
            beanRespuesta =  BeanMapper.fromJson(respEntity, BeanRespuesta.class);

            setHttpResponseObject(beanRespuesta);

        } catch(Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "Error: " + e.getMessage());
            // The error text here is a literal, not a string resource, followed by the exception
            // message.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    "Error HTTP: " + e.getMessage());
        }
    }

    /****************************************************************************************
     *  Metodo que se ejecuta despues de realizada la peticion
     ****************************************************************************************/
    protected void onPostExecute() {
        if (getHttpResponseObject() != null) {
            // A stored object gives OK_NOMSG with an empty message; otherwise ERROR_NOMSG uses the
            // no-parameters-access resource text.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.OK_NOMSG, "");
        } else {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG,
                    ioContext.getString(R.string.msg_lo_sentimos_sin_acceso_parametros));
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
        if (getHttpResponseObject() != null) {
            // Code 2 is looked up with an empty message whether or not the parsed reply reports
            // success.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(2), "");
        }
    }

}
