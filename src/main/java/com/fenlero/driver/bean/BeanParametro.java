/*
 * Holds one name/value pair with its id, bound by Jackson field by field. The value is a String,
 * so numeric or boolean parameters must be parsed by the caller. An absent key reads back as ""
 * rather than null.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A company parameter, stored in TRParametro by name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanParametro {

    @JsonProperty
    private int idParametro;

    @JsonProperty
    private String nombreParametro = "";

    /**
     * Empty string, not null, when the JSON omits it.
     */
    @JsonProperty
    private String valorParametro = "";

    public BeanParametro() {
    }

    public int getIdParametro() {
        return idParametro;
    }

    public void setIdParametro(int idParametro) {
        this.idParametro = idParametro;
    }

    public String getNombreParametro() {
        return nombreParametro;
    }

    public void setNombreParametro(String nombreParametro) {
        this.nombreParametro = nombreParametro;
    }

    public String getValorParametro() {
        return valorParametro;
    }

    public void setValorParametro(String valorParametro) {
        this.valorParametro = valorParametro;
    }
}
