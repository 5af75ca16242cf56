/*
 * Holds one service record as a flat set of JSON properties that Jackson 1.x maps through the
 * annotated private fields and the matching get, is and set accessors. Jackson builds it with the
 * empty constructor and then fills it property by property. When written back out, every annotated
 * field becomes a property, and nothing is computed or validated on the way in or out. Text fields
 * start as "", so an omitted property reads as empty rather than null, while numeric and boolean
 * fields fall back to 0 and false. There are no static fields, so instances share no state, and
 * beyond construction no call order is required.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * ignoreUnknown makes Jackson skip JSON properties that have no matching field or setter here
 * instead of failing the whole read, so extra keys from the sender are dropped silently and are
 * also missing if the object is serialized again.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanServicioDet {
    @JsonProperty
    private String obsLiquidacion = "";
    /**
     * Primitive boolean: after reading, an omitted property and an explicit false are
     * indistinguishable, since both leave false.
     */
    @JsonProperty
    private boolean revisado;
    @JsonProperty
    private boolean valeEfectivo;
    /**
     * Free text held exactly as sent; this class never parses or splits it.
     */
    @JsonProperty
    private String campos = "";
    @JsonProperty
    private String centroCostoCodigo = "";
    @JsonProperty
    private String clienteCargo = "";
    @JsonProperty
    private String cortesiaCodigo = "";
    /**
     * The explicit 0 is the same value a double gets without an initialiser, so an absent amount
     * reads as 0.0 either way.
     */
    @JsonProperty
    private double cortesiaMonto = 0;
    /**
     * Date-time values in this class are kept as strings and never parsed, so their format is
     * whatever the sender supplied and nothing here checks that it is a valid date.
     */
    @JsonProperty
    private String dtcreacionFecha = "";
    @JsonProperty
    private String creacionUsuario = "";
    /**
     * With no initialiser, a missing destination reads as 0.0, 0.0, which is a real point on the
     * map rather than an absent one; this object alone cannot tell the two apart.
     */
    @JsonProperty
    private double destinoLatitud;
    @JsonProperty
    private double destinoLongitud;
    @JsonProperty
    private String dirDestino = "";
    @JsonProperty
    private String dirDestinoNumero = "";
    @JsonProperty
    private String dirOrigen = "";
    @JsonProperty
    private String dirOrigenNumero = "";
    @JsonProperty
    private String email = "";
    @JsonProperty
    private boolean factura;
    @JsonProperty
    private String fechaAnulado = "";
    @JsonProperty
    private String fechaAnuladoOperador = "";
    @JsonProperty
    private String fechaAsignado = "";
    @JsonProperty
    private String fechaContacto = "";
    @JsonProperty
    private String fechaInicio = "";
    @JsonProperty
    private String fechaLectura = "";
    @JsonProperty
    private String fechaLlegada = "";
    @JsonProperty
    private String dtfechaServicio = "";
    @JsonProperty
    private String fechaTermino = "";
    @JsonProperty
    private String dtfechaOperacion = "";
    /**
     * short holds only -32768 to 32767, so a JSON number outside that range cannot be stored in
     * this field.
     */
    @JsonProperty
    private short horaInterurbano;
    @JsonProperty
    private short horaUrbano;
    /**
     * The byte codes modoReserva, estado, tipoServicio, motivoCancelado and banco hold only -128
     * to 127 and default to 0 when absent, so an omitted code and a sent 0 look the same.
     */
    @JsonProperty
    private byte modoReserva;
    @JsonProperty
    private byte estado;
    @JsonProperty
    private byte tipoServicio;
    @JsonProperty
    private byte motivoCancelado;
    @JsonProperty
    private byte banco;
    /**
     * Numeric identifiers default to 0 when the JSON omits them.
     */
    @JsonProperty
    private int idCliente;
    /**
     * Unlike most text fields, idConductor has no "" default, so it stays null when the JSON omits
     * it, and callers that dereference it need a null check.
     */
    @JsonProperty
    private String idConductor;
    @JsonProperty
    private int idEmpresa;
    /**
     * Also left null when absent, like idConductor.
     */
    @JsonProperty
    private String idMovil;
    /**
     * BeanTracking carries a property with the same name, so both beans use one JSON key for the
     * service id.
     */
    @JsonProperty
    private int idServicio;
    @JsonProperty
    private String lineaAerea = "";
    @JsonProperty
    private String dtmodificoFecha = "";
    @JsonProperty
    private String modificoUsuario = "";
    /**
     * Only a flag: this class holds a single origin and a single destination, so any further stops
     * are not represented by its fields.
     */
    @JsonProperty
    private boolean multidestino;
    @JsonProperty
    private int nroOperacion;
    @JsonProperty
    private String nroVale = "";
    @JsonProperty
    private String numeroContacto = "";
    @JsonProperty
    private String numeroVuelo = "";
    @JsonProperty
    private String observacion = "";
    /**
     * Origin coordinates follow the same rule as the destination ones: absent means 0.0, 0.0.
     */
    @JsonProperty
    private double origenLatitud;
    @JsonProperty
    private double origenLongitud;
    @JsonProperty
    private String pasajero = "";
    @JsonProperty
    private String procedenciaVuelo = "";
    @JsonProperty
    private String razonSocial = "";
    @JsonProperty
    private String referencia = "";
    @JsonProperty
    private String ruc = "";
    @JsonProperty
    private String telefono = "";
    /**
     * Each amount is stored on its own. No setter recomputes another total, so totalPagar is not
     * summed from the other total fields and can disagree with them when the sender's values do.
     */
    @JsonProperty
    private double totalAbono;
    @JsonProperty
    private double totalAireAcondicionado;
    @JsonProperty
    private double totalCarga;
    @JsonProperty
    private double totalCredito;
    @JsonProperty
    private double totalDesplazamiento;
    @JsonProperty
    private double totalDesvio;
    @JsonProperty
    private double totalEfectivo;
    @JsonProperty
    private double totalEspera;
    @JsonProperty
    private double totalOtro;
    /**
     * For example, setting totalServicio to 10.0 and totalPeaje to 2.5 leaves totalPagar at
     * whatever it held before, 0.0 on a new object.
     */
    @JsonProperty
    private double totalPagar;
    @JsonProperty
    private double totalParqueo;
    @JsonProperty
    private double totalPeaje;
    @JsonProperty
    private double totalServicio;
    @JsonProperty
    private double totalVale;
    @JsonProperty
    private String usuarioDespachador = "";
    @JsonProperty
    private String usuarioOperador = "";
    @JsonProperty
    private int zonaDestino;
    @JsonProperty
    private int zonaOrigen;
    @JsonProperty
    private int idTipoPago;
    /**
     * This flag and totalAireAcondicionado are separate fields, and setting one never changes the
     * other.
     */
    @JsonProperty
    private boolean aireAcondicionado;
    @JsonProperty
    private boolean maleteraAmplia;
    @JsonProperty
    private boolean anticipada;
    @JsonProperty
    private boolean notificarCliente;
    @JsonProperty
    private boolean notificarConductor;

    /**
     * An int kept apart from the byte estado field; nothing here keeps the two consistent.
     */
    @JsonProperty
    private int flagEstado;

    /**
     * Jackson needs this no-argument constructor to create the bean before setting properties, and
     * the field initialisers above run as part of it.
     */
    public BeanServicioDet() {
    }

    /**
     * Boolean getters use the is prefix, which Jackson recognises, so isAnticipada maps to the
     * same anticipada property as the field and the value is written only once.
     */
    public boolean isAnticipada() {
        return anticipada;
    }

    public void setAnticipada(boolean anticipada) {
        this.anticipada = anticipada;
    }

    public String getObsLiquidacion() {
        return obsLiquidacion;
    }

    /**
     * Setters store the argument as given, null included, so passing null undoes the "" default
     * and the getter then returns null.
     */
    public void setObsLiquidacion(String obsLiquidacion) {
        this.obsLiquidacion = obsLiquidacion;
    }

    public boolean isRevisado() {
        return revisado;
    }

    public void setRevisado(boolean revisado) {
        this.revisado = revisado;
    }

    public boolean isValeEfectivo() {
        return valeEfectivo;
    }

    public void setValeEfectivo(boolean valeEfectivo) {
        this.valeEfectivo = valeEfectivo;
    }

    public String getCampos() {
        return campos;
    }

    public void setCampos(String campos) {
        this.campos = campos;
    }

    public String getCentroCostoCodigo() {
        return centroCostoCodigo;
    }

    public void setCentroCostoCodigo(String centroCostoCodigo) {
        this.centroCostoCodigo = centroCostoCodigo;
    }

    public String getClienteCargo() {
        return clienteCargo;
    }

    public void setClienteCargo(String clienteCargo) {
        this.clienteCargo = clienteCargo;
    }

    public String getCortesiaCodigo() {
        return cortesiaCodigo;
    }

    public void setCortesiaCodigo(String cortesiaCodigo) {
        this.cortesiaCodigo = cortesiaCodigo;
    }

    public double getCortesiaMonto() {
        return cortesiaMonto;
    }

    public void setCortesiaMonto(double cortesiaMonto) {
        this.cortesiaMonto = cortesiaMonto;
    }

    /**
     * The accessor keeps the dt prefix of the field so that Jackson derives the same property name
     * from both; renaming one without the other would expose two properties.
     */
    public String getDtcreacionFecha() {
        return dtcreacionFecha;
    }

    public void setDtcreacionFecha(String dtcreacionFecha) {
        this.dtcreacionFecha = dtcreacionFecha;
    }

    public String getCreacionUsuario() {
        return creacionUsuario;
    }

    public void setCreacionUsuario(String creacionUsuario) {
        this.creacionUsuario = creacionUsuario;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isFactura() {
        return factura;
    }

    public void setFactura(boolean factura) {
        this.factura = factura;
    }

    public String getFechaAnulado() {
        return fechaAnulado;
    }

    public void setFechaAnulado(String fechaAnulado) {
        this.fechaAnulado = fechaAnulado;
    }

    public String getFechaAnuladoOperador() {
        return fechaAnuladoOperador;
    }

    public void setFechaAnuladoOperador(String fechaAnuladoOperador) {
        this.fechaAnuladoOperador = fechaAnuladoOperador;
    }

    public String getFechaAsignado() {
        return fechaAsignado;
    }

    public void setFechaAsignado(String fechaAsignado) {
        this.fechaAsignado = fechaAsignado;
    }

    public String getFechaContacto() {
        return fechaContacto;
    }

    public void setFechaContacto(String fechaContacto) {
        this.fechaContacto = fechaContacto;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public String getFechaLectura() {
        return fechaLectura;
    }

    public void setFechaLectura(String fechaLectura) {
        this.fechaLectura = fechaLectura;
    }

    public String getFechaLlegada() {
        return fechaLlegada;
    }

    public void setFechaLlegada(String fechaLlegada) {
        this.fechaLlegada = fechaLlegada;
    }

    public String getDtfechaServicio() {
        return dtfechaServicio;
    }

    public void setDtfechaServicio(String dtfechaServicio) {
        this.dtfechaServicio = dtfechaServicio;
    }

    public String getFechaTermino() {
        return fechaTermino;
    }

    public void setFechaTermino(String fechaTermino) {
        this.fechaTermino = fechaTermino;
    }

    public String getDtfechaOperacion() {
        return dtfechaOperacion;
    }

    public void setDtfechaOperacion(String dtfechaOperacion) {
        this.dtfechaOperacion = dtfechaOperacion;
    }

    public short getHoraInterurbano() {
        return horaInterurbano;
    }

    /**
     * The parameter is a short, so a caller holding an int must cast it, for example (short) 90; a
     * cast of 40000 wraps to -25536 before it is stored.
     */
    public void setHoraInterurbano(short horaInterurbano) {
        this.horaInterurbano = horaInterurbano;
    }

    public short getHoraUrbano() {
        return horaUrbano;
    }

    public void setHoraUrbano(short horaUrbano) {
        this.horaUrbano = horaUrbano;
    }

    public byte getModoReserva() {
        return modoReserva;
    }

    /**
     * Byte setters work the same way: (byte) 200 stores -56, since the value wraps modulo 256.
     */
    public void setModoReserva(byte modoReserva) {
        this.modoReserva = modoReserva;
    }

    public byte getEstado() {
        return estado;
    }

    public void setEstado(byte estado) {
        this.estado = estado;
    }

    public byte getTipoServicio() {
        return tipoServicio;
    }

    public void setTipoServicio(byte tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public byte getMotivoCancelado() {
        return motivoCancelado;
    }

    public void setMotivoCancelado(byte motivoCancelado) {
        this.motivoCancelado = motivoCancelado;
    }

    public byte getBanco() {
        return banco;
    }

    public void setBanco(byte banco) {
        this.banco = banco;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    /**
     * May return null when the JSON omitted the property.
     */
    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getIdMovil() {
        return idMovil;
    }

    public void setIdMovil(String idMovil) {
        this.idMovil = idMovil;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public String getLineaAerea() {
        return lineaAerea;
    }

    public void setLineaAerea(String lineaAerea) {
        this.lineaAerea = lineaAerea;
    }

    public String getDtmodificoFecha() {
        return dtmodificoFecha;
    }

    public void setDtmodificoFecha(String dtmodificoFecha) {
        this.dtmodificoFecha = dtmodificoFecha;
    }

    public String getModificoUsuario() {
        return modificoUsuario;
    }

    public void setModificoUsuario(String modificoUsuario) {
        this.modificoUsuario = modificoUsuario;
    }

    public boolean isMultidestino() {
        return multidestino;
    }

    public void setMultidestino(boolean multidestino) {
        this.multidestino = multidestino;
    }

    public int getNroOperacion() {
        return nroOperacion;
    }

    public void setNroOperacion(int nroOperacion) {
        this.nroOperacion = nroOperacion;
    }

    public String getNroVale() {
        return nroVale;
    }

    public void setNroVale(String nroVale) {
        this.nroVale = nroVale;
    }

    public String getNumeroContacto() {
        return numeroContacto;
    }

    public void setNumeroContacto(String numeroContacto) {
        this.numeroContacto = numeroContacto;
    }

    public String getNumeroVuelo() {
        return numeroVuelo;
    }

    public void setNumeroVuelo(String numeroVuelo) {
        this.numeroVuelo = numeroVuelo;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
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

    public String getPasajero() {
        return pasajero;
    }

    public void setPasajero(String pasajero) {
        this.pasajero = pasajero;
    }

    public String getProcedenciaVuelo() {
        return procedenciaVuelo;
    }

    public void setProcedenciaVuelo(String procedenciaVuelo) {
        this.procedenciaVuelo = procedenciaVuelo;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getRuc() {
        return ruc;
    }

    public void setRuc(String ruc) {
        this.ruc = ruc;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    /**
     * Returns the stored value unchanged; no rounding is applied anywhere in this class.
     */
    public double getTotalAbono() {
        return totalAbono;
    }

    public void setTotalAbono(double totalAbono) {
        this.totalAbono = totalAbono;
    }

    public double getTotalAireAcondicionado() {
        return totalAireAcondicionado;
    }

    public void setTotalAireAcondicionado(double totalAireAcondicionado) {
        this.totalAireAcondicionado = totalAireAcondicionado;
    }

    public double getTotalCarga() {
        return totalCarga;
    }

    public void setTotalCarga(double totalCarga) {
        this.totalCarga = totalCarga;
    }

    public double getTotalCredito() {
        return totalCredito;
    }

    public void setTotalCredito(double totalCredito) {
        this.totalCredito = totalCredito;
    }

    public double getTotalDesplazamiento() {
        return totalDesplazamiento;
    }

    public void setTotalDesplazamiento(double totalDesplazamiento) {
        this.totalDesplazamiento = totalDesplazamiento;
    }

    public double getTotalDesvio() {
        return totalDesvio;
    }

    public void setTotalDesvio(double totalDesvio) {
        this.totalDesvio = totalDesvio;
    }

    public double getTotalEfectivo() {
        return totalEfectivo;
    }

    public void setTotalEfectivo(double totalEfectivo) {
        this.totalEfectivo = totalEfectivo;
    }

    public double getTotalEspera() {
        return totalEspera;
    }

    public void setTotalEspera(double totalEspera) {
        this.totalEspera = totalEspera;
    }

    public double getTotalOtro() {
        return totalOtro;
    }

    public void setTotalOtro(double totalOtro) {
        this.totalOtro = totalOtro;
    }

    /**
     * Returns the value last set or read from JSON, never a sum of the other totals.
     */
    public double getTotalPagar() {
        return totalPagar;
    }

    public void setTotalPagar(double totalPagar) {
        this.totalPagar = totalPagar;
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

    public double getTotalServicio() {
        return totalServicio;
    }

    public void setTotalServicio(double totalServicio) {
        this.totalServicio = totalServicio;
    }

    public double getTotalVale() {
        return totalVale;
    }

    public void setTotalVale(double totalVale) {
        this.totalVale = totalVale;
    }

    public String getUsuarioDespachador() {
        return usuarioDespachador;
    }

    public void setUsuarioDespachador(String usuarioDespachador) {
        this.usuarioDespachador = usuarioDespachador;
    }

    public String getUsuarioOperador() {
        return usuarioOperador;
    }

    public void setUsuarioOperador(String usuarioOperador) {
        this.usuarioOperador = usuarioOperador;
    }

    public int getZonaDestino() {
        return zonaDestino;
    }

    public void setZonaDestino(int zonaDestino) {
        this.zonaDestino = zonaDestino;
    }

    public int getZonaOrigen() {
        return zonaOrigen;
    }

    public void setZonaOrigen(int zonaOrigen) {
        this.zonaOrigen = zonaOrigen;
    }

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public boolean isAireAcondicionado() {
        return aireAcondicionado;
    }

    public void setAireAcondicionado(boolean aireAcondicionado) {
        this.aireAcondicionado = aireAcondicionado;
    }

    public boolean isMaleteraAmplia() {
        return maleteraAmplia;
    }

    public void setMaleteraAmplia(boolean maleteraAmplia) {
        this.maleteraAmplia = maleteraAmplia;
    }

    public boolean isNotificarCliente() {
        return notificarCliente;
    }

    public void setNotificarCliente(boolean notificarCliente) {
        this.notificarCliente = notificarCliente;
    }

    public boolean isNotificarConductor() {
        return notificarConductor;
    }

    public void setNotificarConductor(boolean notificarConductor) {
        this.notificarConductor = notificarConductor;
    }

    /**
     * Like every accessor here, a plain read of the field with no side effects.
     */
    public int getFlagEstado() {
        return flagEstado;
    }

    public void setFlagEstado(int flagEstado) {
        this.flagEstado = flagEstado;
    }
}
