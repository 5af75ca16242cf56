/*
 * Runs one directions request on a background thread and reports it once: doInBackground returns
 * either a parsed result or null with isMensajeError filled in, and onPostExecute chooses the
 * callback from that null check alone.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.direction.DirectionRequest;
import com.fenlero.driver.bean.direction.DirectionResult;
import com.fenlero.driver.util.Util;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.Utilitario;

/**
 * Posts the two ends of a route (DirectionRequest) to the server's directions path and reads the
 * routes found between them (DirectionResult: status, and per route its legs' distance and
 * duration and the overview polyline). The reply goes to the caller's IHttpDirectionCallBack on
 * the UI thread: onCompleteRequestDirectionPoints with the result, or
 * onErrorRequestDirectionPoints with the reason. The task's String argument is not used.
 */
public class HttpDirectionPoints extends AsyncTask<String, Void, DirectionResult> {

    public static final String PATH_DIRECTION_POINTS = "api/direction/wmObtenerPuntosRuta";

    private Context ioContext;
    private DirectionRequest ioDirectionRequest;
    private IHttpDirectionCallBack ioCallBack;
    /**
     * Written on each null return of doInBackground and read by onPostExecute only then.
     */
    private String isMensajeError = "";

    public HttpDirectionPoints(Context poContext, DirectionRequest poDirectionRequest, IHttpDirectionCallBack poCallBack) {
        this.ioContext = poContext;
        this.ioDirectionRequest = poDirectionRequest;
        this.ioCallBack = poCallBack;
    }

    @Override
    protected DirectionResult doInBackground(String... params) {
        // The signal check comes before any network work, returning at once with the
        // out-of-coverage text.
        if (!Utilitario.fnVerSignal(ioContext)) {
            isMensajeError = ioContext.getString(R.string.sd_msg_fueracobertura);
            return null;
        }
        try {
            String url = Util.fnGetUrlServer(ioContext) + "/" + PATH_DIRECTION_POINTS;
            String json = BeanMapper.toJson(ioDirectionRequest);
            Log.i(getClass().getSimpleName(), "URL: " + url + " DirectionRequest: " + json);

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            // The JSON is encoded as UTF-8 and the content type names that charset, so non-ASCII
            // text reaches the server intact.
            StringEntity se = new StringEntity(json, "UTF-8");
            se.setContentType("application/json; charset=UTF-8");
            httppost.setEntity(se);

            HttpResponse httpresponse = httpclient.execute(httppost);
            // The body is read before the status check; on a non-200 status it is dropped and only
            // the code is reported, e.g. 500 gives the msg_error_code text followed by 500.
            String respEntity = EntityUtils.toString(httpresponse.getEntity(), "UTF-8");
            if (httpresponse.getStatusLine().getStatusCode() != 200) {
                isMensajeError = ioContext.getString(R.string.msg_error_code) + httpresponse.getStatusLine().getStatusCode();
                return null;
            }
            DirectionResult result = BeanMapper.fromJson(respEntity, DirectionResult.class);
            // A body that maps to nothing or has no status is reported as no route found, not as a
            // transport error.
            if (result == null || result.status == null) {
                isMensajeError = ioContext.getString(R.string.msg_lo_sentimos_sin_ruta);
                return null;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // Connection, encoding and mapping failures all end here with the msg_error_http text
            // plus the exception's message.
            isMensajeError = ioContext.getString(R.string.msg_error_http) + e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(DirectionResult result) {
        // Runs on the UI thread, so the callback may touch views.
        if (result != null) {
            ioCallBack.onCompleteRequestDirectionPoints(result);
        } else {
            ioCallBack.onErrorRequestDirectionPoints(isMensajeError);
        }
    }
}
