/*
 * One bean is used both ways. The caller sets idEmpresa before sending, and Jackson fills the
 * result pair and the list of BeanTipoPago items from the reply, each item binding its own
 * idTipoPago.
 */
package com.fenlero.driver.bean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The payment types a company allows: the request carries the company, the reply the types.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanTipoPagoPorEmpresa {

    @JsonProperty
    private int idResultado;

    @JsonProperty
    private String resultado = "";

    @JsonProperty
    private int idEmpresa;

    /**
     * Null, not an empty list, when the reply lacks the key; an empty JSON array gives an empty
     * list instead.
     */
    @JsonProperty
    private List<BeanTipoPago> listTipoPago;

    public BeanTipoPagoPorEmpresa() {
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

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public List<BeanTipoPago> getListTipoPago() {
        return listTipoPago;
    }

    public void setListTipoPago(List<BeanTipoPago> listTipoPago) {
        this.listTipoPago = listTipoPago;
    }
}
