/*
 * Mutable bean that holds the contact id, card number, expiration date and cardholder name as
 * strings. The setters store each value as given with no checks, so null or blank fields pass
 * through unchanged.
 */
package pe.com.melvono.payulib.client.tokenization;

/**
 * Caller-supplied input for a card tokenization.
 */
public class PayUDataTokenization {
    private String contactId;
    /**
     * The number is held exactly as set, because nothing here masks, trims or validates it.
     */
    private String cardNumber;
    private String cardExpirationDate;
    private String cardName;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardExpirationDate() {
        return cardExpirationDate;
    }

    public void setCardExpirationDate(String cardExpirationDate) {
        this.cardExpirationDate = cardExpirationDate;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }
}
