/*
 * Holds a rating for one service: its id, a star score and a free-text remark, mapped to and from
 * JSON by Jackson.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanServicioCalif {

    @JsonProperty
    private int idServicio;
    /**
     * Stars are a double, so fractional scores such as 4.5 fit; no range is enforced here.
     */
    @JsonProperty
    private double estrellas;
    @JsonProperty
    private String observacion;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public double getEstrellas() {
        return estrellas;
    }

    public void setEstrellas(double estrellas) {
        this.estrellas = estrellas;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

}
