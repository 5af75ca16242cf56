/*
 * Holds a Jackson-mapped response made of an idResultado/resultado pair plus three lists: one of
 * BeanParametro and two of BeanMsgPred kept apart as listBeanMsgPredBase and
 * listBeanMsgPredCliente. None of its fields has an initializer, so resultado and each list stay
 * null until set or supplied by the JSON.
 */
package com.fenlero.driver.bean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unknown JSON keys are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanDescMaestConduc {


    @JsonProperty
    private int idResultado;

    @JsonProperty
    private String resultado;

    @JsonProperty
    private List<BeanParametro> listParametro;

    /**
     * This list and listBeanMsgPredCliente share one element type; only the JSON property name
     * decides which one an incoming array fills.
     */
    @JsonProperty
    private List<BeanMsgPred> listBeanMsgPredBase;

    @JsonProperty
    private List<BeanMsgPred> listBeanMsgPredCliente;

    /**
     * Empty no-argument constructor, which Jackson uses to create the instance before assigning
     * properties.
     */
    public BeanDescMaestConduc() {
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

    /**
     * Returns the stored list reference itself, so a caller that changes the list changes this
     * bean's contents.
     */
    public List<BeanParametro> getListParametro() {
        return listParametro;
    }

    public void setListParametro(List<BeanParametro> listParametro) {
        this.listParametro = listParametro;
    }

    public List<BeanMsgPred> getListBeanMsgPredBase() {
        return listBeanMsgPredBase;
    }

    public void setListBeanMsgPredBase(List<BeanMsgPred> listBeanMsgPredBase) {
        this.listBeanMsgPredBase = listBeanMsgPredBase;
    }

    public List<BeanMsgPred> getListBeanMsgPredCliente() {
        return listBeanMsgPredCliente;
    }

    public void setListBeanMsgPredCliente(List<BeanMsgPred> listBeanMsgPredCliente) {
        this.listBeanMsgPredCliente = listBeanMsgPredCliente;
    }


}
