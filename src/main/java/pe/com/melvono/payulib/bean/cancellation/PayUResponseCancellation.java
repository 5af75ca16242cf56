/*
 * Holds the payment result of a cancellation call in one field, read and written only through its
 * getter and setter.
 */
package pe.com.melvono.payulib.bean.cancellation;

import pe.com.melvono.payulib.bean.common.PayUPayment;

public class PayUResponseCancellation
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
