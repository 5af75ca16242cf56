/*
 * Groups three amount entries, each a separate type, under JSON keys set by Gson's SerializedName
 * annotations instead of the Java field names.
 */
package pe.com.melvono.payulib.bean.authorization.requestAuthorization;

import com.google.gson.annotations.SerializedName;

public class PayUAdditionalValues
{
    /**
     * Gson reads and writes these fields under the upper-case keys shown, so renaming a field has
     * no effect on the JSON, while changing an annotation does.
     */
    @SerializedName("TX_TAX")
    private PayUTXTAX tXTAX;
    @SerializedName("TX_TAX_RETURN_BASE")
    private PayUTXTAXRETURNBASE tXTAXRETURNBASE;
    @SerializedName("TX_VALUE")
    private PayUTXVALUE tXVALUE;

    public PayUTXTAX getTXTAX()
    {
        return tXTAX;
    }

    public void setTXTAX(PayUTXTAX tXTAX)
    {
        this.tXTAX = tXTAX;
    }

    public PayUTXTAXRETURNBASE getTXTAXRETURNBASE()
    {
        return tXTAXRETURNBASE;
    }

    public void setTXTAXRETURNBASE(PayUTXTAXRETURNBASE tXTAXRETURNBASE)
    {
        this.tXTAXRETURNBASE = tXTAXRETURNBASE;
    }

    public PayUTXVALUE getTXVALUE()
    {
        return tXVALUE;
    }

    public void setTXVALUE(PayUTXVALUE tXVALUE)
    {
        this.tXVALUE = tXVALUE;
    }

}
