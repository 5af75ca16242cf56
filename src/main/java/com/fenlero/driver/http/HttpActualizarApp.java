/*
 * Downloads an APK from a given URL and then opens it with the package installer, as an AsyncTask.
 * onPreExecute checks for signal and a usable URL, shows a progress dialog through the hosting
 * activity, and sets a flag. doInBackground copies the response into app.apk only when that flag
 * is set. onPostExecute shows a toast for any recorded error, closes the dialog and starts the
 * install intent that fnConectar built. The context may be swapped with attach and detach between
 * these steps; every step reads whichever context is current.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.fenlero.driver.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pe.com.selnelia.actividad.SDActivity;
import pe.com.selnelia.actividad.SDFragmentActivity;
import pe.com.selnelia.util.ConfiguracionLib.EnumServerResponse;
import pe.com.selnelia.util.Utilitario;

/**
 * The result type is unused: doInBackground always returns null and outcomes travel through the
 * response id, message and intent fields.
 */
public class HttpActualizarApp extends AsyncTask<Void, Void, String> {

    /**
     * Replaced or cleared by attach and detach; while detached, the instanceof checks fail and the
     * fallback hooks run instead of the dialog calls.
     */
    protected Context ioContext;

    /**
     * Stays null unless fnConectar finishes the whole copy, in which case onPostExecute's guarded
     * startActivity call has nothing to open.
     */
    private Intent ioIntent;
    /**
     * The same id is passed when showing and when closing, so the dialog opened in onPreExecute is
     * the one closed afterwards.
     */
    private static final int HTTP_ACTUALIZAR_APP = 1;
    private String isHttpResponseMessage = null;

    /**
     * Starts as OK_NOMSG, so onPostExecute shows no toast unless some step records a different id.
     */
    private int iiHttpResponseId = EnumServerResponse.OK_NOMSG.getValue();
    /**
     * Reset in onPreExecute and set only when every check passes, gating the download in
     * doInBackground.
     */
    private boolean ibMakeConnection = false;
    private String isMensaje;
    private String isUrl;

    public HttpActualizarApp(Context poContext, String psMensaje, String psUrl) {
        this.ioContext = poContext;
        this.isMensaje = psMensaje;
        this.isUrl = psUrl;
    }

    public void attach(Context poContext) {
        ioContext = poContext;
    }

    public void detach() {
        ioContext = null;
    }

    public Context getContext() {
        return ioContext;
    }

    /**
     * Fallback used when the context is neither SDActivity nor SDFragmentActivity; here it only
     * logs, and subclasses can override it.
     */
    protected void subInitializeHttpConexion(CharSequence poMessageProgress) {
        Log.v("PRO", getClass().getName() + "=>" + "Falta implemetar subInitializeHttpConexion");
    }

    /**
     * Counterpart fallback for closing, run from dismissProgressDialog under the same condition.
     */
    protected void subCallHttpResponse() {
        Log.v("PRO", getClass().getName() + "=>" + "Falta implemetar subCallHttpResultado");
    }

    /**
     * For activity hosts poMessage is ignored and the fixed title "Descargando App" is shown; only
     * the fallback hook receives it.
     */
    private void showProgressDialog(CharSequence poMessage) {

        if (getContext() instanceof SDActivity) {
            ((SDActivity) getContext()).showProgressDialog("Descargando App", HTTP_ACTUALIZAR_APP);
        } else if (getContext() instanceof SDFragmentActivity) {
            ((SDFragmentActivity) getContext()).showProgressDialog("Descargando App", HTTP_ACTUALIZAR_APP);
        } else {
            subInitializeHttpConexion(poMessage);
        }
    }

    /**
     * Failures while closing are logged and swallowed so onPostExecute can still start the
     * installer.
     */
    private void dismissProgressDialog() {

        if (getContext() instanceof SDActivity) {
            try {
                ((SDActivity) ioContext).closeProgressDialog(HTTP_ACTUALIZAR_APP);
            } catch (Exception e) {
                Log.v("PRO", "HttpActualizar.dismissProgressDialog " + e);
            }
        } else if (getContext() instanceof SDFragmentActivity) {
            try {
                ((SDFragmentActivity) ioContext).closeProgressDialog(HTTP_ACTUALIZAR_APP);
            } catch (Exception e) {
                Log.v("PRO", "HttpActualizar.dismissProgressDialog " + e);
            }
        } else {
            subCallHttpResponse();
        }
    }

    public String getHttpResponseMessage() {
        return isHttpResponseMessage;
    }

    public void setHttpResponseMessage(String psHttpMessageResponse) {
        isHttpResponseMessage = psHttpMessageResponse;
    }

    public int getHttpResponseId() {
        return iiHttpResponseId;
    }

    public void setHttpResponseId(int piHttpIdResponse) {
        iiHttpResponseId = piHttpIdResponse;
    }

    /**
     * Sets the message before the id; fnConectar passes a null message so onPostExecute can
     * substitute its own text.
     */
    public void subSetHttpResponseIdMessage(int piHttpResponseId, String psHttpResponseMessage) {
        setHttpResponseMessage(psHttpResponseMessage);
        setHttpResponseId(piHttpResponseId);
    }

    @Override
    protected void onPreExecute() {
        ibMakeConnection = false;

        // Checks run in order: no signal, then null URL, then non-empty URL (proceed), else empty
        // URL. For example, isUrl "" skips the dialog and records msg_Url_no_encontrado.
        if (!Utilitario.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG.getValue(), getContext().getString(R.string.sd_msg_fueracobertura));
        } else if (isUrl == null) {
            subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG.getValue(), getContext().getString(R.string.msg_Url_invalido));
        } else if (!isUrl.equals("")) {
            // The caller's message is wrapped in a white font tag before being handed to the
            // dialog path.
            showProgressDialog(Html.fromHtml("<font color='white'>" + isMensaje + "</font>"));
            ibMakeConnection = true;
        } else {
            subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG.getValue(), getContext().getString(R.string.msg_Url_no_encontrado));
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // When a check failed, nothing is downloaded and onPostExecute reports the stored error.
        if (ibMakeConnection) {
            fnConectar();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {

        // Any id other than OK_NOMSG produces a toast; a null message, as left by a failed
        // download, becomes msg_Error_en_actualizacion.
        if (EnumServerResponse.get(getHttpResponseId()) != EnumServerResponse.OK_NOMSG) {
            if (getHttpResponseMessage() == null) {
                setHttpResponseMessage(getContext().getString(R.string.msg_Error_en_actualizacion));
            }

            Toast.makeText(ioContext, getHttpResponseMessage(),Toast.LENGTH_LONG).show();
        }

        try {
            // The dialog is closed on both success and error paths.
            dismissProgressDialog();
        } catch (Exception e) {
            Log.e("PRO", "HttpActualizar.onPostExecute", e);
        }

        try {
            // Runs even after an error, relying on the catch to log the failure when no intent
            // exists.
            ioContext.startActivity(ioIntent);
        } catch (Exception e) {
            Log.e("PRO", "HttpActualizar.onPostExecute", e);
        }
    }

    /**
     * Runs on the background thread; only IOException is caught and turned into an error id.
     */
    public void fnConectar() {
        try {

            Log.v("URL", isUrl);

            URL url = new URL(isUrl);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            // setDoOutput is applied only below API 14, where the build check marks pre-ICS
            // devices.
            if (Build.VERSION.SDK_INT < 14) {
                //prior to ice cream sandwich
                c.setDoOutput(true);
            }

            c.connect();

            // The app's own download folder: other apps can't write there and swap the package.
            String PATH = ioContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/";
            // mkdirs creates the folder on first use and does nothing if it already exists.
            File file = new File(PATH);
            file.mkdirs();
            // The fixed name means each download overwrites the previous app.apk.
            File outputFile = new File(file, "app.apk");
            FileOutputStream fos = new FileOutputStream(outputFile);

            InputStream is = c.getInputStream();

            // Copies 1024 bytes at a time until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int len1;
            while ((len1 = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len1);
            }

            fos.close();
            is.close();

            // The intent is built only after the full copy and both closes, so the installer only
            // sees a finished file.
            ioIntent = new Intent(Intent.ACTION_VIEW);
            ioIntent.setDataAndType(Uri.fromFile(outputFile), "application/vnd.android.package-archive");

        } catch (IOException e) {
            Log.e("PRO", "HttpActualizar.fnConectar", e);
            // Leaves the message null so onPostExecute shows its generic update-error text.
            subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG.getValue(),null);
        }
    }
}
