/*
 * Holds a fare result read from or written to JSON: a numeric and a text result plus abono, monto
 * and the pagoAdelantado flag, each mapped through its annotated field and accessors with nothing
 * computed between them.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanTarifa {
    @JsonProperty
    private int idResultado;
    /**
     * Unlike most text fields in these beans, resultado has no "" default, so it is null when the
     * JSON omits it.
     */
    @JsonProperty
    private String resultado;
    /**
     * abono and monto are independent, and neither is derived from the other.
     */
    @JsonProperty
    private double abono;
    @JsonProperty
    private boolean pagoAdelantado;
    @JsonProperty
    private double monto;

    public BeanTarifa() {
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

    public double getAbono() {
        return abono;
    }

    public void setAbono(double abono) {
        this.abono = abono;
    }

    public boolean isPagoAdelantado() {
        return pagoAdelantado;
    }

    public void setPagoAdelantado(boolean pagoAdelantado) {
        this.pagoAdelantado = pagoAdelantado;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

}
