/*
 * Holds a query request whose language, command, test flag, merchant and details are set and
 * returned unchanged; it follows the other request classes but carries a PayUDetails where they
 * carry a transaction.
 */
package pe.com.melvono.payulib.bean.queries;

import pe.com.melvono.payulib.bean.common.PayUMerchant;
import pe.com.melvono.payulib.bean.queries.requestQueries.PayUDetails;

public class PayURequestQueries
{
    private String language;
    private String command;
    /**
     * Primitive, so it is false when not set.
     */
    private boolean test;
    private PayUMerchant merchant;
    /**
     * Wraps the reference code to look up; if left null, no reference code is carried.
     */
    private PayUDetails details;

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public String getCommand()
    {
        return command;
    }

    public void setCommand(String command)
    {
        this.command = command;
    }

    public boolean getTest()
    {
        return test;
    }

    public void setTest(boolean test)
    {
        this.test = test;
    }

    public PayUMerchant getMerchant()
    {
        return merchant;
    }

    public void setMerchant(PayUMerchant merchant)
    {
        this.merchant = merchant;
    }

    public PayUDetails getDetails()
    {
        return details;
    }

    public void setDetails(PayUDetails details)
    {
        this.details = details;
    }
}
