/*
 * Pairs a response code string with the resulting credit card token object; both start null and
 * are set independently, with no check tying the code to the token's presence.
 */
package pe.com.melvono.payulib.bean.tokenization.responseTokenization;

public class PayUCreditCardTokenResponse
{
    private String code;
    private PayUCreditCardToken creditCardToken;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public PayUCreditCardToken getCreditCardToken()
    {
        return creditCardToken;
    }

    public void setCreditCardToken(PayUCreditCardToken creditCardToken)
    {
        this.creditCardToken = creditCardToken;
    }

}
