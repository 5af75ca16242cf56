/*
 * Holds a route's legs and overview polyline in package-private fields; DirectionResult reads only
 * the first leg and the polyline's points.
 */
package com.fenlero.driver.bean.direction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DirectionResultRoute {

    @JsonProperty
    List<DirectionResultLeg> legs;
    @JsonProperty
    DirectionResultOverviewPolyline overview_polyline;
}
