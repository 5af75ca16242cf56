/*
 * Holds the token part of a tokenization response in a single field, accessed through one getter
 * and setter pair.
 */
package pe.com.melvono.payulib.bean.tokenization;

import pe.com.melvono.payulib.bean.tokenization.responseTokenization.PayUCreditCardTokenResponse;

public class PayUResponseTokenization
{
    private PayUCreditCardTokenResponse creditCardTokenResponse;

    public PayUCreditCardTokenResponse getCreditCardTokenResponse()
    {
        return creditCardTokenResponse;
    }

    public void setCreditCardTokenResponse(PayUCreditCardTokenResponse creditCardTokenResponse)
    {
        this.creditCardTokenResponse = creditCardTokenResponse;
    }

}
