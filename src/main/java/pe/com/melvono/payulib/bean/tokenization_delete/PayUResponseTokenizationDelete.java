/*
 * Holds two payment objects for a token deletion response. The Error accessors read and write the
 * paymentResponse field, and the Credit accessors read and write creditCardTokenResponse, so the
 * accessor names do not match the field names.
 */
package pe.com.melvono.payulib.bean.tokenization_delete;

import pe.com.melvono.payulib.bean.common.PayUPayment;

public class PayUResponseTokenizationDelete
{
    private PayUPayment creditCardTokenResponse;
    private PayUPayment paymentResponse;

    public PayUPayment getErrorPaymentResponse()
    {
        return paymentResponse;
    }

    public void setErrorPaymentResponse(PayUPayment paymentResponse)
    {
        this.paymentResponse = paymentResponse;
    }

    public PayUPayment getCreditPaymentResponse()
    {
        return creditCardTokenResponse;
    }

    /**
     * The parameter named paymentResponse here is stored in creditCardTokenResponse, not in the
     * field of the same name.
     */
    public void setCreditPaymentResponse(PayUPayment paymentResponse)
    {
        this.creditCardTokenResponse = paymentResponse;
    }
}
