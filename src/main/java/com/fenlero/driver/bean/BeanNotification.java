/*
 * Wraps one pending notification. Jackson reads idNotification, then binds the nested
 * valueNotification object as this package's BeanMensajePush, so the offered service id and its
 * state arrive with the push data.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One pending notification from wmVerificarNotificacion: its id and the push message it carries.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanNotification {

    @JsonProperty
    private int idNotification;

    /**
     * Null when the JSON has no valueNotification key.
     */
    @JsonProperty
    private BeanMensajePush valueNotification;

    public BeanNotification() {
    }

    public int getIdNotification() {
        return idNotification;
    }

    public void setIdNotification(int idNotification) {
        this.idNotification = idNotification;
    }

    public BeanMensajePush getValueNotification() {
        return valueNotification;
    }

    public void setValueNotification(BeanMensajePush valueNotification) {
        this.valueNotification = valueNotification;
    }
}
