/*
 * Holds one detail row for Jackson mapping: an idServicio, a double totalServicio, a tipoServicio,
 * idConductor and idMovil, dirOrigen and dirDestino, a centroCostroCodigo and a dtfechaServicio,
 * all but the first two as Strings. No field has an initializer, so any String key missing from
 * the JSON leaves that field null, unlike the empty-string defaults in BeanConductor. The
 * accessors are plain pass-throughs with no checks.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanHistorialCarreraDet {

    @JsonProperty
    private int idServicio;

    /**
     * A double, unlike the BigDecimal totals in BeanGanancia, so sums of these values follow
     * binary rounding; for example 0.1 + 0.2 gives 0.30000000000000004.
     */
    @JsonProperty
    private double totalServicio;

    @JsonProperty
    private String tipoServicio;

    @JsonProperty
    private String idConductor;

    @JsonProperty
    private String idMovil;

    @JsonProperty
    private String dirOrigen;

    @JsonProperty
    private String dirDestino;

    /**
     * The JSON key is centroCostroCodigo spelled exactly as the field; a payload using any other
     * spelling is skipped by ignoreUnknown and leaves this null.
     */
    @JsonProperty
    private String centroCostroCodigo;

    /**
     * Kept as a String with no parsing, so its format is whatever the JSON supplies and any
     * comparison on it is textual.
     */
    @JsonProperty
    private String dtfechaServicio;


    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public String getDirOrigen() {
        return dirOrigen;
    }

    public void setDirOrigen(String dirOrigen) {
        this.dirOrigen = dirOrigen;
    }

    public String getDirDestino() {
        return dirDestino;
    }

    public void setDirDestino(String dirDestino) {
        this.dirDestino = dirDestino;
    }

    public String getDtfechaServicio() {
        return dtfechaServicio;
    }

    public void setDtfechaServicio(String dtfechaServicio) {
        this.dtfechaServicio = dtfechaServicio;
    }

    public String getCentroCostroCodigo() {
        return centroCostroCodigo;
    }

    public void setCentroCostroCodigo(String centroCostroCodigo) {
        this.centroCostroCodigo = centroCostroCodigo;
    }

    public double getTotalServicio() {
        return totalServicio;
    }

    public void setTotalServicio(double totalServicio) {
        this.totalServicio = totalServicio;
    }


    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public String getIdMovil() {
        return idMovil;
    }

    public void setIdMovil(String idMovil) {
        this.idMovil = idMovil;
    }

    public String getTipoServicio() {
        return tipoServicio;
    }

    public void setTipoServicio(String tipoServicio) {
        this.tipoServicio = tipoServicio;
    }
}
