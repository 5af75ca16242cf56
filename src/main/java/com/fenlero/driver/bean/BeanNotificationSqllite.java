/*
 * Holds an idNotification with an idResultado/resultado pair, a bodyNotification String and two
 * int codes, typeNotification and statusNotification, for Jackson mapping. The class gives the two
 * codes no named values or range checks, so any int is accepted and absent ones read as 0. Both
 * Strings start as "", so a missing key yields an empty value rather than null.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Extra JSON keys are ignored rather than causing the read to fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanNotificationSqllite {
    @JsonProperty
    private int idResultado;

    @JsonProperty
    private String resultado = "";

    @JsonProperty
    private int idNotification;

    @JsonProperty
    private String bodyNotification = "";

    /**
     * Any int is stored as given; 0 is also what an absent key produces, so it cannot signal that
     * the key was sent.
     */
    @JsonProperty
    private int typeNotification;


    /**
     * Like typeNotification, a plain int with no check on its value, changed only through
     * setStatusNotification or JSON mapping.
     */
    @JsonProperty
    private int statusNotification;

    public int getIdResultado() {
        return idResultado;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    public int getIdNotification() {
        return idNotification;
    }

    public void setIdNotification(int idNotification) {
        this.idNotification = idNotification;
    }

    public int getStatusNotification() {
        return statusNotification;
    }

    public void setStatusNotification(int statusNotification) {
        this.statusNotification = statusNotification;
    }

    public String getBodyNotification() {
        return bodyNotification;
    }

    public void setBodyNotification(String bodyNotification) {
        this.bodyNotification = bodyNotification;
    }

    public int getTypeNotification() {
        return typeNotification;
    }

    public void setTypeNotification(int typeNotification) {
        this.typeNotification = typeNotification;
    }
}
