/*
 * Holds the payment result of an authorization-and-capture call in one field, read and written
 * only through its getter and setter.
 */
package pe.com.melvono.payulib.bean.authorization_capture;

import pe.com.melvono.payulib.bean.common.PayUPayment;

public class PayUResponseAuthorizationCapture
{
    private PayUPayment paymentResponse;

    public PayUPayment getPaymentResponse()
    {
        return paymentResponse;
    }

    public void setPaymentResponse(PayUPayment paymentResponse)
    {
        this.paymentResponse = paymentResponse;
    }

}
