package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The vehicle list screen holds one of these for its ride history; nothing in it is read yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanHistorialCarrera {

    public BeanHistorialCarrera() {
    }
}
