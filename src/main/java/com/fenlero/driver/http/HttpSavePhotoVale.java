/*
 * Uploads a BeanFotoVale through the ISavePhotoVale Retrofit interface and maps the HTTP outcome
 * onto the EnumServerResponse id and message kept by the HttpConexion base class. OnPreConnect
 * records an out-of-coverage error and returns false when Utilitario.fnVerSignal reports no
 * signal. OnConnect runs the blocking upload in suConnectHttp, and OnPostConnect adds nothing.
 * Only the status of the reply is used; its body is never parsed.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanFotoVale;
import com.fenlero.driver.retrofit.ISavePhotoVale;
import com.fenlero.driver.util.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.Utilitario;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class HttpSavePhotoVale extends HttpConexion {
    private Context ioContext;
    private BeanFotoVale bean;

    public HttpSavePhotoVale(Context poContext,
                             BeanFotoVale bean,
                             ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int process) {
        super(poContext, poContext.getString(R.string.ws_msg_conectando), poEnumTipActividad, process);
        ioContext = poContext;
        this.bean = bean;
    }

    protected void suConnectHttp() {
        try {
            String url = Util.fnGetUrlServer(ioContext);
            // Retrofit rejects a base URL that does not end in '/', so one is appended to the
            // configured server address.
            url = url + "/";
            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: "+url + "api/foto/saveImageService");

            // Connect and read each wait up to 300 seconds, so a stalled upload can hold this
            // thread for minutes before the catch reports ERROR_NOMSG.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(300, TimeUnit.SECONDS)
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .build();

            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown JSON fields are ignored, so extra fields in a reply do not make conversion
            // fail.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            Retrofit request = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .build();
            // This JSON is only logged; the Jackson converter serialises the bean again for the
            // actual request body.
            String mensaje = BeanMapper.toJson(bean);
            Log.e("HttpSavePhotoVale",mensaje);
            ISavePhotoVale requestMethods = request.create(ISavePhotoVale.class);
            Call<ResponseBody> responseBodyCall = requestMethods.fnCallSavePhotoVale(bean);
            // execute() blocks the calling thread until the reply arrives, and Android throws
            // NetworkOnMainThreadException for network calls on the main thread.
            Response<ResponseBody> response = responseBodyCall.execute();
            if (response.isSuccessful()) {
                // isSuccessful() accepts every 2xx code, and this check splits them further: only
                // 200 becomes OK_NOMSG, while 201 or 204 is reported as ERROR_NOMSG.
                if (response.code() == 200) {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.OK_NOMSG, "");
                } else {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "");
                }
            } else {
                // The error body is read here only for the log; the recorded message carries just
                // the code, for example "Error code:500".
                Log.e("Retrofit", "error code "+ response.code() + " - " + response.message()+" - "+response.errorBody().string());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG,"Error code:"+response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including timeouts and conversion errors, becomes ERROR_NOMSG with an
            // empty message.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG,"");
        }
    }

    @Override
    public boolean OnPreConnect() {
        if (!Utilitario.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    @Override
    public void OnConnect() {

        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {

    }
}
