/*
 * Holds the card data to tokenize: payer id, holder name, payment method, card number and
 * expiration date, each a string stored and returned unchanged.
 */
package pe.com.melvono.payulib.bean.tokenization.requestTokenization;

public class PayUCreditCardToken
{
    private String payerId;
    private String name;
    private String paymentMethod;
    /**
     * Held in full, unlike the masked number in the answer class of the same simple name.
     */
    private String number;
    /**
     * A string with no format check here.
     */
    private String expirationDate;

    public String getPayerId()
    {
        return payerId;
    }

    public void setPayerId(String payerId)
    {
        this.payerId = payerId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPaymentMethod()
    {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod)
    {
        this.paymentMethod = paymentMethod;
    }

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public String getExpirationDate()
    {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate)
    {
        this.expirationDate = expirationDate;
    }
}
