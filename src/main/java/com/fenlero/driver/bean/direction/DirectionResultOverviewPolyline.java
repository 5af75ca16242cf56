/*
 * Holds two JSON strings; DirectionResult returns the points string of the route it selects and
 * never reads summary.
 */
package com.fenlero.driver.bean.direction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DirectionResultOverviewPolyline {

    @JsonProperty
    public String points;
    @JsonProperty
    public String summary;
}
