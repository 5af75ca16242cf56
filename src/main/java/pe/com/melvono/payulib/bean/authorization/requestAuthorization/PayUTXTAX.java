/*
 * Pairs an amount with its currency string; nothing checks the currency.
 */
package pe.com.melvono.payulib.bean.authorization.requestAuthorization;

public class PayUTXTAX
{
    /**
     * A double, so it defaults to 0.0 when unset.
     */
    private double value;
    private String currency;

    public double getValue()
    {
        return value;
    }

    public void setValue(double value)
    {
        this.value = value;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }
}
