/*
 * Holds one destination of a service for JSON through Jackson. Fields in the JSON that the bean
 * lacks are ignored. Text fields start as "" and numeric fields as 0. compare reads only its two
 * arguments and never this instance's fields, so any instance, even a blank new BeanDestino(), can
 * be passed as the comparator to a sort.
 */
package com.fenlero.driver.bean;

import java.util.Comparator;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One destination of a service, stored in TRDestino; also the request and reply of the
 * destination fare and new destination calls. As a Comparator it orders destinations by
 * idDestino, lowest first: the order in which they are numbered and visited.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanDestino implements Comparator<BeanDestino> {

    /**
     * The result code and result text stay 0 and "" unless set or read from JSON.
     */
    @JsonProperty
    private int idResultado;

    @JsonProperty
    private String resultado = "";

    /**
     * idDestino is the only key compare uses. Two destinations with the same idDestino compare as
     * equal, and a stable sort such as Collections.sort keeps them in their incoming order.
     */
    @JsonProperty
    private int idDestino;

    @JsonProperty
    private int idServicio;

    /**
     * The service and company ids are ints and stay 0 when the JSON omits them.
     */
    @JsonProperty
    private int idEmpresa;

    /**
     * Position of the destination in its service, 1..n, given when it is saved.
     */
    @JsonProperty
    private int numeroDestino;

    /**
     * Each address is kept as street text plus a separate number string, and all four default to
     * "".
     */
    @JsonProperty
    private String dirOrigen = "";

    @JsonProperty
    private String dirOrigenNumero = "";

    @JsonProperty
    private String dirDestino = "";

    @JsonProperty
    private String dirDestinoNumero = "";

    /**
     * Unset coordinates are 0.0, which is the same as a real point at 0,0.
     */
    @JsonProperty
    private double origenLat;

    @JsonProperty
    private double origenLong;

    @JsonProperty
    private double destinoLat;

    @JsonProperty
    private double destinoLong;

    /**
     * The fare is a double and stays 0 when it is not given.
     */
    @JsonProperty
    private double tarifa;

    /**
     * Origin and destination zones are int ids, 0 when absent.
     */
    @JsonProperty
    private int zonaOrigen;

    @JsonProperty
    private int zonaDestino;

    /**
     * 1 once the destination has been reached, else 0.
     */
    @JsonProperty
    private int flagProcesada;

    @JsonProperty
    private String referencia = "";

    /**
     * The wait is a double with no unit fixed in this bean; it stays 0 when absent.
     */
    @JsonProperty
    private double espera;

    /**
     * The contact, start and end times stay as the text they were given in; this bean never parses
     * them.
     */
    @JsonProperty
    private String horaContacto = "";

    @JsonProperty
    private String horaInicio = "";

    @JsonProperty
    private String horaTermino = "";

    /**
     * Jackson creates the bean through this no-argument constructor.
     */
    public BeanDestino() {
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

    public int getIdDestino() {
        return idDestino;
    }

    public void setIdDestino(int idDestino) {
        this.idDestino = idDestino;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getNumeroDestino() {
        return numeroDestino;
    }

    public void setNumeroDestino(int numeroDestino) {
        this.numeroDestino = numeroDestino;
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

    public String getDirDestino() {
        return dirDestino;
    }

    public void setDirDestino(String dirDestino) {
        this.dirDestino = dirDestino;
    }

    public String getDirDestinoNumero() {
        return dirDestinoNumero;
    }

    public void setDirDestinoNumero(String dirDestinoNumero) {
        this.dirDestinoNumero = dirDestinoNumero;
    }

    public double getOrigenLat() {
        return origenLat;
    }

    public void setOrigenLat(double origenLat) {
        this.origenLat = origenLat;
    }

    public double getOrigenLong() {
        return origenLong;
    }

    public void setOrigenLong(double origenLong) {
        this.origenLong = origenLong;
    }

    public double getDestinoLat() {
        return destinoLat;
    }

    public void setDestinoLat(double destinoLat) {
        this.destinoLat = destinoLat;
    }

    public double getDestinoLong() {
        return destinoLong;
    }

    public void setDestinoLong(double destinoLong) {
        this.destinoLong = destinoLong;
    }

    public double getTarifa() {
        return tarifa;
    }

    public void setTarifa(double tarifa) {
        this.tarifa = tarifa;
    }

    public int getZonaOrigen() {
        return zonaOrigen;
    }

    public void setZonaOrigen(int zonaOrigen) {
        this.zonaOrigen = zonaOrigen;
    }

    public int getZonaDestino() {
        return zonaDestino;
    }

    public void setZonaDestino(int zonaDestino) {
        this.zonaDestino = zonaDestino;
    }

    public int getFlagProcesada() {
        return flagProcesada;
    }

    public void setFlagProcesada(int flagProcesada) {
        this.flagProcesada = flagProcesada;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public double getEspera() {
        return espera;
    }

    public void setEspera(double espera) {
        this.espera = espera;
    }

    public String getHoraContacto() {
        return horaContacto;
    }

    public void setHoraContacto(String horaContacto) {
        this.horaContacto = horaContacto;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public String getHoraTermino() {
        return horaTermino;
    }

    public void setHoraTermino(String horaTermino) {
        this.horaTermino = horaTermino;
    }

    /**
     * The result is negative, zero or positive as the first idDestino is lower than, equal to or
     * higher than the second.
     */
    @Override
    public int compare(BeanDestino poBeanDestino1, BeanDestino poBeanDestino2) {
        // Integer.compare returns only the sign without subtracting, so extreme ids cannot
        // overflow; comparing ids 2 and 5 gives a negative value, so 2 sorts first.
        return Integer.compare(poBeanDestino1.getIdDestino(), poBeanDestino2.getIdDestino());
    }
}
