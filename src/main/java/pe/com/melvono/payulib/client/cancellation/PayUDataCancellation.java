/*
 * Holds an order id and a transaction id as two strings, both null until set and returned
 * unchanged.
 */
package pe.com.melvono.payulib.client.cancellation;

/**
 * Caller-supplied input for a cancellation (VOID).
 */
public class PayUDataCancellation {
    private String idOrder;
    /**
     * Nothing links it to idOrder.
     */
    private String idTransaction;

    public String getIdOrder() {
        return idOrder;
    }

    public void setIdOrder(String idOrder) {
        this.idOrder = idOrder;
    }

    public String getIdTransaction() {
        return idTransaction;
    }

    public void setIdTransaction(String idTransaction) {
        this.idTransaction = idTransaction;
    }
}
