package com.fenlero.driver.bean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The reply of the company-parameters and language paths: a plain list whose items the screens
 * map to GrParametro or GrIdioma one by one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanRespuesta {

    @JsonProperty
    private List<Object> lista;

    public BeanRespuesta() {
    }

    public List<Object> getLista() {
        return lista;
    }

    public void setLista(List<Object> lista) {
        this.lista = lista;
    }
}
