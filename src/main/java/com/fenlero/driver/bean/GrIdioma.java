/*
 * A Jackson data bean with four string fields and two int fields, bound to JSON keys spelled with
 * the fields' leading capitals. Unknown keys are skipped, and the accessors only read and write
 * the fields.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GrIdioma {
    /**
     * The string fields have no initializer, so they stay null when their key is missing, unlike
     * GrParametro, whose strings start empty.
     */
    @JsonProperty
    private String CodIdioma;
    @JsonProperty
    private String Abreviatura;
    @JsonProperty
    private String Nombre;
    @JsonProperty
    private String Identificador;
    /**
     * Habilitado and Operacion are ints, so a missing key leaves 0, which cannot be told apart
     * from an explicit 0.
     */
    @JsonProperty
    private int Habilitado;
    @JsonProperty
    private int Operacion;

    public String getCodIdioma() {
        return CodIdioma;
    }

    public void setCodIdioma(String codIdioma) {
        CodIdioma = codIdioma;
    }

    public String getAbreviatura() {
        return Abreviatura;
    }

    public void setAbreviatura(String abreviatura) {
        Abreviatura = abreviatura;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public String getIdentificador() {
        return Identificador;
    }

    public void setIdentificador(String identificador) {
        Identificador = identificador;
    }

    public int getHabilitado() {
        return Habilitado;
    }

    public void setHabilitado(int habilitado) {
        Habilitado = habilitado;
    }

    public int getOperacion() {
        return Operacion;
    }

    public void setOperacion(int operacion) {
        Operacion = operacion;
    }
}
