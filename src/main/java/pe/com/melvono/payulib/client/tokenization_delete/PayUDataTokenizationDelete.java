/*
 * Mutable bean pairing a contact id with the id of the card token to remove; both strings are
 * stored without checks and start as null.
 */
package pe.com.melvono.payulib.client.tokenization_delete;

/**
 * Caller-supplied input for a token removal.
 */
public class PayUDataTokenizationDelete {
    private String contactId;
    private String cardTokenId;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getCardTokenId() {
        return cardTokenId;
    }

    public void setCardTokenId(String cardTokenId) {
        this.cardTokenId = cardTokenId;
    }
}
