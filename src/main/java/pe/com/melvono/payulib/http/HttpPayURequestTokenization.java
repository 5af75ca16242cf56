/*
 * Runs one card tokenization request off the main thread. doInBackground turns the caller's
 * tokenization data into a request through UtilRequest, sends it with a new HttpConnection tagged
 * with the tokenization operation, and returns the parsed response. onPostExecute then hands that
 * response to the listener given to the constructor.
 */
package pe.com.melvono.payulib.http;

import android.os.AsyncTask;

import pe.com.melvono.payulib.bean.tokenization.PayURequestTokenization;
import pe.com.melvono.payulib.client.tokenization.PayUDataTokenization;
import pe.com.melvono.payulib.client.tokenization.PayUDataTokenizationResponse;
import pe.com.melvono.payulib.interfaces.OnPayURequestTokenization;
import pe.com.melvono.payulib.util.Constants;
import pe.com.melvono.payulib.util.UtilRequest;

public class HttpPayURequestTokenization extends AsyncTask<PayUDataTokenization, PayUDataTokenizationResponse, PayUDataTokenizationResponse> {

    private OnPayURequestTokenization onPayURequestTokenization;

    public HttpPayURequestTokenization(OnPayURequestTokenization onPayURequestTokenization){
        this.onPayURequestTokenization = onPayURequestTokenization;
    }

    @Override
    protected PayUDataTokenizationResponse doInBackground(PayUDataTokenization... payUDataAuthorizations) {

        // Only the first argument is used, so calling execute with no arguments makes this index
        // throw.
        PayUDataTokenization payUDataAuthorization = payUDataAuthorizations[0];
        PayURequestTokenization payURequestAuthorization = UtilRequest.getPayURequestTokenization(payUDataAuthorization);

        HttpConnection httpConnection = new HttpConnection();
        // The request is attached before execute and the response is read only after it, so these
        // calls must keep this order.
        httpConnection.setData(payURequestAuthorization);
        httpConnection.execute(Constants.TOKENIZATION);
        httpConnection.showLog();
        return httpConnection.getPayUDataTokenization();
    }

    @Override
    protected void onPostExecute(PayUDataTokenizationResponse payUDataAuthorizationResponse) {
        onPayURequestTokenization.onCallBackPayURequestTokenization(payUDataAuthorizationResponse);
    }
}
