package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One entry of a spinner: its id, kept as text, and the text shown for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanSpinner {

    @JsonProperty
    private String id = "";

    @JsonProperty
    private String descripcion = "";

    public BeanSpinner() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
