/*
 * Listener that HttpPayURequestTokenization calls from onPostExecute with the tokenization
 * response.
 */
package pe.com.melvono.payulib.interfaces;

import pe.com.melvono.payulib.client.tokenization.PayUDataTokenizationResponse;

public interface OnPayURequestTokenization {
    void onCallBackPayURequestTokenization(PayUDataTokenizationResponse payUDataAuthorizationResponse);
}
