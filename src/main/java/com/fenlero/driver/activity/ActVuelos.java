/*
 * Flight lookup screen that opens a filter dialog at start, queries the server with the chosen
 * filter and lists the results page by page. The dialog's search button closes the dialog, shows
 * the loading view and builds a BeanVuelosFiltro from the operation (S/L), origin (I/N/empty),
 * destination, flight number and today's date. It then stores that filter as JSON in
 * Configuracion.JSON_FILTRO_VUELO and starts HttpConsultarVuelos. When the base activity reports
 * the result through subAccDesMensaje, a successful response is parsed and replaces the full list.
 * The adapter first gets one page of SIZE items and appends another page each time it asks for
 * more.
 */
package com.fenlero.driver.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterVuelos;
import com.fenlero.driver.activity.listener.OnLoadMoreListener;
import com.fenlero.driver.bean.BeanVuelo;
import com.fenlero.driver.bean.BeanVueloDet;
import com.fenlero.driver.bean.BeanVuelosFiltro;
import com.fenlero.driver.http.HttpConsultarVuelos;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilArray;
import com.fenlero.driver.util.UtilClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDialogBuilder;

public class ActVuelos extends SDCompactActivity {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean TipoAccion = true;
        switch (item.getItemId()) {
            case R.id.menu_vuelos_search:
                subLanzarDialog();
                break;
            default:
                TipoAccion = super.onOptionsItemSelected(item);
                break;
        }
        return TipoAccion;
    }

    private View viewMain;
    private View viewEmpty;
    private View viewLoading;
    private RecyclerView rvListVuelos;
    /**
     * Page size: the adapter starts with up to 50 rows and each load-more adds up to 50 more.
     */
    private final int SIZE = 50;
    private BeanVuelosFiltro beanVuelosFiltro = new BeanVuelosFiltro();
    /**
     * Full result list; it stays empty until a load succeeds, and the dialog's back button checks
     * it to decide between closing the screen and only dismissing the dialog.
     */
    private ArrayList<BeanVueloDet> lstObjectAll = new ArrayList<>();
    /**
     * Rows currently shown; the adapter is built on this list, so each change to it is followed by
     * the matching notify call.
     */
    private ArrayList<BeanVueloDet> lstObjectPart;
    private AdapterVuelos adapterVuelos;
    private AlertDialog dialogFiltroVuelo;
    private RadioGroup rgpVuelos;
    private AppCompatCheckBox chbNacional;
    private AppCompatCheckBox chbInternacional;
    private EditText edtDestino;
    private EditText edtNumeroVuelo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_vuelos);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.av_toolbar, true);

        viewMain = findViewById(R.id.av_layout_main);
        viewEmpty = findViewById(R.id.av_layout_empty);
        viewLoading = findViewById(R.id.av_layout_loading);
        rvListVuelos = (RecyclerView) findViewById(R.id.av_listHistorial);
        rvListVuelos.setLayoutManager(new LinearLayoutManager(this));

        // The dialog field is only assigned inside subCreateDialogVuelos, so it must be built
        // before show is called.
        subCreateDialogVuelos();
        dialogFiltroVuelo.show();

    }


    /**
     * true shows only the loading view; false shows the list when _sizelst > 0 and the empty view
     * otherwise, e.g. loading(false, 0) leaves only the empty view visible.
     */
    private void loading(boolean _trueshow, int _sizelst) {
        if (_trueshow) {
            viewLoading.setVisibility(View.VISIBLE);
            viewMain.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.GONE);
        } else {
            viewLoading.setVisibility(View.GONE);
            if (_sizelst > 0) {
                viewMain.setVisibility(View.VISIBLE);
                viewEmpty.setVisibility(View.GONE);
            } else {
                viewMain.setVisibility(View.GONE);
                viewEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the text fields and checkboxes are cleared; the radio choice and the operation in
     * beanVuelosFiltro keep their last values.
     */
    private void subLanzarDialog() {
        edtDestino.setText("");
        edtNumeroVuelo.setText("");
        chbNacional.setChecked(false);
        chbInternacional.setChecked(false);
        dialogFiltroVuelo.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vuelos, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void finish() {
        // The keyboard is closed through edtDestino before the activity finishes.
        Util.subCerrarTecladoEditText(ActVuelos.this, edtDestino);
        super.finish();
    }

    private void subCreateDialogVuelos() {
        SDDialogBuilder dlgVuelos = new SDDialogBuilder(this, R.layout.dialog_vuelos, R.string.mp_vuelos_title_vuelo);

        dlgVuelos.setPositiveButton(
                getString(R.string.mp_vuelos_buscar),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closes the dialog and keyboard, swaps in the loading view, then sends
                        // the request; the loading view stays up until subAccDesMensaje calls
                        // loading(false, ...).
                        subCerrarDialog();
                        loading(true, 0);
                        subHttpConsultarVuelos();
                    }
                });

        dlgVuelos.setNegativeButton(
                getString(R.string.mp_vuelos_volver),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With nothing loaded yet there is no list to fall back on, so back leaves
                        // the screen; otherwise it only closes the dialog and keeps the current
                        // results.
                        if (lstObjectAll.isEmpty()) {
                            finish();
                        } else {
                            subCerrarDialog();
                        }
                    }
                });

        dialogFiltroVuelo = dlgVuelos.getAlertDialog();

        rgpVuelos = (RadioGroup) dlgVuelos.findViewById(R.id.dlg_vuelos_rgp_tipo_vuelo);
        chbNacional = (AppCompatCheckBox) dlgVuelos.findViewById(R.id.dlg_vuelos_chb_nacional);
        chbInternacional = (AppCompatCheckBox) dlgVuelos.findViewById(R.id.dlg_vuelos_chb_internacional);
        edtDestino = (EditText) dlgVuelos.findViewById(R.id.dlg_vuelos_edt_destino_procedencia);
        edtNumeroVuelo = (EditText) dlgVuelos.findViewById(R.id.dlg_vuelos_edt_vuelo);

        // Starts as departures ("S") with a "Destino" hint; the listener below only runs when the
        // radio choice changes.
        beanVuelosFiltro.setOperacion("S");
        edtDestino.setHint("Destino");

        rgpVuelos.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Departures send "S" and ask for a destination; arrivals send "L" and ask for a
                // place of origin.
                if (checkedId == R.id.dlg_vuelos_rbt_salidas) {
                    beanVuelosFiltro.setOperacion("S");
                    edtDestino.setHint("Destino");
                } else if (checkedId == R.id.dlg_vuelos_rbt_llegadas) {
                    beanVuelosFiltro.setOperacion("L");
                    edtDestino.setHint("Procedencia");
                }
            }
        });
    }

    private void subCerrarDialog() {
        Util.subCerrarTecladoEditText(ActVuelos.this, edtDestino);
        dialogFiltroVuelo.dismiss();
    }

    /**
     * A parse error or a null result list leaves this list empty, so setAdapter ends on the empty
     * view.
     */
    private void subLlenarAdapterVuelos(long HttpKey) {
        ArrayList<BeanVueloDet> listBeanVueloDet = new ArrayList<>();
        try {
            String jsonVuelo = (String) getHttpConexion(HttpKey).getHttpResponseObject();
            BeanVuelo beanVuelo = BeanMapper.fromJson(jsonVuelo, BeanVuelo.class);
            if (beanVuelo != null && beanVuelo.getResultados() != null) {
                listBeanVueloDet = beanVuelo.getResultados();
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subLlenarAdapterVuelos>: " + e.getMessage());
        }
        setAdapter(listBeanVueloDet);
    }

    private void setAdapter(ArrayList<BeanVueloDet> lstObject) {
        final int sizeCarrier = lstObject.size();
        lstObjectAll = new ArrayList<>();
        // lstObjectAll now refers to the parsed list itself, and load-more pages are drawn from
        // it.
        lstObjectAll = lstObject;
        lstObjectPart = new ArrayList<>();
        // UtilArray.getPage is asked for page 1 with size SIZE to seed the visible rows.
        lstObjectPart.addAll(UtilArray.getPage(lstObjectAll, 1, SIZE));
        // With no results no new adapter is set; loading(false, 0) below hides the list and shows
        // the empty view.
        if (sizeCarrier > 0) {
            adapterVuelos = new AdapterVuelos(lstObjectPart,
                    rvListVuelos);
            adapterVuelos.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Load-more stops once every item is shown; otherwise a null row is added as a
                    // loading row and then replaced after 1000 ms.
                    if (lstObjectPart.size() != lstObjectAll.size()) {
                        lstObjectPart.add(null);
                        adapterVuelos.notifyItemInserted(lstObjectPart.size() - 1);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lstObjectPart.remove(lstObjectPart.size() - 1);
                                // The null row has just been removed, so the current size is its
                                // former position.
                                adapterVuelos.notifyItemRemoved(lstObjectPart.size());
                                int inicio = lstObjectPart.size();
                                // The next page number comes from the rows shown: with 50 shown,
                                // 50 / 50 + 1 = 2; with 120 results, page 3 after 100 rows adds
                                // the last 20, and the sizes then match.
                                lstObjectPart
                                        .addAll(UtilArray
                                                .getPage(lstObjectAll,
                                                        (lstObjectPart.size() / SIZE) + 1,
                                                        SIZE));
                                // Notifies only the newly appended range, starting at the old
                                // size.
                                adapterVuelos.notifyItemRangeInserted(inicio, lstObjectPart.size() - inicio);
                                adapterVuelos.setLoaded();
                            }
                        }, 1000);
                        System.out.println("load");
                    }
                }
            });
            rvListVuelos.setAdapter(adapterVuelos);
        }
        // Always runs, so the loading view is replaced by either the list or the empty view.
        loading(false, sizeCarrier);
    }

    private void subHttpConsultarVuelos() {
        try {
            // Neither box or both boxes checked sends an empty origin; exactly one sends "I"
            // (international) or "N" (national).
            if (!chbNacional.isChecked() && !chbInternacional.isChecked()) {
                beanVuelosFiltro.setOrigen("");
            } else if (!(chbInternacional.isChecked() && chbNacional.isChecked())) {
                if (chbInternacional.isChecked()) {
                    beanVuelosFiltro.setOrigen("I");
                } else if (chbNacional.isChecked()) {
                    beanVuelosFiltro.setOrigen("N");
                }
            } else {
                beanVuelosFiltro.setOrigen("");
            }

            beanVuelosFiltro.setDestino(edtDestino.getText().toString());
            beanVuelosFiltro.setVuelo(edtNumeroVuelo.getText().toString());

            // The date is sent as year-month-day from the device clock; "dd" and "MM" already give
            // two digits (day 5 formats as "05"), so the padding branches below keep the value as
            // it is.
            Date fechaActual = new Date();
            DateFormat dtfDia = new SimpleDateFormat("dd");
            DateFormat dtfMes = new SimpleDateFormat("MM");
            DateFormat dtfAnio = new SimpleDateFormat("yyyy");

            String formattedDia = String.valueOf(dtfDia.format(fechaActual));
            String formattedMes = String.valueOf(dtfMes.format(fechaActual));
            String formattedAnio = String.valueOf(dtfAnio.format(fechaActual));

            if (String.valueOf(formattedDia).length() == 2) {
                formattedDia = String.valueOf(formattedDia);
            } else if (String.valueOf(formattedDia).length() == 1) {
                formattedDia = "0" + formattedDia;
            }

            if (String.valueOf(formattedMes).length() == 2) {
                formattedMes = String.valueOf(formattedMes);
            } else if (String.valueOf(formattedMes).length() == 1) {
                formattedMes = "0" + formattedMes;
            }

            beanVuelosFiltro.setFecha(formattedAnio + "-" + formattedMes + "-" + formattedDia);

            String jsonBeanVuelosFiltro = BeanMapper.toJson(beanVuelosFiltro);
            Log.v(getClass().getSimpleName(), "<subHttpConsultarVuelos> jsonBeanVuelosFiltro : " + jsonBeanVuelosFiltro);

            // The filter JSON is stored in the shared static field before HttpConsultarVuelos is
            // started.
            Configuracion.JSON_FILTRO_VUELO = jsonBeanVuelosFiltro;
            new HttpConsultarVuelos(this).execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + e.getMessage());
        }
    }

    @Override
    public void subAccDesMensaje(long HttpKey) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        // Only OK_MSG and OK_NOMSG results are parsed; any other result hides the loading view and
        // shows the list or the empty view, depending on what was already loaded.
        if (getIdHttpResultado(HttpKey) == ConfiguracionLib.EnumServerResponse.OK_MSG
                || getIdHttpResultado(HttpKey) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
            Log.e(getClass().getSimpleName(), " <entro>");
            subLlenarAdapterVuelos(HttpKey);
        } else {
            loading(false, lstObjectAll.size());
        }

    }
}
