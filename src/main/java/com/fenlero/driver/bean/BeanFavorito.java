/*
 * Carries only a result code and result text through Jackson. Other fields in the reply are
 * ignored, and the two fields stay 0 and "" when absent.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanFavorito {

    @JsonProperty
    private int idResultado;

    @JsonProperty
    private String resultado = "";

    public BeanFavorito() {
    }

    public int getIdResultado() {
        return idResultado;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }
}
