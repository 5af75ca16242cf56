/*
 * Carries one driver command through Jackson. Fields in the JSON that the bean lacks are ignored.
 * Missing numbers stay 0, and missing text stays "", never null.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A driver command (free, busy, break, end of shift...), sent with where the driver is and
 * stored in TRComandos with its state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanComando {

    /**
     * The result code and result text stay 0 and "" unless they are set or read from JSON.
     */
    @JsonProperty
    private int idResultado;

    @JsonProperty
    private String resultado = "";

    @JsonProperty
    private int idComando;

    /**
     * The state is a plain int. This bean gives it no meaning, and it stays 0 when unset.
     */
    @JsonProperty
    private int estado;

    /**
     * The driver and mobile ids are text, not numbers, and default to "".
     */
    @JsonProperty
    private String idConductor = "";

    @JsonProperty
    private String idMovil = "";

    /**
     * Unset coordinates are 0.0, which looks the same as a real point at latitude 0, longitude 0.
     */
    @JsonProperty
    private double latitud;

    @JsonProperty
    private double longitud;

    /**
     * Jackson creates the bean through this no-argument constructor.
     */
    public BeanComando() {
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

    public int getIdComando() {
        return idComando;
    }

    public void setIdComando(int idComando) {
        this.idComando = idComando;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public String getIdMovil() {
        return idMovil;
    }

    public void setIdMovil(String idMovil) {
        this.idMovil = idMovil;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }
}
