/*
 * Carries one optional installments count that Gson writes under the key INSTALLMENTS_NUMBER;
 * being an Integer, it stays null when never set.
 */
package pe.com.melvono.payulib.bean.authorization.requestAuthorization;

import com.google.gson.annotations.SerializedName;

public class PayUExtraParameters
{
    @SerializedName("INSTALLMENTS_NUMBER")
    private Integer iNSTALLMENTSNUMBER;

    public Integer getINSTALLMENTSNUMBER()
    {
        return iNSTALLMENTSNUMBER;
    }

    public void setINSTALLMENTSNUMBER(Integer iNSTALLMENTSNUMBER)
    {
        this.iNSTALLMENTSNUMBER = iNSTALLMENTSNUMBER;
    }

}
