/*
 * Jackson maps the history reply onto this bean: a numeric result code, a result text and the list
 * of entries, each bound as a BeanHistorialServicioDet. Unknown keys in the JSON are skipped
 * instead of failing the parse.
 */
package com.fenlero.driver.bean;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The reply of the service history: the driver's past services.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanHistorialServicio {

    @JsonProperty
    private int idResultado;

    @JsonProperty
    private String resultado = "";

    /**
     * Stays null, not an empty list, when the reply has no listBeanHistServ key, so check for null
     * before iterating.
     */
    @JsonProperty
    private ArrayList<BeanHistorialServicioDet> listBeanHistServ;

    public BeanHistorialServicio() {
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

    public ArrayList<BeanHistorialServicioDet> getListBeanHistServ() {
        return listBeanHistServ;
    }

    public void setListBeanHistServ(ArrayList<BeanHistorialServicioDet> listBeanHistServ) {
        this.listBeanHistServ = listBeanHistServ;
    }
}
