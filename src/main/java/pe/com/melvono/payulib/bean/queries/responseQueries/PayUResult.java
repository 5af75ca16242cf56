/*
 * Wraps a list of query payload entries.
 */
package pe.com.melvono.payulib.bean.queries.responseQueries;

import java.util.List;

public class PayUResult
{
    /**
     * Starts as null rather than an empty list, so a caller must check for null before iterating
     * if the setter was never called.
     */
    private List<PayUPayload> payload = null;

    public List<PayUPayload> getPayload()
    {
        return payload;
    }

    public void setPayload(List<PayUPayload> payload)
    {
        this.payload = payload;
    }

}
