/*
 * Describes a requested state change for one service: the service id, a new state code, a
 * cancellation reason, whether the driver and the client are to be notified, a destination id, a
 * driver id and an email. Jackson maps the object through the annotated fields, and the accessors
 * only store and return values. A subclass reuses every field here and adds a user list.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanServActEstado {
    @JsonProperty
    private int idServicio;
    /**
     * State and cancellation reason are bare int codes; nothing here limits their values, and an
     * absent key gives 0.
     */
    @JsonProperty
    private int estado;
    @JsonProperty
    private int motivoCancelacion;
    @JsonProperty
    private boolean notificarConductor;
    @JsonProperty
    private boolean notificarCliente;
    @JsonProperty
    private int idDestino;
    /**
     * The driver id is text even though the service and destination ids are ints; it and email are
     * null when absent.
     */
    @JsonProperty
    private String idConductor;
    @JsonProperty
    private String email;
    
    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public int getMotivoCancelacion() {
        return motivoCancelacion;
    }

    public void setMotivoCancelacion(int motivoCancelacion) {
        this.motivoCancelacion = motivoCancelacion;
    }

    public boolean isNotificarConductor() {
        return notificarConductor;
    }

    public void setNotificarConductor(boolean notificarConductor) {
        this.notificarConductor = notificarConductor;
    }

    public boolean isNotificarCliente() {
        return notificarCliente;
    }

    public void setNotificarCliente(boolean notificarCliente) {
        this.notificarCliente = notificarCliente;
    }

    public int getIdDestino() {
        return idDestino;
    }

    public void setIdDestino(int idDestino) {
        this.idDestino = idDestino;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
