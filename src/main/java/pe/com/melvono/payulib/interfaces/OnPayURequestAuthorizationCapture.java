/*
 * Listener that receives the parsed response of a combined authorization-and-capture request.
 */
package pe.com.melvono.payulib.interfaces;

import pe.com.melvono.payulib.client.authorization_capture.PayUDataAuthorizationCaptureResponse;

public interface OnPayURequestAuthorizationCapture {
    void onCallBackPayURequestAuthorizationCapture(PayUDataAuthorizationCaptureResponse payUDataAuthorizationCaptureResponse);
}
