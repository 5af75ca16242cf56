package pe.com.melvono.payulib.client.authorization_capture;

/**
 * Collects a caller's flat input for an authorization with capture: order reference, description
 * and value, contact name, email, phone, DNI, id and street, plus a card security code and a card
 * token id. Every value is a String and is stored exactly as given, so no parsing, trimming or
 * format check happens here. All fields start null and are filled through setters in any order;
 * nothing requires a particular field to be set.
 */
public class PayUDataAuthorizationCapture
{
    private String orderReferenceCode;
    private String orderDescription;
    /**
     * Kept as text, so an amount such as "10.50" is passed through unchanged; nothing in this
     * class converts it to a number or checks its format.
     */
    private String orderValue;
    private String contactFullName;
    private String contactEmail;
    private String contactPhone;
    /**
     * contactDNI and contactId are independent fields; setting one neither fills nor checks the
     * other.
     */
    private String contactDNI;
    /**
     * Stored as a plain String and returned unchanged by its getter; this class never masks or
     * clears it.
     */
    private String cardSecurityCode;
    private String contactId;
    /**
     * Card token id; the class has no field for a raw card number, only this token and the
     * security code.
     */
    private String cardTokenId;
    private String contactStreet;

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

    public String getCardSecurityCode() {
        return cardSecurityCode;
    }

    public void setCardSecurityCode(String cardSecurityCode) {
        this.cardSecurityCode = cardSecurityCode;
    }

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

    public String getContactStreet() {
        return contactStreet;
    }

    public void setContactStreet(String contactStreet) {
        this.contactStreet = contactStreet;
    }
}
