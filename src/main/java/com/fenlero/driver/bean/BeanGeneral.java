/*
 * Holds a codigo int and the Strings grupo, valor and extra as public fields with no accessors;
 * the Strings start as "" when absent.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanGeneral {

    @JsonProperty
    public int codigo;

    @JsonProperty
    public String grupo = "";

    @JsonProperty
    public String valor = "";

    @JsonProperty
    public String extra = "";

}
