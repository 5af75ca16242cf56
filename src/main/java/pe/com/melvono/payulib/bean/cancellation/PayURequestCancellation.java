/*
 * Holds a cancellation request whose language, command, test flag, merchant and transaction are
 * stored and returned as set; its fields and accessors repeat those of PayURequestAuthorization,
 * with no shared supertype.
 */
package pe.com.melvono.payulib.bean.cancellation;

import pe.com.melvono.payulib.bean.authorization.requestAuthorization.PayUTransaction;
import pe.com.melvono.payulib.bean.common.PayUMerchant;

public class PayURequestCancellation
{
    private String language;
    private String command;
    /**
     * A primitive boolean, so an unset flag reads false.
     */
    private boolean test;
    private PayUMerchant merchant;
    /**
     * Reuses the request transaction type from the authorization package rather than
     * bean.common.PayUTransaction.
     */
    private PayUTransaction transaction;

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

    public PayUTransaction getTransaction()
    {
        return transaction;
    }

    public void setTransaction(PayUTransaction transaction)
    {
        this.transaction = transaction;
    }
}
