/*
 * Carries a Jackson-mapped result that groups an idResultado/resultado pair with four lists of
 * BeanParametro, BeanTipoServicio, BeanLugarFavorito and BeanMotivoCancelacion entries. The two
 * scalar fields start at 0 and "" while the lists start null, so each list needs a null check when
 * its key may be absent from the JSON. Every accessor stores or returns the list reference
 * unchanged.
 */
package com.fenlero.driver.bean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanDescMaestros {


    /**
     * Starts at 0, so a response without idResultado reads the same as one that sent 0.
     */
    @JsonProperty
    private int idResultado = 0;

    @JsonProperty
    private String resultado = "";

    @JsonProperty
    private List<BeanParametro> listParametro;

    /**
     * The JSON key is listBeanTServicio, the field name as written; an array under any other key
     * is skipped by ignoreUnknown and leaves this list null.
     */
    @JsonProperty
    private List<BeanTipoServicio> listBeanTServicio;

    @JsonProperty
    private List<BeanLugarFavorito> listLugarFavorito;

    /**
     * Each element is a BeanMotivoCancelacion holding an idMotivoCancel and a descripcion.
     */
    @JsonProperty
    private List<BeanMotivoCancelacion> listMotivoCancelacion;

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

    public List<BeanTipoServicio> getListBeanTServicio() {
        return listBeanTServicio;
    }

    public void setListBeanTServicio(List<BeanTipoServicio> listBeanTServicio) {
        this.listBeanTServicio = listBeanTServicio;
    }

    public List<BeanParametro> getListParametro() {
        return listParametro;
    }

    public void setListParametro(List<BeanParametro> listParametro) {
        this.listParametro = listParametro;
    }

    public List<BeanLugarFavorito> getListLugarFavorito() {
        return listLugarFavorito;
    }

    public void setListLugarFavorito(List<BeanLugarFavorito> listLugarFavorito) {
        this.listLugarFavorito = listLugarFavorito;
    }

    public List<BeanMotivoCancelacion> getListMotivoCancelacion() {
        return listMotivoCancelacion;
    }

    public void setListMotivoCancelacion(List<BeanMotivoCancelacion> listMotivoCancelacion) {
        this.listMotivoCancelacion = listMotivoCancelacion;
    }

}
