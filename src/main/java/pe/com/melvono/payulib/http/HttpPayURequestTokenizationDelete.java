/*
 * Runs one card-token removal off the main thread, in the same steps as the tokenization task. The
 * first argument becomes a removal request through UtilRequest, and a fresh HttpConnection sends
 * it under the remove-token operation. The parsed response reaches the listener from the
 * constructor in onPostExecute, which AsyncTask runs on the main thread.
 */
package pe.com.melvono.payulib.http;

import android.os.AsyncTask;

import pe.com.melvono.payulib.bean.tokenization_delete.PayURequestTokenizationDelete;
import pe.com.melvono.payulib.client.tokenization_delete.PayUDataTokenizationDelete;
import pe.com.melvono.payulib.client.tokenization_delete.PayUDataTokenizationDeleteResponse;
import pe.com.melvono.payulib.interfaces.OnPayURequestTokenizationDelete;
import pe.com.melvono.payulib.util.Constants;
import pe.com.melvono.payulib.util.UtilRequest;

public class HttpPayURequestTokenizationDelete extends AsyncTask<PayUDataTokenizationDelete,  PayUDataTokenizationDeleteResponse, PayUDataTokenizationDeleteResponse> {

    /**
     * Listener for the removal result, set once in the constructor and called from onPostExecute.
     */
    private OnPayURequestTokenizationDelete onPayURequestAuthorization;

    public HttpPayURequestTokenizationDelete(OnPayURequestTokenizationDelete onPayURequestAuthorization){
        this.onPayURequestAuthorization = onPayURequestAuthorization;
    }

    @Override
    protected PayUDataTokenizationDeleteResponse doInBackground(PayUDataTokenizationDelete... payUDataTokenizationDeletes) {
        // Extra arguments are ignored, and an empty call throws here.
        PayUDataTokenizationDelete payUDataTokenizationDelete = payUDataTokenizationDeletes[0];
        PayURequestTokenizationDelete payURequestTokenizationDelete = UtilRequest.getPayURequestTokenizationDelete(payUDataTokenizationDelete);

        HttpConnection httpConnection = new HttpConnection();
        httpConnection.setData(payURequestTokenizationDelete);
        httpConnection.execute(Constants.REMOVE_TOKEN);
        httpConnection.showLog();
        return httpConnection.getPayUDataTokenizationDelete();
    }

    @Override
    protected void onPostExecute(PayUDataTokenizationDeleteResponse payUDataTokenizationDeleteResponse) {
        onPayURequestAuthorization.onCallBackPayURequestTokenizationDelete(payUDataTokenizationDeleteResponse);
    }
}
