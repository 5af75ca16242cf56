/*
 * Holds a token removal request: language, command, merchant and the token to remove, set and read
 * back unchanged; apart from the last field, it matches PayURequestTokenization.
 */
package pe.com.melvono.payulib.bean.tokenization_delete;

import pe.com.melvono.payulib.bean.common.PayUMerchant;
import pe.com.melvono.payulib.bean.tokenization_delete.request.PayURemoveCreditCardToken;

/**
 * Token removal request: no test flag is sent.
 */
public class PayURequestTokenizationDelete
{
    private String language;
    /**
     * A plain string; nothing here fixes which command is sent.
     */
    private String command;
    private PayUMerchant merchant;
    /**
     * Names the token by payer id and token id; if left null, the request names no token.
     */
    private PayURemoveCreditCardToken removeCreditCardToken;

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

    public PayUMerchant getMerchant()
    {
        return merchant;
    }

    public void setMerchant(PayUMerchant merchant)
    {
        this.merchant = merchant;
    }

    public PayURemoveCreditCardToken getRemoveCreditCardToken()
    {
        return removeCreditCardToken;
    }

    public void setRemoveCreditCardToken(PayURemoveCreditCardToken removeCreditCardToken)
    {
        this.removeCreditCardToken = removeCreditCardToken;
    }
}
