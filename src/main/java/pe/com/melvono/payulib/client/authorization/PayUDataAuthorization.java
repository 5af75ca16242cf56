/*
 * Collects the caller's input for one authorization as thirteen plain strings, grouped by prefix
 * into order, contact and card fields; each setter stores its argument and each getter returns it,
 * with no parsing, defaults or checks.
 */
package pe.com.melvono.payulib.client.authorization;

/**
 * Caller-supplied input for an authorization request.
 */
public class PayUDataAuthorization {
    private String orderReferenceCode;
    private String orderDescription;
    /**
     * A string, not a number, so its format is whatever the caller passes: "12.50" stays that text
     * here, while PayUTXVALUE holds its amount as a double.
     */
    private String orderValue;
    /**
     * The names here differ from the request beans: this class has contactDNI where PayUBuyer and
     * PayUPayer have dniNumber, so copying values across has to name each pair.
     */
    private String contactId;
    private String contactFullName;
    private String contactEmail;
    private String contactPhone;
    private String contactDNI;
    /**
     * A token id and the raw card fields can both be set on one instance; nothing here makes them
     * exclusive or requires either.
     */
    private String cardTokenId;
    private String cardNumber;
    private String cardSecurityCode;
    /**
     * A plain string with no pattern enforced, so the expiration format is the caller's.
     */
    private String cardExpirationDate;
    private String cardName;

    public String getOrderReferenceCode() {
        return orderReferenceCode;
    }

    public void setOrderReferenceCode(String orderReferenceCode) {
        this.orderReferenceCode = orderReferenceCode;
    }

    public String getOrderDescription() {
        return orderDescription;
    }

    public void setOrderDescription(String orderDescription) {
        this.orderDescription = orderDescription;
    }

    public String getOrderValue() {
        return orderValue;
    }

    public void setOrderValue(String orderValue) {
        this.orderValue = orderValue;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactFullName() {
        return contactFullName;
    }

    public void setContactFullName(String contactFullName) {
        this.contactFullName = contactFullName;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactDNI() {
        return contactDNI;
    }

    public void setContactDNI(String contactDNI) {
        this.contactDNI = contactDNI;
    }

    public String getCardTokenId() {
        return cardTokenId;
    }

    public void setCardTokenId(String cardTokenId) {
        this.cardTokenId = cardTokenId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardSecurityCode() {
        return cardSecurityCode;
    }

    public void setCardSecurityCode(String cardSecurityCode) {
        this.cardSecurityCode = cardSecurityCode;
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
