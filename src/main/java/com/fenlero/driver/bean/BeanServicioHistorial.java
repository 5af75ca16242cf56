/*
 * Holds one row of the earnings history as Jackson reads it: the service id, its date as text,
 * origin and destination, the payment type id and the total. Each field maps one-to-one to a JSON
 * key of the same name. The accessors do nothing beyond get and set.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One service of the earnings history card.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanServicioHistorial {

    @JsonProperty
    private int idServicio;

    /**
     * Text as received; the bean does not parse it into a date.
     */
    @JsonProperty
    private String fecha = "";

    @JsonProperty
    private String origen = "";

    @JsonProperty
    private String destino = "";

    @JsonProperty
    private int idTipoPago;

    /**
     * A double, so adding several totals can carry rounding error; adding 0.1 three times gives
     * 0.30000000000000004.
     */
    @JsonProperty
    private double total;

    public BeanServicioHistorial() {
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
