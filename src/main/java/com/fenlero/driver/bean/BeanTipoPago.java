/*
 * Holds a payment type id together with the result pair, so one bean serves both as a list item
 * and as a reply. As a list item, the result fields keep 0 and "" unless the JSON carries them.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A payment type; also the reply of the payment type change.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanTipoPago {

    @JsonProperty
    private int idResultado;

    @JsonProperty
    private String resultado = "";

    @JsonProperty
    private int idTipoPago;

    public BeanTipoPago() {
    }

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

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }
}
