/*
 * Holds the distance and duration of one leg in package-private fields, which DirectionResult
 * reads directly from within the same package.
 */
package com.fenlero.driver.bean.direction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public  class DirectionResultLeg{

    @JsonProperty
    DirectionResultDistance distance;
    @JsonProperty
    DirectionResultDuration duration;
}
