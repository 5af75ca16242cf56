/*
 * Carries the payer's identity and contact details: merchant payer id, full name, email, phone and
 * DNI number, each a string stored by its setter and returned unchanged by its getter.
 */
package pe.com.melvono.payulib.bean.authorization.requestAuthorization;

public class PayUPayer
{
    /**
     * Unlike PayUBuyer, the payer has no shipping address; its other fields match the buyer's by
     * name and type.
     */
    private String merchantPayerId;
    private String fullName;
    private String emailAddress;
    private String contactPhone;
    private String dniNumber;

    public String getMerchantPayerId()
    {
        return merchantPayerId;
    }

    public void setMerchantPayerId(String merchantPayerId)
    {
        this.merchantPayerId = merchantPayerId;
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
}
