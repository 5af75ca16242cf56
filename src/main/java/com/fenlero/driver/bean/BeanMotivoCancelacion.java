/*
 * Pairs an idMotivoCancel number with a descripcion String for Jackson mapping; BeanDescMaestros
 * carries a list of these.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanMotivoCancelacion {

    /**
     * Stays 0 when the JSON omits it, while descripcion stays null.
     */
    @JsonProperty
    private int idMotivoCancel;

    @JsonProperty
    private String descripcion;


    public int getIdMotivoCancel() {
        return idMotivoCancel;
    }

    public void setIdMotivoCancel(int idMotivoCancel) {
        this.idMotivoCancel = idMotivoCancel;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

}
