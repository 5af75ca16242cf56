/*
 * Runs one cancellation on a background thread and delivers the result on the main thread.
 * doInBackground builds the gateway request with UtilRequest, sends it through a fresh
 * HttpConnection as VOID, logs the exchange and converts the answer. onPostExecute forwards that
 * result to the listener given to the constructor.
 */
package pe.com.melvono.payulib.http;

import android.os.AsyncTask;

import pe.com.melvono.payulib.bean.cancellation.PayURequestCancellation;
import pe.com.melvono.payulib.client.cancellation.PayUDataCancellation;
import pe.com.melvono.payulib.client.cancellation.PayUDataCancellationResponse;
import pe.com.melvono.payulib.interfaces.OnPayURequestCancellation;
import pe.com.melvono.payulib.util.UtilRequest;

public class HttpPayURequestCancellation extends AsyncTask<PayUDataCancellation, PayUDataCancellationResponse, PayUDataCancellationResponse> {

    private OnPayURequestCancellation onPayURequestCancellation;

    public HttpPayURequestCancellation(OnPayURequestCancellation onPayURequestCancellation) {
        this.onPayURequestCancellation = onPayURequestCancellation;
    }

    @Override
    protected PayUDataCancellationResponse doInBackground(PayUDataCancellation... voids) {
        // Only the first argument is used, so execute must receive at least one.
        PayUDataCancellation payUDataAuthorization = voids[0];

        PayURequestCancellation payURequestCancellation = UtilRequest.getPayURequestCancellation(payUDataAuthorization);

        HttpConnection httpConnection = new HttpConnection();
        httpConnection.setData(payURequestCancellation);
        // VOID selects readResponseCancellation, whose stored type is the one
        // getPayUDataCancellation casts to.
        httpConnection.execute("VOID");
        httpConnection.showLog();

        return httpConnection.getPayUDataCancellation();
    }

    @Override
    protected void onPostExecute(PayUDataCancellationResponse payUDataCancellationResponse) {
        // Called on the main thread with the result of doInBackground, including the ERROR-based
        // result after a network failure.
        this.onPayURequestCancellation.onCallBackPayURequestCancellation(payUDataCancellationResponse);
    }
}
