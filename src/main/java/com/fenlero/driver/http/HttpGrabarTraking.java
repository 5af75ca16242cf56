/*
 * Sends a tracking XML payload by HTTP POST on an AsyncTask worker thread and, once the server
 * accepts it, deletes the stored tracking through DaoMaestros. args[0] is the body and args[1] the
 * URL. The URL is replaced by ConfiguracionGps.URL_SEND_DEFAULT_BACKUP when the current driver is
 * flagged to use the backup server. Each outcome goes both to Logcat and to the SDCard log, and
 * exceptions are caught so the task returns null either way.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.dao.DaoMaestros;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import pe.com.selnelia.util.ConfiguracionGps;
import pe.com.selnelia.util.SDCard;

public class HttpGrabarTraking extends AsyncTask<String, Void, Void> {
    private Context ioContext;
    private String url = "";

    public HttpGrabarTraking(Context poContext) {
        this.ioContext = poContext;
    }

    protected Void doInBackground(String... args) {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            url = args[1];

            // If getCurrentConductor() returned null, the resulting NullPointerException would
            // land in the catch and nothing would be sent.
            if (((ApplicationClass) ioContext.getApplicationContext()).getCurrentConductor().isUseServerBackup()) {
                url = ConfiguracionGps.URL_SEND_DEFAULT_BACKUP;
            }

            HttpPost httppost = new HttpPost(url);
            StringEntity se = new StringEntity(args[0], "UTF-8");
            se.setContentType("text/xml");
            httppost.setEntity(se);
            HttpResponse httpresponse = httpclient.execute(httppost);
            HttpEntity resEntity = httpresponse.getEntity();

            // The body is read into a string once, and the length check below uses this string
            // rather than the entity.
            String respuesta = EntityUtils.toString(resEntity);
            Log.v(getClass().getSimpleName(), "EntintyResponse: " + respuesta);

            int status = httpresponse.getStatusLine().getStatusCode();
            // Success needs both a 2xx status and a reply shorter than 11 characters. For example,
            // 200 with a 2-character reply passes, while 200 with a long error text or 500 with an
            // empty body fails and the tracking stays stored.
            if (status >= 200 && status < 300 && respuesta.length() < 11) {
                SDCard.writeLineLog(getClass().getSimpleName() + "[ENVIO SATISFACTORIO]");
                Log.v(getClass().getSimpleName(), "envio satisfactorio");

                // fnDelTracking is reached only after a confirmed send, so a failed or thrown
                // request never deletes anything.
                DaoMaestros daoMaestros = new DaoMaestros(ioContext);
                daoMaestros.fnDelTracking();
            } else {
                SDCard.writeLineLog(getClass().getSimpleName() + "[ENVIO FALLIDO]");
                Log.v(getClass().getSimpleName(), "envio fallido");
            }

        } catch (Exception e) {
            e.printStackTrace();
            SDCard.writeLineLog(getClass().getSimpleName() + "ERROR EXCEPCTION :" + e.getMessage());
            Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
        }

        return null;

    }

    protected void onPostExecute() {

    }
}
