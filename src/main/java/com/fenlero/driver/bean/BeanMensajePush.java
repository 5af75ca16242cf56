package com.fenlero.driver.bean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The push library's message with the service it offers and that service's state, which the
 * notification overlay reads and the state poll (wmConsultarEstadoServicio) fills in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanMensajePush extends pe.com.rennero.taxicommunityconductor.pushsiedevsservice.bean.BeanMensajePush {

    @JsonProperty
    public int idServicio;

    @JsonProperty
    public int estadoServicio;

    public BeanMensajePush() {
        super();
    }

    /**
     * Tells whether a message with the same idMensajePush is already in the list.
     */
    public boolean containsNotification(List<BeanMensajePush> poLstNotifications) {
        if (poLstNotifications != null) {
            for (BeanMensajePush item : poLstNotifications) {
                if (item.getIdMensajePush() == getIdMensajePush()) {
                    return true;
                }
            }
        }
        return false;
    }
}
