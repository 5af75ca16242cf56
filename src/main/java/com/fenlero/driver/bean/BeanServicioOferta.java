/*
 * Gathers what the app holds about one trip. It covers who asked for it and for which company,
 * origin and destination as text and coordinates, several money fields, and the flight fields. It
 * also holds ruc, razonSocial and the list of BeanDestino items. Jackson binds each field to the
 * JSON key of the same name and skips any key not declared here. Strings start as "", numbers at 0
 * and the destination list at null, so a message that omits a key leaves that default in place.
 */
package com.fenlero.driver.bean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A service or an offer as the push message brings it, with its destinations; stored in TROferta,
 * where servicioUOferta tells a service ("S") from an offer ("O").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanServicioOferta {

    @JsonProperty
    private int idServicio;

    /**
     * idCliente and idEmpresa are ints that read 0 when absent; nomEmpresa below carries the
     * company name as text alongside idEmpresa.
     */
    @JsonProperty
    private int idCliente;

    @JsonProperty
    private int idEmpresa;

    /**
     * The payment type as its numeric id, the same form BeanTipoPago uses for idTipoPago.
     */
    @JsonProperty
    private int idTipoPago;

    /**
     * dirDestino is declared before dirOrigen, but Jackson matches by key name, so field order has
     * no effect on parsing.
     */
    @JsonProperty
    private String dirDestino = "";

    @JsonProperty
    private String dirOrigen = "";

    /**
     * The street numbers are held apart from the street text in dirOrigenNumero and
     * dirDestinoNumero; the bean never joins them.
     */
    @JsonProperty
    private String dirOrigenNumero = "";

    @JsonProperty
    private String dirDestinoNumero = "";

    /**
     * Stored in the byteTipoServicio column.
     */
    @JsonProperty
    private byte tipoServicio;

    /**
     * Latitude is declared before longitude for both ends. Both are plain doubles, so passing them
     * in the wrong order swaps the axes with no error.
     */
    @JsonProperty
    private double origenLatitud;

    @JsonProperty
    private double origenLongitud;

    @JsonProperty
    private double destinoLatitud;

    @JsonProperty
    private double destinoLongitud;

    @JsonProperty
    private String referencia = "";

    @JsonProperty
    private String celular = "";

    /**
     * totalServicio, monto, totalCarga and totalCurrier are separate doubles; the bean neither
     * sums them nor checks them against one another.
     */
    @JsonProperty
    private double totalServicio;

    /**
     * A bare int; the bean gives its values no names.
     */
    @JsonProperty
    private int flagEstado;

    /**
     * Compare with equals, not ==, since this is a String; the empty default matches neither of
     * the two letters.
     */
    @JsonProperty
    private String servicioUOferta = "";

    @JsonProperty
    private String nombreCompleto = "";

    /**
     * Client type as text, not a numeric id.
     */
    @JsonProperty
    private String tipoCliente = "";

    @JsonProperty
    private String nomEmpresa = "";

    /**
     * distancia is a double and tiempo an int; the bean records no units for either.
     */
    @JsonProperty
    private double distancia;

    @JsonProperty
    private int tiempo;

    /**
     * The service date as text, never parsed here; "" means the key was absent or sent empty.
     */
    @JsonProperty
    private String dtfechaServicio = "";

    @JsonProperty
    private double monto;

    /**
     * The destination the service is heading to now.
     */
    @JsonProperty
    private int idDestino;

    /**
     * multidestino and anticipada are ints whose values the bean does not interpret; both read 0
     * when the key is absent.
     */
    @JsonProperty
    private int multidestino;

    @JsonProperty
    private int anticipada;

    /**
     * numeroVuelo, procedencia, lineaAerea and pasajero are plain text with empty defaults, so a
     * service without these keys still parses.
     */
    @JsonProperty
    private String numeroVuelo = "";

    @JsonProperty
    private String procedencia = "";

    @JsonProperty
    private String lineaAerea = "";

    @JsonProperty
    private String pasajero = "";

    @JsonProperty
    private String obsCliente = "";

    @JsonProperty
    private String centroCostoCodigo = "";

    @JsonProperty
    private String refDestino = "";

    /**
     * Kept as a String, so leading zeros survive: "0123" stays "0123" instead of becoming 123 as a
     * number would.
     */
    @JsonProperty
    private String ruc = "";

    @JsonProperty
    private String razonSocial = "";

    /**
     * Separate from celular above; the bean does not fall back from one to the other.
     */
    @JsonProperty
    private String numeroContacto = "";

    @JsonProperty
    private String clienteCargo = "";

    @JsonProperty
    private double totalCarga;

    /**
     * Jackson takes the key from the field and accessor names, so renaming totalCurrier or its
     * getter and setter changes the JSON key it expects.
     */
    @JsonProperty
    private double totalCurrier;

    /**
     * Null, not empty, when the message has no beanDestinoList key; otherwise Jackson fills it
     * with BeanDestino items in array order.
     */
    @JsonProperty
    private List<BeanDestino> beanDestinoList;

    public BeanServicioOferta() {
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public String getDirDestino() {
        return dirDestino;
    }

    public void setDirDestino(String dirDestino) {
        this.dirDestino = dirDestino;
    }

    public String getDirOrigen() {
        return dirOrigen;
    }

    public void setDirOrigen(String dirOrigen) {
        this.dirOrigen = dirOrigen;
    }

    public String getDirOrigenNumero() {
        return dirOrigenNumero;
    }

    public void setDirOrigenNumero(String dirOrigenNumero) {
        this.dirOrigenNumero = dirOrigenNumero;
    }

    public String getDirDestinoNumero() {
        return dirDestinoNumero;
    }

    public void setDirDestinoNumero(String dirDestinoNumero) {
        this.dirDestinoNumero = dirDestinoNumero;
    }

    public byte getTipoServicio() {
        return tipoServicio;
    }

    /**
     * Takes a byte, so callers holding an int must cast, and values above 127 wrap: (byte) 200
     * becomes -56.
     */
    public void setTipoServicio(byte tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public double getOrigenLatitud() {
        return origenLatitud;
    }

    public void setOrigenLatitud(double origenLatitud) {
        this.origenLatitud = origenLatitud;
    }

    public double getOrigenLongitud() {
        return origenLongitud;
    }

    public void setOrigenLongitud(double origenLongitud) {
        this.origenLongitud = origenLongitud;
    }

    public double getDestinoLatitud() {
        return destinoLatitud;
    }

    public void setDestinoLatitud(double destinoLatitud) {
        this.destinoLatitud = destinoLatitud;
    }

    public double getDestinoLongitud() {
        return destinoLongitud;
    }

    public void setDestinoLongitud(double destinoLongitud) {
        this.destinoLongitud = destinoLongitud;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public double getTotalServicio() {
        return totalServicio;
    }

    public void setTotalServicio(double totalServicio) {
        this.totalServicio = totalServicio;
    }

    public int getFlagEstado() {
        return flagEstado;
    }

    public void setFlagEstado(int flagEstado) {
        this.flagEstado = flagEstado;
    }

    public String getServicioUOferta() {
        return servicioUOferta;
    }

    public void setServicioUOferta(String servicioUOferta) {
        this.servicioUOferta = servicioUOferta;
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public String getTipoCliente() {
        return tipoCliente;
    }

    public void setTipoCliente(String tipoCliente) {
        this.tipoCliente = tipoCliente;
    }

    public String getNomEmpresa() {
        return nomEmpresa;
    }

    public void setNomEmpresa(String nomEmpresa) {
        this.nomEmpresa = nomEmpresa;
    }

    public double getDistancia() {
        return distancia;
    }

    public void setDistancia(double distancia) {
        this.distancia = distancia;
    }

    public int getTiempo() {
        return tiempo;
    }

    public void setTiempo(int tiempo) {
        this.tiempo = tiempo;
    }

    public String getDtfechaServicio() {
        return dtfechaServicio;
    }

    public void setDtfechaServicio(String dtfechaServicio) {
        this.dtfechaServicio = dtfechaServicio;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public int getIdDestino() {
        return idDestino;
    }

    public void setIdDestino(int idDestino) {
        this.idDestino = idDestino;
    }

    public int getMultidestino() {
        return multidestino;
    }

    public void setMultidestino(int multidestino) {
        this.multidestino = multidestino;
    }

    public int getAnticipada() {
        return anticipada;
    }

    public void setAnticipada(int anticipada) {
        this.anticipada = anticipada;
    }

    public String getNumeroVuelo() {
        return numeroVuelo;
    }

    public void setNumeroVuelo(String numeroVuelo) {
        this.numeroVuelo = numeroVuelo;
    }

    public String getProcedencia() {
        return procedencia;
    }

    public void setProcedencia(String procedencia) {
        this.procedencia = procedencia;
    }

    public String getLineaAerea() {
        return lineaAerea;
    }

    public void setLineaAerea(String lineaAerea) {
        this.lineaAerea = lineaAerea;
    }

    public String getPasajero() {
        return pasajero;
    }

    public void setPasajero(String pasajero) {
        this.pasajero = pasajero;
    }

    public String getObsCliente() {
        return obsCliente;
    }

    public void setObsCliente(String obsCliente) {
        this.obsCliente = obsCliente;
    }

    public String getCentroCostoCodigo() {
        return centroCostoCodigo;
    }

    public void setCentroCostoCodigo(String centroCostoCodigo) {
        this.centroCostoCodigo = centroCostoCodigo;
    }

    public String getRefDestino() {
        return refDestino;
    }

    public void setRefDestino(String refDestino) {
        this.refDestino = refDestino;
    }

    public String getRuc() {
        return ruc;
    }

    public void setRuc(String ruc) {
        this.ruc = ruc;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getNumeroContacto() {
        return numeroContacto;
    }

    public void setNumeroContacto(String numeroContacto) {
        this.numeroContacto = numeroContacto;
    }

    public String getClienteCargo() {
        return clienteCargo;
    }

    public void setClienteCargo(String clienteCargo) {
        this.clienteCargo = clienteCargo;
    }

    public double getTotalCarga() {
        return totalCarga;
    }

    public void setTotalCarga(double totalCarga) {
        this.totalCarga = totalCarga;
    }

    public double getTotalCurrier() {
        return totalCurrier;
    }

    public void setTotalCurrier(double totalCurrier) {
        this.totalCurrier = totalCurrier;
    }

    public List<BeanDestino> getBeanDestinoList() {
        return beanDestinoList;
    }

    public void setBeanDestinoList(List<BeanDestino> beanDestinoList) {
        this.beanDestinoList = beanDestinoList;
    }
}
