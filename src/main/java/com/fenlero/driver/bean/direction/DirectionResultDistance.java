/*
 * Holds a JSON distance pair, a display text and a numeric value; DirectionResult compares routes
 * by this value.
 */
package com.fenlero.driver.bean.direction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DirectionResultDistance {

    @JsonProperty
    public String text;
    @JsonProperty
    public double value;
}
