/*
 * Holds a gateway answer as code, error and transaction, which the setters fill and the getters
 * read back.
 */
package pe.com.melvono.payulib.bean.common;

/**
 * Code and error of a gateway answer, with the transaction it made, if any.
 */
public class PayUPayment
{
    private String code;
    private String error;
    /**
     * Typed as bean.common.PayUTransaction, not the request-side class; it stays null when nothing
     * sets it.
     */
    private PayUTransaction transactionResponse;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getError()
    {
        return error;
    }

    public void setError(String error)
    {
        this.error = error;
    }

    public PayUTransaction getTransactionResponse()
    {
        return transactionResponse;
    }

    public void setTransactionResponse(PayUTransaction transactionResponse)
    {
        this.transactionResponse = transactionResponse;
    }
}
