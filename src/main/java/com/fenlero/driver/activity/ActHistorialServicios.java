/*
 * Lists the driver's past services and shows one in a detail dialog. subSetControles shows the
 * loading panel, builds the dialog once and requests the history through WSServiciosConductor; the
 * answer arrives in subAccDesMensaje, which fills the RecyclerView on success, shows the empty or
 * current list on errors, and retries server errors through validarContadorError. Selecting a row
 * stores it in itemSelectedHistServDet and fills and shows the dialog, whose take-photo button
 * appears only for voucher payments when the client uses voucher photos. That button opens
 * ActFotoVale for a result, and RESULT_OK reloads the history.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterHistorialServicio;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanHistorialServicio;
import com.fenlero.driver.bean.BeanHistorialServicioDet;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDialogBuilder;
import pe.com.selnelia.util.Utilitario;

/**
 * Esta clase permite mostrar un historial de los servicios realizados por el conductor
 */
public class ActHistorialServicios extends SDCompactActivity implements OnItemSelectedListener {
    /**
     * context and thisContext both point to this activity; thisContext is what
     * validarContadorError passes to HttpController.
     */
    final Context context = this;
    private View viewLoading;
    private View viewMain;
    private View viewEmpty;
    AdapterHistorialServicio adapter;
    private RecyclerView rvListHistorial;
    private TextView txvTitle;

    private BeanHistorialServicio beanHistorialServicio;
    private ArrayList<BeanHistorialServicioDet> itemsHistorialServicioDet = new ArrayList<>();
    /**
     * Set in onItemSelected before the dialog is filled, and still read when the take-photo button
     * launches ActFotoVale.
     */
    private BeanHistorialServicioDet itemSelectedHistServDet;

    // DIALOG DETALLE SERVICIO

    private AlertDialog dialogDetalleServicio;
    private TextView dlgTxtTitle;
    private TextView txtDirOrigen;
    private TextView txtDirDestino;
    private TextView txtDtfechaServicio;
    private TextView txtTipoServicio;
    private TextView txtTotalServicio;

    /**
     * Process key of the history request; subAccDesMensaje fills the list only for responses
     * carrying it.
     */
    private int PROCESS_VER_HISTORIAL_SERVICIOS = 1;
    /**
     * Counts consecutive server errors; every other handled response type resets it to 0.
     */
    private int cantIntentosErrorServer = 0;
    private Context thisContext = this;

    @Override
    protected void subSetControles() {

        setContentView(R.layout.activity_historial_servicios);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.ahs_toolbar, true);

        viewMain = findViewById(R.id.ahc_layout_main);
        viewEmpty = findViewById(R.id.ahc_layout_empty);
        viewLoading = findViewById(R.id.ahc_layout_loading);

        rvListHistorial = (RecyclerView) findViewById(R.id.ahc_listHistorial);
        rvListHistorial.setLayoutManager(new LinearLayoutManager(this));

        // loading(true) also hides viewMain, so an error on this first request finds it hidden and
        // shows the empty panel.
        loading(true, 0);

        subHttpListarHistorialServicios();
        // Built once and reused for every selected row; its text views are looked up from the
        // builder below and refilled on each selection.
        SDDialogBuilder dialogDetalleServicioBuilder = new SDDialogBuilder(ActHistorialServicios.this, R.layout.dialog_historial_servicio, R.string.mp_dlg_historial_serv_title);
        dialogDetalleServicioBuilder.setPositiveButton(getString(R.string.mp_histo_servicios_cerrar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDetalleServicio.dismiss();
            }
        });

        dialogDetalleServicioBuilder.setNegativeButton(getString(R.string.mp_histo_servicios_tomar_foto), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fnGoToFotoVale();
            }
        });
        dialogDetalleServicio = dialogDetalleServicioBuilder.getAlertDialog();

        // IDs dialog detalle servicio
        txtDirOrigen = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_dir_o);
        txtDirDestino = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_dir_d);
        txtDtfechaServicio = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_fserv);
        txtTipoServicio = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_tserv);
        txtTotalServicio = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_totals);

    }

    /**
     * With shows false, sizeList matters only as zero or positive: positive shows the list, zero
     * the empty panel.
     */
    private void loading(boolean shows, int sizeList) {
        if (shows) {
            viewLoading.setVisibility(View.VISIBLE);
            viewMain.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.GONE);
        } else {
            viewLoading.setVisibility(View.GONE);
            if (sizeList > 0) {
                viewMain.setVisibility(View.VISIBLE);
                viewEmpty.setVisibility(View.GONE);

            } else {
                viewMain.setVisibility(View.GONE);
                viewEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    public void subHttpListarHistorialServicios() {

        String idConductor = String.valueOf(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
        String idMovil = String.valueOf(((ApplicationClass) getApplication()).getCurrentConductor().getIdMovil());
        try {
            new WSServiciosConductor(this, PROCESS_VER_HISTORIAL_SERVICIOS, ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup()).subListarHistorialServ(idConductor,idMovil, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            // A failure to start the request is only logged, so the panels stay as they were,
            // including the loading panel on first load.
            Log.e(this.getClass().getSimpleName(), "Error <subHttpListarHistorialServicios>: " + ex.getMessage());
        }
    }

    @Override
    public void subAccDesMensaje(long iiProcessKey) {

        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");

        if (this.getIdHttpResultado(iiProcessKey) == ConfiguracionLib.EnumServerResponse.OK_MSG || this.getIdHttpResultado(iiProcessKey) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {

            cantIntentosErrorServer = 0;
            Log.v(this.getClass().getSimpleName(), "subAccDesMensaje_OK_MSG");
            // An OK for any other process key leaves the screen unchanged.
            if (this.getHttpConexion(iiProcessKey).getIiProcessKey() == PROCESS_VER_HISTORIAL_SERVICIOS)
                subLlenarAdapterHistorialServicio(iiProcessKey);

        } else if (this.getIdHttpResultado(iiProcessKey) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {

            cantIntentosErrorServer = 0;
            Log.v(this.getClass().getSimpleName(), "subAccDesMensaje_ERROR_NOMSG");
            Util.showToastDialogCallBack(this, getString(R.string.mg_title_company_name), getString(R.string.mp_histo_servicios_no_servicio), ConfiguracionLib.EnumTypeDialog.ERROR);
            // Passing 1 or 0 from viewMain's visibility keeps a list already shown, as during a
            // reload from onActivityResult, and shows the empty panel on first load.
            loading(false, viewMain.getVisibility() == View.VISIBLE ? 1 : 0);

        } else if (this.getIdHttpResultado(iiProcessKey) == ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
            cantIntentosErrorServer = 0;
            Log.v(this.getClass().getSimpleName(), "subAccDesMensaje_ERROR_MSG");
            loading(false, viewMain.getVisibility() == View.VISIBLE ? 1 : 0);

        } else if (this.getIdHttpResultado(iiProcessKey) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER) {

            int iProcesoLLave = this.getHttpConexion(iiProcessKey).getIiProcessKey();
            validarContadorError(iProcesoLLave);

        }


    }

    private void validarContadorError(int iProcesoLLave) {
        // Allows four retries: the counter rises from 0 to 4, each step followed by a new request;
        // the fifth consecutive server error finds 4, resets the counter, shows the error dialog
        // and ends loading.
        if (cantIntentosErrorServer <= 3) {
            cantIntentosErrorServer = cantIntentosErrorServer + 1;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, iProcesoLLave);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);
            loading(false, viewMain.getVisibility() == View.VISIBLE ? 1 : 0);
        }
    }

    // Cuando se le da click en el listado de items iniciales
    @Override
    public void onItemSelected(Object beanHistorialServicioDet) {
        itemSelectedHistServDet = (BeanHistorialServicioDet) beanHistorialServicioDet;
        verDetalleServPreAsig();
    }

    private void subLlenarAdapterHistorialServicio(long iiProcessKey) {
        ArrayList<BeanHistorialServicioDet> listHistorialCarrera = new ArrayList<>();
        try {
            BeanHistorialServicio historialCarreras = (BeanHistorialServicio) (this.getHttpConexion(iiProcessKey).getHttpResponseObject());

            if (historialCarreras != null) {
                listHistorialCarrera = historialCarreras.getListBeanHistServ();
            }

        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "error <subLlenarAdapterHistCarreras>: " + ex.getMessage());
        }

        // A null response or an exception while reading it falls through with an empty list, which
        // shows the empty panel.
        setAdapter(listHistorialCarrera);

    }

    private void setAdapter(ArrayList<BeanHistorialServicioDet> beanHistorialServicio) {
        int sizeList = beanHistorialServicio.size();
        // With an empty list the previous adapter stays on the RecyclerView, but loading(false, 0)
        // hides it behind the empty panel.
        if (sizeList > 0) {
            adapter = new AdapterHistorialServicio(beanHistorialServicio, this, this);
            rvListHistorial.setAdapter(adapter);
        }
        loading(false, sizeList);
    }

    private void fnGoToFotoVale(){
        Intent intent = new Intent(this, ActFotoVale.class);

        // Request code 1 matches the check in onActivityResult; isResult true makes ActFotoVale
        // return a result instead of opening the current-position screen.
        intent.putExtra("idServicio",itemSelectedHistServDet.getIdServicio());
        intent.putExtra("isResult",true);

        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list stays visible during the reload because loading(true) is not called here.
        if(requestCode == 1){
            if(resultCode == RESULT_OK){
                subHttpListarHistorialServicios();
            }
        }
    }

    private void verDetalleServPreAsig() {
        txtDirOrigen.setText(String.valueOf(itemSelectedHistServDet.getDirOrigen()));
        txtDirDestino.setText(String.valueOf(itemSelectedHistServDet.getDirDestino()));

        String fechaHora = "";

        try {

            // Expects date and time separated by a space and shows the time first without seconds:
            // "DAY 08:15:30" becomes "08:15 DAY". A value without a space or with a time under
            // five characters throws, and the raw value is shown.
            String[] fechaHoraSplit = String.valueOf(itemSelectedHistServDet.getDtfecha()).split(" ");
            fechaHora = fechaHoraSplit[1].substring(0, 5) + " " + fechaHoraSplit[0];
            Log.i(this.getClass().getSimpleName(), "INFO AL CONVERTIR LA FECHA :" + fechaHora);
            txtDtfechaServicio.setText(fechaHora);

        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "ERROR AL CONVERTIR LA FECHA :" + ex.getMessage());
            txtDtfechaServicio.setText(itemSelectedHistServDet.getDtfecha());
        }


        txtTipoServicio.setText(String.valueOf(itemSelectedHistServDet.getTipoServicio()));
        txtTotalServicio.setText(getString(R.string.ms_type_money).concat(Utilitario.fnFormatDecimal(itemSelectedHistServDet.getTotal(), 2)));

        // Title and button changes come after show because AlertDialog creates its buttons when
        // first shown; getButton returns null before that.
        dialogDetalleServicio.show();
        dialogDetalleServicio.setTitle(getString(R.string.mp_dlg_historial_serv_title)+" - "+itemSelectedHistServDet.getIdServicio());

        subValidatePhotoVale();

    }

    private void subValidatePhotoVale(){
        // Each call sets the button explicitly because the dialog is reused across rows; it is
        // visible only when the client setting is on and the payment type is TIPO_PAGO_VALE.
        if (UtilClient.fnIfClientUsePhotoVale(this)) {
            if (itemSelectedHistServDet.getIdTipoPago() == Configuracion.TIPO_PAGO_VALE) {

                dialogDetalleServicio.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);

            } else {
                dialogDetalleServicio.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
            }
        } else {
            dialogDetalleServicio.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
        }
    }
}
