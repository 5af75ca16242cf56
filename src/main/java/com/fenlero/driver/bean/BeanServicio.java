/*
 * Wraps a reply in the result pair plus a list of BeanServicioDet items, which Jackson builds
 * element by element from the JSON array.
 */
package com.fenlero.driver.bean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The reply of the service requests, with the pre-assigned services' details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanServicio {

    @JsonProperty
    private int idResultado;

    @JsonProperty
    private String resultado = "";

    /**
     * Null, not an empty list, when the reply has no lstDetBeanServ key, so check it before
     * iterating or taking its size.
     */
    @JsonProperty
    private List<BeanServicioDet> lstDetBeanServ;

    public BeanServicio() {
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

    public List<BeanServicioDet> getLstDetBeanServ() {
        return lstDetBeanServ;
    }

    public void setLstDetBeanServ(List<BeanServicioDet> lstDetBeanServ) {
        this.lstDetBeanServ = lstDetBeanServ;
    }
}
