/*
 * Extends the state-change payload with a list of users, so one JSON object carries every
 * inherited field plus usuarios.
 */
package com.fenlero.driver.bean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanServActEstadoWithUsers extends BeanServActEstado {
    /**
     * Null when the key is absent.
     */
    @JsonProperty
    private List<BeanGeneric> usuarios;

    public List<BeanGeneric> getUsuarios() {
        return usuarios;
    }

    public void setUsuarios(List<BeanGeneric> usuarios) {
        this.usuarios = usuarios;
    }

}
