/*
 * Pairs an idMsgPreg number with a descripcion String for Jackson mapping; BeanDescMaestConduc
 * holds two lists of these.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanMsgPred {

    /**
     * Defaults to 0 when absent, and descripcion has no initializer, so it defaults to null.
     */
    @JsonProperty
    private int idMsgPreg;

    @JsonProperty
    private String descripcion;


    public int getIdMsgPreg() {
        return idMsgPreg;
    }

    public void setIdMsgPreg(int idMsgPreg) {
        this.idMsgPreg = idMsgPreg;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

}
