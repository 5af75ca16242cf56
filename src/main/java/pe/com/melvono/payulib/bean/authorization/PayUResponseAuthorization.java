/*
 * Holds the payment result of an authorization call in a single field, which is read and written
 * only through its getter and setter.
 */
package pe.com.melvono.payulib.bean.authorization;

import pe.com.melvono.payulib.bean.common.PayUPayment;

public class PayUResponseAuthorization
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
