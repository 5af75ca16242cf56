/*
 * Holds four strings of an answered transaction: order id, transaction id, state and response
 * code, each stored and returned unchanged.
 */
package pe.com.melvono.payulib.bean.common;

/**
 * Transaction as the gateway answers it.
 */
public class PayUTransaction
{
    private String orderId;
    private String transactionId;
    /**
     * A raw string; no enum or check limits the states, so any comparison has to be made against
     * the text itself.
     */
    private String state;
    private String responseCode;

    public String getOrderId()
    {
        return orderId;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public String getTransactionId()
    {
        return transactionId;
    }

    public void setTransactionId(String transactionId)
    {
        this.transactionId = transactionId;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public String getResponseCode()
    {
        return responseCode;
    }

    public void setResponseCode(String responseCode)
    {
        this.responseCode = responseCode;
    }
}
