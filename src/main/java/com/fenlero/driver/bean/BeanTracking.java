/*
 * Represents one location report for a service as JSON: driver and service ids, coordinates, a
 * timestamp string, signal and battery readings, the imei and a result pair. Jackson fills the
 * annotated fields, and callers reach most of them through the accessors.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanTracking {
    @JsonProperty
    private String idConductor = "";
    @JsonProperty
    private int idServicio;
    /**
     * Latitude and longitude default to 0.0 when absent.
     */
    @JsonProperty
    private double latitud;
    @JsonProperty
    private double longitud;
    @JsonProperty
    private String dtfecha = "";
    @JsonProperty
    private int senial;
    @JsonProperty
    private String bateria = "";
    /**
     * imei is public and has no accessors, so callers read and write the field directly.
     */
    @JsonProperty
    public String imei = "";
    /**
     * idResultado and resultado have no getters or setters; only Jackson, through the field
     * annotations, reads or writes them.
     */
    @JsonProperty
    private int idResultado;
    @JsonProperty
    private String resultado = "";

    public BeanTracking() {
    }

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getDtfecha() {
        return dtfecha;
    }

    public void setDtfecha(String dtfecha) {
        this.dtfecha = dtfecha;
    }

    public int getSenial() {
        return senial;
    }

    public void setSenial(int senial) {
        this.senial = senial;
    }

    public String getBateria() {
        return bateria;
    }

    public void setBateria(String bateria) {
        this.bateria = bateria;
    }

}
