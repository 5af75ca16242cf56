/*
 * Runs one authorization on a background thread and hands the result to a callback on the main
 * thread. doInBackground builds the gateway request from the client data with UtilRequest, runs it
 * through a fresh HttpConnection as AUTHORIZATION, logs the exchange and converts the answer.
 * onPostExecute passes that result to the listener given to the constructor.
 */
package pe.com.melvono.payulib.http;

import android.os.AsyncTask;

import pe.com.melvono.payulib.bean.authorization.PayURequestAuthorization;
import pe.com.melvono.payulib.client.authorization.PayUDataAuthorization;
import pe.com.melvono.payulib.client.authorization.PayUDataAuthorizationResponse;
import pe.com.melvono.payulib.interfaces.OnPayURequestAuthorization;
import pe.com.melvono.payulib.util.UtilRequest;

public class HttpPayURequestAuthorization extends AsyncTask<PayUDataAuthorization, PayUDataAuthorizationResponse, PayUDataAuthorizationResponse> {

    private OnPayURequestAuthorization onPayURequestAuthorization;

    public HttpPayURequestAuthorization(OnPayURequestAuthorization onPayURequestAuthorization) {
        this.onPayURequestAuthorization = onPayURequestAuthorization;
    }

    @Override
    protected PayUDataAuthorizationResponse doInBackground(PayUDataAuthorization... voids) {
        // Only the first argument is used, so execute must be given at least one.
        PayUDataAuthorization payUDataAuthorization = voids[0];

        PayURequestAuthorization payURequestAuthorization = UtilRequest.getPayURequestAuthorization(payUDataAuthorization);

        HttpConnection httpConnection = new HttpConnection();
        httpConnection.setData(payURequestAuthorization);
        // The operation name must match the getter below, because getPayUDataAuthorization casts
        // to the type that the AUTHORIZATION branch stores.
        httpConnection.execute("AUTHORIZATION");
        httpConnection.showLog();

        return httpConnection.getPayUDataAuthorization();
    }

    @Override
    protected void onPostExecute(PayUDataAuthorizationResponse payUDataAuthorizationResponse) {
        // Runs on the main thread with the value returned by doInBackground. Network failures
        // arrive here too, as a response whose payment flag is false and whose message is the
        // generic error text.
        this.onPayURequestAuthorization.onCallBackPayURequestAuthorization(payUDataAuthorizationResponse);
    }
}
