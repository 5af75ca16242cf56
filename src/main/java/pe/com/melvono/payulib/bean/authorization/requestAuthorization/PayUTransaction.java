/*
 * Describes one transaction in an authorization request: nested order, payer, card and
 * extra-parameter objects sit beside plain string settings such as type, payment method, country,
 * client IP and card token id. Every field starts null and is filled only through its setter;
 * there is no constructor logic, default or check. Whatever a caller leaves unset therefore stays
 * null, and nothing here ties one field's value to another's.
 */
package pe.com.melvono.payulib.bean.authorization.requestAuthorization;

public class PayUTransaction
{
    /**
     * Plain string reference to another transaction; it is stored as given, with no format check.
     */
    private String parentTransactionId;
    private PayUOrder order;
    private PayUPayer payer;
    /**
     * Full card data in creditCard and a token id in creditCardTokenId can both be set at once;
     * nothing in this class makes them exclusive.
     */
    private PayUCreditCard creditCard;
    private PayUExtraParameters extraParameters;

    /**
     * These four strings accept any text; no allowed values for type, payment method, country or
     * IP address are checked here.
     */
    private String type;
    private String paymentMethod;
    private String paymentCountry;
    private String ipAddress;
    private String creditCardTokenId;

    public String getParentTransactionId() {
        return parentTransactionId;
    }

    public void setParentTransactionId(String parentTransactionId) {
        this.parentTransactionId = parentTransactionId;
    }

    public PayUOrder getOrder()
    {
        return order;
    }

    public String getCreditCardTokenId()
    {
        return creditCardTokenId;
    }

    public void setCreditCardTokenId(String creditCardTokenId)
    {
        this.creditCardTokenId = creditCardTokenId;
    }

    public void setOrder(PayUOrder order)
    {
        this.order = order;
    }

    public PayUPayer getPayer()
    {
        return payer;
    }

    public void setPayer(PayUPayer payer)
    {
        this.payer = payer;
    }

    public PayUCreditCard getCreditCard()
    {
        return creditCard;
    }

    public void setCreditCard(PayUCreditCard creditCard)
    {
        this.creditCard = creditCard;
    }

    public PayUExtraParameters getExtraParameters()
    {
        return extraParameters;
    }

    public void setExtraParameters(PayUExtraParameters extraParameters)
    {
        this.extraParameters = extraParameters;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getPaymentMethod()
    {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod)
    {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentCountry()
    {
        return paymentCountry;
    }

    public void setPaymentCountry(String paymentCountry)
    {
        this.paymentCountry = paymentCountry;
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

}
