/*
 * Holds an order's id and status as strings, both null until set.
 */
package pe.com.melvono.payulib.bean.queries.responseQueries;

/**
 * One order found by the query.
 */
public class PayUPayload
{
    private String id;
    /**
     * Raw text; no enum limits its values.
     */
    private String status;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }
}
