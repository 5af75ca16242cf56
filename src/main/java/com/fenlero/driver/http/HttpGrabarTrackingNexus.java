/*
 * Posts an XML payload to a URL on an AsyncTask worker thread and only logs the outcome.
 * doInBackground takes args[0] as the XML body and args[1] as the target URL, logs the reply body,
 * and logs success or failure based on the reply's declared content length. It returns nothing to
 * the caller, and any exception thrown inside is caught and logged.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpGrabarTrackingNexus extends AsyncTask<String, Void, Void> {
    private Context ioContext;
    private String url = "";

    public HttpGrabarTrackingNexus(Context poContext) {
        this.ioContext = poContext;
    }

    protected Void doInBackground(String... args) {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            // args needs at least two entries; a shorter array throws
            // ArrayIndexOutOfBoundsException, which the catch below logs.
            url = args[1];

            if (((ApplicationClass) ioContext.getApplicationContext()).getCurrentConductor().isUseServerBackup()) {
            }

            HttpPost httppost = new HttpPost(url);
            StringEntity se = new StringEntity(args[0], "UTF-8");
            se.setContentType("text/xml");
            httppost.setEntity(se);
            HttpResponse httpresponse = httpclient.execute(httppost);
            HttpEntity resEntity = httpresponse.getEntity();

            Log.v(getClass().getSimpleName(), EntityUtils.toString(resEntity));

            // The test uses the entity's declared length, not the logged text: a 10-byte reply
            // counts as success, and so does -1, which HttpEntity returns when the length is
            // unknown.
            if (resEntity.getContentLength() < 11) {
                Log.v(getClass().getSimpleName(), "envio satisfactorio Nexus");
            } else {
                Log.v(getClass().getSimpleName(), "envio fallido Nexus");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
        }

        return null;

    }

    protected void onPostExecute() {

    }
}
