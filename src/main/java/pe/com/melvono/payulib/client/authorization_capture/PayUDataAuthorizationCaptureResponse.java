package pe.com.melvono.payulib.client.authorization_capture;

/**
 * Returns the outcome of an authorization with capture as flat values: transaction and order ids,
 * response code, state and error text, and two flags. It has the same fields and the same toString
 * layout as the authorization response class.
 */
public class PayUDataAuthorizationCaptureResponse
{

    private String idTransaction;
    private String idOrder;
    private String messageResponseCode;
    private String messageState;
    private String messageError;
    /**
     * Boolean wrappers that start null, so isPayment() and isTransaction() can return null;
     * assigning either to a primitive boolean without a null check throws NullPointerException.
     */
    private Boolean isPayment;
    private Boolean isTransaction;

    public String getIdTransaction() {
        return idTransaction;
    }

    public void setIdTransaction(String idTransaction) {
        this.idTransaction = idTransaction;
    }

    public String getIdOrder() {
        return idOrder;
    }

    public void setIdOrder(String idOrder) {
        this.idOrder = idOrder;
    }

    public String getMessageResponseCode() {
        return messageResponseCode;
    }

    public void setMessageResponseCode(String messageResponseCode) {
        this.messageResponseCode = messageResponseCode;
    }

    public String getMessageState() {
        return messageState;
    }

    public void setMessageState(String messageState) {
        this.messageState = messageState;
    }

    public Boolean isPayment() {
        return isPayment;
    }

    public void setPayment(Boolean payment) {
        isPayment = payment;
    }

    public Boolean isTransaction() {
        return isTransaction;
    }

    public void setTransaction(Boolean transaction) {
        isTransaction = transaction;
    }

    public String getMessageError() {
        return messageError;
    }

    public void setMessageError(String messageError) {
        this.messageError = messageError;
    }

    /**
     * Builds seven lines in a fixed order, ids first and flags last, joined by newlines without a
     * trailing one. Unset fields print as null, so a response with only isPayment set to true ends
     * with "isPayment = true" followed by "isTransaction = null".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("idTransaction = "+idTransaction).append("\n");
        stringBuilder.append("idOrder = "+idOrder).append("\n");
        stringBuilder.append("messageResponseCode = "+messageResponseCode).append("\n");
        stringBuilder.append("messageState = "+messageState).append("\n");
        stringBuilder.append("messageError = "+messageError).append("\n");
        stringBuilder.append("isPayment = "+isPayment).append("\n");
        stringBuilder.append("isTransaction = "+isTransaction);
        return stringBuilder.toString();
    }
}
