/*
 * Holds a shipping address as four strings: two street lines, city and country, with no defaults
 * or checks.
 */
package pe.com.melvono.payulib.bean.authorization.requestAuthorization;

public class PayUShippingAddress
{
    private String street1;
    /**
     * Nothing here requires it; like every field in this class, it stays null unless set.
     */
    private String street2;
    private String city;
    private String country;

    public String getStreet1()
    {
        return street1;
    }

    public void setStreet1(String street1)
    {
        this.street1 = street1;
    }

    public String getStreet2()
    {
        return street2;
    }

    public void setStreet2(String street2)
    {
        this.street2 = street2;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }
}
