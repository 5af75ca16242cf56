/*
 * Shows a two-tab messaging screen: tab 0 sends messages and tab 1 lists incoming messages for
 * reply. Each fragment hands a JSON string to this activity through OnMensajeListener, and the
 * activity posts it to the web service tagged with a process key. Replies arrive in
 * subAccDesMensaje, which returns a success to the fragment that started the request. A server
 * error goes through a retry counter that delegates the retry to HttpController.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.ViewPagerAdapter;
import com.fenlero.driver.activity.fragment.FragMensajeEntrantes;
import com.fenlero.driver.activity.fragment.FragMensajeEnviar;
import com.fenlero.driver.activity.listener.OnMensajeListener;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.AppProcessHttp;
import com.fenlero.driver.util.UtilClient;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.util.ConfiguracionLib;

public class ActMensajes extends SDCompactActivity implements OnMensajeListener{


    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragMensajeEntrantes tabMensajeEntrante;
    private FragMensajeEnviar tabMensajeEnviar;

    /**
     * Process keys mark a request as a new outgoing message (1) or a reply to an incoming one (2);
     * subAccDesMensaje routes on them.
     */
    private int PROCESS_ENVIAR_MENSAJE = 1;
    private int PROCESS_RESPONDER_MENSAJE = 2;
    private Context thisContext = this;
    private int cantIntentosErrorServer = 0;
    /**
     * Tab selected on open; stays 0, the send tab, when the intent carries no extras or no
     * isTabPosition.
     */
    private int position = 0;


    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_mensaje);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(ActMensajes.this));
        setCompactToolbar(R.id.ame_toolbar, true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("isTabPosition");
        }

        viewPager = (ViewPager) findViewById(R.id.am_viewPager);
        // A limit of 2 covers both pages, so neither fragment is destroyed when the user swaps
        // tabs and either can receive its success callback.
        viewPager.setOffscreenPageLimit(2);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.am_tabs);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getTabAt(position).select();
    }

    private void setupViewPager(ViewPager viewPager) {
        tabMensajeEnviar = new FragMensajeEnviar();
        tabMensajeEnviar.setOnMensajeListener(this);
        tabMensajeEntrante = new FragMensajeEntrantes();
        tabMensajeEntrante.setOnMensajeListener(this);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of addFragment fixes the tab indexes that position selects: send is 0,
        // incoming is 1.
        adapter.addFragment(tabMensajeEnviar, "Mensaje Enviar");
        adapter.addFragment(tabMensajeEntrante, "Mensaje Entrante");
        viewPager.setAdapter(adapter);

    }

    @Override
    public void subAccDesMensaje(long idhttp) {

        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje process = " + getHttpConexion(idhttp).getIiProcessKey());



        // Outer routing is by process key, then by result. Any success resets the retry counter,
        // and only ERROR_SERVER counts toward a retry.
        if (getHttpConexion(idhttp).getIiProcessKey() == PROCESS_ENVIAR_MENSAJE) {
            if (getIdHttpResultado(idhttp) == ConfiguracionLib.EnumServerResponse.OK_MSG ||
                    getIdHttpResultado(idhttp) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
                cantIntentosErrorServer = 0;

                if (getHttpConexion(idhttp).getIiProcessKey() == PROCESS_ENVIAR_MENSAJE) {
                    tabMensajeEnviar.subAccDesMensaje();
                }
            } else {
                if (getIdHttpResultado(idhttp) == ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
                    cantIntentosErrorServer = 0;
                } else if (getIdHttpResultado(idhttp) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER) {
                    validarContadorError(getHttpConexion(idhttp).getIiProcessKey());
                }
            }
        }else if (getHttpConexion(idhttp).getIiProcessKey() == PROCESS_RESPONDER_MENSAJE) {
            if (getIdHttpResultado(idhttp) == ConfiguracionLib.EnumServerResponse.OK_MSG ||
                    getIdHttpResultado(idhttp) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
                cantIntentosErrorServer = 0;
                if(getHttpConexion(idhttp).getIiProcessKey() == PROCESS_RESPONDER_MENSAJE){
                    tabMensajeEntrante.subAccDesMensaje();
                }
            }else{
                if (getIdHttpResultado(idhttp) == ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
                    cantIntentosErrorServer = 0;
                }else if (getIdHttpResultado(idhttp) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {
                    cantIntentosErrorServer = 0;
                }else if (getIdHttpResultado(idhttp) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER) {
                    validarContadorError(getHttpConexion(idhttp).getIiProcessKey());
                }
            }
        }

    }


    /**
     * The item must be a JSON string; a wrong type fails the cast and, like any request error, is
     * only logged.
     */
    @Override
    public void onItemMensajeEntrantes(Object item) {
        try {
            String lsBeanMenajeJson = (String) item;
            new WSServiciosConductor(ActMensajes.this, PROCESS_RESPONDER_MENSAJE, ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup()).subResponderMensaje(lsBeanMenajeJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e("ActMensajesEntrantes", "Error <subHttpResponderMensaje>: " + e.getMessage());
        }
    }



    @Override
    public void onItemMensajeEnviar(Object item) {
        try {
            String lsBeanMenajeJson = (String) item;
            new WSServiciosConductor(ActMensajes.this, PROCESS_ENVIAR_MENSAJE, ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup()).subEnviarMensaje(lsBeanMenajeJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e("ActEnviarMensajes", "Error <subHttpEnviarMensaje>: " + e.getMessage());
        }
    }

    /**
     * Public entry points that ask the matching fragment to build and send its request again.
     */
    public void subHttpResponderMensaje(){
        tabMensajeEntrante.subHttpResponderMensaje();
    }

    public void subHttpEnviarMensaje(){
        tabMensajeEnviar.subHttpEnviarMensaje();
    }



    /**
     * Counts 0 through 3 retry, so four retries run and the fifth server error resets the counter
     * and shows the GCM error dialog. The last argument tells HttpController which step failed: 0
     * for sending and 1 for replying.
     */
    private void validarContadorError(int process) {
        if (cantIntentosErrorServer <= 3) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, AppProcessHttp.ACT_MENSAJE_ENTRANTE_PROCESS_RESPONDER_MENSAJE, process == PROCESS_ENVIAR_MENSAJE ? 0 : 1);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);
        }
    }
}
