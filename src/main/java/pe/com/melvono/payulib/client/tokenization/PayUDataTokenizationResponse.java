/*
 * Carries the result of tokenizing a card: token and contact ids, card name, pay method and mask
 * number, a tokenized flag, and state and error messages. It is a plain mutable bean filled
 * through setters, and its toString lists every field for logging.
 */
package pe.com.melvono.payulib.client.tokenization;

public class PayUDataTokenizationResponse {
    private String idTokenCard;
    private String idContact;
    private String cardName;
    private String cardPayMethod;
    private String cardMaskNumber;

    /**
     * This is a wrapper Boolean that starts as null, so callers cannot tell unset from false
     * without a null check.
     */
    private Boolean isTokenized;
    private String messageState;
    private String messageError;

    //Inicio Getters y Setters

    public String getIdTokenCard() {
        return idTokenCard;
    }

    public void setIdTokenCard(String idTokenCard) {
        this.idTokenCard = idTokenCard;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getIdContact() {
        return idContact;
    }

    public void setIdContact(String idContact) {
        this.idContact = idContact;
    }

    public String getCardPayMethod() {
        return cardPayMethod;
    }

    public void setCardPayMethod(String cardPayMethod) {
        this.cardPayMethod = cardPayMethod;
    }

    public String getCardMaskNumber() {
        return cardMaskNumber;
    }

    public void setCardMaskNumber(String cardMaskNumber) {
        this.cardMaskNumber = cardMaskNumber;
    }

    public String getMessageState() {
        return messageState;
    }

    public void setMessageState(String messageState) {
        this.messageState = messageState;
    }

    public String getMessageError() {
        return messageError;
    }

    public void setMessageError(String messageError) {
        this.messageError = messageError;
    }

    /**
     * Named getTokenized rather than isTokenized, and it returns the wrapper as stored, null
     * included.
     */
    public Boolean getTokenized() {
        return isTokenized;
    }

    public void setTokenized(Boolean tokenized) {
        isTokenized = tokenized;
    }

    //Fin Getters y Setters


    @Override
    public String toString() {
        // Fields print one per line in declaration order, with an unset value shown as the text
        // null. The last line, isTokenized, has no trailing newline.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("idTokenCard = " + idTokenCard).append("\n");
        stringBuilder.append("idContact = " + idContact).append("\n");
        stringBuilder.append("cardName = " + cardName).append("\n");
        stringBuilder.append("cardPayMethod = " + cardPayMethod).append("\n");
        stringBuilder.append("cardMaskNumber = " + cardMaskNumber).append("\n");
        stringBuilder.append("messageState = " + messageState).append("\n");
        stringBuilder.append("messageError = " + messageError).append("\n");
        stringBuilder.append("isTokenized = " + isTokenized);

        return stringBuilder.toString();
    }
}
