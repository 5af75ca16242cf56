/*
 * Carries one record of account, shift, GPS-window and vehicle fields as a mutable bean that
 * Jackson 1.x maps to and from JSON through its @JsonProperty fields. Each mapped String starts as
 * "" and each number or flag starts at 0, 0.0 or false, so a JSON document that omits a key leaves
 * that default in place rather than null. The accessors pass values straight through, except the
 * two fecHora setters, which turn null into "". The idResultado and resultado pair sits beside the
 * data fields, so one instance carries both together.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * With ignoreUnknown set, Jackson skips JSON keys that match no mapped property instead of
 * throwing, so a payload may hold more keys than this class declares.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanConductor {

    /**
     * The annotation makes Jackson treat this private field as a JSON property; when the key is
     * absent the int keeps its default of 0.
     */
    @JsonProperty
    private int idResultado;

    /**
     * The "" initializer only covers a missing key: an explicit JSON null, or null passed to
     * setResultado, still stores null because that setter has no check.
     */
    @JsonProperty
    private String resultado = "";

    @JsonProperty
    private String idConductor = "";

    @JsonProperty
    private String idMovil = "";

    @JsonProperty
    private int idEmpresaTaxi;

    /**
     * Both estrellas and puntuacion are doubles that stay 0.0 when the JSON omits them, so a real
     * 0.0 cannot be told apart from a missing value.
     */
    @JsonProperty
    private double estrellas;

    @JsonProperty
    private double puntuacion;

    /**
     * A primitive boolean, so it reads as false whenever the key is absent.
     */
    @JsonProperty
    private boolean enTurno;

    @JsonProperty
    private String nombreCompleto = "";

    @JsonProperty
    private String telefonoMovil = "";

    @JsonProperty
    private String email = "";

    @JsonProperty
    private String clave = "";

    @JsonProperty
    private String activacion = "";

    @JsonProperty
    private String horaInicioGps = "";

    @JsonProperty
    private String horaFinGps = "";

    @JsonProperty
    private String turno = "";

    /**
     * Stays 0 when absent, so 0 is what a reader sees when no idServicioEnCurso was sent.
     */
    @JsonProperty
    private int idServicioEnCurso;

    @JsonProperty
    private String codigoIMEI = "";


    /**
     * Paired with a setter that maps null to "", so set through setFecHoraIniGps this field is
     * never null.
     */
    @JsonProperty
    private String fecHoraIniGps = "";

    @JsonProperty
    private String fecHoraFinGps = "";

    private boolean useServerBackup = false;


    /********* Propiedades de vehiculo *******************/
    @JsonProperty
    private String marca = "";

    @JsonProperty
    private String color = "";

    @JsonProperty
    private String placa = "";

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

    public String getIdMovil() {
        return idMovil;
    }

    public void setIdMovil(String idMovil) {
        this.idMovil = idMovil;
    }

    public int getIdEmpresaTaxi() {
        return idEmpresaTaxi;
    }


    public void setIdEmpresaTaxi(int idEmpresaTaxi) {
        this.idEmpresaTaxi = idEmpresaTaxi;
    }


    public double getEstrellas() {
        return estrellas;
    }

    public void setEstrellas(double estrellas) {
        this.estrellas = estrellas;
    }

    public double getPuntuacion() {
        return puntuacion;
    }

    public void setPuntuacion(double puntuacion) {
        this.puntuacion = puntuacion;
    }

    public boolean isEnTurno() {
        return enTurno;
    }

    public void setEnTurno(boolean enTurno) {
        this.enTurno = enTurno;
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public String getTelefonoMovil() {
        return telefonoMovil;
    }

    public void setTelefonoMovil(String telefonoMovil) {
        this.telefonoMovil = telefonoMovil;
    }

    public String getActivacion() {
        return activacion;
    }

    public void setActivacion(String activacion) {
        this.activacion = activacion;
    }

    public String getHoraInicioGps() {
        return horaInicioGps;
    }

    public void setHoraInicioGps(String horaInicioGps) {
        this.horaInicioGps = horaInicioGps;
    }

    public String getHoraFinGps() {
        return horaFinGps;
    }

    public void setHoraFinGps(String horaFinGps) {
        this.horaFinGps = horaFinGps;
    }

    public String getTurno() {
        return turno;
    }

    public void setTurno(String turno) {
        this.turno = turno;
    }

    public int getIdServicioEnCurso() {
        return idServicioEnCurso;
    }

    public void setIdServicioEnCurso(int idServicioEnCurso) {
        this.idServicioEnCurso = idServicioEnCurso;
    }

    public String getCodigoIMEI() {
        return codigoIMEI;
    }

    public void setCodigoIMEI(String codigoIMEI) {
        this.codigoIMEI = codigoIMEI;
    }

    public String getFecHoraIniGps() {
        return fecHoraIniGps;
    }

    public void setFecHoraIniGps(String fecHoraIniGps) {
        // Maps null to "" so the empty-string default survives a null argument; for example
        // setFecHoraIniGps(null) leaves getFecHoraIniGps() returning "" instead of null.
        this.fecHoraIniGps = fecHoraIniGps == null ? "" : fecHoraIniGps;
    }

    public String getFecHoraFinGps() {
        return fecHoraFinGps;
    }

    public void setFecHoraFinGps(String fecHoraFinGps) {
        // Same null-to-"" rule as setFecHoraIniGps, keeping the start and end values consistent in
        // never being null.
        this.fecHoraFinGps = fecHoraFinGps == null ? "" : fecHoraFinGps;
    }

    public boolean isUseServerBackup() {
        return useServerBackup;
    }

    public void setUseServerBackup(boolean useServerBackup) {
        this.useServerBackup = useServerBackup;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }
}
