/*
 * Carries the zone query through Jackson: the zone id to ask for, a result code and text, and two
 * lists for the reply. Fields in the JSON that the bean lacks are ignored. Either list may be the
 * one filled, depending on what was asked.
 */
package com.fenlero.driver.bean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The zones request (the zone to ask for) and its reply: the zones with their counts, or the
 * available services of one zone.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanDisponiblesPorZonas {

    /**
     * The result code and text stay 0 and "" unless set or read from JSON.
     */
    @JsonProperty
    private int idResultado;

    @JsonProperty
    private String resultado = "";

    /**
     * The zone id is an int and stays 0 when unset.
     */
    @JsonProperty
    private int idZona;

    /**
     * Unlike the text fields, both lists start as null and stay null when the JSON omits them, so
     * a reader must check for null before iterating.
     */
    @JsonProperty
    private List<BeanDisponiblePorZonasDet> listDisponiblePorZonas;

    @JsonProperty
    private List<BeanDetalleServiciosPorZonas> listDetalleServiciosPorZonas;

    public BeanDisponiblesPorZonas() {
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

    public int getIdZona() {
        return idZona;
    }

    public void setIdZona(int idZona) {
        this.idZona = idZona;
    }

    public List<BeanDisponiblePorZonasDet> getListDisponiblePorZonas() {
        return listDisponiblePorZonas;
    }

    public void setListDisponiblePorZonas(List<BeanDisponiblePorZonasDet> listDisponiblePorZonas) {
        this.listDisponiblePorZonas = listDisponiblePorZonas;
    }

    public List<BeanDetalleServiciosPorZonas> getListDetalleServiciosPorZonas() {
        return listDetalleServiciosPorZonas;
    }

    public void setListDetalleServiciosPorZonas(List<BeanDetalleServiciosPorZonas> listDetalleServiciosPorZonas) {
        this.listDetalleServiciosPorZonas = listDetalleServiciosPorZonas;
    }
}
