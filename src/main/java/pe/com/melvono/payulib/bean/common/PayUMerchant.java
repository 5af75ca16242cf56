/*
 * Stores the API key and API login as two strings, set and read back unchanged; neither is checked
 * or masked here.
 */
package pe.com.melvono.payulib.bean.common;

/**
 * Merchant credentials sent with every request.
 */
public class PayUMerchant
{
    private String apiKey;
    private String apiLogin;

    public String getApiKey()
    {
        return apiKey;
    }

    public void setApiKey(String apiKey)
    {
        this.apiKey = apiKey;
    }

    public String getApiLogin()
    {
        return apiLogin;
    }

    public void setApiLogin(String apiLogin)
    {
        this.apiLogin = apiLogin;
    }
}
