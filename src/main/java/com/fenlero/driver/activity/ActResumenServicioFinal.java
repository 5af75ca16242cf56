/*
 * Final trip-summary screen for the driver. It marks the locally stored service as arrived at its
 * destination, asks the server for the fare summary, shows the amounts and the payment-specific
 * inputs, and ends the service once the server accepts the payment. Setup reads the service from
 * the local database and two beans from the launching intent, then posts the update whose reply
 * fills the screen. Server replies arrive in subAccDesMensaje and are routed by the process key
 * each request was created with. The summary bean is null until that first reply succeeds, so the
 * action button and the payment-type dialog restart the activity with the same extras instead of
 * acting without it.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.TipoPagoAdapter;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanResumenServicio;
import com.fenlero.driver.bean.BeanRptaPayu;
import com.fenlero.driver.bean.BeanServActEstadoWithUsers;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.bean.BeanServicioDetWithUsers;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.BeanTipoPago;
import com.fenlero.driver.bean.BeanTipoPagoPorEmpresa;
import com.fenlero.driver.bean.BeanVerificarTerminoServicio;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpActualizarServicio;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpVerificarTerminoServicio;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilResource;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.ConfiguracionLib.EnumTypeActivity;
import pe.com.selnelia.util.ConfiguracionLib.EnumTypeDialog;
import pe.com.selnelia.util.SDAlertDialogYesNo;
import pe.com.selnelia.util.SDDialogBuilder;
import pe.com.selnelia.util.Utilitario;

/**
 * Extends SDCompactActivity, which supplies the subSetControles setup hook and the getHttpConexion
 * / getIdHttpResultado lookups that subAccDesMensaje uses to read each finished request.
 */
public class ActResumenServicioFinal extends SDCompactActivity {

    private LinearLayout lytDetalleDestinos;
    private LinearLayout lytTotalTiempoEspera;
    private LinearLayout lytParqueo;
    private LinearLayout lytPeaje;
    private LinearLayout lytOtros;
    private LinearLayout lytCambiar;
    private LinearLayout lytEspera;
    private View lytDni;
    private Button btnCambiarTipoPago;
    private Button btnTerminarOVerificar;

    private View lytvale;
    private EditText edtNumeroVale;
    private EditText edtDni;

    private View lytFactura;
    private LinearLayout lytRuc;
    private LinearLayout lytRazonSocial;
    private LinearLayout lytCentroCosto;
    private EditText edtFactura;

    private LinearLayout lytMontoVisa;

    private TextView txvNombreEmpresa,
            txvNombreCliente,
            txvRuc,
            txvRazonSocial,
            txvCentroCosto,
            txvOrigen,
            txvDestino,
            txvTipoPago,
            txvTipoServicio,
            txvMontoParqueo,
            txvMontoPeaje,
            txvMontoOtros,
            txvMontoTotal,
            txvMontoEspera,
            txvTotalTiempoEspera,
            txvMontoVisaPagado,
            txvMontoRestante;

    private TextView txvTitleMontoPagar, txvMoneyMontoPagar;
    private TextView txvTitleMontoPagadoVisa, txvMoneyMontoPagadoVisa;
    private TextView txvTitleMontoRestanteVisa, txvMoneyMontoRestanteVisa;
    private TextView txvTitleNumeroVale, txvTitlePin, txvTitleFactura;
    private TextView txvInfo;
    private TextView txvTitleDetalles;
    private TextView txvTitleEmpresa, txvTitleCiente, txvTitleOrigen,
            txvTitleDestino, txvTitleTipoPago, txvTitleTipoServicio,
            txvTitleRuc, txvTitleRazonSocial, txvTitleCentroCosto;
    private TextView txvTitleMontoEspera, txvTitleMinutos;
    private TextView txvTitleTotalEspera, txvMoneyTotalEspera;
    private TextView txvTitleParqueo, txvMoneyParqueo;
    private TextView txvTitlePeaje, txvMoneyPeaje;
    private TextView txvTitleDesvio, txvMoneyDesvio;
    private TextView txvTitleDetallesDestino;

    private Context thisContext;

    private final int INTENTOS = 2;
    private int numIntentos;
    /**
     * Process keys tag each request so subAccDesMensaje can tell the replies apart. The same
     * number is passed to the HTTP helper and compared later against getIiProcessKey, so the
     * values must stay distinct.
     */
    private int PROCESS_VER_TOTAL_SERVICIO = 1;
    private int PROCESS_SERVCIO_ESTADO_TERMINO = 2;
    private int PROCESS_GUARDAR_NUEVO_DESTINO = 4;
    private int PROCESS_SERVICIO_VERIFICADO = 3;
    private int PROCESS_ACTUALIZAR_TIPO_PAGO = 5;

    private int PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA = 7;

    /**
     * Server summary of the trip. It stays null until a PROCESS_VER_TOTAL_SERVICIO reply succeeds,
     * which is why the action button and the dialog check it before use.
     */
    private BeanResumenServicio beanResumenServicio;
    /**
     * Service record read from the local database in subCargarServicio. It supplies the ids,
     * client data and destination for every request built here.
     */
    private BeanServicioOferta beanServicioOferta;

    /**
     * Extra amounts (parking, toll, other, and the total used for taximeter trips) decoded from
     * the MontosAdicionales intent extra and sent back to the server in the update requests.
     */
    private BeanResumenServicio beanResumenServicioExtra;
    /**
     * Users data decoded from the PREFERENCE_KEY_DESPACHO_DESTINO extra and attached to the
     * summary request.
     */
    private BeanServActEstadoWithUsers beanUsuariosExtra;

    //dialogo para cuando quiera cambiar el tipo de pago
    private AlertDialog dialogTipoPago;
    private ListView lvTipoPagoPorEmpresa;
    /**
     * Company payment types. The list is empty until the first fetch and is reused afterwards, so
     * the dialog opens again without a new request.
     */
    private List<BeanTipoPago> itemsTipoPago = new ArrayList<BeanTipoPago>();
    private TipoPagoAdapter adapterTipoPago;
    /**
     * Last row tapped in the payment-type dialog. subActualizarTextViewTipoPago reads it when the
     * update reply arrives, so it has to stay the tapped row between the request and the reply.
     */
    private BeanTipoPago itemTipoPago;

    /**
     * These three fields are filled by subSetearVerificacion and sent by
     * subHttpVerificarTerminoServicio. Each holds the last validated input, or "" when the current
     * payment type does not use it.
     */
    private String campoDni = "";
    private String campoNroDeVale = "";
    private String campoNroFactura = "";


    /**
     * Payment type id sent by subHttpActualizarTipoPago, copied from the tapped row just before
     * that request.
     */
    private int idTipoPagoSelected = 0;

    /**
     * Counts consecutive ERROR_SERVER replies across all processes; every OK, ERROR_NOMSG or
     * ERROR_MSG reply resets it to zero.
     */
    private int cantIntentosErrorServer = 0;

    /**
     * Payment data built only for payment type 7 by configRealizarPagoPayu and attached to the
     * verification request. It is null until that method has run once.
     */
    private BeanRptaPayu beanRptaPayu;
    private String referenceCode;

    private View btnMessageOperador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the front, pending priority notifications are checked
        // with the activity as context.
        Util.fnVerifyPendingNotificationsPriorityService(thisContext);
    }

    public ActResumenServicioFinal() {
        numIntentos = 1;
        // The activity itself serves as the context later handed to HttpController for retries and
        // error dialogs.
        thisContext = this;
    }

    @Override
    protected void subSetControles() {
        // The layout has to be set before any of the findViewById calls below, or they find
        // nothing.
        setContentView(R.layout.activity_resumen_servicio_final);
        setStatusBarDark(false);

        txvOrigen = (TextView) findViewById(R.id.res_serv_final_txv_origen);
        txvDestino = (TextView) findViewById(R.id.res_serv_final_txv_destino);
        txvTipoPago = (TextView) findViewById(R.id.res_serv_final_txv_tpago);
        txvTipoServicio = (TextView) findViewById(R.id.res_serv_final_txv_tserv);
        txvMontoParqueo = (TextView) findViewById(R.id.res_serv_final_txv_parqueo);
        txvMontoPeaje = (TextView) findViewById(R.id.res_serv_final_txv_peaje);
        txvMontoOtros = (TextView) findViewById(R.id.res_serv_final_txv_otros);
        txvMontoTotal = (TextView) findViewById(R.id.res_serv_final_txv_monto_total);
        txvMontoEspera = (TextView) findViewById(R.id.res_serv_final_txv_espera);
        txvTotalTiempoEspera = (TextView) findViewById(R.id.res_serv_final_txv_tiempo_espera);
        lytTotalTiempoEspera = (LinearLayout) findViewById(R.id.res_serv_final_lyt_tiempo_espera);
        lytParqueo = (LinearLayout) findViewById(R.id.res_serv_final_lyt_parqueo);
        lytPeaje = (LinearLayout) findViewById(R.id.res_serv_final_lyt_peaje);
        lytOtros = (LinearLayout) findViewById(R.id.res_serv_final_lyt_otros);
        lytCambiar = (LinearLayout) findViewById(R.id.res_serv_final_lyt_btn_cambiar);
        lytEspera = (LinearLayout) findViewById(R.id.res_serv_final_lyt_espera);
        lytDni = findViewById(R.id.res_serv_final_lyt_dni);
        btnCambiarTipoPago = (Button) findViewById(R.id.res_serv_final_btn_cambiar_tpago);
        btnTerminarOVerificar = (Button) findViewById(R.id.res_serv_final_btn_terminar);
        lytDetalleDestinos = (LinearLayout) findViewById(R.id.res_serv_final_lyt_det_destinos);
        lytvale = findViewById(R.id.res_serv_final_lyt_vale);
        edtNumeroVale = (EditText) findViewById(R.id.res_serv_final_edt_nro_vale);
        edtDni = (EditText) findViewById(R.id.res_serv_final_edt_dni);

        /*factura*/
        lytFactura = findViewById(R.id.res_serv_final_lyt_factura);
        lytRuc = (LinearLayout) findViewById(R.id.res_serv_final_lyt_ruc);
        lytRazonSocial = (LinearLayout) findViewById(R.id.res_serv_final_lyt_razon_social);
        lytCentroCosto = (LinearLayout) findViewById(R.id.res_serv_final_lyt_centro_costo);
        txvNombreEmpresa = (TextView) findViewById(R.id.res_serv_final_txv_nombre_empresa);
        txvNombreCliente = (TextView) findViewById(R.id.res_serv_final_txv_nombre_cliente);
        txvRuc = (TextView) findViewById(R.id.res_serv_final_txv_ruc);
        txvRazonSocial = (TextView) findViewById(R.id.res_serv_final_txv_razon_social);
        txvCentroCosto = (TextView) findViewById(R.id.res_serv_final_txv_centro_costo);
        edtFactura = (EditText) findViewById(R.id.res_serv_final_edt_factura);

        //Deuda pagada a traves de Visa
        txvMontoVisaPagado = (TextView) findViewById(R.id.res_serv_final_txv_monto_visa_pagado);
        txvMontoRestante = (TextView) findViewById(R.id.res_serv_final_txv_monto_restante);
        lytMontoVisa = (LinearLayout) findViewById(R.id.res_serv_final_lyt_monto_visa);
        //Campos con titulos = labels
        txvTitleMontoPagar = (TextView) findViewById(R.id.res_serv_final_txv_title_monto_pagar);
        txvMoneyMontoPagar = (TextView) findViewById(R.id.res_serv_final_txv_money_monto_pagar);
        txvTitleMontoPagadoVisa = (TextView) findViewById(R.id.res_serv_final_txv_title_monto_pag_visa);
        txvMoneyMontoPagadoVisa = (TextView) findViewById(R.id.res_serv_final_txv_money_monto_pag_visa);
        txvTitleMontoRestanteVisa = (TextView) findViewById(R.id.res_serv_final_txv_title_monto_res_visa);
        txvMoneyMontoRestanteVisa = (TextView) findViewById(R.id.res_serv_final_txv_money_monto_res_visa);
        txvTitleNumeroVale = (TextView) findViewById(R.id.res_serv_final_txv_title_num_vale);
        txvTitlePin = (TextView) findViewById(R.id.res_serv_final_txv_title_pin);
        txvTitleFactura = (TextView) findViewById(R.id.res_serv_final_txv_title_factura);
        txvInfo = (TextView) findViewById(R.id.res_serv_final_txv_info);
        txvTitleDetalles = (TextView) findViewById(R.id.res_serv_final_txv_title_detalles);
        txvTitleEmpresa = (TextView) findViewById(R.id.res_serv_final_txv_title_empresa);
        txvTitleCiente = (TextView) findViewById(R.id.res_serv_final_txv_title_cliente);
        txvTitleOrigen = (TextView) findViewById(R.id.res_serv_final_txv_title_origen);
        txvTitleDestino = (TextView) findViewById(R.id.res_serv_final_txv_title_destino);
        txvTitleTipoPago = (TextView) findViewById(R.id.res_serv_final_txv_title_tipo_pago);
        txvTitleTipoServicio = (TextView) findViewById(R.id.res_serv_final_txv_title_tipo_servicio);
        txvTitleRuc = (TextView) findViewById(R.id.res_serv_final_txv_title_ruc);
        txvTitleRazonSocial = (TextView) findViewById(R.id.res_serv_final_txv_title_razon_social);
        txvTitleCentroCosto = (TextView) findViewById(R.id.res_serv_final_txv_title_centro_costo);
        txvTitleMontoEspera = (TextView) findViewById(R.id.res_serv_final_txv_title_monto_espera);
        txvTitleMinutos = (TextView) findViewById(R.id.res_serv_final_txv_title_min);
        txvTitleTotalEspera = (TextView) findViewById(R.id.res_serv_final_txv_title_total_espera);
        txvMoneyTotalEspera = (TextView) findViewById(R.id.res_serv_final_txv_money_total_espera);
        txvTitleParqueo = (TextView) findViewById(R.id.res_serv_final_txv_title_parqueo);
        txvMoneyParqueo = (TextView) findViewById(R.id.res_serv_final_txv_money_parqueo);
        txvTitlePeaje = (TextView) findViewById(R.id.res_serv_final_txv_title_peaje);
        txvMoneyPeaje = (TextView) findViewById(R.id.res_serv_final_txv_money_peaje);
        txvTitleDesvio = (TextView) findViewById(R.id.res_serv_final_txv_title_desvio);
        txvMoneyDesvio = (TextView) findViewById(R.id.res_serv_final_txv_money_desvio);
        txvTitleDetallesDestino = (TextView) findViewById(R.id.res_serv_final_txv_title_detalles_destino);
        btnMessageOperador = findViewById(R.id.res_serv_final_btn_message_operador);
        // The order of these calls matters. subCargarServicio fills beanServicioOferta and
        // subObtenerPutExtras fills the two extra beans, and subHttpActualizarServicio reads all
        // three to build the summary request. The dialog must exist before a fetched payment-type
        // list can be attached to its list view.
        subCargarServicio();
        subObtenerPutExtras();
        subHttpActualizarServicio();
        subCreateDialogTipoPago();
        // Opens the messages screen without finishing this one, so the driver comes back here
        // afterwards.
        btnMessageOperador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subGoToMessageOperador();
            }
        });
        // The first tap fetches the company's payment types from the server. Later taps reuse the
        // cached list and open the dialog straight away.
        btnCambiarTipoPago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subValidarSiTieneFilas();
            }
        });

        // Checks the inputs required by the current payment type and, if they are present, sends
        // the verification request.
        btnTerminarOVerificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subAccionTipoPago();
            }
        });

        // The title carries the service id. When Client.fnIfClientIsBlackCab is true it goes into
        // a text view; otherwise it goes into the toolbar with the final-summary subtitle. Either
        // way beanServicioOferta must already be loaded.
        if (Client.fnIfClientIsBlackCab(this)) {
            ((TextView) findViewById(R.id.ars_txvNumeroServicio)).setText(getString(R.string.mp_res_servicio_numero_servicio) + " - " + beanServicioOferta.getIdServicio());
        } else {
            Toolbar arsToolbar = (Toolbar) findViewById(R.id.arsf_toolbar);
            arsToolbar.setTitle(getString(R.string.mp_res_servicio_numero_servicio) + " - " + beanServicioOferta.getIdServicio());
            arsToolbar.setSubtitle(getString(R.string.mp_res_servicio_final_title));
            setCompactToolbar(arsToolbar, false);
        }


        // Runs after the summary request is queued and stores the arrived-at-destination state
        // locally.
        subActualizarServicio();
    }

    /**
     * Sets flag "S" and SERVICIO_ESTADO_LLEGO_AL_DESTINO on the in-memory service and writes it
     * through DaoMaestros. It returns the DAO result, or false when anything throws, for example
     * when the local service was never loaded.
     */
    private boolean subActualizarServicio() {
        DaoMaestros daoMaestros;
        try {
            daoMaestros = new DaoMaestros(this);
            beanServicioOferta.setServicioUOferta("S");
            beanServicioOferta.setFlagEstado(Configuracion.SERVICIO_ESTADO_LLEGO_AL_DESTINO);
            Log.i(getClass().getSimpleName(), "<subActualizarServicio>" + BeanMapper.toJson(beanServicioOferta));
            return daoMaestros.fnActualizarServicioUOferta(this.beanServicioOferta);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "error <subActualizarServicio>: " + ex.getMessage());
            return false;
        }
    }


    private void subConfigString() {
        // Monto a pagar:
        txvTitleMontoPagar.setText(getString(R.string.mp_res_servicio_final_monto_pagar));
        txvMoneyMontoPagar.setText(getString(R.string.ms_type_money));

        // Monto pagado con Visa:
        txvTitleMontoPagadoVisa.setText(getString(R.string.mp_res_servicio_final_title_monto_visa));
        txvMoneyMontoPagadoVisa.setText(getString(R.string.ms_type_money));

        // Monto restante:
        txvTitleMontoRestanteVisa.setText(getString(R.string.mp_res_servicio_final_monto_restante));
        txvMoneyMontoRestanteVisa.setText(getString(R.string.ms_type_money));

        // Numero de Vale:
        txvTitleNumeroVale.setText(getString(R.string.mp_res_servicio_final_numero_pase));

        // Codigo de verificacion:
        txvTitlePin.setText(getString(R.string.mp_res_servicio_final_codigo_verificacion));

        // Numero de factura:
        txvTitleFactura.setText(getString(R.string.mp_res_servicio_final_num_factura));

        // Informacion:
        txvInfo.setText(getString(R.string.mp_res_servicio_final_ver_detalles));
        // Detalles:
        txvTitleDetalles.setText(getString(R.string.mp_res_servicio_final_detalles));

        // Empresa:
        txvTitleEmpresa.setText(getString(R.string.mp_res_servicio_final_empresa));

        // Cliente:
        txvTitleCiente.setText(getString(R.string.mp_res_servicio_final_cliente));

        // Origen:
        txvTitleOrigen.setText(getString(R.string.mp_res_servicio_final_origen));

        // Destino:
        txvTitleDestino.setText(getString(R.string.mp_res_servicio_final_destino));

        // Tipo de Pago:
        txvTitleTipoPago.setText(getString(R.string.mp_res_servicio_final_pago));

        // Tipo de Servicio:
        txvTitleTipoServicio.setText(getString(R.string.mp_res_servicio_final_tipo));

        // RUC:
        txvTitleRuc.setText(getString(R.string.mp_res_servicio_final_ruc));

        // Razon Social:
        txvTitleRazonSocial.setText(getString(R.string.mp_res_servicio_final_razon_social));

        // Centro de Costo:
        txvTitleCentroCosto.setText(getString(R.string.mp_res_servicio_final_centro_costo));

        // Monto en espera:
        txvTitleMontoEspera.setText(getString(R.string.mp_res_servicio_final_tiempo_espera));
        txvTitleMinutos.setText(getString(R.string.mp_res_servicio_final_minutos));

        // Total de espera:
        txvTitleTotalEspera.setText(getString(R.string.mp_res_servicio_final_total_espera));
        txvMoneyTotalEspera.setText(getString(R.string.ms_type_money));

        // Parqueo:
        txvTitleParqueo.setText(getString(R.string.mp_res_servicio_final_total_parqueo));
        txvMoneyParqueo.setText(getString(R.string.ms_type_money));

        // Peaje:
        txvTitlePeaje.setText(getString(R.string.mp_res_servicio_final_total_peaje));
        txvMoneyPeaje.setText(getString(R.string.ms_type_money));

        // Desvio:
        txvTitleDesvio.setText(getString(R.string.mp_res_servicio_final_total_desvio));
        txvMoneyDesvio.setText(getString(R.string.ms_type_money));

        // Detalle de Destinos:
        txvTitleDetallesDestino.setText(getString(R.string.mp_res_servicio_final_detalles_destino));


        edtNumeroVale.setHint(getString(R.string.mp_res_servicio_final_ingrese_numero));
        edtDni.setHint(getString(R.string.mp_res_servicio_final_ingrese_codigo_verificacion));
        edtFactura.setHint(getString(R.string.mp_res_servicio_final_ingrese_num_factura));
        btnTerminarOVerificar.setText(getString(R.string.mp_res_servicio_final_verificar_pago));

        // Campos con las respuesta del WS:
        // Nombre de Empresa:
        txvNombreEmpresa.setText(getString(R.string.mp_perfil_conductor_sin_datos));

        // Nombre de cliente:
        txvNombreCliente.setText(getString(R.string.mp_perfil_conductor_sin_datos));

        // Direccion de origen:
        txvOrigen.setText(getString(R.string.mp_perfil_conductor_sin_datos));

        // Direccion de destino:
        txvDestino.setText(getString(R.string.mp_perfil_conductor_sin_datos));

        // Tipo de pago:
        txvTipoPago.setText(getString(R.string.mp_perfil_conductor_sin_datos));

        // Tipo de servicio:
        txvTipoServicio.setText(getString(R.string.mp_perfil_conductor_sin_datos));

        // Campo ruc:
        txvRuc.setText(getString(R.string.mp_perfil_conductor_sin_datos));

        // Campo Razon Social:
        txvRazonSocial.setText(getString(R.string.mp_perfil_conductor_sin_datos));

        // Campo Centro de Costo:
        txvCentroCosto.setText(getString(R.string.mp_perfil_conductor_sin_datos));

        // Total de tiempo de espera:
        txvMontoEspera.setText(getString(R.string.mp_res_servicio_final_cero));

        // Monto de parqueo:
        txvMontoParqueo.setText(getString(R.string.mp_res_servicio_final_cero));

        // Monto de peaje:
        txvMontoPeaje.setText(getString(R.string.mp_res_servicio_final_cero));

        // Monto de otros:
        txvMontoOtros.setText(getString(R.string.mp_res_servicio_final_cero));
    }

    /**
     * Builds the payment-type dialog once and marks it cancelable. The list view inside is kept in
     * a field so that every later fetch can bind a new adapter to it.
     */
    private void subCreateDialogTipoPago() {
        SDDialogBuilder dialotTipoPagoBuilder = new SDDialogBuilder(this, R.layout.dialog_tipo_servicio_pago, R.string.mp_res_servicio_final_error_tipo_pago_title);
        dialotTipoPagoBuilder.setCancelable(true);
        dialogTipoPago = dialotTipoPagoBuilder.getAlertDialog();
        lvTipoPagoPorEmpresa = (ListView) dialotTipoPagoBuilder.findViewById(R.id.dlg_tipo_serv_list);
        lvTipoPagoPorEmpresa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from itemsTipoPago, the same list last given to the adapter, so the tapped
                // position matches the row shown.
                itemTipoPago = itemsTipoPago.get(position);
                // Without a summary there is no current type to compare against. Accepting the
                // error dialog rebuilds the screen from the same intent extras.
                if (beanResumenServicio == null) {
                    final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(ActResumenServicioFinal.this, getString(R.string.mg_title_company_name), getString(R.string.alert_mensaje_tipo_pago_empresa_servicio_final), EnumTypeDialog.ERROR);
                    alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            Intent intentRestart = new Intent(ActResumenServicioFinal.this, ActResumenServicioFinal.class);
                            intentRestart.putExtras(getIntent().getExtras());
                            finish();
                            startActivity(intentRestart);
                        }
                    });
                } else if (beanResumenServicio.getIdTipoPago() == itemTipoPago.getIdTipoPago()) {
                    dialogTipoPago.dismiss();
                    Util.showToastCustom(ActResumenServicioFinal.this, ActResumenServicioFinal.this, getString(R.string.mp_res_servicio_final_pago_seleccionado));
                } else {
                    //En esta variable cargo el IdTipoPago para cuando actualize este en el subHttpActualizarTipoPago
                    idTipoPagoSelected = itemTipoPago.getIdTipoPago();
                    // A successful PROCESS_ACTUALIZAR_TIPO_PAGO reply closes the dialog and
                    // applies the new type on screen. An ERROR_NOMSG reply shows an alert and
                    // leaves the dialog open.
                    subHttpActualizarTipoPago();
                }
            }
        });
    }

    /**
     * Runs on a successful PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA reply. It takes the server's list
     * as the new cache, binds a fresh adapter and then opens the dialog or reports that there is
     * no data. Any exception, such as a reply body of the wrong type, is only logged.
     */
    private void subCargarListaTipoPago(long process) {
        try {
            BeanTipoPagoPorEmpresa beanTipoPagoPorEmpresa = (BeanTipoPagoPorEmpresa) getHttpConexion(process).getHttpResponseObject();
            itemsTipoPago = beanTipoPagoPorEmpresa.getListTipoPago();
            adapterTipoPago = new TipoPagoAdapter(this, itemsTipoPago);
            lvTipoPagoPorEmpresa.setAdapter(adapterTipoPago);
            subValidarSiRetornaDatos();
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "error <subCargarListaTipoPago>: " + ex.getMessage());
        }
    }

    private void subShowDialogMsgPred() {
        // Relies on subCreateDialogTipoPago having run during setup.
        dialogTipoPago.show();
    }

    /**
     * The button label follows the payment type. Card shows the verify-payment text; VALE, ABONO
     * and POS share the save-voucher text; TIPO_PAGO_PAYU and every other type show the close
     * text. It runs after the summary loads and again after a type change.
     */
    private void subVerifTipoPagoParaBoton() {
        if (beanResumenServicio.getIdTipoPago() == Configuracion.TIPO_PAGO_TARJETA_DE_CREDITO) {
            btnTerminarOVerificar.setText(getString(R.string.mp_res_servicio_final_ver_pago));
        } else if (beanResumenServicio.getIdTipoPago() == Configuracion.TIPO_PAGO_VALE) {
            btnTerminarOVerificar.setText(getString(R.string.mp_res_servicio_final_guardar_vale));
        } else if (beanResumenServicio.getIdTipoPago() == Configuracion.TIPO_PAGO_ABONO) {
            btnTerminarOVerificar.setText(getString(R.string.mp_res_servicio_final_guardar_vale));
        } else if (beanResumenServicio.getIdTipoPago() == Configuracion.TIPO_PAGO_POS) {
            btnTerminarOVerificar.setText(getString(R.string.mp_res_servicio_final_guardar_vale));
        } else if (beanResumenServicio.getIdTipoPago() == Configuracion.TIPO_PAGO_PAYU) {
            // PayU
            btnTerminarOVerificar.setText(getString(R.string.mp_res_servicio_final_cerrar));
        } else {
            btnTerminarOVerificar.setText(getString(R.string.mp_res_servicio_final_cerrar));
        }
    }

    /**
     * Appends one inflated row per destination to lytDetalleDestinos, in list order. Nothing is
     * removed first, so each call adds rows after any already present.
     */
    private void cargarListaDestinos() {
        int size = beanResumenServicio.getListBeanDestino().size();
        for (int i = 0; i < size; i++) {
            BeanDestino item = beanResumenServicio.getListBeanDestino().get(i);
            LayoutInflater inflater = getLayoutInflater();
            View view = new View(this);
            view = inflater.inflate(R.layout.item_destinos, null);
            TextView origen = (TextView) view.findViewById(R.id.item_destino_origen);
            TextView destino = (TextView) view.findViewById(R.id.item_destino_destino);
            TextView totalEspera = (TextView) view.findViewById(R.id.item_destino_espera);
            TextView totalDestino = (TextView) view.findViewById(R.id.item_destino_precio);
            TextView horaContacto = (TextView) view.findViewById(R.id.item_destino_txv_hora_contacto);
            TextView horaInicio = (TextView) view.findViewById(R.id.item_destino_txv_hora_inicio);
            TextView horaTermino = (TextView) view.findViewById(R.id.item_destino_txv_hora_termino);
            LinearLayout lytHoraContacto = (LinearLayout) view.findViewById(R.id.item_destino_lyt_hora_contacto);
            LinearLayout lytHoraInicio = (LinearLayout) view.findViewById(R.id.item_destino_lyt_hora_inicio);
            LinearLayout lytHoraTermino = (LinearLayout) view.findViewById(R.id.item_destino_lyt_hora_termino);
            LinearLayout lytDetallesHoras = (LinearLayout) view.findViewById(R.id.item_destino_lyt_detalles_horas);
            //setting misc details
            if (item.getHoraContacto().toString().equals("")) {
                lytHoraContacto.setVisibility(View.GONE);
            } else {
                lytHoraContacto.setVisibility(View.VISIBLE);
                horaContacto.setText(String.valueOf(item.getHoraContacto()));
            }
            if (item.getHoraInicio().toString().equals("")) {
                lytHoraInicio.setVisibility(View.GONE);
            } else {
                lytHoraInicio.setVisibility(View.VISIBLE);
                horaInicio.setText(String.valueOf(item.getHoraInicio()));
            }
            if (item.getHoraTermino().toString().equals("")) {
                lytHoraTermino.setVisibility(View.GONE);
            } else {
                lytHoraTermino.setVisibility(View.VISIBLE);
                horaTermino.setText(String.valueOf(item.getHoraTermino()));
            }
            // When contact, start and end times are all empty, the whole time block hides as well,
            // not just its three rows.
            if (item.getHoraContacto().toString().equals("") && item.getHoraInicio().toString().equals("") && item.getHoraTermino().toString().equals("")) {
                lytDetallesHoras.setVisibility(View.GONE);
            }

            // Addresses and wait are written as received. The fare goes through
            // Utilitario.fnFormatDecimal with two decimals.
            origen.setText(String.valueOf(item.getDirOrigen()));
            destino.setText(String.valueOf(item.getDirDestino()));
            totalEspera.setText(String.valueOf(item.getEspera()));
            totalDestino.setText(Utilitario.fnFormatDecimal(item.getTarifa(), 2));

            //cargamos despues de todos los valores se cargen
            lytDetalleDestinos.addView(view);
            lytDetalleDestinos.invalidate();

        }
    }

    /**
     * Back does nothing. The screen is left only through the restart, finish and navigation calls
     * in this class.
     */
    @Override
    public void onBackPressed() {
        //do  nothing
    }

    /**
     * Opens the current-position screen with FLAG_ACTIVITY_CLEAR_TOP, so if that activity is
     * already in the task, everything above it is closed; this activity finishes as well.
     */
    private void fnGoToPosicionActual() {
        Intent intent = new Intent(this, ActFragPosicionActual.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the voucher-photo screen for this service id with isResult false, clearing the stack
     * above it like fnGoToPosicionActual, and finishes.
     */
    private void fnGoToFotoVale() {
        Intent intent = new Intent(this, ActFotoVale.class);
        intent.putExtra("idServicio", beanServicioOferta.getIdServicio());
        intent.putExtra("isResult", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * Runs once the server accepts the payment. For a VALE payment with a client that uses voucher
     * photos, a confirmation appears: accept ends the service and opens the photo screen, while
     * cancel shows a notice and ends it without a photo. Every other case ends the service at once
     * without a photo.
     */
    private void subValidarTipoServicio() {
        if (beanResumenServicio.getIdTipoPago() == Configuracion.TIPO_PAGO_VALE) {
            //mostramos
            if (UtilClient.fnIfClientUsePhotoVale(this)) {
                final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, getString(R.string.mp_resumen_servicio_final_dialog_vale),
                        EnumTypeDialog.CONFIRMATION);
                alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subTerminarServicio(true);
                    }
                });
                alertDialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utilitario.showToast(ActResumenServicioFinal.this, getString(R.string.mp_resumen_servicio_final_dialog_vale_cancel));
                        subTerminarServicio(false);
                    }
                });
            } else {
                subTerminarServicio(false);
            }
        } else {
            subTerminarServicio(false);
        }
    }

    /**
     * Ending needs two local writes. The service state becomes SERVICIO_ESTADO_TERMINO with flag
     * "S", and the driver's in-progress service is set to SIN_SERVICIO_EN_CURSO.
     */
    private void subTerminarServicio(boolean takePhoto) {
        DaoMaestros daoMaestros;

        daoMaestros = new DaoMaestros(this);
        // The && skips the second write when the first fails. Any failure leaves the driver on
        // this screen with an error dialog, and navigation happens only when both writes return
        // true.
        if (daoMaestros.fnActualizarEstadoServicioUOferta(beanServicioOferta.getIdServicio(), Configuracion.SERVICIO_ESTADO_TERMINO, "S") && daoMaestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO)) {
            if (takePhoto) {
                fnGoToFotoVale();
            } else {
                fnGoToPosicionActual();
            }
        } else {
            Util.showToastDialog(ActResumenServicioFinal.this, getString(R.string.mg_title_company_name), getString(R.string.mp_res_servicio_no_terminado), EnumTypeDialog.ERROR);
        }


    }

    /*Metodos HTTP*/
    //Metodo para actualizar el tipo de pago al momento que seleccione otro
    public void subHttpActualizarTipoPago() {
        // Sends the new payment type together with the service ids, destination and the extra
        // amounts from the intent, asking the server to notify the client and not the driver. The
        // reply comes back under PROCESS_ACTUALIZAR_TIPO_PAGO. An exception while building is only
        // logged, so then no reply arrives and no feedback is shown.
        WSServiciosConductor wsServiciosConductor;

        try {
            Log.i(getClass().getSimpleName(), "[Ingreso al metodo subHttpActualizarTipoPago]");
            final BeanServicioDet beanServicioDet = new BeanServicioDet();
            beanServicioDet.setIdTipoPago(idTipoPagoSelected);
            beanServicioDet.setIdCliente(beanServicioOferta.getIdCliente());
            // The driver id comes from the application's current driver, not from the stored
            // service.
            beanServicioDet.setIdConductor(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
            beanServicioDet.setIdEmpresa(beanServicioOferta.getIdEmpresa());
            beanServicioDet.setIdServicio(beanServicioOferta.getIdServicio());

            beanServicioDet.setTelefono(beanServicioOferta.getCelular());

            beanServicioDet.setDestinoLatitud(beanServicioOferta.getDestinoLatitud());
            beanServicioDet.setDestinoLongitud(beanServicioOferta.getDestinoLongitud());
            beanServicioDet.setDirDestino(beanServicioOferta.getDirDestino());
            // The extra amounts come from the intent bean, not from the server summary.
            beanServicioDet.setTotalParqueo(beanResumenServicioExtra.getTotalParqueo());
            beanServicioDet.setTotalPeaje(beanResumenServicioExtra.getTotalPeaje());
            beanServicioDet.setTotalOtro(beanResumenServicioExtra.getTotalOtro());

            //Indica que tiene que notificar al cliente
            beanServicioDet.setNotificarCliente(true);
            //Indica que NO debe notificar al conductor
            beanServicioDet.setNotificarConductor(false);

            String detBClienteJson = BeanMapper.toJson(beanServicioDet);
            Log.i(getClass().getSimpleName(), "subHttpActualizarTipoPago [JSON]:" + detBClienteJson);
            // The process key and the current driver's isUseServerBackup flag go to the client,
            // and the key tags the reply for subAccDesMensaje.
            wsServiciosConductor = new WSServiciosConductor(this, PROCESS_ACTUALIZAR_TIPO_PAGO, ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup());
            wsServiciosConductor.subActualizarTipoPago(detBClienteJson, EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpActualizarTipoPago>: " + ex.getMessage());
        }
    }

    /*Metodos Gadgets*/
    //Metodo para cargar los datos
    private void subCargarServicio() {
        // Loads the in-progress service from the local database. On failure beanServicioOferta
        // keeps its previous value, which is null on a fresh start, and only a log line records
        // it.
        DaoMaestros daoMaestros;

        try {
            daoMaestros = new DaoMaestros(this);
            beanServicioOferta = daoMaestros.fnAllServicio();
            String json = BeanMapper.toJson(beanServicioOferta);
            Log.v(getClass().getSimpleName(), "[beanServicioOferta] : " + json);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "error <subCargarServicio>: " + ex.getMessage());
        }
    }

    /**
     * Stores the server summary and fills the screen from it and from the local service record. At
     * the end the destinations are appended, and then the button label and the voucher or DNI
     * field are chosen from the payment type just stored.
     */
    private void subCargarDatosServicio(BeanResumenServicio beanResumenServ) {
        beanResumenServicio = beanResumenServ;

        // El token de pago no se escribe en el log
        Log.e("PAYU", "ID TOKEN :" + (beanResumenServicio.getIdToken() != null ? "****" : "null"));

        // Company and client names come from the local service, not from the summary.
        txvNombreEmpresa.setText(beanServicioOferta.getNomEmpresa());

        txvNombreCliente.setText(beanServicioOferta.getNombreCompleto());


        // Visualizar campo de ruc
        if (beanServicioOferta.getRuc().equals("")) {
            lytRuc.setVisibility(View.GONE);
        } else {
            lytRuc.setVisibility(View.VISIBLE);
            txvRuc.setText(beanServicioOferta.getRuc());
        }

        // Visualizar campo de razon
        if (beanServicioOferta.getRazonSocial().equals("")) {
            lytRazonSocial.setVisibility(View.GONE);
        } else {
            lytRazonSocial.setVisibility(View.VISIBLE);
            txvRazonSocial.setText(beanServicioOferta.getRazonSocial());
        }

        // Visualizar centro de costo
        if (beanServicioOferta.getCentroCostoCodigo().equals("")) {
            lytCentroCosto.setVisibility(View.GONE);
        } else {
            txvCentroCosto.setText(beanServicioOferta.getCentroCostoCodigo());
            lytCentroCosto.setVisibility(View.VISIBLE);
        }

        // Pre-fills the voucher field with the server's number; the driver can still edit it
        // before pressing the button.
        edtNumeroVale.setText(String.valueOf(beanResumenServ.getNumeroVale()));

        txvOrigen.setText(String.valueOf(beanResumenServ.getDirOrigen()));

        txvDestino.setText(String.valueOf(beanResumenServ.getDirDestino()));


        // UtilResource turns the numeric payment type and service type into display names.
        txvTipoPago.setText(UtilResource.subMetodoPagoName(this, beanResumenServ.getIdTipoPago()));

        txvTipoServicio.setText(UtilResource.subTipoServicioNombre(this, beanResumenServ.getTipoServicio()));
        // Validacion para mostrar si es con factura
        if (beanResumenServ.isFactura()) {
            txvTipoServicio.setText(txvTipoServicio.getText() + getString(R.string.mp_res_servicio_final_factura));
            lytFactura.setVisibility(View.VISIBLE);
        } else {
            lytFactura.setVisibility(View.GONE);
        }

        // The parking, toll and other rows hide only when the amount is exactly 0.0. Any other
        // value, including a negative one, is shown with two decimals.
        if (beanResumenServ.getTotalParqueo() == 0.0) {
            lytParqueo.setVisibility(View.GONE);
        } else {
            lytParqueo.setVisibility(View.VISIBLE);
            txvMontoParqueo.setText(Utilitario.fnFormatDecimal(beanResumenServ.getTotalParqueo(), 2));
        }

        if (beanResumenServ.getTotalPeaje() == 0.0) {
            lytPeaje.setVisibility(View.GONE);
        } else {
            lytPeaje.setVisibility(View.VISIBLE);
            txvMontoPeaje.setText(Utilitario.fnFormatDecimal(beanResumenServ.getTotalPeaje(), 2));
        }

        if (beanResumenServ.getTotalOtro() == 0.0) {
            lytOtros.setVisibility(View.GONE);
        } else {
            lytOtros.setVisibility(View.VISIBLE);
            txvMontoOtros.setText(Utilitario.fnFormatDecimal(beanResumenServ.getTotalOtro(), 2));
        }

        // The waiting amount follows the same hide rule but is written through String.valueOf
        // rather than formatted to two decimals.
        if (beanResumenServ.getTotalEspera() == 0.0) {
            lytEspera.setVisibility(View.GONE);
        } else {
            lytEspera.setVisibility(View.VISIBLE);
            txvMontoEspera.setText(String.valueOf(beanResumenServ.getTotalEspera()));
        }


        // The waiting-minutes row hides for an empty string. Otherwise subValidarTiempoEspera
        // turns negatives and non-integers into "0".
        if (beanResumenServ.getTotalMinutosEspera().equals("")) {
            lytTotalTiempoEspera.setVisibility(View.GONE);
        } else {
            lytTotalTiempoEspera.setVisibility(View.VISIBLE);
            txvTotalTiempoEspera.setText(subValidarTiempoEspera(beanResumenServ.getTotalMinutosEspera()));
        }


        // Monto total a pagar:
        txvMontoTotal.setText(Utilitario.fnFormatDecimal(beanResumenServ.getTotalPagar(), 2));

        // validacion - visualizar el monto total a pagar con Visa:
        if (beanResumenServ.getIdTipoPago() == Configuracion.TIPO_PAGO_TARJETA_DE_CREDITO) {
            // Card payments show the prepaid block only when the flag is "1" and the card amount
            // is positive. The remaining amount is the total minus the card amount, floored at
            // zero: a total of 25.00 with 10.00 on card leaves 15.00, and 25.00 with 30.00 on card
            // leaves 0.00.
            if (beanResumenServ.getStringFlagPagoVisa().equals("0")) {
                lytMontoVisa.setVisibility(View.GONE);
            } else if (beanResumenServ.getStringFlagPagoVisa().equals("1") && beanResumenServ.getTotalVisa() > 0.0) {
                lytMontoVisa.setVisibility(View.VISIBLE);
                txvMontoVisaPagado.setText(Utilitario.fnFormatDecimal(beanResumenServ.getTotalVisa(), 2));
                if (beanResumenServ.getTotalPagar() < beanResumenServ.getTotalVisa()) {
                    // El monto restante:
                    txvMontoRestante.setText(Utilitario.fnFormatDecimal(0.0, 2));
                } else {
                    // El monto restante:
                    txvMontoRestante.setText(Utilitario.fnFormatDecimal(beanResumenServ.getTotalPagar() - beanResumenServ.getTotalVisa(), 2));
                }
            } else {
                lytMontoVisa.setVisibility(View.GONE);
            }
        } else {
            lytMontoVisa.setVisibility(View.GONE);
        }
        cargarListaDestinos();
        subVerifTipoPagoParaBoton();
        subMostrarLayoutVale();
    }

    /**
     * Parses the minutes and clamps negatives to zero. For example, "12" gives "12" and "-5" gives
     * "0", while "3.5" fails to parse, is logged and gives "0".
     */
    private String subValidarTiempoEspera(String totalMin) {
        try {
            int totalMinutos = Integer.parseInt(totalMin) < 0 ? 0 : Integer.parseInt(totalMin);
            return String.valueOf(totalMinutos);

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR <subValidarTiempoEspera>:" + ex.getMessage());
            return "0";
        }
    }

    /**
     * Shows the voucher-number field for VALE, ABONO and POS, the verification-code field for
     * VALE_ELECTRONICO, and neither for any other type. No branch leaves both fields visible.
     */
    private void subMostrarLayoutVale() {
        if (beanResumenServicio.getIdTipoPago() == Configuracion.TIPO_PAGO_VALE) {
            lytvale.setVisibility(View.VISIBLE);
            lytDni.setVisibility(View.GONE);
        } else if (beanResumenServicio.getIdTipoPago() == Configuracion.TIPO_PAGO_VALE_ELECTRONICO) {
            lytDni.setVisibility(View.VISIBLE);
            lytvale.setVisibility(View.GONE);
        } else if (beanResumenServicio.getIdTipoPago() == Configuracion.TIPO_PAGO_ABONO) {
            lytDni.setVisibility(View.GONE);
            lytvale.setVisibility(View.VISIBLE);
        } else if (beanResumenServicio.getIdTipoPago() == Configuracion.TIPO_PAGO_POS) {
            lytDni.setVisibility(View.GONE);
            lytvale.setVisibility(View.VISIBLE);
        } else {
            lytvale.setVisibility(View.GONE);
            lytDni.setVisibility(View.GONE);
        }
    }

    // Metodo cuando presiono boton Verificar Pago o Finalizar pago
    private void subAccionTipoPago() {
        // Without a summary the payment type is unknown. The else branch shows a notice and
        // restarts the activity with the same extras, which reloads the local service and requests
        // the summary again.
        if (beanResumenServicio != null) {
            Log.i(getClass().getSimpleName(), "Error <beanResumenServicio.getIdTipoPago()> : " + beanResumenServicio.getIdTipoPago());
            String numeroFactura = edtFactura.getText().toString().trim();
            Log.i(getClass().getSimpleName(), "Info <subAccionTipoPago> numeroFactura: " + numeroFactura);
            // Branches on the raw id: 1, 4 and 5 read the voucher field, 6 reads the DNI field, 7
            // builds a payment bean first, and any other id sends no voucher or DNI.
            int idTipoPago = beanResumenServicio.getIdTipoPago();
            if ((idTipoPago == 1) || (idTipoPago == 4) || (idTipoPago == 5)) {
                String numeroVale = edtNumeroVale.getText().toString().trim();
                Log.i(getClass().getSimpleName(), "Info <subAccionTipoPago> numeroVale: " + numeroVale);
                // With an invoice, the invoice number is checked before the voucher number, and
                // both are required, even for id 5.
                if (beanResumenServicio.isFactura()) {
                    if (numeroFactura.isEmpty()) {
                        Util.showToastCustom(this, this, getString(R.string.mp_res_servicio_final_ingrese_factura));
                    } else {
                        if (numeroVale.isEmpty()) {
                            Util.showToastCustom(this, this, getString(R.string.mp_res_servicio_final_ingrese_vale));
                        } else {
                            subSetearVerificacion("", numeroVale, numeroFactura);
                            subHttpVerificarTerminoServicio();
                        }
                    }
                } else {
                    // Without an invoice, only id 5 may send an empty voucher. For example, id 4
                    // with an empty field shows a toast and sends nothing.
                    if (numeroVale.isEmpty()) {
                        if (idTipoPago == 5) {
                            // Este tipo de pago no exige numero de vale
                            subSetearVerificacion("", "", "");
                            subHttpVerificarTerminoServicio();
                        } else {
                            Util.showToastCustom(this, this, getString(R.string.mp_res_servicio_final_ingrese_vale));
                        }
                    } else {
                        subSetearVerificacion("", numeroVale, "");
                        subHttpVerificarTerminoServicio();
                    }
                }
            }
            else if (idTipoPago == 6) {
                // The DNI field is optional. An empty value is sent as "", and only a missing
                // invoice number can block the request.
                String dni = edtDni.getText().toString().trim();
                Log.i(getClass().getSimpleName(), "Error <subAccionTipoPago> dni: " + dni);
                if (beanResumenServicio.isFactura()) {
                    if (numeroFactura.isEmpty()) {
                        Util.showToastCustom(this, this, getString(R.string.mp_res_servicio_final_ingrese_factura));
                    } else {
                        if (dni.isEmpty()) {
                            dni = "";
                        }
                        subSetearVerificacion(dni, "", numeroFactura);
                        subHttpVerificarTerminoServicio();
                    }
                } else {
                    if (dni.isEmpty()) {
                        dni = "";
                    }
                    subSetearVerificacion(dni, "", "");
                    subHttpVerificarTerminoServicio();
                }
            } else if (idTipoPago == 7) {
                // For id 7 the inputs are stored first, and then configRealizarPagoPayu builds the
                // payment bean and sends the verification itself.
                if (beanResumenServicio.isFactura()) {
                    if (numeroFactura.isEmpty()) {
                        Util.showToastCustom(this, this, getString(R.string.mp_res_servicio_final_ingrese_factura));
                    } else {
                        subSetearVerificacion("", "", numeroFactura);
                        configRealizarPagoPayu();
                    }
                } else {
                    subSetearVerificacion("", "", "");
                    configRealizarPagoPayu();
                }
            } else {
                // The remaining ids need only the invoice number, and only on invoice trips.
                if (beanResumenServicio.isFactura()) {
                    if (numeroFactura.isEmpty()) {
                        Util.showToastCustom(this, this, getString(R.string.mp_res_servicio_final_ingrese_factura));
                    } else {
                        subSetearVerificacion("", "", numeroFactura);
                        subHttpVerificarTerminoServicio();
                    }
                } else {
                    subSetearVerificacion("", "", "");
                    subHttpVerificarTerminoServicio();
                }
            }
        } else {
            Util.showToast(this, "La informacion esta incompleta por problemas de conexión, reiniciaremos el proceso, disculpe las molestias...");
            Intent intentRestart = new Intent(ActResumenServicioFinal.this, ActResumenServicioFinal.class);
            intentRestart.putExtras(getIntent().getExtras());
            finish();
            startActivity(intentRestart);
        }
    }

    /**
     * Must run before subHttpVerificarTerminoServicio, which reads these three fields. Callers
     * pass "" for inputs their payment type does not use, overwriting any earlier value.
     */
    private void subSetearVerificacion(String dni, String nroDeVale, String nroFactura) {
        this.campoDni = dni;
        this.campoNroDeVale = nroDeVale;
        this.campoNroFactura = nroFactura;
    }

    public void subHttpActualizarServicio() {
        HttpActualizarServicio HttpActualizarServicio;
        // Sends the service ids, destination and extra amounts, and its reply under
        // PROCESS_VER_TOTAL_SERVICIO carries the trip summary that subCargarDatosServicio shows.
        // beanServicioOferta, beanResumenServicioExtra and beanUsuariosExtra must be loaded first.
        // A failure while building is only logged, and the screen keeps its layout defaults.
        BeanServicioDetWithUsers beanServicioDet = new BeanServicioDetWithUsers();

        try {

            beanServicioDet.setIdCliente(beanServicioOferta.getIdCliente());
            beanServicioDet.setIdConductor(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
            beanServicioDet.setIdEmpresa(beanServicioOferta.getIdEmpresa());
            beanServicioDet.setIdServicio(beanServicioOferta.getIdServicio());

            beanServicioDet.setTelefono(beanServicioOferta.getCelular());

            beanServicioDet.setDestinoLatitud(beanServicioOferta.getDestinoLatitud());
            beanServicioDet.setDestinoLongitud(beanServicioOferta.getDestinoLongitud());
            beanServicioDet.setDirDestino(beanServicioOferta.getDirDestino());

            // The total to pay is sent only for TIPO_SERVICIO_TAXIMETRO services and is left unset
            // for other service types.
            if (beanServicioOferta.getTipoServicio() == Configuracion.TIPO_SERVICIO_TAXIMETRO) {
                beanServicioDet.setTotalPagar(beanResumenServicioExtra.getTotalPagar());
            }

            beanServicioDet.setTotalParqueo(beanResumenServicioExtra.getTotalParqueo());
            beanServicioDet.setTotalPeaje(beanResumenServicioExtra.getTotalPeaje());
            beanServicioDet.setTotalOtro(beanResumenServicioExtra.getTotalOtro());

            beanServicioDet.setTipoServicio(beanServicioOferta.getTipoServicio());

            // Indica que tiene que notificar al cliente
            beanServicioDet.setNotificarCliente(true);
            // Indica que NO debe notificar al conductor
            beanServicioDet.setNotificarConductor(false);

            // The JSON is logged before the users are attached, so the log line leaves them out.
            String detBClienteJson = BeanMapper.toJson(beanServicioDet);
            Log.i(getClass().getSimpleName(), "subHttpActualizarServicio [JSON]:" + detBClienteJson);

            beanServicioDet.setUsuarios(beanUsuariosExtra);

            // The process key tags this request so its reply is routed back to
            // subCargarDatosServicio.
            HttpActualizarServicio = new HttpActualizarServicio(this, beanServicioDet, EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_VER_TOTAL_SERVICIO);
            HttpActualizarServicio.execute();


        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpActualizarServicio>: " + ex.getMessage());
        }
    }

    /*Cuando mande el request y termine el proceso, la respuesta lo recibira aqui*/
    @Override
    public void subAccDesMensaje(long process) {
        // getHttpConexion(process) returns the finished request, and its process key selects the
        // follow-up. getIdHttpResultado classifies the outcome as success, business error or
        // server error.
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        if ((getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_MSG) ||
                (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_NOMSG)) {
            // Any success clears the server-error retry count.
            cantIntentosErrorServer = 0;
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_VER_TOTAL_SERVICIO) {
                subCargarDatosServicio((BeanResumenServicio) getHttpConexion(process).getHttpResponseObject());
            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_SERVCIO_ESTADO_TERMINO) {
                subValidarTipoServicio();
            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_SERVICIO_VERIFICADO) {
                subValidarTipoServicio();
            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_ACTUALIZAR_TIPO_PAGO) {
                // Only after the server confirms the change is the new type applied on screen and
                // in the summary.
                subActualizarTextViewTipoPago();
            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA) {
                subCargarListaTipoPago(process);
            }
            // Posible error del servidor por logica del negocio : ERROR_MSG o ERROR_NOMSG
        } else if ((getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG)) {
            cantIntentosErrorServer = 0;
            Log.i(getClass().getSimpleName(), "Mensaje: ERROR_NOMSG");
            // For a business error, the server's resultado text is shown when the reply body
            // exists, or a connectivity message when it is null. Only the summary request restarts
            // the activity on accept; the other alerts just close.
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_SERVICIO_VERIFICADO) {
                Log.i(getClass().getSimpleName(), "Mensaje: PROCESS_SERVICIO_VERIFICADO");
                BeanVerificarTerminoServicio beanVerificarTerminoServicio_process = (BeanVerificarTerminoServicio) getHttpConexion(process).getHttpResponseObject();
                if (beanVerificarTerminoServicio_process != null) {
                    subVolverAConsultarSinFinalizar(String.valueOf(beanVerificarTerminoServicio_process.getResultado()));
                } else {
                    subVolverAConsultarSinFinalizar(String.valueOf("Problemas de conectividad, reintente envio."));
                }
            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_VER_TOTAL_SERVICIO) {
                Log.i(getClass().getSimpleName(), "Mensaje: PROCESS_VER_TOTAL_SERVICIO");
                BeanResumenServicio beanResumenServicio_process = (BeanResumenServicio) getHttpConexion(process).getHttpResponseObject();
                if (beanResumenServicio_process != null) {
                    subVolverAConsultar(String.valueOf(beanResumenServicio_process.getResultado()));
                } else {
                    subVolverAConsultar(String.valueOf("Problemas de conectividad, se reintentara recuperar la informacion al dar aceptar."));
                }
            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_ACTUALIZAR_TIPO_PAGO) {
                Log.i(getClass().getSimpleName(), "Mensaje: PROCESS_ACTUALIZAR_TIPO_PAGO");
                BeanTipoPago beanTipoPago_process = (BeanTipoPago) getHttpConexion(process).getHttpResponseObject();
                if (beanTipoPago_process != null) {
                    subVolverAConsultarSinFinalizar(String.valueOf(beanTipoPago_process.getResultado()));
                } else {
                    subVolverAConsultarSinFinalizar(String.valueOf("Problemas de conectividad, reintente envio."));
                }
            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA) {
                Log.i(getClass().getSimpleName(), "Mensaje: PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA");
                BeanTipoPagoPorEmpresa beanTipoPagoPorEmpresa = (BeanTipoPagoPorEmpresa) getHttpConexion(process).getHttpResponseObject();
                if (beanTipoPagoPorEmpresa != null) {
                    subVolverAConsultarSinFinalizar(String.valueOf(beanTipoPagoPorEmpresa.getResultado()));
                } else {
                    subVolverAConsultarSinFinalizar(String.valueOf("Problemas de conectividad, reintente envio."));
                }
                //Error default
            } else {
                Log.i(getClass().getSimpleName(), "Mensaje: otro");
                subVolverAConsultarSinFinalizar(String.valueOf(getString(R.string.mp_res_servicio_final_error_volver_intentar)));
            }
            //Error en caso de server
        } else if ((getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_MSG)) {
            // ERROR_MSG only resets the counter here and starts no follow-up.
            cantIntentosErrorServer = 0;
        } else if ((getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER)) {
            // Server failures are retried by process key through validarContadorError.
            validarContadorError(getHttpConexion(process).getIiProcessKey());
        }
    }

    /**
     * Retries while the count is 3 or less. Starting from 0, four retries go out as the count
     * rises to 4, and the fifth consecutive server error resets the count and shows the error
     * dialog instead. Because the count is shared, errors from different processes add up.
     */
    private void validarContadorError(int process) {
        if (cantIntentosErrorServer <= 3) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, process);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);
        }
    }

    /**
     * Reuses the cached list when it has rows. Otherwise it requests the list, and the reply opens
     * the dialog through subCargarListaTipoPago.
     */
    private void subValidarSiTieneFilas() {
        if (itemsTipoPago.size() > 0) {
            Log.i(getClass().getSimpleName(), "subValidarSiTieneFilas: YA EXISTEN FILAS");
            subShowDialogMsgPred();
        } else {
            Log.i(getClass().getSimpleName(), "subValidarSiTieneFilas: NO EXISTEN FILAS, CONSULTANDO AL WS ... ");
            subHttpObtenerTipoPagoPorEmpresa();
        }
    }

    /**
     * An empty list from the server shows a no-data toast, formatted with the company title
     * string, instead of an empty dialog.
     */
    private void subValidarSiRetornaDatos() {
        if (itemsTipoPago.size() > 0) {
            subShowDialogMsgPred();
        } else {
            String message = String.format(getString(R.string.mp_res_servicio_final_no_datos_empresa), getString(R.string.mg_title_company_name));
            Util.showToastCustom(this, this, message);
        }
    }


    /**
     * Error dialog whose accept rebuilds the screen. The activity finishes and starts a new copy
     * with the same extras, so the local read, the extras parsing and the summary request all run
     * again.
     */
    private void subVolverAConsultar(String mensaje) {
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, mensaje, EnumTypeDialog.ERROR);
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intentRestart = new Intent(ActResumenServicioFinal.this, ActResumenServicioFinal.class);
                intentRestart.putExtras(getIntent().getExtras());
                finish();
                startActivity(intentRestart);
            }
        });
    }

    /**
     * Error dialog that only closes on accept and leaves the screen and its data unchanged, so the
     * driver can retry.
     */
    private void subVolverAConsultarSinFinalizar(String mensaje) {
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, getString(R.string.mg_title_company_name), mensaje, EnumTypeDialog.ERROR);
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Runs on a successful payment-type update. It closes the dialog and stores the tapped type in
     * the summary, so the next verification sends it. It then shows the type's name in a highlight
     * colour and refreshes the button label and the voucher or DNI fields.
     */
    private void subActualizarTextViewTipoPago() {
        dialogTipoPago.dismiss();
        beanResumenServicio.setIdTipoPago(itemTipoPago.getIdTipoPago());
        /*Seteamos el tipo de pago seleccionado*/
        txvTipoPago.setText(UtilResource.subMetodoPagoName(this, itemTipoPago.getIdTipoPago()));
        txvTipoPago.setTextColor(Color.parseColor("#02464F"));
        subVerifTipoPagoParaBoton();
        subMostrarLayoutVale();
        Util.showToastCustom(this, this, getString(R.string.mp_res_servicio_final_notificacion));
    }

    //Info: Obtenemos los datos de resumen servicio por medio de los putExtras para calcular el
    //      metodo de pago + details( importe a la factura )
    private void subObtenerPutExtras() {
        // Both extras are JSON strings. MontosAdicionales becomes beanResumenServicioExtra and
        // PREFERENCE_KEY_DESPACHO_DESTINO becomes beanUsuariosExtra; both are read later by
        // subHttpActualizarServicio, and the first also by subHttpActualizarTipoPago.
        Bundle bundle = getIntent().getExtras();
        String jsonBeanResumenServ = bundle.getString("MontosAdicionales");
        Log.e(getClass().getSimpleName(), "subObtenerPutExtras [JSON] : " + jsonBeanResumenServ);
        beanResumenServicioExtra =
                BeanMapper.fromJson(jsonBeanResumenServ, BeanResumenServicio.class);

        String jsonBeanUsuariosExtra = bundle.getString("PREFERENCE_KEY_DESPACHO_DESTINO");
        beanUsuariosExtra =
                BeanMapper.fromJson(jsonBeanUsuariosExtra, BeanServActEstadoWithUsers.class);
    }

    //Metodo http para mostrar el tipo de pago por empresa en activity: ActResumenServicioFinal
    public void subHttpObtenerTipoPagoPorEmpresa() {
        // Only the company id of the local service is sent. The reply, under
        // PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA, fills the list and opens the dialog.
        WSServiciosConductor wsServiciosConductor;
        BeanTipoPagoPorEmpresa beanTipoPagoPorEmpresa = new BeanTipoPagoPorEmpresa();
        try {
            beanTipoPagoPorEmpresa.setIdEmpresa(beanServicioOferta.getIdEmpresa());
            String jsonTipoPagoPorEmrpesa = BeanMapper.toJson(beanTipoPagoPorEmpresa);
            Log.i(getClass().getSimpleName(), "subHttpObtenerTipoPagoPorEmpresa [JSON]:" + jsonTipoPagoPorEmrpesa);

            wsServiciosConductor = new WSServiciosConductor(this, PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA,
                    ((ApplicationClass)
                            getApplication()).getCurrentConductor().isUseServerBackup());
            wsServiciosConductor.subObtenerTipoPagoPoEmpresa(jsonTipoPagoPorEmrpesa, EnumTypeActivity.SD_COMPACT_ACTIVITY);

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpObtenerTipoPagoPorEmpresa>: " + ex.getMessage());
        }
    }

    /**
     * Builds the payment data for type 7 and keeps it in beanRptaPayu so that it travels inside
     * the verification request sent at the end.
     */
    private void configRealizarPagoPayu() {
        beanRptaPayu = new BeanRptaPayu();
        // Seteamos valores de la clase
        beanRptaPayu.setIdServicio(beanServicioOferta.getIdServicio());
        beanRptaPayu.setIdCliente(beanServicioOferta.getIdCliente());
        // Amount and token come from the server summary; the client's name, phone and origin
        // address come from the local service.
        beanRptaPayu.setMonto(beanResumenServicio.getTotalPagar());
        beanRptaPayu.setIdToken(beanResumenServicio.getIdToken());
        // The order description joins the company title and the trip-payment text with " - ".
        beanRptaPayu.setOrderDescription(getString(R.string.mg_title_company_name) + " - " + getResources().getString(R.string.mg_resumen_servicio_final_pago_de_viaje));

        beanRptaPayu.setCompanyName(getString(R.string.mg_title_company_name));
        beanRptaPayu.setContactFullName(beanServicioOferta.getNombreCompleto());
        beanRptaPayu.setContactPhone(beanServicioOferta.getCelular());
        beanRptaPayu.setContactStreet(beanServicioOferta.getDirOrigen());

        //Llamada al WS pasar los datos de la respuesta
        subHttpVerificarTerminoServicio();
    }

    //Metodo http para verificar el termino del servicio
    public void subHttpVerificarTerminoServicio() {
        // Sends the current payment type, the service, driver and destination ids, the inputs
        // stored by subSetearVerificacion, and beanRptaPayu. A successful reply under
        // PROCESS_SERVICIO_VERIFICADO leads to subValidarTipoServicio and local termination. An
        // ERROR_NOMSG reply shows the server's message and leaves the driver here to try again.
        HttpVerificarTerminoServicio httpVerificarTerminoServicio;
        try {
            //creamos el bean con los datos que les mandaremos al WS
            final BeanVerificarTerminoServicio beanVerifTermServ = new BeanVerificarTerminoServicio();
            // Uses the summary's current type, which subActualizarTextViewTipoPago updates after a
            // confirmed change.
            beanVerifTermServ.setIdTipoPago(beanResumenServicio.getIdTipoPago());
            beanVerifTermServ.setIdServicio(beanServicioOferta.getIdServicio());
            beanVerifTermServ.setNroVale(campoNroDeVale);
            beanVerifTermServ.setNroDni(campoDni);
            beanVerifTermServ.setNroFactura(campoNroFactura);
            beanVerifTermServ.setIdConductor(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
            beanVerifTermServ.setIdDestino(beanServicioOferta.getIdDestino());
            // Null unless configRealizarPagoPayu has run at least once on this screen.
            beanVerifTermServ.setBeanRptaPayu(beanRptaPayu);

            // El JSON lleva el token de pago, por eso no se escribe en el log
            Log.e("tag", "subHttpVerificarTerminoServicio idServicio: " + beanServicioOferta.getIdServicio());

            //Instanciamos el Cliente Http y mandamos nuestro request
            httpVerificarTerminoServicio = new HttpVerificarTerminoServicio(this, beanVerifTermServ, EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_SERVICIO_VERIFICADO);
            httpVerificarTerminoServicio.execute();

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + ex.getMessage());
        }

    }

    /**
     * Opens the messages screen on tab 0; this activity is not finished, so the driver returns to
     * the summary.
     */
    private void subGoToMessageOperador() {
        Intent intent = new Intent(this, ActMensajes.class);
        intent.putExtra("isTabPosition", 0);
        startActivity(intent);
    }

}
