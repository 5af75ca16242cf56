/*
 * Listener that receives the parsed response of an authorization request as one object.
 */
package pe.com.melvono.payulib.interfaces;

import pe.com.melvono.payulib.client.authorization.PayUDataAuthorizationResponse;

public interface OnPayURequestAuthorization {
    void onCallBackPayURequestAuthorization(PayUDataAuthorizationResponse payUDataAuthorizationResponse);
}
