/*
 * Carries a general request or reply through Jackson: a result code and text, a single value, a
 * map of named values and a list. Fields in the JSON that the bean lacks are ignored. Text fields
 * start as "", while the map and list start as null.
 */
package com.fenlero.driver.bean;

import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The all-purpose request and reply of the REST paths: a value, a map of named values, a list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanGeneric {

    @JsonProperty
    private int idResultado;

    @JsonProperty
    private String resultado = "";

    @JsonProperty
    private String value = "";

    /**
     * The declared type is HashMap, so Jackson fills a HashMap; it stays null when absent.
     */
    @JsonProperty
    private HashMap<String, String> values;

    /**
     * The elements are typed as Object, so Jackson fills them with untyped values, such as maps
     * for JSON objects, which callers must convert themselves.
     */
    @JsonProperty
    private List<Object> list;

    public BeanGeneric() {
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public HashMap<String, String> getValues() {
        return values;
    }

    public void setValues(HashMap<String, String> values) {
        this.values = values;
    }

    public List<Object> getList() {
        return list;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }
}
