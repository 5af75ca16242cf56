/*
 * Holds a query answer as code, error and result, each set and read back as is.
 */
package pe.com.melvono.payulib.bean.queries;

import pe.com.melvono.payulib.bean.queries.responseQueries.PayUResult;

/**
 * Reports answer: code and error at the top level, the orders under result.
 */
public class PayUResponseQueries
{
    /**
     * Plain strings, so no fixed set of codes is enforced here.
     */
    private String code;
    private String error;
    /**
     * Null until setResult is called, so code that reads it has to allow for null.
     */
    private PayUResult result;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getError()
    {
        return error;
    }

    public void setError(String error)
    {
        this.error = error;
    }

    public PayUResult getResult()
    {
        return result;
    }

    public void setResult(PayUResult result)
    {
        this.result = result;
    }
}
