/*
 * Carries the result of a cancellation as a mutable bean. Callers fill it through setters and read
 * it back through getters, with no checks, so any field that is never set stays null. Its toString
 * turns all seven fields into name = value lines for logging.
 */
package pe.com.melvono.payulib.client.cancellation;

public class PayUDataCancellationResponse {
    private String idTransaction;
    private String idOrder;
    private String messageResponseCode;
    private String messageState;
    /**
     * These are Boolean wrappers, not primitives, so each flag stays null until a setter runs, and
     * unboxing an unset flag into a boolean throws NullPointerException.
     */
    private Boolean isPayment;
    private Boolean isTransaction;
    private String messageError;

    /*
    *
    * Inicio Getters y Setters
    *
    * */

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

    /**
     * Returns the wrapper unchanged, so a caller must expect null when setPayment was never called
     * or was passed null.
     */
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

    /*
     *
     * Fin Getters y Setters
     *
     * */

    @Override
    public String toString() {
        // Concatenation renders an unset field as the text null. messageError prints ahead of the
        // two flags, and the final line has no trailing newline, so anything appending this output
        // must add its own separator.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("idTransaction = " + idTransaction).append("\n");
        stringBuilder.append("idOrder = " + idOrder).append("\n");
        stringBuilder.append("messageResponseCode = " + messageResponseCode).append("\n");
        stringBuilder.append("messageState = " + messageState).append("\n");
        stringBuilder.append("messageError = " + messageError).append("\n");
        stringBuilder.append("isPayment = " + isPayment).append("\n");
        stringBuilder.append("isTransaction = " + isTransaction);

        return stringBuilder.toString();
    }
}
