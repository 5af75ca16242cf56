/*
 * A plain Jackson data bean: each annotated field binds to a JSON key spelled exactly as the field
 * name, unknown keys in incoming JSON are skipped, and the getters and setters only read and write
 * their fields, with no checks. It nests a BeanRptaPayu object, and renaming a field changes the
 * JSON key it maps to.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanVerificarTerminoServicio {

    /**
     * idResultado and resultado start as 0 and the empty string, so a bean built in code, or read
     * from JSON that lacks these keys, carries those values rather than null.
     */
    @JsonProperty
    private int idResultado = 0;
    @JsonProperty
    private String resultado = "";
    /**
     * idTipoPago, idServicio and idDestino have no initializer, so they stay 0 when their keys are
     * missing and cannot be told apart from an explicit 0.
     */
    @JsonProperty
    private int idTipoPago;
    @JsonProperty
    private String nroVale = "";
    @JsonProperty
    private String idConductor = "";
    @JsonProperty
    private int idServicio;
    @JsonProperty
    private int idDestino;
    /**
     * nroDni and nroFactura have no initializer, so they stay null when absent, unlike the string
     * fields that start empty.
     */
    @JsonProperty
    private String nroDni;
    @JsonProperty
    private String nroFactura;
    /**
     * Filled from a nested JSON object under the same key, and left null when that key is absent.
     */
    @JsonProperty
    private BeanRptaPayu beanRptaPayu;
    /**
     * Starts empty, but an explicit JSON null still replaces it with null, as for every
     * initialized string here.
     */
    @JsonProperty
    private String email="";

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

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public String getNroVale() {
        return nroVale;
    }

    public void setNroVale(String nroVale) {
        this.nroVale = nroVale;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public int getIdDestino() {
        return idDestino;
    }

    public void setIdDestino(int idDestino) {
        this.idDestino = idDestino;
    }

    public String getNroDni() {
        return nroDni;
    }

    public void setNroDni(String nroDni) {
        this.nroDni = nroDni;
    }

    public String getNroFactura() {
        return nroFactura;
    }

    public void setNroFactura(String nroFactura) {
        this.nroFactura = nroFactura;
    }

    public BeanRptaPayu getBeanRptaPayu() {
        return beanRptaPayu;
    }

    public void setBeanRptaPayu(BeanRptaPayu beanRptaPayu) {
        this.beanRptaPayu = beanRptaPayu;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
