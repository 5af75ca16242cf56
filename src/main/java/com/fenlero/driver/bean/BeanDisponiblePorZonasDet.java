/*
 * Holds one zone's row for JSON through Jackson: its id, name and the two counts. Fields in the
 * JSON that the bean lacks are ignored. ServDisponiblesAdapter shows the name and counts and uses
 * zona as the row id.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One zone with how many mobiles and services it has available; zone 0 is "Todas".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanDisponiblePorZonasDet {

    /**
     * The zone id is an int and becomes the list row id.
     */
    @JsonProperty
    private int zona;

    @JsonProperty
    private String nombreZona = "";

    /**
     * The counts are ints that stay 0 when absent; the adapter turns them into text with
     * String.valueOf.
     */
    @JsonProperty
    private int cantidadMoviles;

    @JsonProperty
    private int cantidadServicios;

    public BeanDisponiblePorZonasDet() {
    }

    public int getZona() {
        return zona;
    }

    public void setZona(int zona) {
        this.zona = zona;
    }

    public String getNombreZona() {
        return nombreZona;
    }

    public void setNombreZona(String nombreZona) {
        this.nombreZona = nombreZona;
    }

    public int getCantidadMoviles() {
        return cantidadMoviles;
    }

    public void setCantidadMoviles(int cantidadMoviles) {
        this.cantidadMoviles = cantidadMoviles;
    }

    public int getCantidadServicios() {
        return cantidadServicios;
    }

    public void setCantidadServicios(int cantidadServicios) {
        this.cantidadServicios = cantidadServicios;
    }
}
