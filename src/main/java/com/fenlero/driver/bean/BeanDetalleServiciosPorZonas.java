/*
 * Holds one available service of a zone for JSON through Jackson: its service, client and company
 * ids plus origin and destination addresses. Fields in the JSON that the bean lacks are ignored.
 * DetalleServiciosDisponiblesAdapter shows the two addresses and uses idServicio as the row id.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One available service of a zone, as listed in the detail dialog; its ids go into the
 * assignment request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanDetalleServiciosPorZonas {

    /**
     * The three ids are ints and stay 0 when the JSON omits them.
     */
    @JsonProperty
    private int idServicio;

    @JsonProperty
    private int idCliente;

    @JsonProperty
    private int idEmpresa;

    /**
     * The addresses default to "", so a row shows only its label when an address is missing.
     */
    @JsonProperty
    private String dirOrigen = "";

    @JsonProperty
    private String dirDestino = "";

    public BeanDetalleServiciosPorZonas() {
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
}
