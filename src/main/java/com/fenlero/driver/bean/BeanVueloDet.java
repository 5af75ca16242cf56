/*
 * A Jackson data bean of twelve string fields, each bound to a JSON key spelled exactly as its
 * lowercase field name, with unknown keys skipped. Every value, including times and dates, is kept
 * as raw text with no parsing or validation, so any conversion or format check falls to the code
 * that reads these getters.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanVueloDet {

    /**
     * Every field starts as the empty string, so a missing key reads back as empty rather than
     * null, while an explicit JSON null still sets null.
     */
    @JsonProperty
    private String nrovuelo="";
    @JsonProperty
    private String aerolinea="";
    @JsonProperty
    private String codvuelo="";
    /**
     * horaprogramada, horaestimada and fechaprogramada are plain strings, so comparing or sorting
     * them works character by character, not by time value.
     */
    @JsonProperty
    private String horaprogramada="";
    @JsonProperty
    private String horaestimada="";
    @JsonProperty
    private String destino="";
    @JsonProperty
    private String tipope="";
    @JsonProperty
    private String estado="";
    @JsonProperty
    private String puertaembarque="";
    @JsonProperty
    private String numfaja="";
    @JsonProperty
    private String fechaprogramada="";
    @JsonProperty
    private String tiporigen="";

    /**
     * The accessors follow alphabetical order rather than field order, so look up a getter by its
     * name, not by its field's position; each one only returns or assigns its field.
     */
    public String getAerolinea() {
        return aerolinea;
    }

    public void setAerolinea(String aerolinea) {
        this.aerolinea = aerolinea;
    }

    public String getCodvuelo() {
        return codvuelo;
    }

    public void setCodvuelo(String codvuelo) {
        this.codvuelo = codvuelo;
    }

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getFechaprogramada() {
        return fechaprogramada;
    }

    public void setFechaprogramada(String fechaprogramada) {
        this.fechaprogramada = fechaprogramada;
    }

    public String getHoraestimada() {
        return horaestimada;
    }

    public void setHoraestimada(String horaestimada) {
        this.horaestimada = horaestimada;
    }

    public String getHoraprogramada() {
        return horaprogramada;
    }

    public void setHoraprogramada(String horaprogramada) {
        this.horaprogramada = horaprogramada;
    }

    public String getNrovuelo() {
        return nrovuelo;
    }

    public void setNrovuelo(String nrovuelo) {
        this.nrovuelo = nrovuelo;
    }

    public String getNumfaja() {
        return numfaja;
    }

    public void setNumfaja(String numfaja) {
        this.numfaja = numfaja;
    }

    public String getPuertaembarque() {
        return puertaembarque;
    }

    public void setPuertaembarque(String puertaembarque) {
        this.puertaembarque = puertaembarque;
    }

    public String getTipope() {
        return tipope;
    }

    public void setTipope(String tipope) {
        this.tipope = tipope;
    }

    public String getTiporigen() {
        return tiporigen;
    }

    public void setTiporigen(String tiporigen) {
        this.tiporigen = tiporigen;
    }

}
