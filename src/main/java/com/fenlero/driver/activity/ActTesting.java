/*
 * Wires one test button that, on each tap, builds a Retrofit client whose base URL comes from the
 * "URL_TESTING" property, fetches "hola.txt" as a BeanTest and logs it re-serialized to JSON. The
 * call is asynchronous, so the result shows up later in onResponse or onFailure rather than in the
 * click handler. Separately, subAccDesMensaje logs the process key and response object of
 * whichever HTTP connection the base activity reports as finished.
 */
package com.fenlero.driver.activity;

import android.util.Log;
import android.view.View;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanTest;

import pe.com.selnelia.actividad.SDActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.Utilitario;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.GET;

public class ActTesting extends SDActivity {
    @Override
    protected void subSetControles() {
        // The base class setup runs first, before this activity installs its own layout and
        // button.
        super.subSetControles();

        setContentView(R.layout.activity_testing);
        findViewById(R.id.btnprueba).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectMapper objectMapper = new ObjectMapper();
                // With unknown-property failure off, fields in the response that BeanTest does not
                // declare are ignored instead of failing the whole conversion.
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                // A new client is built per tap; Retrofit rejects a base URL whose path does not
                // end in "/", and "hola.txt" is resolved relative to it.
                Retrofit request = new Retrofit.Builder().baseUrl(Utilitario.fnReadParamProperty(ActTesting.this, "URL_TESTING"))
                        .addConverterFactory(JacksonConverterFactory.create(objectMapper)).build();
                ITest requestMethods = request.create(ITest.class);
                Call<BeanTest> result = requestMethods.getPlaces();
                result.enqueue(new Callback<BeanTest>() {
                    @Override
                    public void onResponse(Call<BeanTest> call, Response<BeanTest> response) {
                        // body() is null for a non-2xx response, so the conversion and logging sit
                        // inside the catch.
                        try {
                            BeanTest bean = response.body();
                            String jon = BeanMapper.toJson(bean);
                            Log.e("json", jon);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BeanTest> call, Throwable t) {
                        // Network and conversion errors end here and are only printed.
                        t.printStackTrace();
                    }
                });
            }
        });
    }

    @Override
    protected void subAccDesMensaje(long HttpKey) {
        super.subAccDesMensaje(HttpKey);
        Log.e("TESTING", " PROCESO c: : " + getHttpConexion(HttpKey).getIiProcessKey() + " lo que tiene :D "
        + getHttpConexion(HttpKey).getHttpResponseObject());
    }

    public final int PROCESO_1 = 1;
    public final int PROCESO_2 = 2;
    public final int PROCESO_3 = 3;


    /**
     * Retrofit turns this interface into the client; the GET path is relative to the base URL
     * given above.
     */
    interface ITest{
        @GET("hola.txt")
        Call<BeanTest> getPlaces();
    }
}
