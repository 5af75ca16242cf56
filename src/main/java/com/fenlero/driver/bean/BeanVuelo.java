/*
 * A Jackson data bean holding three boolean flags and a list of BeanVueloDet entries. Unknown JSON
 * keys are skipped, and the accessors only read and write the fields.
 */
package com.fenlero.driver.bean;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanVuelo {
    /**
     * The field names start with a capital letter, so the JSON keys they bind keep that capital,
     * and each flag is false when its key is missing.
     */
    @JsonProperty
    private boolean Yesterday;
    @JsonProperty
    private boolean Today;
    @JsonProperty
    private boolean Tomorrow;
    /**
     * Stays null when the JSON has no Resultados key, so callers must check for null before
     * iterating; the getter hands back the stored list itself.
     */
    @JsonProperty
    private ArrayList<BeanVueloDet> Resultados;

    public boolean isToday() {
        return Today;
    }

    public void setToday(boolean today) {
        Today = today;
    }

    public boolean isTomorrow() {
        return Tomorrow;
    }

    public void setTomorrow(boolean tomorrow) {
        Tomorrow = tomorrow;
    }

    public boolean isYesterday() {
        return Yesterday;
    }

    public void setYesterday(boolean yesterday) {
        Yesterday = yesterday;
    }

    public ArrayList<BeanVueloDet> getResultados() {
        return Resultados;
    }

    public void setResultados(ArrayList<BeanVueloDet> resultados) {
        Resultados = resultados;
    }
}
