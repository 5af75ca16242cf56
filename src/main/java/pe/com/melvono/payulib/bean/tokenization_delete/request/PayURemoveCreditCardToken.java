/*
 * Names one stored token by its payer id and token id, both strings kept exactly as set.
 */
package pe.com.melvono.payulib.bean.tokenization_delete.request;

public class PayURemoveCreditCardToken
{
    private String payerId;
    /**
     * Null until set; no check ties it to payerId.
     */
    private String creditCardTokenId;

    public String getPayerId()
    {
        return payerId;
    }

    public void setPayerId(String payerId)
    {
        this.payerId = payerId;
    }

    public String getCreditCardTokenId()
    {
        return creditCardTokenId;
    }

    public void setCreditCardTokenId(String creditCardTokenId)
    {
        this.creditCardTokenId = creditCardTokenId;
    }
}
