/*
 * Holds a result code and message together with two sets of connection settings, a primary and a
 * backup, each made of a server URL, a server name and an MQTT host. Jackson maps the object to
 * and from JSON through the annotated fields, and the getters and setters give the rest of the
 * program access to the same values.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unknown JSON keys are skipped instead of failing the whole read, so the payload may carry extra
 * fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanProperties {

    @JsonProperty
    private int idResultado;
    /**
     * Strings start as empty text, so a key missing from the JSON leaves "" rather than null; an
     * explicit JSON null still stores null.
     */
    @JsonProperty
    private String resultado = "";

    @JsonProperty
    private String bpUrlServer = "";
    @JsonProperty
    private String bpServer = "";
    @JsonProperty
    private String bpMqttHost = "";

    @JsonProperty
    private String bpUrlServerBackup = "";
    @JsonProperty
    private String bpServerBackup = "";
    @JsonProperty
    private String bpMqttHostBackup = "";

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

    public String getBpUrlServer() {
        return bpUrlServer;
    }

    public void setBpUrlServer(String bpUrlServer) {
        this.bpUrlServer = bpUrlServer;
    }

    public String getBpServer() {
        return bpServer;
    }

    public void setBpServer(String bpServer) {
        this.bpServer = bpServer;
    }

    public String getBpMqttHost() {
        return bpMqttHost;
    }

    public void setBpMqttHost(String bpMqttHost) {
        this.bpMqttHost = bpMqttHost;
    }

    public String getBpUrlServerBackup() {
        return bpUrlServerBackup;
    }

    public void setBpUrlServerBackup(String bpUrlServerBackup) {
        this.bpUrlServerBackup = bpUrlServerBackup;
    }

    public String getBpServerBackup() {
        return bpServerBackup;
    }

    public void setBpServerBackup(String bpServerBackup) {
        this.bpServerBackup = bpServerBackup;
    }

    public String getBpMqttHostBackup() {
        return bpMqttHostBackup;
    }

    public void setBpMqttHostBackup(String bpMqttHostBackup) {
        this.bpMqttHostBackup = bpMqttHostBackup;
    }

}
