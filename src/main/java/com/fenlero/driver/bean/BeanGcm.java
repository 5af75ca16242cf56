/*
 * Holds a Jackson-mapped record combining an idResultado/resultado pair, an int status, a
 * registrationId with an isNewRegistration flag, an idConductor, and two groups of connection
 * fields: serviceName, urlServer, server and mqttHost, and the same four with a Backup suffix. The
 * two groups have the same shape, so a caller can read either set of four the same way. Most
 * Strings start as "", but idConductor starts null, and isNewRegistration is a boxed Boolean that
 * is null when the key is absent.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanGcm {
    @JsonProperty
    private int idResultado = 0;

    @JsonProperty
    private String resultado = "";

    /**
     * An int that stays 0 when the JSON omits it, kept apart from idResultado.
     */
    @JsonProperty
    private int status;

    @JsonProperty
    private String registrationId = "";

    /**
     * A boxed Boolean has three states: true, false, or null when the JSON leaves it out; using it
     * directly in an if unboxes it and throws NullPointerException on null.
     */
    @JsonProperty
    private Boolean isNewRegistration;

    /**
     * Has no initializer, unlike the String fields around it, so it is null rather than "" when
     * absent.
     */
    @JsonProperty
    private String idConductor;

    @JsonProperty
    private String serviceName = "";

    @JsonProperty
    private String urlServer = "";


    @JsonProperty
    private String server = "";

    @JsonProperty
    private String mqttHost = "";

    /**
     * The Backup fields mirror the primary ones one for one: serviceNameBackup with serviceName,
     * urlServerBackup with urlServer, serverBackup with server, and mqttHostBackup with mqttHost.
     */
    @JsonProperty
    private String serviceNameBackup = "";



    @JsonProperty
    private String urlServerBackup = "";

    @JsonProperty
    private String serverBackup = "";

    @JsonProperty
    private String mqttHostBackup = "";


    public int getIdResultado() {
        return idResultado;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    /**
     * The get-prefixed name yields the bean property isNewRegistration, which matches the
     * annotated field, so getter and field refer to one property.
     */
    public Boolean getIsNewRegistration() {
        return isNewRegistration;
    }

    public void setIsNewRegistration(Boolean isNewRegistration) {
        this.isNewRegistration = isNewRegistration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getUrlServer() {
        return urlServer;
    }

    public void setUrlServer(String urlServer) {
        this.urlServer = urlServer;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getMqttHost() {
        return mqttHost;
    }

    public void setMqttHost(String mqttHost) {
        this.mqttHost = mqttHost;
    }



    public String getServiceNameBackup() {
        return serviceNameBackup;
    }

    public void setServiceNameBackup(String serviceNameBackup) {
        this.serviceNameBackup = serviceNameBackup;
    }


    public String getUrlServerBackup() {
        return urlServerBackup;
    }

    public void setUrlServerBackup(String urlServerBackup) {
        this.urlServerBackup = urlServerBackup;
    }

    public String getServerBackup() {
        return serverBackup;
    }

    public void setServerBackup(String serverBackup) {
        this.serverBackup = serverBackup;
    }

    public String getMqttHostBackup() {
        return mqttHostBackup;
    }

    public void setMqttHostBackup(String mqttHostBackup) {
        this.mqttHostBackup = mqttHostBackup;
    }
}
