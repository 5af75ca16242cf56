/*
 * Shows the pre-assigned services of the current driver in a list. When the layout is set up, the
 * screen asks the driver web service for those services under the process key
 * PROCESS_SERVICIOS_PRE_ASIGNADOS. The base activity then passes each outcome to subAccDesMensaje.
 * A good result fills the ListView, an error with no message shows a dialog, and server errors are
 * retried through a shared counter.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.ServicioPreAsigAdapter;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;
import java.util.Iterator;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.ConfiguracionLib.EnumServerResponse;
import pe.com.selnelia.util.ConfiguracionLib.EnumTypeDialog;

public class ActServiciosPreAsig extends SDCompactActivity {

    private ArrayList<BeanServicioDet> itemsServPreAsig = new ArrayList<BeanServicioDet>();
    private BeanServicio beanServicio;
    private int PROCESS_SERVICIOS_PRE_ASIGNADOS = 1;
    private BeanServicioDet itemSelectedServPreAsig;
    private ListView lv;
    /**
     * Counts back-to-back server errors. Any other result resets it to zero.
     */
    private int cantIntentosErrorServer = 0;
    private Context thisContext = this;
    private TextView txvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while this activity is in front.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_servicios_pre_asig);

        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.aspa_toolbar, true);

        // The request starts before lv is looked up, so the result is handled later in
        // subAccDesMensaje.
        subHttpServiciosPreAsig();

        /*** controles del layout ***/
        lv = (ListView) findViewById(R.id.list);

        subConfigStrings();
    }

    private void subConfigStrings() {

    }

    public void subHttpServiciosPreAsig(){
        String idConductor;

        // The driver id is sent as text. The same current driver also decides whether the backup
        // server is used.
        idConductor = String.valueOf(((ApplicationClass) this.getApplication()).getCurrentConductor().getIdConductor());

        try{
            new WSServiciosConductor(this, PROCESS_SERVICIOS_PRE_ASIGNADOS, ((ApplicationClass) this.getApplication()).getCurrentConductor().isUseServerBackup())
            .subListarServPreAsig(idConductor, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        }catch(Exception e){
            // A failure to start the request is only logged, so the list stays empty and no
            // callback follows.
            Log.e("subHttpServiciosPreAsig", "Error <subHttpServiciosPreAsig>: " + e.getMessage());
        }
    }

    @Override
    public void subAccDesMensaje(long process) {
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");

        // The list is filled only for a good result whose process key matches this screen's
        // request.
        if (getIdHttpResultado(process) == EnumServerResponse.OK_MSG || getIdHttpResultado(process) == EnumServerResponse.OK_NOMSG) {
            cantIntentosErrorServer = 0;

            if(getHttpConexion(process).getIiProcessKey() == PROCESS_SERVICIOS_PRE_ASIGNADOS){
                subLlenarAdapterServPreAsig(process);
            }
        }else if(getIdHttpResultado(process) == EnumServerResponse.ERROR_NOMSG){
            cantIntentosErrorServer = 0;
            Util.showToastDialogCallBack(this, this.getString(R.string.mg_title_company_name) , this.getString(R.string.mp_servicios_pre_asignados_no_cuenta), EnumTypeDialog.ERROR);
        }else if(getIdHttpResultado(process) == EnumServerResponse.ERROR_MSG){
            cantIntentosErrorServer = 0;
        }else if(getIdHttpResultado(process) == EnumServerResponse.ERROR_SERVER){
            // The process key is passed on so that the same request can be sent again.
            validarContadorError(getHttpConexion(process).getIiProcessKey());
        }
    }

    private void validarContadorError(int process){
        // Because the check is "<= 3", the counts 0 through 3 each allow a retry, giving four
        // retries. On the fifth error in a row the count is 4, so the dialog is shown and the
        // count resets.
        if(cantIntentosErrorServer <= 3){
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, process);
        }else{
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);
        }
    }

    private void subLlenarAdapterServPreAsig(long process){
        BeanServicioDet beanServicioDet;

        try{
            beanServicio = (BeanServicio)getHttpConexion(process).getHttpResponseObject();

            if(beanServicio != null) {
                for (Iterator<BeanServicioDet> i = beanServicio.getLstDetBeanServ().iterator(); i.hasNext();) {
                    beanServicioDet = i.next();
                    // Rows are added to the existing list without clearing it, so a later good
                    // response adds to the rows already shown.
                    itemsServPreAsig.add(beanServicioDet);
                }

                // A new adapter is built each time and replaces the one on lv. If the response is
                // null, the list is left as it was.
                ServicioPreAsigAdapter adapter = new ServicioPreAsigAdapter(this, itemsServPreAsig);

                lv.setAdapter(adapter);
            }
        }catch(Exception e){
            Log.e(this.getClass().getSimpleName(), "error <subLlenarAdapterServPreAsig>: " + e.getMessage());
        }
    }

}
