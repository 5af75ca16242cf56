/*
 * Binds the small JSON payload of an overlay message: the service id, both addresses as text, the
 * payment and service types as ints, and whether the offer may be dismissed. No logic lives here.
 * Absent keys leave 0, "" or false in place.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The service offer that a push message of the overlay carries in its value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanPreviewNotification {

    @JsonProperty
    private int idServicio;

    @JsonProperty
    private String origen = "";

    @JsonProperty
    private String destino = "";

    /**
     * tipoPago and tipoServicio are ints here, while BeanServicioOferta keeps tipoServicio as a
     * byte and BeanHistorialServicioDet as text.
     */
    @JsonProperty
    private int tipoPago;

    @JsonProperty
    private int tipoServicio;

    /**
     * A notification that is not cancelable starts a service and takes the overlay to itself.
     */
    @JsonProperty
    private boolean cancelable;

    public BeanPreviewNotification() {
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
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

    public int getTipoPago() {
        return tipoPago;
    }

    public void setTipoPago(int tipoPago) {
        this.tipoPago = tipoPago;
    }

    public int getTipoServicio() {
        return tipoServicio;
    }

    public void setTipoServicio(int tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
