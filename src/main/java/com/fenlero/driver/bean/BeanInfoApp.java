/*
 * One bean serves both directions of the app-info exchange. The app fills the version, device and
 * IMEI fields before sending, and Jackson fills the result, version and state fields from the
 * reply. Because ignoreUnknown is set, a reply carrying only some of these keys still parses.
 * Fields it leaves out keep their defaults: empty text for strings, 0 for ints and false for
 * updateImei.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * What the app tells the server of itself and the device, and the server's answer: the current
 * app version and the driver's and shift's state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanInfoApp {

    @JsonProperty
    private int idResultado;

    @JsonProperty
    private String resultado = "";

    /**
     * The driver id is carried as text here, not as an int.
     */
    @JsonProperty
    private String idConductor = "";

    @JsonProperty
    private String versionName = "";

    /**
     * versionCode describes the build as a number that can be compared with < or >, while
     * versionName describes it as text for display.
     */
    @JsonProperty
    private int versionCode;

    @JsonProperty
    private String deviceName = "";

    @JsonProperty
    private int versionSDK;

    @JsonProperty
    private String imei = "";

    /**
     * A boolean that travels alongside imei and is false unless set; the bean attaches no
     * behaviour to it.
     */
    @JsonProperty
    private boolean updateImei;

    /**
     * A third version field, separate from versionName and versionCode; the bean does not relate
     * the three.
     */
    @JsonProperty
    private String versionApp = "";

    /**
     * The driver's state is text, while the shift's state below is an int that reads 0 when the
     * reply omits it.
     */
    @JsonProperty
    private String estadoConductor = "";

    @JsonProperty
    private int estadoTurno;

    public BeanInfoApp() {
    }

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

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getVersionSDK() {
        return versionSDK;
    }

    public void setVersionSDK(int versionSDK) {
        this.versionSDK = versionSDK;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public boolean isUpdateImei() {
        return updateImei;
    }

    public void setUpdateImei(boolean updateImei) {
        this.updateImei = updateImei;
    }

    public String getVersionApp() {
        return versionApp;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }

    public String getEstadoConductor() {
        return estadoConductor;
    }

    public void setEstadoConductor(String estadoConductor) {
        this.estadoConductor = estadoConductor;
    }

    public int getEstadoTurno() {
        return estadoTurno;
    }

    public void setEstadoTurno(int estadoTurno) {
        this.estadoTurno = estadoTurno;
    }
}
