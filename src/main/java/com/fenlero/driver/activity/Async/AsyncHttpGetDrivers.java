/*
 * Asks the server for nearby drivers by POSTing a BeanTracking and delivers the answer to
 * ActFragPosicionActual.debug_subGetDrivers. All the work, including the callback dispatch,
 * happens in doInBackground. The blocking Retrofit call runs on the worker thread, and each result
 * is posted with runOnUiThread, so onPostExecute plays no part. Non-success statuses and caught
 * exceptions send a fresh empty BeanGeneric instead of a response body. The context must be an
 * ActFragPosicionActual for the casts to succeed.
 */
package com.fenlero.driver.activity.Async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.util.Util;

import java.io.IOException;

import pe.com.selnelia.bean.BeanMapper;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class AsyncHttpGetDrivers extends AsyncTask<Void, Void, Void> {

    private Context ioContext;
    private BeanTracking ioBeanTracking;


    public AsyncHttpGetDrivers(Context poContext, BeanTracking poBeanTracking){
        this.ioContext = poContext;
        this.ioBeanTracking = poBeanTracking;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String url = Util.fnGetUrlServer(ioContext);
            // Retrofit's builder rejects a base URL without a trailing slash, and the service path
            // is resolved relative to it.
            url += "/";

            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown JSON fields in the reply are ignored rather than failing the decode.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            Retrofit request = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .build();

            IHttpGetConductoresCercanos requestMethods = request.create(IHttpGetConductoresCercanos.class);
            Call<BeanGeneric> result = requestMethods.getConductoresCercanos(ioBeanTracking);

            Log.i(this.getClass().getSimpleName(), "URL:["+url + "api/service/wmConsultaConductores"+"]");
            Log.i(this.getClass().getSimpleName(), "BeanTracking enviado:["+ BeanMapper.toJson(ioBeanTracking)+"]");

            Response<BeanGeneric> response = result.execute();
            // Read before the status check and declared final so the anonymous Runnables can
            // capture it; for a non-2xx response it is null but unused.
            final BeanGeneric resGeneric = response.body();

            Log.i(this.getClass().getSimpleName(), "response.code():["+response.code()+"]");

            // A successful response passes its body to the callback. Any other HTTP status sends
            // an empty BeanGeneric, like the error paths.
            if (response.isSuccessful()) {
                // Both branches pass the same body, so any 2xx code reaches the activity with
                // resGeneric, and a 2xx reply with no body would hand over null.
                if(response.code()==200) {
                    ((ActFragPosicionActual) ioContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ActFragPosicionActual) ioContext).debug_subGetDrivers(resGeneric);
                        }
                    });
                }
                else{
                    ((ActFragPosicionActual) ioContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ActFragPosicionActual) ioContext).debug_subGetDrivers(resGeneric);
                        }
                    });
                }
            }
            else {
                ((ActFragPosicionActual) ioContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ActFragPosicionActual) ioContext).debug_subGetDrivers(new BeanGeneric());
                    }
                });
            }
        }
        catch (final IOException ioe) {
            ioe.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "IOException.Error: "+ioe.getMessage());

            ((ActFragPosicionActual) ioContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ActFragPosicionActual) ioContext).debug_subGetDrivers(new BeanGeneric());
                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "Exception.Error: "+e.getMessage());

            ((ActFragPosicionActual) ioContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ActFragPosicionActual) ioContext).debug_subGetDrivers(new BeanGeneric());
                }
            });
        }
        return null;
    }

    protected void onPostExecute() {
    }

    public interface IHttpGetConductoresCercanos {
        @POST("api/service/wmConsultaConductores")
        Call<BeanGeneric> getConductoresCercanos(@Body BeanTracking body);
    }

}
