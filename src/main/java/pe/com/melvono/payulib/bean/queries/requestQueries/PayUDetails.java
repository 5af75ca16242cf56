/*
 * Holds one reference code string, the only query criterion this request can carry.
 */
package pe.com.melvono.payulib.bean.queries.requestQueries;

public class PayUDetails
{
    private String referenceCode;

    public String getReferenceCode()
    {
        return referenceCode;
    }

    public void setReferenceCode(String referenceCode)
    {
        this.referenceCode = referenceCode;
    }
}
