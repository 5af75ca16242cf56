/*
 * A Jackson data bean of five string fields and three int fields, bound to JSON keys spelled with
 * the fields' leading capitals. Unknown keys are skipped, and the accessors only read and write
 * the fields, with no checks.
 */
package com.fenlero.driver.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GrParametro {
    /**
     * The string fields start empty, so missing keys read back as the empty string, while an
     * explicit JSON null still sets null.
     */
    @JsonProperty
    private String CodParametro="";
    @JsonProperty
    private String CodCliente="";
    @JsonProperty
    private String CodProducto="";
    @JsonProperty
    private String Valor="";
    @JsonProperty
    private String CodTipoParametro="";
    /**
     * Habilitado, Operacion and Pagina are ints that stay 0 when absent, so 0 cannot be told apart
     * from a missing value.
     */
    @JsonProperty
    private int Habilitado;
    @JsonProperty
    private int Operacion;
    @JsonProperty
    private int Pagina;

    public String getCodParametro() {
        return CodParametro;
    }

    public void setCodParametro(String codParametro) {
        CodParametro = codParametro;
    }

    public String getCodCliente() {
        return CodCliente;
    }

    public void setCodCliente(String codCliente) {
        CodCliente = codCliente;
    }

    public String getCodProducto() {
        return CodProducto;
    }

    public void setCodProducto(String codProducto) {
        CodProducto = codProducto;
    }

    public String getValor() {
        return Valor;
    }

    public void setValor(String valor) {
        Valor = valor;
    }

    public String getCodTipoParametro() {
        return CodTipoParametro;
    }

    public void setCodTipoParametro(String codTipoParametro) {
        CodTipoParametro = codTipoParametro;
    }

    public int getHabilitado() {
        return Habilitado;
    }

    public void setHabilitado(int habilitado) {
        Habilitado = habilitado;
    }

    public int getOperacion() {
        return Operacion;
    }

    public void setOperacion(int operacion) {
        Operacion = operacion;
    }

    public int getPagina() {
        return Pagina;
    }

    public void setPagina(int pagina) {
        Pagina = pagina;
    }
}
