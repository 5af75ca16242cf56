/*
 * A minimal JSON bean with one public field, nombre, which Jackson and callers read directly.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanTest {
    @JsonProperty
    public String nombre;

    public BeanTest() {
    }
}
