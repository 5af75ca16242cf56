/*
 * A public-field holder for three JSON values (two strings and a list of strings), bound by field
 * name and read directly, with no accessors.
 */
package com.fenlero.driver.bean.direction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DirectionGeocodedWaypoints {

    @JsonProperty
    public String geocoder_status;
    @JsonProperty
    public String place_id;
    @JsonProperty
    public List<String> types;
}
