/*
 * Carries a saved place as two ids, a coordinate pair and three text fields, bound by Jackson
 * field by field with no logic in the accessors. An absent latitude or longitude key leaves 0.0.
 * That is a real point on the map, so a zero pair cannot be told apart from a missing one by value
 * alone.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A favourite place of a client, stored in TRLugarFavorito.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanLugarFavorito {

    /**
     * An int that reads 0 when the JSON lacks the key.
     */
    @JsonProperty
    private int idLugarFavorito;

    @JsonProperty
    private int idCliente;

    @JsonProperty
    private double latitud;

    @JsonProperty
    private double longitud;

    @JsonProperty
    private String direccion = "";

    /**
     * The street number is kept apart from direccion and as text, so values such as "12B" fit.
     */
    @JsonProperty
    private String numero = "";

    @JsonProperty
    private String nombre = "";

    public BeanLugarFavorito() {
    }

    public int getIdLugarFavorito() {
        return idLugarFavorito;
    }

    public void setIdLugarFavorito(int idLugarFavorito) {
        this.idLugarFavorito = idLugarFavorito;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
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

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
