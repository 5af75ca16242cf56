/*
 * Jackson (codehaus) bean for a service type: an int id, 0 until set, and a description that
 * starts empty rather than null; unknown JSON properties are skipped on reading, so extra reply
 * fields do not fail mapping.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanTipoServicio {

    @JsonProperty
    private int idTipoServicio;

    @JsonProperty
    private String descripcion = "";

    public BeanTipoServicio() {
    }

    public int getIdTipoServicio() {
        return idTipoServicio;
    }

    public void setIdTipoServicio(int idTipoServicio) {
        this.idTipoServicio = idTipoServicio;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
