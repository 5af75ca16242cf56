/*
 * Holds the outcome of a token deletion as a nullable flag plus an error message, and prints both
 * for logging.
 */
package pe.com.melvono.payulib.client.tokenization_delete;

public class PayUDataTokenizationDeleteResponse {
    private String messageError;
    private Boolean isDeleteToken;

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("isDeleteToken = " + isDeleteToken).append("\n");
        stringBuilder.append("messageError = " + messageError).append("\n");
        return stringBuilder.toString();
    }

    //Getters y Setters

    public String getMessageError() {
        return messageError;
    }

    public void setMessageError(String messageError) {
        this.messageError = messageError;
    }

    /**
     * Returns the wrapper as stored, so null means the flag was never set.
     */
    public Boolean getDeleteToken() {
        return isDeleteToken;
    }

    public void setDeleteToken(Boolean deleteToken) {
        isDeleteToken = deleteToken;
    }

    //Fin ---- Getters y Setters
}
