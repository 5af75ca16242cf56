/*
 * Shows a summary of the service stored in the local database, gets the fare of its current
 * destination from a web service, and lets the user either finish the service or continue it to
 * another destination. subSetControles loads beanServicioOferta, fills the screen and sends the
 * PROCESS_VER_TOTAL_DESTINO request. subAccDesMensaje routes each reply by its process key. The
 * fare reply marks the destination as done locally and looks for a stored next destination, which
 * sets destinosPreCargados and changes the buttons and the dialog. Continuing sends a
 * contact-state update whose reply either saves a new destination or moves to the stored one, and
 * both paths open ActFragServicioCurso. Finishing goes through the additional-amounts dialog to
 * ActResumenServicioFinal, with the amounts passed in shared preferences and in intent extras.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanResumenServicio;
import com.fenlero.driver.bean.BeanServActEstadoWithUsers;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpActualizarEstado;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.AlertDialogUserDispatched;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilResource;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogYesNo;
import pe.com.selnelia.util.SDDate;
import pe.com.selnelia.util.SDDialogBuilder;
import pe.com.selnelia.util.Utilitario;

/**
 * getHttpConexion, getIdHttpResultado, setCompactToolbar and setStatusBarDark are not declared
 * here, so they come from SDCompactActivity; subSetControles and subAccDesMensaje are overrides of
 * its hooks.
 */
public class ActResumenServicio extends SDCompactActivity {

    /**
     * Service loaded by subCargarServicio and read by almost every method;
     * subActualizarDestinoPreCargado and subActualizarNuevoDestino rewrite it before saving it
     * back. If loading threw, it stays null and the first read of it throws.
     */
    private BeanServicioOferta beanServicioOferta;
    private Button btnTermino, btnCrearNuevoDestino;
    private View fabMessageOperador;
    /**
     * Shared by two steps: subHttpGuardarNuevoDestino fills it and sends it, then
     * subActualizarNuevoDestino adds the id from the server reply and the next sequence number
     * before saving it locally.
     */
    BeanDestino beanDestinoNuevo = new BeanDestino();
    /**
     * Request keys; subAccDesMensaje compares them with getIiProcessKey to decide which handler
     * gets a reply, so the three values must stay distinct.
     */
    private int PROCESS_VER_TOTAL_DESTINO = 1;
    private int PROCESS_GUARDAR_NUEVO_DESTINO = 2;
    private int PROCESS_ACTUALIZAR_ESTADO_CONTACTO = 4;
    private int BOTON_PRESIONADO_SI = 1;
    private int BOTON_PRESIONADO_NO = 2;
    private int BOTON_PRESIONADO_DEFAULT = 3;
    private boolean flagNuevoDestinoSeleccionado = false;
    /**
     * Set only by subVerificarSiguienteDestino. True means a stored next destination exists, so
     * the dialog shows the next-destination message instead of the amount fields, and its Continue
     * button moves to that destination instead of finishing.
     */
    private Boolean destinosPreCargados = false;
    /**
     * Next stored destination found by subVerificarSiguienteDestino;
     * subActualizarDestinoPreCargado copies its address, coordinates and numbers into
     * beanServicioOferta.
     */
    private BeanDestino beanDestinoPrecargado;
    /**
     * Picks the path taken after a successful contact-state reply with result "4": true (set by
     * the new-destination confirmation) saves a new destination, and false (set by the dialog's
     * Continue button) moves to beanDestinoPrecargado.
     */
    private boolean flagNuevoDestinoCreado = false;
    /**
     * Consecutive ERROR_SERVER replies; any OK or ERROR reply resets it to zero.
     */
    private int cantIntentosErrorServer = 0;
    private Context thisContext = this;
    /**
     * Users picked in AlertDialogUserDispatched. The list is passed back in as the dialog's
     * starting list, replaced by its result, and sent with the contact-state update and to the
     * final summary screen.
     */
    private List<BeanGeneric> lstUsuariosDespachar = new ArrayList<BeanGeneric>();
    /**
     * Amount typed for taximeter services, parsed in subValdiarIngreseMonto;
     * fnGoToResumenServicioFinal uses it as the total to pay.
     */
    private double montoIngresadoTaximetro = 0;
    private ArrayList<String> names;
    private TextView txvSubTitleMonto,
            txvTypeMoney,
            txvSubTitleDetServ,
            txvOrigen,
            txvDestino,
            txvTipoPago,
            txvTipoServicio,
            txvMonto,
            txvMontoTotal,
            txvTitleOrigen,
            txvTitleDestino,
            txvTitleTipoPago,
            txvTitleTipoServ,
            txvTitleTipoMontoInicio;
    /**
     * Built once by subCreateDialogMontosAdicionales and reused on every show, so text typed in
     * its fields stays there when it is reopened.
     */
    private AlertDialog dlgMontosAdicionales;
    private EditText edtMontoParqueo, edtMontoPeaje, edtMontoOtros, edtIngreseMonto;
    private LinearLayout lytMontonsAdicionales, lytNuevoDestino, lytTgbNuevoDestino, lytIngreseMonto;
    private TextView txvTitulo, txvMensaje, txvTitleParqueo, txvMoneyParqueo, txvTitlePeaje, txvMoneyPeaje, txvTitleDesvio, txvMoneyDesvio;
    private View lytMonto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.fnVerifyPendingNotificationsPriorityService(thisContext);
        Log.e(this.getClass().getSimpleName(), "Servicio , tipo servicio " + (int) beanServicioOferta.getTipoServicio());
        // Flat-rate services cannot add destinations, so the button is both hidden and disabled
        // each time the screen resumes. This relies on subSetControles having already loaded
        // beanServicioOferta and bound btnCrearNuevoDestino.
        if (beanServicioOferta.getTipoServicio() == Configuracion.TIPO_SERVICIO_TARIFA_PLANA) {
            btnCrearNuevoDestino.setVisibility(View.GONE);
            btnCrearNuevoDestino.setEnabled(false);
        }
    }

    @Override
    protected void subSetControles() {
        // Order matters: subCargarServicio must come first because every later step reads
        // beanServicioOferta, and subCreateDialogMontosAdicionales binds the dialog fields that
        // subShowDialogMontosAdicionales and fnGoToResumenServicioFinal later read.
        setContentView(R.layout.activity_resumen_servicio);
        setStatusBarDark(false);

        txvOrigen = (TextView) findViewById(R.id.resumen_s_txv_origen);
        txvDestino = (TextView) findViewById(R.id.resumen_s_txv_destino);
        txvTipoPago = (TextView) findViewById(R.id.resumen_s_txv_tpago);
        txvTipoServicio = (TextView) findViewById(R.id.resumen_s_txv_tserv);
        txvMonto = (TextView) findViewById(R.id.resumen_s_txv_monto);
        txvMontoTotal = (TextView) findViewById(R.id.resumen_s_txv_monto_total);
        btnTermino = (Button) findViewById(R.id.resumen_s_btn_termino);
        btnCrearNuevoDestino = (Button) findViewById(R.id.resumen_s_btn_crear_destino);
        txvSubTitleMonto = (TextView) findViewById(R.id.resumen_s_txv_subtitle_monto);
        txvTypeMoney = (TextView) findViewById(R.id.resumen_s_txv_type_money);
        txvSubTitleDetServ = (TextView) findViewById(R.id.resumen_s_txv_subtitle_det_servicio);
        txvTitleOrigen = (TextView) findViewById(R.id.resumen_s_txv_title_origen);
        txvTitleDestino = (TextView) findViewById(R.id.resumen_s_txv_title_destino);
        txvTitleTipoPago = (TextView) findViewById(R.id.resumen_s_txv_tipo_pago);
        txvTitleTipoServ = (TextView) findViewById(R.id.resumen_s_txv_title_tipo_serv);
        txvTitleTipoMontoInicio = (TextView) findViewById(R.id.resumen_s_txv_title_monto_inicio);
        lytIngreseMonto = (LinearLayout) findViewById(R.id.lyt_ingrese_monto);
        lytMonto = findViewById(R.id.lyt_monto);
        edtIngreseMonto = (EditText) findViewById(R.id.resumen_s_edt_ingrese_monto);
        fabMessageOperador = findViewById(R.id.resumen_s_fab_message_operador);

        subCargarServicio();
        subCargarDatosServicio();
        // Starts the fare request; the reply arrives in subAccDesMensaje, which leads to
        // subMostrarTarifa and the next-destination check.
        subHttpActualizarDestino();
        subCreateDialogMontosAdicionales();
        subPreValidacionIngreseMonto();

        // Opens the messages screen without finishing this one, so Back on that screen returns
        // here.
        fabMessageOperador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subGoToMessageOperador();
            }
        });

        btnCrearNuevoDestino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For companies where fnIfClientShowDespacho is true, the user first picks who is
                // being dispatched; only the picker's callback goes on to the confirmation, so
                // closing the picker without a result stops the flow.
                if (UtilClient.fnIfClientShowDespacho(ActResumenServicio.this, beanServicioOferta.getIdEmpresa()))
                    new AlertDialogUserDispatched(ActResumenServicio.this, ConfiguracionLib.EnumTypeDialog.INFORMATION, new AlertDialogUserDispatched.IAlerDialogUserDispatched() {
                        @Override
                        public void sendResultDialog(List<BeanGeneric> poResultado) {
                            lstUsuariosDespachar = poResultado;
                            subDialogConfirmNuevoDestino();
                        }
                    }, lstUsuariosDespachar).show();
                else
                    subDialogConfirmNuevoDestino();
            }
        });

        btnTermino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker step as for a new destination, after which the entered amount is
                // checked.
                if (UtilClient.fnIfClientShowDespacho(ActResumenServicio.this, beanServicioOferta.getIdEmpresa())) {
                    new AlertDialogUserDispatched(ActResumenServicio.this, ConfiguracionLib.EnumTypeDialog.INFORMATION, new AlertDialogUserDispatched.IAlerDialogUserDispatched() {
                        @Override
                        public void sendResultDialog(List<BeanGeneric> poResultado) {
                            lstUsuariosDespachar = poResultado;
                            subValdiarIngreseMonto();
                        }
                    }, lstUsuariosDespachar).show();
                } else {
                    subValdiarIngreseMonto();
                }
            }
        });

        // For the client matched by fnIfClientIsBlackCab, the service number goes into a plain
        // TextView; for every other client it becomes the toolbar title, with a subtitle.
        if (Client.fnIfClientIsBlackCab(this)) {
            TextView arsTxvNumeroServicio = (TextView) findViewById(R.id.ars_txvNumeroServicio);
            arsTxvNumeroServicio.setText(getString(R.string.mp_res_servicio_numero_servicio) + " - " + beanServicioOferta.getIdServicio());
        } else {
            Toolbar arsToolbar = (Toolbar) findViewById(R.id.ars_toolbar);
            arsToolbar.setTitle(getString(R.string.mp_res_servicio_numero_servicio) + " - " + beanServicioOferta.getIdServicio());
            arsToolbar.setSubtitle(getString(R.string.mp_res_servicio_title));
            setCompactToolbar(arsToolbar, false);
        }
    }

    /**
     * Chooses the next step by service type: taximeter needs a typed amount and then the dialog,
     * flat rate skips the dialog and goes straight to the final summary with zero extras, and any
     * other type just shows the dialog.
     */
    private void subValdiarIngreseMonto() {
        if (beanServicioOferta.getTipoServicio() == Configuracion.TIPO_SERVICIO_TAXIMETRO) {
            try {
                String monto = edtIngreseMonto.getText().toString();
                if (monto.isEmpty()) {
                    Util.showToastDialog(this, getString(R.string.mg_title_company_name), "Por favor, Ingrese el monto del servicio", ConfiguracionLib.EnumTypeDialog.INFORMATION);
                } else {
                    // For example, "12.5" becomes 12.5 and opens the dialog, while "abc" throws
                    // NumberFormatException, which the catch below turns into an error message.
                    montoIngresadoTaximetro = Double.parseDouble(monto);
                    subShowDialogMontosAdicionales();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(this.getClass().getSimpleName(), "ERROR.EXCEPTION:" + e.getMessage());
                Util.showToastDialog(this, getString(R.string.mg_title_company_name), "Lo sentimos sucedio un error al ingresar el monto, vuelva a intentarlo", ConfiguracionLib.EnumTypeDialog.INFORMATION);
            }
        } else {
            if (beanServicioOferta.getTipoServicio() == Configuracion.TIPO_SERVICIO_TARIFA_PLANA) {
                fnGoToResumenServicioFinal();
            } else {
                subShowDialogMontosAdicionales();
            }
        }
    }

    /**
     * Taximeter services show the amount input and hide the fixed amount row; all other types do
     * the reverse.
     */
    private void subPreValidacionIngreseMonto() {
        Log.i(this.getClass().getSimpleName(), "ONCREATE - TIPO SERVICIO:[" + (int) beanServicioOferta.getTipoServicio() + "]");
        if (beanServicioOferta.getTipoServicio() == Configuracion.TIPO_SERVICIO_TAXIMETRO) {
            lytIngreseMonto.setVisibility(View.VISIBLE);
            lytMonto.setVisibility(View.GONE);
        } else {
            lytIngreseMonto.setVisibility(View.GONE);
            lytMonto.setVisibility(View.VISIBLE);
        }
    }

    private void subConfigStrings() {
        txvSubTitleMonto.setText(getString(R.string.mp_res_servicio_monto_pagar));
        txvTypeMoney.setText(getString(R.string.ms_type_money));
        btnTermino.setText(getString(R.string.mp_res_servicio_terminar));
        btnCrearNuevoDestino.setText(getString(R.string.mp_res_servicio_continuar_servicio));
        txvSubTitleDetServ.setText(getString(R.string.mp_res_servicio_detalles));
        txvTitleOrigen.setText(getString(R.string.mp_res_servicio_origen));
        txvTitleDestino.setText(getString(R.string.mp_res_servicio_destino));
        txvTitleTipoPago.setText(getString(R.string.mp_res_servicio_tipo_pago));
        txvTitleTipoServ.setText(getString(R.string.mp_res_servicio_Tipo_servicio));
        txvTitleTipoMontoInicio.setText(getString(R.string.mp_res_servicio_monto_inicio));
    }

    //onBackPressed without super.onBackPressed() prevent activity closing at back pressed
    @Override
    public void onBackPressed() {
    }

    private void fnGoToPosicionActual() {
        Intent i = new Intent(this, ActFragPosicionActual.class);
        startActivity(i);
        finish();
    }

    /**
     * Reads the single current service from the local database. A failure is only logged, which
     * leaves beanServicioOferta null.
     */
    private void subCargarServicio() {
        DaoMaestros daoMaestros;
        try {
            daoMaestros = new DaoMaestros(this);
            beanServicioOferta = daoMaestros.fnAllServicio();
            String s = BeanMapper.toJson(beanServicioOferta);
            Log.v(this.getClass().getSimpleName(), "[******beanServicioOferta*******]" + s);

        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "error <subCargarServicio>: " + e.getMessage());
        }
    }

    /**
     * Decides, from the local database, whether a stored next destination exists and sets up the
     * buttons and destinosPreCargados to match. The full destination list is fetched only for
     * logging.
     */
    private void subVerificarSiguienteDestino() {
        DaoMaestros daoMaestros;
        try {
            daoMaestros = new DaoMaestros(this);
            List<BeanDestino> destinos = daoMaestros.fnVerDestinos(beanServicioOferta.getIdServicio());
            Log.i(this.getClass().getSimpleName(), "JsonDestinos: " + BeanMapper.toJson(destinos));
            daoMaestros = new DaoMaestros(this);
            beanDestinoPrecargado = daoMaestros.fnVerDestinoSiguiente(beanServicioOferta.getIdServicio());
            Log.i(this.getClass().getSimpleName(), "<subVerificarSiguienteDestino>: Respuesta a la consulta de destinos : " + BeanMapper.toJson(beanDestinoPrecargado));

            // When fnIfClientUseVersionAlterno is true, the new-destination button is hidden and
            // stored destinations are ignored, even if one exists.
            if (Util.fnIfClientUseVersionAlterno(thisContext)) {
                Log.i(this.getClass().getSimpleName(), "<subVerificarSiguienteDestino>: EXISTE UN DESTINO PENDIENTE");
                btnCrearNuevoDestino.setVisibility(View.GONE);
                destinosPreCargados = false;
            } else if (beanDestinoPrecargado != null && beanDestinoPrecargado.getIdDestino() != 0) {
                Log.i(this.getClass().getSimpleName(), "<subVerificarSiguienteDestino>: EXISTE UN DESTINO PENDIENTE");
                btnCrearNuevoDestino.setVisibility(View.GONE);
                btnTermino.setText(getString(R.string.mp_res_servicio_sig_destino));
                destinosPreCargados = true;
            } else {
                Log.i(this.getClass().getSimpleName(), "<subVerificarSiguienteDestino>: NO EXISTE UN DESTINO SIGUIENTE");
                // With no next destination, only flat-rate services keep the new-destination
                // button hidden.
                if (beanServicioOferta.getTipoServicio() == Configuracion.TIPO_SERVICIO_TARIFA_PLANA)
                    btnCrearNuevoDestino.setVisibility(View.GONE);
                else
                    btnCrearNuevoDestino.setVisibility(View.VISIBLE);
                destinosPreCargados = false;
            }

            Log.i(this.getClass().getSimpleName(), "<subVerificarSiguienteDestino>:" + BeanMapper.toJson(beanServicioOferta));
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "error <subVerificarSiguienteDestino>: " + e.getMessage());
        }

    }

    /**
     * Fills the labels from the loaded service; the amount shows with two decimals, for example
     * 15.0 as 15.00.
     */
    private void subCargarDatosServicio() {

        txvOrigen.setText(String.valueOf(beanServicioOferta.getDirOrigen()));
        txvDestino.setText(String.valueOf(beanServicioOferta.getDirDestino()));
        txvTipoPago.setText(UtilResource.subMetodoPagoName(this, beanServicioOferta.getIdTipoPago()));
        txvTipoServicio.setText(UtilResource.subTipoServicioNombre(this, beanServicioOferta.getTipoServicio()));
        txvMonto.setText(Utilitario.fnFormatDecimal(beanServicioOferta.getTotalServicio(), 2));

    }

    /**
     * Shows the fare from the server reply with two decimals, then marks the current destination
     * as processed.
     */
    private void subMostrarTarifa(BeanDestino beanDestino) {
        txvMontoTotal.setText(Utilitario.fnFormatDecimal(beanDestino.getTarifa(), 2));
        subProcesarDestinoActual();
    }

    /**
     * Marks the current destination as done in the local database. The next-destination check runs
     * only when that update succeeds; otherwise an error dialog appears and destinosPreCargados
     * keeps its current value.
     */
    private void subProcesarDestinoActual() {
        DaoMaestros daoMaestros;
        daoMaestros = new DaoMaestros(this);
        Log.i(this.getClass().getSimpleName(), "Destino Actual : " + beanServicioOferta.getIdDestino());

        if (!daoMaestros.fnActualizarDestino(beanServicioOferta.getIdDestino())) {
            Log.e(this.getClass().getSimpleName(), "<subProcesarDestinoActual>: No se pudo procesar el destino ");
            Util.showToastDialog(ActResumenServicio.this, getString(R.string.mg_title_company_name), getString(R.string.mp_res_servicio_error_destino), ConfiguracionLib.EnumTypeDialog.ERROR);
        } else {
            Log.i(this.getClass().getSimpleName(), "<subProcesarDestinoActual>: Destino Procesado N°: " + beanServicioOferta.getIdDestino());
            subVerificarSiguienteDestino();
        }
    }

    /**
     * Moves the service on to the stored next destination: the old destination becomes the origin,
     * the stored destination's address and coordinates become the new destination, and the state
     * goes back to contact with the current time.
     */
    private void subActualizarDestinoPreCargado() {
        Intent i = new Intent(ActResumenServicio.this, ActFragServicioCurso.class);
        DaoMaestros daoMaestros;
        try {
            beanServicioOferta.setIdDestino(beanDestinoPrecargado.getIdDestino());
            beanServicioOferta.setMultidestino(1);
            beanServicioOferta.setServicioUOferta("S");
            // These copies must come before the destination fields are overwritten below, or the
            // origin would take the new values.
            beanServicioOferta.setDirOrigen(beanServicioOferta.getDirDestino());
            beanServicioOferta.setDirDestino(beanDestinoPrecargado.getDirDestino());
            beanServicioOferta.setOrigenLatitud(beanServicioOferta.getDestinoLatitud());
            beanServicioOferta.setOrigenLongitud(beanServicioOferta.getDestinoLongitud());
            beanServicioOferta.setDestinoLatitud(beanDestinoPrecargado.getDestinoLat());
            beanServicioOferta.setDestinoLongitud(beanDestinoPrecargado.getDestinoLong());
            beanServicioOferta.setDirDestinoNumero(beanDestinoPrecargado.getDirDestinoNumero());
            beanServicioOferta.setDirOrigenNumero(beanDestinoPrecargado.getDirOrigenNumero());
            beanServicioOferta.setRefDestino(beanDestinoPrecargado.getReferencia());
            beanServicioOferta.setReferencia("");
            beanServicioOferta.setFlagEstado(Configuracion.SERVICIO_ESTADO_CONTACTO);
            String fecha = SDDate.getCurrentStringDate(SDDate.FORMAT.DEFAULT_FORMAT_24H);
            beanServicioOferta.setDtfechaServicio(fecha);


            daoMaestros = new DaoMaestros(ActResumenServicio.this);
            Log.i(ActResumenServicio.this.getClass().getSimpleName(), "<subActualizarNuevoDestino>" + BeanMapper.toJson(beanServicioOferta));

            // The error dialog appears only when both local updates return false; in every other
            // case the screen moves on to the service in progress.
            if (!daoMaestros.fnActualizarServicioUOferta(beanServicioOferta)
                    && !daoMaestros.fnActualizarDestino(beanServicioOferta.getIdDestino())) {
                Util.showToastDialog(ActResumenServicio.this, getString(R.string.mg_title_company_name), getString(R.string.mp_res_servicio_error_guardar), ConfiguracionLib.EnumTypeDialog.ERROR);
            } else {
                // CLEAR_TOP removes any activities above an existing ActFragServicioCurso, so the
                // user cannot go back into this summary.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        } catch (Exception e) {
            // Any exception while copying or saving ends here with the coordinates error message,
            // and the screen stays open.
            Util.showToastDialog(ActResumenServicio.this, getString(R.string.mg_title_company_name), getString(R.string.mp_res_servicio_no_coordenadas), ConfiguracionLib.EnumTypeDialog.ERROR);
        }
    }

    /**
     * Handles a successful new-destination reply. It points the service at the destination id
     * returned by the server, with an undefined address, the old destination as origin and the
     * same coordinates, then saves everything locally.
     */
    private void subActualizarNuevoDestino(long process) {
        Intent i = new Intent(ActResumenServicio.this, ActFragServicioCurso.class);
        DaoMaestros daoMaestros;
        int numDestino;
        // The reply object is read before the try block, so only failures after this line reach
        // the catch below.
        BeanDestino beanDestino = (BeanDestino) getHttpConexion(process).getHttpResponseObject();
        try {

            beanDestinoNuevo.setIdDestino(beanDestino.getIdDestino());
            beanServicioOferta.setIdDestino(beanDestino.getIdDestino());
            beanServicioOferta.setMultidestino(1);
            beanServicioOferta.setServicioUOferta("S");
            beanServicioOferta.setDirOrigen(beanServicioOferta.getDirDestino());
            // The new destination has no address yet, so the text shown for it is the "not
            // defined" string.
            beanServicioOferta.setDirDestino(getString(R.string.mp_res_servicio_no_definido));
            beanServicioOferta.setOrigenLatitud(beanServicioOferta.getDestinoLatitud());
            beanServicioOferta.setOrigenLongitud(beanServicioOferta.getDestinoLongitud());
            beanServicioOferta.setDestinoLatitud(beanServicioOferta.getDestinoLatitud());
            beanServicioOferta.setDestinoLongitud(beanServicioOferta.getDestinoLongitud());
            beanServicioOferta.setFlagEstado(Configuracion.SERVICIO_ESTADO_CONTACTO);
            String fecha = SDDate.getCurrentStringDate(SDDate.FORMAT.DEFAULT_FORMAT_24H);
            beanServicioOferta.setDtfechaServicio(fecha);
            beanServicioOferta.setDirOrigenNumero("");
            beanServicioOferta.setReferencia("");
            beanServicioOferta.setRefDestino("");


            daoMaestros = new DaoMaestros(ActResumenServicio.this);
            Log.i(ActResumenServicio.this.getClass().getSimpleName(), "<subActualizarNuevoDestino>" + BeanMapper.toJson(beanServicioOferta));
            // Sequence number of the new destination: for example, if the last stored number is 2,
            // beanDestinoNuevo gets 3.
            numDestino = daoMaestros.fnObtenerUltimoNumeroDestino(beanServicioOferta.getIdServicio());
            Log.i(ActResumenServicio.this.getClass().getSimpleName(), "INFO numDestino:" + numDestino);
            beanDestinoNuevo.setNumeroDestino(numDestino + 1);

            // All three local writes must succeed, in this order, and evaluation stops at the
            // first one that returns false; the screen moves on only when all three succeed.
            if ((daoMaestros.fnActualizarServicioUOferta(beanServicioOferta) &&
                    daoMaestros.fnActualizarDestino(beanServicioOferta.getIdDestino())) &&
                    daoMaestros.fnGrabarDestino(beanDestinoNuevo)) {
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else {
                Util.showToastDialog(ActResumenServicio.this, getString(R.string.mg_title_company_name), getString(R.string.mp_res_servicio_error_guardar), ConfiguracionLib.EnumTypeDialog.ERROR);
            }
        } catch (Exception e) {
            Util.showToastDialog(ActResumenServicio.this, getString(R.string.mg_title_company_name), getString(R.string.mp_res_servicio_no_coordenadas), ConfiguracionLib.EnumTypeDialog.ERROR);
        }

    }

    /**
     * Sends the current destination (ids, address, origin and destination coordinates) as JSON
     * under PROCESS_VER_TOTAL_DESTINO. Failures while building or sending are only logged, so no
     * fare or next-destination check follows.
     */
    public void subHttpActualizarDestino() {
        BeanDestino beanDestino = new BeanDestino();
        try {
            beanDestino.setIdDestino(beanServicioOferta.getIdDestino());
            beanDestino.setIdServicio(beanServicioOferta.getIdServicio());
            beanDestino.setIdEmpresa(beanServicioOferta.getIdEmpresa());
            beanDestino.setDirDestino(beanServicioOferta.getDirDestino());
            beanDestino.setDestinoLat(beanServicioOferta.getDestinoLatitud());
            beanDestino.setDestinoLong(beanServicioOferta.getDestinoLongitud());
            beanDestino.setOrigenLat(beanServicioOferta.getOrigenLatitud());
            beanDestino.setOrigenLong(beanServicioOferta.getOrigenLongitud());
            String beanDestinoJson = BeanMapper.toJson(beanDestino);
            Log.v("ActResumenServicio", "<subHttpActualizarDestino>:JSON : " + beanDestinoJson);
            // The driver's backup-server flag is passed to the web-service client, which chooses
            // where the request goes.
            new WSServiciosConductor(this, PROCESS_VER_TOTAL_DESTINO, ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup()).subActualizarDestino(beanDestinoJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e("ActResumenServicio", "Error <subHttpActualizarDestino>: " + e.getMessage());
        }
    }

    /**
     * Sends the new-destination request under PROCESS_GUARDAR_NUEVO_DESTINO. It runs only after a
     * contact-state reply of "4" when flagNuevoDestinoCreado is true, or again from the retry
     * dialog.
     */
    public void subHttpGuardarNuevoDestino() {
        try {

            beanDestinoNuevo.setIdServicio(beanServicioOferta.getIdServicio());
            beanDestinoNuevo.setIdDestino(beanServicioOferta.getIdDestino());
            // The new destination starts and ends at the current destination, so both address and
            // coordinates use the current destination's values.
            beanDestinoNuevo.setDirOrigen(beanServicioOferta.getDirDestino());
            beanDestinoNuevo.setDirDestino(beanServicioOferta.getDirDestino());
            beanDestinoNuevo.setOrigenLat(beanServicioOferta.getDestinoLatitud());
            beanDestinoNuevo.setOrigenLong(beanServicioOferta.getDestinoLongitud());
            beanDestinoNuevo.setDestinoLat(beanServicioOferta.getDestinoLatitud());
            beanDestinoNuevo.setDestinoLong(beanServicioOferta.getDestinoLongitud());
            // For example, with 2 destinations stored locally the value sent is 3; if counting
            // fails, subObtenerNumeroDestino returns 0 and the value sent is 1.
            beanDestinoNuevo.setIdResultado(subObtenerNumeroDestino() + 1);

            String nuevoDestinoJson = BeanMapper.toJson(beanDestinoNuevo);
            Log.e("ActResumenServicio", "JSON:" + nuevoDestinoJson);
            new WSServiciosConductor(this, PROCESS_GUARDAR_NUEVO_DESTINO, ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup())
                    .subGuardarNuevoDestino(nuevoDestinoJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e("ActResumenServicio", "Error <subHttpGuardarNuevoDestino>: " + e.getMessage());
        }
    }

    /**
     * Handles the result of a finished request, picking a handler first by result kind and then by
     * the request's process key.
     */
    @Override
    public void subAccDesMensaje(long process) {
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
        // Both OK kinds are treated alike and reset the server-error counter before the reply is
        // handled.
        if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_MSG || getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
            cantIntentosErrorServer = 0;
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_VER_TOTAL_DESTINO) {
                subMostrarTarifa((BeanDestino) getHttpConexion(process).getHttpResponseObject());
            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_GUARDAR_NUEVO_DESTINO) {
                subActualizarNuevoDestino(process);
            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_ACTUALIZAR_ESTADO_CONTACTO) {
                subValidarRespBeanVerifServ(process);
            }
        } else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {
            cantIntentosErrorServer = 0;
            Log.i(this.getClass().getSimpleName(), "Mensaje: ERROR_NOMSG");
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_VER_TOTAL_DESTINO) {
                // On ERROR_NOMSG, the result text in the reply becomes the message of a retry
                // dialog for that same request.
                BeanDestino beanDestino = (BeanDestino) getHttpConexion(process).getHttpResponseObject();
                subVolverAConsultar(PROCESS_VER_TOTAL_DESTINO, beanDestino.getResultado());
            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_GUARDAR_NUEVO_DESTINO) {
                BeanDestino beanDestino = (BeanDestino) getHttpConexion(process).getHttpResponseObject();
                subVolverAConsultar(PROCESS_GUARDAR_NUEVO_DESTINO, beanDestino.getResultado());
            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_ACTUALIZAR_ESTADO_CONTACTO) {
                BeanServicio beanServicio = (BeanServicio) getHttpConexion(process).getHttpResponseObject();
                subVolverAConsultar(PROCESS_ACTUALIZAR_ESTADO_CONTACTO, beanServicio.getResultado());
            }
        } else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
            // ERROR_MSG only resets the counter; nothing else happens here.
            cantIntentosErrorServer = 0;

        } else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER) {
            // The retry is scheduled by key through HttpController, not by this class.
            validarContadorError(getHttpConexion(process).getIiProcessKey());
        }

    }

    /**
     * Allows a few automatic retries before giving up. Starting from 0, errors with the counter at
     * 0, 1, 2 and 3 each retry and increment it; the fifth error in a row sees 4, resets it to 0
     * and shows the error dialog.
     */
    private void validarContadorError(int process){
        if (cantIntentosErrorServer <= 3) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, process) ;
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);
        }
    }


    /**
     * Prepares a yes/no error dialog holding the server message; its accept button reloads the
     * service from the database and repeats the request that matches the process.
     */
    private void subVolverAConsultar(final int process, String mensaje) {
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, getString(R.string.mg_title_company_name), mensaje, ConfiguracionLib.EnumTypeDialog.ERROR);
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                // Reloading makes the retried request use the current stored service instead of
                // values this screen may have changed.
                subCargarServicio();
                subCargarDatosServicio();
                if (process == PROCESS_VER_TOTAL_DESTINO) {
                    subHttpActualizarDestino();
                } else if (process == PROCESS_GUARDAR_NUEVO_DESTINO) {
                    subHttpGuardarNuevoDestino();
                } else if (process == PROCESS_ACTUALIZAR_ESTADO_CONTACTO) {
                    subHttpActualizarEstadoContacto();
                }
            }
        });
    }


    /**
     * Gathers the extra amounts and the dispatched users, stores them as JSON in preferences and
     * in intent extras, then opens the final summary. An empty field counts as zero; for example,
     * parking "5", toll "" and other "2.5" give 5.0, 0.0 and 2.5.
     */
    private void fnGoToResumenServicioFinal() {
        BeanResumenServicio beanResumenServicio = new BeanResumenServicio();
        String montoParqueo = edtMontoParqueo.getText().toString();
        String montoPeaje = edtMontoPeaje.getText().toString();
        String montoOtros = edtMontoOtros.getText().toString();
        try {
            // Only taximeter services set the total to pay here, using the amount typed earlier;
            // other types leave it unset.
            if (beanServicioOferta.getTipoServicio() == Configuracion.TIPO_SERVICIO_TAXIMETRO) {
                beanResumenServicio.setTotalPagar(montoIngresadoTaximetro);
            }
            // Text that is not a number makes Double.valueOf throw NumberFormatException, which
            // ends in the error message below without opening the next screen.
            if (montoParqueo.isEmpty() || montoParqueo.equals("")) {
                beanResumenServicio.setTotalParqueo(Double.valueOf(0));
            } else {
                beanResumenServicio.setTotalParqueo(Double.valueOf(montoParqueo));
            }

            if (montoPeaje.isEmpty() || montoPeaje.equals("")) {
                beanResumenServicio.setTotalPeaje(Double.valueOf(0));
            } else {
                beanResumenServicio.setTotalPeaje(Double.valueOf(montoPeaje));
            }

            if (montoOtros.isEmpty() || montoOtros.equals("")) {
                beanResumenServicio.setTotalOtro(Double.valueOf(0));
            } else {
                beanResumenServicio.setTotalOtro(Double.valueOf(montoOtros));
            }

            String montoAdicional = BeanMapper.toJson(beanResumenServicio);
            final Intent i = new Intent(this, ActResumenServicioFinal.class);

            // The amounts are written with MODE_MULTI_PROCESS and also sent as an extra, so the
            // final screen can read them either way.
            Utilitario.fnWritePreference(this, "MontoResumenServicio", montoAdicional, MODE_MULTI_PROCESS);

            BeanServActEstadoWithUsers beanServActEstado = new BeanServActEstadoWithUsers();
            beanServActEstado.setIdServicio(beanServicioOferta.getIdServicio());
            beanServActEstado.setIdDestino(beanServicioOferta.getIdDestino());
            beanServActEstado.setUsuarios(lstUsuariosDespachar);

            String jsonUsuarios = BeanMapper.toJson(beanServActEstado);
            // The service, destination and users are stored under the same key name that is used
            // for the extra below.
            Utilitario.fnWritePreference(this, "PREFERENCE_KEY_DESPACHO_DESTINO", jsonUsuarios, MODE_MULTI_PROCESS);

            i.putExtra("MontosAdicionales", montoAdicional);
            i.putExtra("PREFERENCE_KEY_DESPACHO_DESTINO", jsonUsuarios);
            Log.i(this.getClass().getSimpleName(), "INFO <fnGoToResumenServicioFinal>: montoAdicional : " + montoAdicional);
            Log.i(this.getClass().getSimpleName(), "INFO <fnGoToResumenServicioFinal>: jsonUsuarios : " + jsonUsuarios);
            // finish() only marks this activity to close, so the startActivity call after it still
            // runs.
            finish();
            startActivity(i);
        } catch (Exception e) {
            Util.showToastDialog(this, getString(R.string.mg_title_company_name), getString(R.string.mp_res_servicio_error_montos), ConfiguracionLib.EnumTypeDialog.ERROR);
            Log.e(this.getClass().getSimpleName(), "ERROR <fnGoToResumenServicioFinal>: " + e.getMessage());
        }
    }

    /**
     * Reports the contact state for the current service and destination. The reply, key
     * PROCESS_ACTUALIZAR_ESTADO_CONTACTO, is handled by subValidarRespBeanVerifServ.
     */
    public void subHttpActualizarEstadoContacto() {
        try {
            BeanServActEstadoWithUsers beanServActEstado = new BeanServActEstadoWithUsers();
            beanServActEstado.setIdServicio(beanServicioOferta.getIdServicio());
            beanServActEstado.setIdDestino(beanServicioOferta.getIdDestino());
            beanServActEstado.setIdConductor(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
            beanServActEstado.setEstado(Configuracion.SERVICIO_ESTADO_CONTACTO);

            // Only the client matched here sends the dispatched users, through
            // HttpActualizarEstado; every other client uses the standard web-service call without
            // a user list.
            if (UtilClient.fnIfClient(this, Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(this))) {
                beanServActEstado.setUsuarios(this.lstUsuariosDespachar);
                new HttpActualizarEstado(this, PROCESS_ACTUALIZAR_ESTADO_CONTACTO, beanServActEstado, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY).execute();
            } else
                new WSServiciosConductor(this, PROCESS_ACTUALIZAR_ESTADO_CONTACTO, ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup()).subActualizarEstado(beanServActEstado, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + e.getMessage());
        }
    }

    /**
     * Acts on the result code of the contact-state reply. "2" and "3" both close the service
     * locally and tell the user it is no longer valid, "4" continues to a destination, and any
     * other code does nothing.
     */
    private void subValidarRespBeanVerifServ(long process) {
        BeanServicio beanVerificarTerminoServicio = (BeanServicio) getHttpConexion(process).getHttpResponseObject();
        if (beanVerificarTerminoServicio.getResultado().equals("2")) {
            Log.i(this.getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
            if (subTerminarServicio()) {
                Log.i(this.getClass().getSimpleName(), "INFO: <subValidarRespBeanVerifServ> : SERVICIO LIMPIADO CORRECTAMENTE");
                subMostrarInfoServicioInvalido();
            } else {
                Log.e(this.getClass().getSimpleName(), "ERROR: <subValidarRespBeanVerifServ> : NO SE PUDO ELIMINAR EL SERVICIO");
            }
        } else if (beanVerificarTerminoServicio.getResultado().equals("3")) {
            Log.i(this.getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
            if (subTerminarServicio()) {
                Log.i(this.getClass().getSimpleName(), "INFO: <subValidarRespBeanVerifServ> : SERVICIO LIMPIADO CORRECTAMENTE");
                subMostrarInfoServicioInvalido();
            } else {
                Log.e(this.getClass().getSimpleName(), "ERROR: <subValidarRespBeanVerifServ> : NO SE PUDO ELIMINAR EL SERVICIO");
            }
        } else if (beanVerificarTerminoServicio.getResultado().equals("4")) {
            Log.i(this.getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_ESTADO_ACTUALIZADO");
            // The flag set by whichever button started the update picks between creating a
            // destination and moving to the stored one.
            if (flagNuevoDestinoCreado) {
                Log.i(this.getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> flagNuevoDestinoCreado true");
                subHttpGuardarNuevoDestino();
            } else {
                Log.i(this.getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> flagNuevoDestinoCreado false");
                subActualizarDestinoPreCargado();
            }
        }
    }

    /**
     * Closes the service locally and returns true only when both updates succeed; otherwise it
     * shows an error dialog and returns false.
     */
    private boolean subTerminarServicio() {
        DaoMaestros daoMaestros;
        daoMaestros = new DaoMaestros(this);
        boolean terminado;
        // The second update, which clears the driver's service in progress, is skipped when the
        // first one fails.
        if (daoMaestros.fnActualizarEstadoServicioUOferta(beanServicioOferta.getIdServicio(), Configuracion.SERVICIO_ESTADO_TERMINO, "S") &&
                daoMaestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO)
                ) {
            terminado = true;
        } else {
            Util.showToastDialog(this, getString(R.string.mg_title_company_name), getString(R.string.mp_message_custom_no_datos_servicio), ConfiguracionLib.EnumTypeDialog.ERROR);
            terminado = false;
        }
        return terminado;
    }

    /**
     * Prepares an information dialog whose accept button leaves for the current-position screen.
     */
    private void subMostrarInfoServicioInvalido() {
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, getString(R.string.mg_title_company_name), getString(R.string.mp_message_custom_servicio_invalido), ConfiguracionLib.EnumTypeDialog.INFORMATION);
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                fnGoToFragPosicionActual();
            }
        });
    }

    /**
     * CLEAR_TOP removes any activities above an existing ActFragPosicionActual, so the ended
     * service cannot be reopened with Back.
     */
    private void fnGoToFragPosicionActual() {
        Intent i = new Intent(ActResumenServicio.this, ActFragPosicionActual.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Asks the user to confirm adding a destination; only accepting starts the contact-state
     * update, and cancelling just closes the dialog.
     */
    private void subDialogConfirmNuevoDestino() {
        SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, getString(R.string.mg_title_company_name), getString(R.string.mp_res_servicio_nuevo_destino), ConfiguracionLib.EnumTypeDialog.CONFIRMATION);
        final SDAlertDialogYesNo finalAlertDialog = alertDialog;
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalAlertDialog.dismiss();
                // The flag must be set before the update is sent, because
                // subValidarRespBeanVerifServ reads it when the reply arrives.
                flagNuevoDestinoCreado = true;
                subHttpActualizarEstadoContacto();
            }
        });
        alertDialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalAlertDialog.dismiss();
            }
        });
    }


//    ALERTA MONTOS ADICIONALES

    private void subShowDialogMontosAdicionales() {
        // The same dialog serves two purposes: without a stored destination it asks for extra
        // amounts, and with one it only announces the next destination and hides the amount
        // fields.
        if (!destinosPreCargados) {
            txvTitulo.setText(getString(R.string.mp_res_servicio_montos_adicionales));
            txvMensaje.setText(getString(R.string.mp_servicio_otros_costos));
            lytMontonsAdicionales.setVisibility(View.VISIBLE);
        } else {
            txvTitulo.setText(getString(R.string.mp_res_servicio_destino_siguiente));
            txvMensaje.setText(getString(R.string.mp_res_servicio_destino_encontrado));
            lytMontonsAdicionales.setVisibility(View.GONE);

        }
        dlgMontosAdicionales.show();

    }

    /**
     * Builds the reusable dialog and keeps references to its views. It must run before
     * subShowDialogMontosAdicionales or fnGoToResumenServicioFinal, which read those fields.
     */
    private void subCreateDialogMontosAdicionales() {
        SDDialogBuilder dlgMontosAdicionalesBuilder = new SDDialogBuilder(thisContext, R.layout.dialog_montos_adicionales, R.string.mp_res_servicio_montos_adicionales);
        dlgMontosAdicionalesBuilder.setCancelable(true);
        dlgMontosAdicionalesBuilder.setPositiveButton(getString(R.string.mp_res_servicio_continuar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgMontosAdicionales.dismiss();
                // Without a stored destination, Continue finishes the service with the amounts;
                // with one, it clears flagNuevoDestinoCreado so the contact-state reply moves to
                // the stored destination.
                if (!destinosPreCargados) {
                    fnGoToResumenServicioFinal();
                } else {
                    flagNuevoDestinoCreado = false;
                    subHttpActualizarEstadoContacto();
                }

            }
        });
        dlgMontosAdicionalesBuilder.setNegativeButton(getString(R.string.mp_res_servicio_regresar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgMontosAdicionales.dismiss();
            }
        });
        // The dialog is taken from the builder after both buttons are set, and the positive
        // button's callback reads this field when it is clicked.
        dlgMontosAdicionales = dlgMontosAdicionalesBuilder.getAlertDialog();

        edtMontoParqueo = (EditText) dlgMontosAdicionalesBuilder.findViewById(R.id.dialog_resumen_s_edt_parqueo);
        edtMontoPeaje = (EditText) dlgMontosAdicionalesBuilder.findViewById(R.id.dialog_resumen_s_edt_peaje);
        edtMontoOtros = (EditText) dlgMontosAdicionalesBuilder.findViewById(R.id.dialog_resumen_s_edt_otro);
        lytMontonsAdicionales = (LinearLayout) dlgMontosAdicionalesBuilder.findViewById(R.id.dialog_resumen_s_lyt_montos_adicionales);
        txvTitulo = (TextView) dlgMontosAdicionalesBuilder.findViewById(R.id.dialog_resumen_s_txv_titulo);
        txvMensaje = (TextView) dlgMontosAdicionalesBuilder.findViewById(R.id.dialog_resumen_s_txv_mensaje);
        txvTitleParqueo = (TextView) dlgMontosAdicionalesBuilder.findViewById(R.id.dialog_resumen_s_txv_title_parqueo);
        txvMoneyParqueo = (TextView) dlgMontosAdicionalesBuilder.findViewById(R.id.dialog_resumen_s_txv_money_parqueo);
        txvTitlePeaje = (TextView) dlgMontosAdicionalesBuilder.findViewById(R.id.dialog_resumen_s_txv_title_peaje);
        txvMoneyPeaje = (TextView) dlgMontosAdicionalesBuilder.findViewById(R.id.dialog_resumen_s_txv_money_peaje);
        txvTitleDesvio = (TextView) dlgMontosAdicionalesBuilder.findViewById(R.id.dialog_resumen_s_txv_title_otro);
        txvMoneyDesvio = (TextView) dlgMontosAdicionalesBuilder.findViewById(R.id.dialog_resumen_s_txv_money_otro);
    }

    /**
     * Returns how many destinations the local database holds for the service, or 0 if the query
     * throws.
     */
    private int subObtenerNumeroDestino() {
        DaoMaestros daoMaestros;
        int cantidadDestinos = 0;
        try {
            daoMaestros = new DaoMaestros(this);
            cantidadDestinos = daoMaestros.fnObtenerCantidadDestino(beanServicioOferta.getIdServicio());
            Log.i(this.getClass().getSimpleName(), "INFO cantidadDestinos" + cantidadDestinos);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR : <subObtenerNumeroDestino>" + e.getMessage());
        }
        return cantidadDestinos;
    }

    /**
     * Opens the messages screen on its first tab, index 0.
     */
    private void subGoToMessageOperador() {
        Intent intent = new Intent(this, ActMensajes.class);
        intent.putExtra("isTabPosition", 0);
        startActivity(intent);
    }

}
