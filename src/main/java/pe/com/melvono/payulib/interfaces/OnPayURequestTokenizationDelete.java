/*
 * Listener that HttpPayURequestTokenizationDelete calls from onPostExecute with the token removal
 * response.
 */
package pe.com.melvono.payulib.interfaces;

import pe.com.melvono.payulib.client.tokenization_delete.PayUDataTokenizationDeleteResponse;

public interface OnPayURequestTokenizationDelete {
    void onCallBackPayURequestTokenizationDelete(PayUDataTokenizationDeleteResponse payUDataQueriesResponse);
}
