/*
 * Holds the card data of a request: number, security code, expiration date and holder name as
 * strings, set and read back without parsing or validation.
 */
package pe.com.melvono.payulib.bean.authorization.requestAuthorization;

public class PayUCreditCard
{
    private String number;
    private String securityCode;
    private String expirationDate;
    private String name;
    /**
     * A boxed Boolean, so it has three states, with null when never set; getProcessWithoutCvv2 can
     * return null, and unboxing that into a boolean throws NullPointerException.
     */
    private Boolean processWithoutCvv2;

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public String getSecurityCode()
    {
        return securityCode;
    }

    public void setSecurityCode(String securityCode)
    {
        this.securityCode = securityCode;
    }

    public String getExpirationDate()
    {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate)
    {
        this.expirationDate = expirationDate;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Boolean getProcessWithoutCvv2()
    {
        return processWithoutCvv2;
    }

    public void setProcessWithoutCvv2(Boolean processWithoutCvv2)
    {
        this.processWithoutCvv2 = processWithoutCvv2;
    }
}
