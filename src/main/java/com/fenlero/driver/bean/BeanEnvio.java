/*
 * Wraps an int Codigo, an int Operacion, an Estado string and a payload held as a single untyped
 * Objeto or an untyped Lista, for Jackson mapping in either direction.
 */
package com.fenlero.driver.bean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanEnvio {

    @JsonProperty
    private int Codigo;

    @JsonProperty
    private int Operacion;

    /**
     * Estado starts as "", while Objeto and Lista start null, so an instance built without a
     * payload has both payload fields null.
     */
    @JsonProperty
    private String Estado = "";

    /**
     * Declared as Object, so when Jackson reads JSON into it the value becomes a generic structure
     * such as a Map, List, String or number, and callers must convert it to a concrete bean
     * themselves.
     */
    @JsonProperty
    private Object Objeto;

    /**
     * Elements are untyped for the same reason as Objeto: a JSON array of objects arrives as a
     * list of maps, not of beans.
     */
    @JsonProperty
    private List<Object> Lista;

    public int getCodigo() {
        return Codigo;
    }

    public void setCodigo(int codigo) {
        Codigo = codigo;
    }

    public int getOperacion() {
        return Operacion;
    }

    public void setOperacion(int operacion) {
        Operacion = operacion;
    }

    public String getEstado() {
        return Estado;
    }

    public void setEstado(String estado) {
        Estado = estado;
    }

    public Object getObjeto() {
        return Objeto;
    }

    public void setObjeto(Object objeto) {
        Objeto = objeto;
    }

    public List<Object> getLista() {
        return Lista;
    }

    public void setLista(List<Object> lista) {
        Lista = lista;
    }
}
