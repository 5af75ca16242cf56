/*
 * Holds a card tokenization request: language, command, merchant and the card to tokenize, each
 * stored by its setter and returned unchanged.
 */
package pe.com.melvono.payulib.bean.tokenization;

import pe.com.melvono.payulib.bean.common.PayUMerchant;
import pe.com.melvono.payulib.bean.tokenization.requestTokenization.PayUCreditCardToken;

/**
 * Tokenization request: no test flag is sent.
 */
public class PayURequestTokenization
{
    private String language;
    private String command;
    private PayUMerchant merchant;
    /**
     * Typed from requestTokenization; the answer class in responseTokenization has the same simple
     * name, so the import decides which one this field holds.
     */
    private PayUCreditCardToken creditCardToken;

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

    public PayUCreditCardToken getCreditCardToken()
    {
        return creditCardToken;
    }

    public void setCreditCardToken(PayUCreditCardToken creditCardToken)
    {
        this.creditCardToken = creditCardToken;
    }
}
