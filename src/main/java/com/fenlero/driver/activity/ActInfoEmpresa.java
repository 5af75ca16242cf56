/*
 * Shows the information text of a company. With no launch extras it first downloads a company list
 * into a spinner, and each selection requests that company's info. With extras it takes the given
 * id and name, hides the spinner, shows the name and requests the info directly. Both replies come
 * back through subAccDesMensaje and are told apart by their process key. The extras branch in
 * onCreate uses views bound in subSetControles, so they must already be bound when super.onCreate
 * returns.
 */
package com.fenlero.driver.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterSpinner;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanSpinner;
import com.fenlero.driver.http.HttpGetEmpresa;
import com.fenlero.driver.http.HttpGetInfoEmpresa;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.util.ConfiguracionLib;

public class ActInfoEmpresa extends SDCompactActivity {

    /**
     * Keys that mark the two kinds of request, so subAccDesMensaje can tell the info reply from
     * the company-list reply.
     */
    private int PROCESS_INFO_EMPRESA     = 1;
    private int PROCESS_EMPRESA          = 2;
    private int idEmpresa = 0;
    private String nomEmpresa ="";

    private AdapterSpinner adaEmpresa;

    private BeanSpinner                 currentEmpresa;

    private TextView txvInformacion;
    private Spinner spinEmpresa;
    private LinearLayout lytInfoEmpresa;
    private TextView txvInfoEmpresa;

    private List<BeanSpinner>
            lstEmpresa;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras= getIntent().getExtras();

        // Without extras the company must be picked from the spinner. With extras the id and name
        // come from the caller and the spinner is never filled.
        if(extras==null)
        {
            idEmpresa = 0;
            subDescargaEmpresa();
        }else{
            // Bundle.getInt returns 0 when the key is absent, so a missing id requests info for
            // company 0.
            idEmpresa   = extras.getInt("InformacionEmpresaId");
            nomEmpresa = extras.getString("InformacionEmpresaNombre");
            Log.i( getClass().getSimpleName(), "ESTA EN SERVICIO EN CURSO ID EMPRESA: " + idEmpresa );
            Log.i( getClass().getSimpleName(), "ESTA EN SERVICIO EN CURSO NOMBRE EMPRESA: " + nomEmpresa );
            subDescargaInfoEmpresa(idEmpresa);
            spinEmpresa.setVisibility(View.GONE);
            txvInfoEmpresa.setText(nomEmpresa);
            lytInfoEmpresa.setVisibility(View.VISIBLE);

        }


    }

    @Override
    protected void subSetControles() {
        setContentView( R.layout.activity_info_empresa );
        setStatusBarDark( UtilClient.fnIfClientStatusBarDark( this ) );
        setCompactToolbar( R.id.aie_toolbar, true );

        txvInformacion = (TextView)findViewById(R.id.actinfo_empresa_txvinformacion);
        spinEmpresa = (Spinner)findViewById(R.id.actinfo_empresa_spinEmpresa);
        lytInfoEmpresa = (LinearLayout)findViewById(R.id.lyt_info_empresa_lyt_empresa);
        txvInfoEmpresa = (TextView)findViewById(R.id.info_empresa_txv_empresa);


    }

    public void subDescargaInfoEmpresa(int idEmpresa){
        try{
            BeanGeneric loBeanGeneric = new BeanGeneric();
            // The company id is sent as the request's single string value.
            loBeanGeneric.setValue(String.valueOf(idEmpresa));
            new HttpGetInfoEmpresa(this, loBeanGeneric, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_INFO_EMPRESA).execute();
        }catch(Exception loExo){
            Log.e("subHttpServiciosPreAsig","Error <subHttpsubDesargaInfoEmpresa>: "+loExo.getMessage());
        }
    }


    public void subDescargaEmpresa(){
        try{

            new HttpGetEmpresa(this, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_EMPRESA).execute();
        }catch(Exception loExo){
            Log.e("subHttpServiciosPreAsig","Error <subHttpsubDesargaEmpresa>: "+loExo.getMessage());
        }
    }

    @Override
    protected void subAccDesMensaje( long idHttpKey ) {
        super.subAccDesMensaje( idHttpKey );
        // Successful replies are dispatched by process key. ERROR_NOMSG shows an error dialog, and
        // ERROR_MSG and ERROR_SERVER get no handling here beyond the superclass call.
        if( getIdHttpResultado( idHttpKey ) == ConfiguracionLib.EnumServerResponse.OK_MSG
                || getIdHttpResultado( idHttpKey ) == ConfiguracionLib.EnumServerResponse.OK_NOMSG ) {
            if( getHttpConexion( idHttpKey ).getIiProcessKey() == PROCESS_INFO_EMPRESA ) {
                subObtenerInfoEmpresa( idHttpKey );
            } else if( getHttpConexion( idHttpKey ).getIiProcessKey() == PROCESS_EMPRESA){
                subObtenerEmpresa( idHttpKey );
            }
        } else if( getIdHttpResultado( idHttpKey ) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG ) {
            Util.showToastDialogCallBack( this, getString( R.string.mg_title_company_name ), getString( R.string.mp_servicios_pre_asignados_no_cuenta ), ConfiguracionLib.EnumTypeDialog.ERROR );
        } else if( getIdHttpResultado( idHttpKey ) == ConfiguracionLib.EnumServerResponse.ERROR_MSG ) {

        } else if( getIdHttpResultado( idHttpKey ) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER ) {

        }

    }

    private void subObtenerInfoEmpresa(long idProcess){
        try{
            BeanGeneric beanParametro = (BeanGeneric) getHttpConexion(idProcess).getHttpResponseObject();

            // The reply's single value is shown as the company information. A missing reply object
            // throws and is only logged.
            txvInformacion.setText( beanParametro.getValue());


        }catch (Exception loExep){
            Log.e( getClass().getSimpleName(), "error <subObtenerInfoEmpresa>: " + loExep.getMessage()   );
        }
    }


    private void subObtenerEmpresa( long idHttpKey){
        try {
            lstEmpresa = new ArrayList<BeanSpinner>();
            BeanGeneric loBeanGeneric = (BeanGeneric) getHttpConexion( idHttpKey ).getHttpResponseObject();

            // Replaces the list created above with the cast result. The listener reads this field,
            // so it must hold the same list the adapter shows.
            lstEmpresa = Util.getListGenericCast( loBeanGeneric.getList(), BeanSpinner.class );

            adaEmpresa = new AdapterSpinner( this, lstEmpresa );
            spinEmpresa.setAdapter( adaEmpresa );

            // A Spinner reports its initial selection once the adapter is set, so the first
            // company's info is usually requested without a tap. Each selection's id must be
            // numeric text for Integer.parseInt.
            spinEmpresa.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {

                    currentEmpresa = lstEmpresa.get( position );
                    subDescargaInfoEmpresa(Integer.parseInt(currentEmpresa.getId()));
                    Log.v( getClass().getSimpleName(), "currentEmpresa idEmpresa:" );
                }

                @Override
                public void onNothingSelected( AdapterView<?> parent ) {
                }
            } );

        }catch ( Exception loExep ){
            Log.e( getClass().getSimpleName(), "error <subObtenerEmpresa>: " + loExep.getMessage()   );
        }

    }



}
