package pe.com.melvono.payulib.client.queries;

/**
 * Caller-supplied input for an order query by reference code.
 */
public class PayUDataQueries {
    private String referenceCode;

    public String getReferenceCode() {
        return referenceCode;
    }

    public void setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
    }
}
