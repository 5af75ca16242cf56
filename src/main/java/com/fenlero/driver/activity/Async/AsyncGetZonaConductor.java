/*
 * Fetches a driver's zone from the server in the background and hands it to ActFragPosicionActual.
 * doInBackground runs a blocking Retrofit GET with the driver id as the path segment and keeps the
 * decoded BeanGeneric in a field. onPostExecute then reads that field on the UI thread and passes
 * either it or an empty BeanGeneric to subUpdateZonaAndOrden. The context passed in must be an
 * ActFragPosicionActual, because the result is delivered through a cast.
 */
package com.fenlero.driver.activity.Async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.util.Util;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class AsyncGetZonaConductor extends AsyncTask<Void, Void, Void> {

    private Context ioContext;
    private BeanGeneric beanGeneric;
    private String idConductor = "";

    public AsyncGetZonaConductor(Context poContext, String idConduct){
        this.ioContext = poContext;
        this.idConductor = idConduct;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            String url = Util.fnGetUrlServer(ioContext);
            // Retrofit resolves the relative path against the base URL, and its builder rejects a
            // base URL that does not end in a slash.
            url += "/";
            // The logged URL shows the {id} template; the real id appears in the next log line.
            Log.i(this.getClass().getSimpleName(), "AsyncGetZonaConductor URL: " + url + "api/conductor/obtenerZonaConductor/{id}");
            Log.i(this.getClass().getSimpleName(), "AsyncGetZonaConductor -> idConductor ENVIADO: ["+idConductor+"]");

            ObjectMapper objectMapper = new ObjectMapper();
            // Ignoring unknown properties lets the reply carry fields that BeanGeneric does not
            // declare without failing the decode.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            Retrofit request = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .build();

            IGetZonaConductor requestMethods = request.create(IGetZonaConductor.class);
            Call<BeanGeneric> result = requestMethods.getZonaConductor(idConductor);
            Response<BeanGeneric> response = result.execute();
            // A non-2xx status, a null body or a caught exception leaves beanGeneric null, and
            // onPostExecute replaces that with an empty bean.
            if (response.isSuccessful()) {
                beanGeneric = response.body();
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(beanGeneric != null){
            Log.i(this.getClass().getSimpleName(), "AsyncGetZonaConductor.onPostExecute -> NO ES NULL");
            ((ActFragPosicionActual)ioContext).subUpdateZonaAndOrden(beanGeneric);
        }
        else{
            Log.e(this.getClass().getSimpleName(), "AsyncGetZonaConductor.onPostExecute -> NULL");
            beanGeneric = new BeanGeneric();
            ((ActFragPosicionActual)ioContext).subUpdateZonaAndOrden(beanGeneric);
        }
    }

    private interface IGetZonaConductor {
        @GET("api/conductor/obtenerZonaConductor/{id}")
        Call<BeanGeneric> getZonaConductor(@Path("id") String id);
    }
}
