/*
 * Jackson (codehaus) bean carrying five text criteria for a flight search; each starts as an empty
 * string, so a filter with only some criteria set is written with blanks rather than nulls in the
 * others. Unknown properties are ignored when reading.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The flight search filter sent to the flights service.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanVuelosFiltro {

    @JsonProperty
    private String operacion = "";

    @JsonProperty
    private String origen = "";

    @JsonProperty
    private String destino = "";

    @JsonProperty
    private String vuelo = "";

    @JsonProperty
    private String fecha = "";

    /**
     * The no-argument constructor lets Jackson create the bean before filling its fields from
     * JSON.
     */
    public BeanVuelosFiltro() {
    }

    public String getOperacion() {
        return operacion;
    }

    public void setOperacion(String operacion) {
        this.operacion = operacion;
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

    public String getVuelo() {
        return vuelo;
    }

    public void setVuelo(String vuelo) {
        this.vuelo = vuelo;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
