/*
 * Carries the buyer of an order through paired getters and setters; each field starts null and
 * keeps whatever value the caller sets, with no trimming or format check, so the formats of
 * dniNumber and contactPhone rest with the caller.
 */
package pe.com.melvono.payulib.bean.authorization.requestAuthorization;

public class PayUBuyer
{
    private String merchantBuyerId;
    private String fullName;
    private String emailAddress;
    private String contactPhone;
    private String dniNumber;
    /**
     * The only nested object here; left null, the buyer has no shipping address, and the setter
     * keeps the same PayUShippingAddress reference it is given.
     */
    private PayUShippingAddress shippingAddress;

    public String getMerchantBuyerId()
    {
        return merchantBuyerId;
    }

    public void setMerchantBuyerId(String merchantBuyerId)
    {
        this.merchantBuyerId = merchantBuyerId;
    }

    public String getFullName()
    {
        return fullName;
    }

    public void setFullName(String fullName)
    {
        this.fullName = fullName;
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress)
    {
        this.emailAddress = emailAddress;
    }

    public String getContactPhone()
    {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone)
    {
        this.contactPhone = contactPhone;
    }

    public String getDniNumber()
    {
        return dniNumber;
    }

    public void setDniNumber(String dniNumber)
    {
        this.dniNumber = dniNumber;
    }

    public PayUShippingAddress getShippingAddress()
    {
        return shippingAddress;
    }

    public void setShippingAddress(PayUShippingAddress shippingAddress)
    {
        this.shippingAddress = shippingAddress;
    }
}
