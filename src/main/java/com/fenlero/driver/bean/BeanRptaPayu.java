/*
 * Carries the outcome of a payment exchange tied to a service: a result code and message, service
 * and client ids, order and transaction ids from the payment side with its state and message, the
 * amount, a debt flag, a token, and order and contact details. It is a plain Jackson-mapped
 * holder. Each getter and setter only reads or writes one field, with no validation or conversion.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unknown keys in the incoming JSON are skipped instead of making the read fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanRptaPayu {

    @JsonProperty
    private int idResultado;
    /**
     * No string here has a default, so any key absent from the JSON leaves its field null; check
     * before calling string methods.
     */
    @JsonProperty
    private String resultado;
    @JsonProperty
    private int idServicio;
    @JsonProperty
    private String idOrderPayu;
    @JsonProperty
    private String idTransactionPayu;
    @JsonProperty
    private int idCliente;
    /**
     * The amount is a double with no currency or rounding applied in this class.
     */
    @JsonProperty
    private double monto;
    @JsonProperty
    private String estadoPayu;
    @JsonProperty
    private String mensajePayu;
    /**
     * False when absent, since boolean primitives default to false and numeric ones to zero.
     */
    @JsonProperty
    private boolean deuda;
    /**
     * The field name starts with a capital letter while its accessors are getIdToken and
     * setIdToken; both read and write this same field.
     */
    @JsonProperty
    private String IdToken;
    @JsonProperty
    private String orderDescription;
    @JsonProperty
    private String companyName;
    @JsonProperty
    private String contactFullName;
    @JsonProperty
    private String contactPhone;
    /**
     * Contact street, phone and full name are independent strings; nothing here joins or formats
     * them.
     */
    @JsonProperty
    private String contactStreet;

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

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public String getIdOrderPayu() {
        return idOrderPayu;
    }

    public void setIdOrderPayu(String idOrderPayu) {
        this.idOrderPayu = idOrderPayu;
    }

    public String getIdTransactionPayu() {
        return idTransactionPayu;
    }

    public void setIdTransactionPayu(String idTransactionPayu) {
        this.idTransactionPayu = idTransactionPayu;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public String getEstadoPayu() {
        return estadoPayu;
    }

    public void setEstadoPayu(String estadoPayu) {
        this.estadoPayu = estadoPayu;
    }

    public String getMensajePayu() {
        return mensajePayu;
    }

    public void setMensajePayu(String mensajePayu) {
        this.mensajePayu = mensajePayu;
    }

    public boolean isDeuda() {
        return deuda;
    }

    public void setDeuda(boolean deuda) {
        this.deuda = deuda;
    }

    public String getIdToken() {
        return IdToken;
    }

    public void setIdToken(String idToken) {
        this.IdToken = idToken;
    }

    public String getOrderDescription() {
        return orderDescription;
    }

    public void setOrderDescription(String orderDescription) {
        this.orderDescription = orderDescription;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContactFullName() {
        return contactFullName;
    }

    public void setContactFullName(String contactFullName) {
        this.contactFullName = contactFullName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactStreet() {
        return contactStreet;
    }

    public void setContactStreet(String contactStreet) {
        this.contactStreet = contactStreet;
    }

}
