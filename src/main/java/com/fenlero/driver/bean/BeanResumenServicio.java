/*
 * Carries a service summary as one JSON-mapped object: origin and destination text, payment and
 * service types, several monetary totals, an invoice flag, start and end as text, a list of
 * destinations, a voucher number, waiting data, a card amount and flag, a token, and a result code
 * and message. Jackson fills and writes it through the annotated fields. The getters and setters
 * only store and return values, so no total is computed or checked here.
 */
package com.fenlero.driver.bean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Extra JSON keys are ignored instead of raising an error while reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanResumenServicio {

    @JsonProperty
    private String dirOrigen = "";
    @JsonProperty
    private String dirDestino = "";
    @JsonProperty
    private int idTipoPago;
    /**
     * Held as a byte, so only values from -128 to 127 fit in this field.
     */
    @JsonProperty
    private byte tipoServicio;
    /**
     * The totals are plain doubles with no link enforced between them: setting one does not change
     * totalPagar, and an absent key leaves 0.0.
     */
    @JsonProperty
    private double totalParqueo;
    @JsonProperty
    private double totalPeaje;
    @JsonProperty
    private double totalOtro;
    @JsonProperty
    private double totalPagar;
    @JsonProperty
    private boolean factura;
    /**
     * Dates are kept as text exactly as received; no format is parsed or checked.
     */
    @JsonProperty
    private String fechaInicio = "";
    @JsonProperty
    private String fechaTermino = "";
    /**
     * There is no default list, so when the key is missing this stays null and callers that
     * iterate it must test for null first.
     */
    @JsonProperty
    private List<BeanDestino> listBeanDestino;
    @JsonProperty
    private int idResultado;
    /**
     * Unlike the other strings, resultado has no empty default and is null when absent.
     */
    @JsonProperty
    private String resultado;
    @JsonProperty
    private double totalEspera;
    @JsonProperty
    private String numeroVale = "";
    /**
     * Waiting minutes are stored as a string while totalEspera is a double, so convert explicitly
     * before doing arithmetic with it.
     */
    @JsonProperty
    private String totalMinutosEspera = "";
    @JsonProperty
    private double totalVisa;
    /**
     * The card-payment flag is a string, not a boolean, so its values are whatever text the JSON
     * supplies.
     */
    @JsonProperty
    private String stringFlagPagoVisa = "";
    @JsonProperty
    private String idToken = "";

    public String getDirOrigen() {
        return dirOrigen;
    }

    public void setDirOrigen(String dirOrigen) {
        this.dirOrigen = dirOrigen;
    }

    public String getDirDestino() {
        return dirDestino;
    }

    public void setDirDestino(String dirDestino) {
        this.dirDestino = dirDestino;
    }

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public byte getTipoServicio() {
        return tipoServicio;
    }

    public void setTipoServicio(byte tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public double getTotalParqueo() {
        return totalParqueo;
    }

    public void setTotalParqueo(double totalParqueo) {
        this.totalParqueo = totalParqueo;
    }

    public double getTotalPeaje() {
        return totalPeaje;
    }

    public void setTotalPeaje(double totalPeaje) {
        this.totalPeaje = totalPeaje;
    }

    public double getTotalOtro() {
        return totalOtro;
    }

    public void setTotalOtro(double totalOtro) {
        this.totalOtro = totalOtro;
    }

    public double getTotalPagar() {
        return totalPagar;
    }

    public void setTotalPagar(double totalPagar) {
        this.totalPagar = totalPagar;
    }

    public boolean isFactura() {
        return factura;
    }

    public void setFactura(boolean factura) {
        this.factura = factura;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public String getFechaTermino() {
        return fechaTermino;
    }

    public void setFechaTermino(String fechaTermino) {
        this.fechaTermino = fechaTermino;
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

    /**
     * Returns the stored list itself, so changes made through it are seen by this bean.
     */
    public List<BeanDestino> getListBeanDestino() {
        return listBeanDestino;
    }

    public void setListBeanDestino(List<BeanDestino> listBeanDestino) {
        this.listBeanDestino = listBeanDestino;
    }

    public double getTotalEspera() {
        return totalEspera;
    }

    public void setTotalEspera(double totalEspera) {
        this.totalEspera = totalEspera;
    }

    public String getNumeroVale() {
        return numeroVale;
    }

    public void setNumeroVale(String numeroVale) {
        this.numeroVale = numeroVale;
    }

    public String getTotalMinutosEspera() {
        return totalMinutosEspera;
    }

    public void setTotalMinutosEspera(String totalMinutosEspera) {
        this.totalMinutosEspera = totalMinutosEspera;
    }

    public double getTotalVisa() {
        return totalVisa;
    }

    public void setTotalVisa(double totalVisa) {
        this.totalVisa = totalVisa;
    }

    public String getStringFlagPagoVisa() {
        return stringFlagPagoVisa;
    }

    public void setStringFlagPagoVisa(String stringFlagPagoVisa) {
        this.stringFlagPagoVisa = stringFlagPagoVisa;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

}
