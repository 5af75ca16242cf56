/*
 * Holds a token answer, stored and read back through paired accessors with no checks: token id,
 * holder name, payer id, payment method and masked number.
 */
package pe.com.melvono.payulib.bean.tokenization.responseTokenization;

/**
 * Token as the gateway answers it; the card number comes masked.
 */
public class PayUCreditCardToken
{
    /**
     * Has the same field name and type as in PayURemoveCreditCardToken, so the value can be passed
     * across as is.
     */
    private String creditCardTokenId;
    private String name;
    /**
     * A string, like payerId in the request class of the same simple name.
     */
    private String payerId;
    private String paymentMethod;
    private String maskedNumber;

    public String getCreditCardTokenId()
    {
        return creditCardTokenId;
    }

    public void setCreditCardTokenId(String creditCardTokenId)
    {
        this.creditCardTokenId = creditCardTokenId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPayerId()
    {
        return payerId;
    }

    public void setPayerId(String payerId)
    {
        this.payerId = payerId;
    }

    public String getPaymentMethod()
    {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod)
    {
        this.paymentMethod = paymentMethod;
    }

    public String getMaskedNumber()
    {
        return maskedNumber;
    }

    public void setMaskedNumber(String maskedNumber)
    {
        this.maskedNumber = maskedNumber;
    }
}
