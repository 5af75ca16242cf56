/*
 * Lists vehicles in a RecyclerView and, for the one tapped, shows a detail dialog whose link
 * button moves on to ActFragPosicionActual. subSetControles binds the three views that loading
 * switches between, then fills the list through subLlenarAdapterReservas and setAdapter.
 * AdapterVehiculos reports taps through onItemSelected, which creates the dialog on first use and
 * refills its text each time. Server replies reach subAccDesMensaje and are routed by process key
 * to refilling the list or to dialogs about the cancel request.
 */
package com.fenlero.driver.activity.autos;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.autos.adapter.AdapterVehiculos;
import com.fenlero.driver.activity.autos.bean.BeanVehiculo;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanHistorialCarrera;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogYesNo;
import pe.com.selnelia.util.SDDialogBuilder;

public class ActVehiculoListado extends SDCompactActivity implements OnItemSelectedListener {

    private View viewMain;
    private View viewEmpty;
    private View viewLoading;
    private RecyclerView rvListReservas;
    final Context context = this;
    private BeanHistorialCarrera historialCarreras;
    private AlertDialog dialogDetalleReserva;
    private TextView txtDirOrigen;
    private TextView txtDirDestino;
    private TextView txtDtfechaServicio;
    private int PROCESS_LISTAR_RESERVAS = 1;
    private BeanVehiculo item;
    private Context thisContext;
    private int PROCESS_CANCELAR_RESERVA = 2;
    private AdapterVehiculos adapterReservas;

    //VISANET
    private static final String TAG = "VISANET";
    private static int REQUEST_CODE_PAYMENT = 4;

    /**
     * Exactly one of the three views stays visible: the loading view while is is true, otherwise
     * the main list for size > 0 and the empty view for size 0.
     */
    private void loading(boolean is, int size) {
        if (is) {
            viewLoading.setVisibility(View.VISIBLE);
            viewMain.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.GONE);
        } else {
            viewLoading.setVisibility(View.GONE);
            if (size > 0) {
                viewMain.setVisibility(View.VISIBLE);
                viewEmpty.setVisibility(View.GONE);
            } else {
                viewMain.setVisibility(View.GONE);
                viewEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void subSetControles() {
        thisContext = this;
        setContentView(R.layout.activity_vehiculo_listado);
        //BARRA DE ESTADO
        super.setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        //TOOLBAR
        super.setCompactToolbar(R.id.ar_toolbar, false);
        //--------------------
        viewMain = findViewById(R.id.ar_layout_main);
        viewEmpty = findViewById(R.id.ar_layout_empty);
        viewLoading = findViewById(R.id.ar_layout_loading);
        //--------------------
        rvListReservas = (RecyclerView) findViewById(R.id.ar_listReserva);
        rvListReservas.setLayoutManager(new LinearLayoutManager(this));
        subHttpListarReservas();
        // The list is filled right after the request call, so the rows appear without waiting for
        // a server reply.
        subLlenarAdapterReservas();


    }

    /**
     * Creates the detail dialog once and keeps it in dialogDetalleReserva; the three text views
     * are looked up from the builder here, so they exist only after this has run.
     */
    private void subCreateDialog() {

        SDDialogBuilder dialogDetalleReservaBuilder = new SDDialogBuilder(this, R.layout.dialog_vehiculo_detalle);
        dialogDetalleReservaBuilder.setCancelable(true);
        //-----------------------------------------------------
        dialogDetalleReservaBuilder.setPositiveButton(
                getString(R.string.mp_vehiculo_detalle_dialog_vincular),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDetalleReserva.dismiss();
                        // Only the link button starts the link request and goes on to the main
                        // screen; cancel just closes the dialog.
                        subHttpVincularVehiculo();
                        // Starts ActFragPosicionActual and finishes this screen, so the back
                        // button will not return here.
                        subGoToActFragPosicionActual();
                    }
                });
        //------------------------------------------------------------
        dialogDetalleReservaBuilder.setNegativeButton(
                getString(R.string.mp_vehiculo_detalle_dialog_cancelar),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialogDetalleReserva.dismiss();
                    }
                });
        //--------------------------------------------------------------
        this.dialogDetalleReserva = dialogDetalleReservaBuilder.getAlertDialog();
        //--------------------------------------------------------------
        txtDirOrigen = (TextView) dialogDetalleReservaBuilder.findViewById(R.id.dlg_registro_reservas_dir_o);
        txtDirDestino = (TextView) dialogDetalleReservaBuilder.findViewById(R.id.dlg_registro_reservas_dir_d);
        txtDtfechaServicio = (TextView) dialogDetalleReservaBuilder.findViewById(R.id.dlg_registro_reservas_fserv);
        //----------------------------------------------------------
    }

    private void subHttpVincularVehiculo() {

    }

    private void subHttpListarReservas() {

    }

    @Override
    public void subAccDesMensaje(long ilIndice) {
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
        // PROCESS_LISTAR_RESERVAS and PROCESS_CANCELAR_RESERVA tell list replies from cancel
        // replies. For a list, both success and ERROR_NOMSG refill the adapter; for a cancel,
        // success confirms it and ERROR_NOMSG asks to try again.
        if (this.getIdHttpResultado(ilIndice) == ConfiguracionLib.EnumServerResponse.OK_MSG || this.getIdHttpResultado(ilIndice) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
            if (this.getHttpConexion(ilIndice).getIiProcessKey() == PROCESS_LISTAR_RESERVAS) {
                subLlenarAdapterReservas();
            }
            else if (this.getHttpConexion(ilIndice).getIiProcessKey() == PROCESS_CANCELAR_RESERVA) {
                subDialogInformationReservaCancel();
            }
        } else {
            if (this.getIdHttpResultado(ilIndice) == ConfiguracionLib.EnumServerResponse.ERROR_MSG) {

            } else if (this.getIdHttpResultado(ilIndice) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {
                if (this.getHttpConexion(ilIndice).getIiProcessKey() == PROCESS_LISTAR_RESERVAS) {
                    subLlenarAdapterReservas();
                }
                else if (this.getHttpConexion(ilIndice).getIiProcessKey() == PROCESS_CANCELAR_RESERVA) {
                    subVolerCancelarServicio();
                }
            }
        }
    }

    /**
     * Accept removes the adapter's selected row and recomputes visibility from the new size;
     * removing the last of one row gives size 0 and shows the empty view.
     */
    private void subDialogInformationReservaCancel() {
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, this.getString(R.string.mp_vehiculo_detalle_dialog_vinculado), ConfiguracionLib.EnumTypeDialog.INFORMATION);
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                adapterReservas.removeSelectedItem();
                loading(false, adapterReservas.getLstBean().size());
            }
        });
    }

    private void subVolerCancelarServicio() {
        // Only offers an accept button that closes the dialog; no request is resent.
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, this.getString(R.string.msg_lo_sentimos_intente_nuevamente), ConfiguracionLib.EnumTypeDialog.INFORMATION);
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private void subLlenarAdapterReservas() {
        // Builds ten rows from their index; for i = 3 the model is "Modelo 3", the name "Nombre
        // 3", the plate "ACM-3PT" and the id 3.
        ArrayList<BeanVehiculo> listHistorialCarrera = new ArrayList<>();
        try {
            BeanHistorialCarrera historialCarreras = this.historialCarreras;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subLlenarAdapterReservas>: " + e.getMessage());
        }

        for (int i = 0; i < 10; i++) {
            BeanVehiculo beanVehiculo = new BeanVehiculo();
            beanVehiculo.setModelo("Modelo "+i);
            beanVehiculo.setNombre("Nombre "+i);
            beanVehiculo.setPlaca("ACM-"+i+"PT");
            beanVehiculo.setIdVehiculo(i);
            listHistorialCarrera.add(beanVehiculo);
        }
        this.setAdapter(listHistorialCarrera);

    }

    /**
     * A new adapter is made only for a non-empty list, so an empty list keeps any previous
     * adapter; visibility is updated in both cases, and ten cards show the main view.
     */
    private void setAdapter(ArrayList<BeanVehiculo> cards) {

        int cont = cards.size();
        if (cont > 0) {
            adapterReservas = new AdapterVehiculos(cards, this);
            rvListReservas.setAdapter(adapterReservas);
        }
        loading(false, cont);
    }

    /**
     * Writes the selected vehicle's plate, colour and model into the three dialog fields;
     * String.valueOf turns a null value into the text "null".
     */
    private void subSetearDetallesReserva() {

        txtDirOrigen.setText(String.valueOf(item.getPlaca()));
        txtDirDestino.setText(String.valueOf(item.getColor()));
        txtDtfechaServicio.setText(String.valueOf(item.getModelo()));
    }

    private void showDialog() {
        dialogDetalleReserva.show();
    }

    /**
     * The object is cast to BeanVehiculo, so the adapter must pass that type. The dialog must be
     * created before its fields are filled, because the text views come from subCreateDialog.
     */
    @Override
    public void onItemSelected(Object object) {
        item = (BeanVehiculo) object;
        if (dialogDetalleReserva == null) {
            subCreateDialog();
            subSetearDetallesReserva();
            showDialog();
        } else {
            subSetearDetallesReserva();
            showDialog();
        }

    }

    private void subGoToActFragPosicionActual() {
        Intent intent = new Intent(this, ActFragPosicionActual.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing ActFragPosicionActual in
        // the task instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
