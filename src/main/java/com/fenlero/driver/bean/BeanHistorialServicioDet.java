/*
 * Holds one history entry as Jackson reads it from the list in the history reply. Every field is
 * bound directly through @JsonProperty and read back through plain getters and setters, with no
 * logic between them. Text fields start as empty strings, so a key absent from the JSON leaves ""
 * rather than null.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One past service of the driver, as the history list and its detail dialog show it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanHistorialServicioDet {

    @JsonProperty
    private int idServicio;

    @JsonProperty
    private String dirOrigen = "";

    @JsonProperty
    private String dirDestino = "";

    /**
     * Date and time as text, the date and the time separated by a space.
     */
    @JsonProperty
    private String dtfecha = "";

    /**
     * Only the numeric id is stored; the bean holds no name for the payment type.
     */
    @JsonProperty
    private int idTipoPago;

    /**
     * Text here, while BeanServicioOferta keeps tipoServicio as a byte and BeanPreviewNotification
     * as an int, so values cannot be compared across these beans without conversion.
     */
    @JsonProperty
    private String tipoServicio = "";

    /**
     * A double, so sums of totals can show binary rounding: 0.1 + 0.2 gives 0.30000000000000004,
     * which needs formatting before display.
     */
    @JsonProperty
    private double total;

    /**
     * Whether a voucher photo was taken for the service.
     */
    @JsonProperty
    private boolean haveFoto;

    public BeanHistorialServicioDet() {
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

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

    public String getDtfecha() {
        return dtfecha;
    }

    public void setDtfecha(String dtfecha) {
        this.dtfecha = dtfecha;
    }

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public String getTipoServicio() {
        return tipoServicio;
    }

    public void setTipoServicio(String tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public boolean isHaveFoto() {
        return haveFoto;
    }

    public void setHaveFoto(boolean haveFoto) {
        this.haveFoto = haveFoto;
    }
}
