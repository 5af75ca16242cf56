/*
 * Holds one vehicle for reading and writing through Jackson. JSON fields the bean lacks are
 * skipped instead of failing the read. The text fields start as empty strings, so a field missing
 * from the JSON reads as "" and not null.
 */
package com.fenlero.driver.activity.autos.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanVehiculo {

    /**
     * The vehicle id stays 0 when the JSON leaves it out.
     */
    @JsonProperty
    private int idVehiculo;

    @JsonProperty
    private String nombre = "";

    @JsonProperty
    private String modelo = "";

    @JsonProperty
    private String placa = "";

    @JsonProperty
    private String color = "";

    /**
     * Jackson needs this no-argument constructor to create the bean before it fills the fields.
     */
    public BeanVehiculo() {
    }

    public int getIdVehiculo() {
        return idVehiculo;
    }

    public void setIdVehiculo(int idVehiculo) {
        this.idVehiculo = idVehiculo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
