/*
 * Listener that receives the parsed response of a cancellation request.
 */
package pe.com.melvono.payulib.interfaces;

import pe.com.melvono.payulib.client.cancellation.PayUDataCancellationResponse;

public interface OnPayURequestCancellation {
    void onCallBackPayURequestCancellation(PayUDataCancellationResponse payUDataAuthorizationResponse);
}
