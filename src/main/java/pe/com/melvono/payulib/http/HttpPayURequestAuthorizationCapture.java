/*
 * Runs one combined authorization and capture on a background thread and hands the result to a
 * callback on the main thread. doInBackground converts the client data with UtilRequest, sends it
 * through a fresh HttpConnection as AUTHORIZATION_AND_CAPTURE, logs the exchange and reads the
 * capture result. onPostExecute passes that result to the listener supplied at construction.
 */
package pe.com.melvono.payulib.http;

import android.os.AsyncTask;

import pe.com.melvono.payulib.bean.authorization_capture.PayURequestAuthorizationCapture;
import pe.com.melvono.payulib.client.authorization_capture.PayUDataAuthorizationCapture;
import pe.com.melvono.payulib.client.authorization_capture.PayUDataAuthorizationCaptureResponse;
import pe.com.melvono.payulib.interfaces.OnPayURequestAuthorizationCapture;
import pe.com.melvono.payulib.util.UtilRequest;

public class HttpPayURequestAuthorizationCapture extends AsyncTask<PayUDataAuthorizationCapture, PayUDataAuthorizationCaptureResponse, PayUDataAuthorizationCaptureResponse> {

    private OnPayURequestAuthorizationCapture onPayURequestAuthorizationCapture;

    public HttpPayURequestAuthorizationCapture(OnPayURequestAuthorizationCapture onPayURequestAuthorizationCapture) {
        this.onPayURequestAuthorizationCapture = onPayURequestAuthorizationCapture;
    }

    @Override
    protected PayUDataAuthorizationCaptureResponse doInBackground(PayUDataAuthorizationCapture... voids) {
        // Only the first argument is used, so execute must receive at least one.
        PayUDataAuthorizationCapture payUDataAuthorizationCapture = voids[0];

        PayURequestAuthorizationCapture payURequestAuthorization = UtilRequest.getPayURequestAuthorizationCapture(payUDataAuthorizationCapture);

        HttpConnection httpConnection = new HttpConnection();
        httpConnection.setData(payURequestAuthorization);
        // This name selects readResponseAuthorizationCapture, which stores the type that
        // getPayUDataAuthorizationCapture casts to below.
        httpConnection.execute("AUTHORIZATION_AND_CAPTURE");
        httpConnection.showLog();

        return httpConnection.getPayUDataAuthorizationCapture();
    }

    @Override
    protected void onPostExecute(PayUDataAuthorizationCaptureResponse payUDataAuthorizationCaptureResponse) {
        // Runs on the main thread; a failed exchange also arrives here, with the payment flag
        // false and the generic error message.
        this.onPayURequestAuthorizationCapture.onCallBackPayURequestAuthorizationCapture(payUDataAuthorizationCaptureResponse);
    }
}
