/*
 * Holds counts and amounts for Jackson mapping: four int counters (totalServicios, efectivo, vale,
 * credito) and five BigDecimal sums. The class computes nothing and checks no total against the
 * others, so any relation among them, such as the counters adding up to totalServicios, rests on
 * whatever fills them. Counters stay 0 when absent, while the BigDecimal fields stay null.
 */
package com.fenlero.driver.bean;

import java.math.BigDecimal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanGanancia{

    /**
     * An int counter that defaults to 0; nothing here ties it to the sum of efectivo, vale and
     * credito.
     */
    @JsonProperty
    private int totalServicios;

    @JsonProperty
    private int efectivo;

    @JsonProperty
    private int vale;

    @JsonProperty
    private int credito;

    /**
     * BigDecimal keeps decimal amounts exact, so adding 0.1 and 0.2 gives exactly 0.3, which
     * double arithmetic would not.
     */
    @JsonProperty
    private BigDecimal totalEfectivo;

    @JsonProperty
    private BigDecimal totalVale;

    @JsonProperty
    private BigDecimal totalCredito;

    /**
     * Null when the JSON omits it, like the other BigDecimal fields, so calling add or compareTo
     * on it needs a null check first.
     */
    @JsonProperty
    private BigDecimal totalProducido;

    /**
     * Also a BigDecimal, so it shares the exactness and the null default of the total fields
     * above.
     */
    @JsonProperty
    private BigDecimal comision;


    public int getTotalServicios() {
        return totalServicios;
    }

    public void setTotalServicios(int totalServicios) {
        this.totalServicios = totalServicios;
    }

    public int getEfectivo() {
        return efectivo;
    }

    public void setEfectivo(int efectivo) {
        this.efectivo = efectivo;
    }

    public int getVale() {
        return vale;
    }

    public void setVale(int vale) {
        this.vale = vale;
    }

    public int getCredito() {
        return credito;
    }

    public void setCredito(int credito) {
        this.credito = credito;
    }

    public BigDecimal getTotalEfectivo() {
        return totalEfectivo;
    }

    public void setTotalEfectivo(BigDecimal totalEfectivo) {
        this.totalEfectivo = totalEfectivo;
    }

    public BigDecimal getTotalVale() {
        return totalVale;
    }

    public void setTotalVale(BigDecimal totalVale) {
        this.totalVale = totalVale;
    }

    public BigDecimal getTotalCredito() {
        return totalCredito;
    }

    public void setTotalCredito(BigDecimal totalCredito) {
        this.totalCredito = totalCredito;
    }

    public BigDecimal getTotalProducido() {
        return totalProducido;
    }

    public void setTotalProducido(BigDecimal totalProducido) {
        this.totalProducido = totalProducido;
    }

    public BigDecimal getComision() {
        return comision;
    }

    public void setComision(BigDecimal comision) {
        this.comision = comision;
    }
}
