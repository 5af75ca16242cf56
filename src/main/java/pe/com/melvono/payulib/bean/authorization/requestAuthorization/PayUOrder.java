/*
 * Describes the order part of a request as a mutable bean: identifiers, reference code,
 * description, language, signature, extra values and buyer, each stored and returned unchanged.
 */
package pe.com.melvono.payulib.bean.authorization.requestAuthorization;

import com.google.gson.annotations.SerializedName;

/**
 * Order of a transaction: the signature covers its reference code and TX_VALUE.
 */
public class PayUOrder
{
    /**
     * Both ids are strings, so long numeric ids keep all their digits and no integer range
     * applies.
     */
    private String id;
    private String accountId;
    private String referenceCode;
    private String description;
    private String language;
    /**
     * Stored exactly as given; no method here computes or verifies it, so keeping it in step with
     * referenceCode is left to the caller.
     */
    private String signature;
    private PayUAdditionalValues additionalValues;
    /**
     * Gson writes and reads this field under the JSON key buyer, while the Java field and its
     * accessors keep the name payUBuyer; renaming the field in Java leaves the JSON key unchanged.
     */
    @SerializedName("buyer")
    private PayUBuyer payUBuyer;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getAccountId()
    {
        return accountId;
    }

    public void setAccountId(String accountId)
    {
        this.accountId = accountId;
    }

    public String getReferenceCode()
    {
        return referenceCode;
    }

    public void setReferenceCode(String referenceCode)
    {
        this.referenceCode = referenceCode;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public String getSignature()
    {
        return signature;
    }

    public void setSignature(String signature)
    {
        this.signature = signature;
    }

    public PayUAdditionalValues getAdditionalValues()
    {
        return additionalValues;
    }

    public void setAdditionalValues(PayUAdditionalValues additionalValues)
    {
        this.additionalValues = additionalValues;
    }

    public PayUBuyer getPayUBuyer()
    {
        return payUBuyer;
    }

    public void setPayUBuyer(PayUBuyer payUBuyer)
    {
        this.payUBuyer = payUBuyer;
    }
}
