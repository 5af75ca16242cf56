/*
 * Serves as both the message record and the reply envelope. idResultado and resultado hold the
 * outcome of a call, while the other fields describe the message itself. Jackson binds each field
 * by name; text fields start empty and numeric ones at 0. A reply with only the result keys
 * therefore yields a message with id 0, type 0 and an empty body.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A message received by or sent from the driver, stored in TRMensajes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanMensajeEntrante {

    @JsonProperty
    private int idResultado;

    @JsonProperty
    private String resultado = "";

    @JsonProperty
    private int idMensaje;

    /**
     * A bare int; the bean defines no named values for it.
     */
    @JsonProperty
    private int tipoMensaje;

    @JsonProperty
    private String cuerpoMensaje = "";

    /**
     * Kept as text exactly as received, so any comparison on it is a string comparison unless the
     * caller parses it first.
     */
    @JsonProperty
    private String fechaHora = "";

    /**
     * The driver id is text here, as in BeanInfoApp.
     */
    @JsonProperty
    private String idConductor = "";

    @JsonProperty
    private String idMovil = "";

    public BeanMensajeEntrante() {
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

    public int getIdMensaje() {
        return idMensaje;
    }

    public void setIdMensaje(int idMensaje) {
        this.idMensaje = idMensaje;
    }

    public int getTipoMensaje() {
        return tipoMensaje;
    }

    public void setTipoMensaje(int tipoMensaje) {
        this.tipoMensaje = tipoMensaje;
    }

    public String getCuerpoMensaje() {
        return cuerpoMensaje;
    }

    public void setCuerpoMensaje(String cuerpoMensaje) {
        this.cuerpoMensaje = cuerpoMensaje;
    }

    public String getFechaHora() {
        return fechaHora;
    }

    public void setFechaHora(String fechaHora) {
        this.fechaHora = fechaHora;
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
}
