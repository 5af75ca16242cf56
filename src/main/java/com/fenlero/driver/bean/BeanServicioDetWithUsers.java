/*
 * Extends the service record with one extra JSON property, usuarios, inheriting every other field
 * and accessor unchanged.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanServicioDetWithUsers extends BeanServicioDet {
    /**
     * There is no initialiser, so this stays null when the JSON omits it.
     */
    @JsonProperty
    private BeanServActEstado usuarios;

    public BeanServicioDetWithUsers() {
    }

    public BeanServActEstado getUsuarios() {
        return usuarios;
    }

    public void setUsuarios(BeanServActEstado usuarios) {
        this.usuarios = usuarios;
    }
}
