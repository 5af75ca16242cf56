/*
 * Holds a JSON duration pair, a display text and a numeric value that DirectionResult stores under
 * each route's distance.
 */
package com.fenlero.driver.bean.direction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DirectionResultDuration {

    @JsonProperty
    public String text;
    @JsonProperty
    public double value;
}
