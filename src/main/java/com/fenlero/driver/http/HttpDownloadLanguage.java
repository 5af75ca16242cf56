package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActCloudSync;
import com.fenlero.driver.bean.BeanRespuesta;
import com.fenlero.driver.bean.GrIdioma;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Util;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.Utilitario;

/**
 * Downloads the app's texts in one language. It posts a GrIdioma holding the language code (empty
 * when none was chosen yet) and the server answers with:
 * <ul>
 * <li>the body: the language file, gzip-compressed "key=value" lines;</li>
 * <li>the header {@link #HEADER_IDIOMAS}: a BeanRespuesta JSON whose lista holds the languages
 * (GrIdioma) for that code, all of them when the code is empty or unknown;</li>
 * <li>the header {@link #HEADER_FECHA_ACTUALIZACION}: the file's update date as JSON.</li>
 * </ul>
 * The BeanRespuesta is the response object; the date and the file go to ActCloudSync through
 * subSetValuesResponseHttpDownloadLanguage before it receives the result.
 */
public class HttpDownloadLanguage extends HttpConexion {

    public static final String PATH_DOWNLOAD_LANGUAGE = "api/idioma/wmDescargarIdioma";
    public static final String HEADER_IDIOMAS = "Idiomas";
    public static final String HEADER_FECHA_ACTUALIZACION = "FechaActualizacion";

    private Context ioContext;
    private String isCodIdioma;
    private String isJsonFechaActualizacion = "";
    private InputStream ioInputStreamLanguages;

    public HttpDownloadLanguage(Context poContext
            , String psCodIdioma
            , ConfiguracionLib.EnumTypeActivity poEnumTipActividad
            , int process) {
        super(poContext, poContext.getString(R.string.msg_descargando_idioma), poEnumTipActividad, process);

        this.ioContext = poContext;
        this.isCodIdioma = psCodIdioma;
    }

    /****************************************************************************************
     *  Metodo para conectar con el servidor
     ****************************************************************************************/
    protected void suConnectHttp() {
        try {
            // No driver is stored yet on the launcher, so the server comes from the company
            // parameters or the properties file, never from the driver's backup choice.
            String urlServer = Util.fnValidarParameterConnection(ioContext)
                    ? Utilitario.fnReadPreference(ioContext, "key_UrlName", Context.MODE_MULTI_PROCESS)
                    : Enums.ParamProperties.URL_SERVER.getProperty(ioContext);
            String url = urlServer + "/" + PATH_DOWNLOAD_LANGUAGE;

            GrIdioma grIdioma = new GrIdioma();
            grIdioma.setCodIdioma(isCodIdioma == null ? "" : isCodIdioma);
            String json = BeanMapper.toJson(grIdioma);
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + url + " json: " + json);

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            StringEntity se = new StringEntity(json, "UTF-8");
            se.setContentType("application/json; charset=UTF-8");
            httppost.setEntity(se);

            HttpResponse httpresponse = httpclient.execute(httppost);
            byte[] languages = EntityUtils.toByteArray(httpresponse.getEntity());
            if (httpresponse.getStatusLine().getStatusCode() != 200) {
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                        ioContext.getString(R.string.msg_error_code) + httpresponse.getStatusLine().getStatusCode());
                return;
            }

            Header headerIdiomas = httpresponse.getFirstHeader(HEADER_IDIOMAS);
            Header headerFecha = httpresponse.getFirstHeader(HEADER_FECHA_ACTUALIZACION);
            BeanRespuesta beanRespuesta = BeanMapper.fromJson(headerIdiomas == null ? null : headerIdiomas.getValue(), BeanRespuesta.class);
            if (beanRespuesta == null) {
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                        ioContext.getString(R.string.msg_lo_sentimos_sin_idioma));
                return;
            }
            isJsonFechaActualizacion = headerFecha == null ? "" : headerFecha.getValue();
            ioInputStreamLanguages = new ByteArrayInputStream(languages == null ? new byte[0] : languages);
            setHttpResponseObject(beanRespuesta);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "Error: " + e.getMessage());
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.msg_error_http) + e.getMessage());
        }
    }

    @Override
    public boolean OnPreConnect() {

        boolean conectionValida = true;

        if (!Utilitario.fnVerSignal(ioContext)) {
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
        if (getHttpResponseObject() != null && ioContext instanceof ActCloudSync) {
            ((ActCloudSync) ioContext).subSetValuesResponseHttpDownloadLanguage(isJsonFechaActualizacion, ioInputStreamLanguages);
        }
    }
}
