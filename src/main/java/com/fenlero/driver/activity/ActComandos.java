/*
 * Screen where a driver sees their current command and sends a new one (Libre, Ocupado,
 * Refrigerio, Inicio Jornada, Fin Jornada) to the server. On creation and on restart it checks
 * whether GPS is on and starts location listening once. When the layout is built it asks the
 * server for the current command. The reply, routed in subAccDesMensaje by process key, enables
 * only the buttons that make sense from that command. A tap stores the chosen id in
 * idComandoARegistrar and sends it with the last known coordinates, and a successful reply saves
 * the driver's on-shift flag, redraws the buttons for that id and starts the GPS service.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanComando;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Location;
import com.fenlero.driver.util.Util;

import java.util.ArrayList;

import pe.com.selnelia.actividad.SDFragmentActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.location.Gps;
import pe.com.selnelia.util.ConfiguracionLib;

/**
 * Inherits getIdHttpResultado and getHttpConexion, which subAccDesMensaje reads to learn which
 * request answered and with what result.
 */
public class ActComandos extends SDFragmentActivity implements View.OnClickListener {

    //Componentes
    private ImageButton imbBack;
    private TextView txvTitle, txvInfoTitle, txvInfoComando, txvLibre, txvRefrigerio, txvInicioJornada, txvFinJornada, txvOcupado;
    private LinearLayout ltyLibre, ltyRefrigerio, ltyInicioJornada, ltyFinJornada, ltyOcupado;

    //klases
    private Location location;
    private ArrayList<BeanComando> itemsComandos = new ArrayList<BeanComando>();

    //Estados y procesos
    private int COMANDO_ESTADO_ACTIVADO = 1, COMANDO_ESTADO_DESACTIVADO = 0, idComandoARegistrar;
    /**
     * Process keys handed to WSServiciosConductor and read back through getIiProcessKey in
     * subAccDesMensaje to tell which request a reply belongs to, so the two values must stay
     * distinct.
     */
    private int PROCESS_VER_COMANDO_ACTUAL = 1, PROCESS_REGISTAR_COMANDO = 2;
    /**
     * flagClick blocks new taps while a request is pending, and gpsHabilitado holds the result of
     * the latest GPS check. gpsIniciado stays false until Gps.startListening returns true, after
     * which listening is not started again by this activity.
     */
    private boolean flagClick = false, gpsHabilitado = false, gpsIniciado = false;

    //Variables
    private Context thisContext = this;
    /**
     * Counts consecutive ERROR_SERVER replies. It is set back to zero by an OK reply, by an
     * ERROR_NOMSG reply, and when the retry limit in validarContadorError is passed.
     */
    private int cantIntentosErrorServer = 0;

    @Override
    public String getTitleDialog() {
        return getResources().getString(R.string.mg_title_company_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //verificar si el GPS está activado
        gpsHabilitado = Util.verificaGPSActivoActivity(this);
        //iniciar conexion GPS
        subIniciarGPS();
        super.onCreate(savedInstanceState);
    }

        /**
         * Repeats the GPS check so that GPS switched on while the activity was stopped gets
         * listening started on return; subIniciarGPS does nothing once listening has already
         * begun.
         */
        @Override
        protected void onRestart() {
            super.onRestart();

            //verificar si el GPS está activado
            gpsHabilitado = Util.verificaGPSActivoActivity(this);
            //iniciar conexion GPS
            subIniciarGPS();

        }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_comandos2);
        ltyLibre = (LinearLayout) findViewById(R.id.cmnd_lyt_btn_libre);
        ltyRefrigerio = (LinearLayout) findViewById(R.id.cmnd_lyt_btn_refrigerio);
        ltyInicioJornada = (LinearLayout) findViewById(R.id.cmnd_lyt_btn_inicio_jornada);
        ltyFinJornada = (LinearLayout) findViewById(R.id.cmnd_lyt_btn_fin_fornada);
        ltyOcupado = (LinearLayout) findViewById(R.id.cmnd_lyt_btn_ocupado);

        Log.i(getClass().getSimpleName(), "BOOLEAN flagEnTurno :" + ((ApplicationClass) getApplication()).getCurrentConductor().isEnTurno());

        txvInfoComando = (TextView) findViewById(R.id.cmnd_txv_info);
        txvTitle = (TextView) findViewById(R.id.cmnd_txv_title);
        txvInfoTitle = (TextView) findViewById(R.id.cmnd_txv_info_title);
        txvLibre = (TextView) findViewById(R.id.cmnd_txv_libre);
        txvRefrigerio = (TextView) findViewById(R.id.cmnd_txv_refrigerio);
        txvInicioJornada = (TextView) findViewById(R.id.cmnd_txv_inicio_jornada);
        txvFinJornada = (TextView) findViewById(R.id.cmnd_txv_fin_fornada);
        txvOcupado = (TextView) findViewById(R.id.cmnd_txv_ocupado);

        // Requests the current command; the buttons keep their layout defaults until the reply
        // reaches validarEstadoComandos through subAccDesMensaje.
        subHttpVerComandoActual();


        ltyLibre.setOnClickListener(this);
        ltyRefrigerio.setOnClickListener(this);
        ltyInicioJornada.setOnClickListener(this);
        ltyFinJornada.setOnClickListener(this);
        ltyOcupado.setOnClickListener(this);

        imbBack = (ImageButton) findViewById(R.id.cmnd_imb_back);
        imbBack.setOnClickListener(this);

        subConfigStrings();
    }

    private void subConfigStrings() {
        txvTitle.setText(getString(R.string.mp_comandos_title));
        txvInfoTitle.setText(getString(R.string.mp_comandos_status));
        txvLibre.setText(getString(R.string.mp_comandos_libre));
        txvRefrigerio.setText(getString(R.string.mp_comandos_refrigerio));
        txvInicioJornada.setText(getString(R.string.mp_comandos_inicio_jornada));
        txvFinJornada.setText(getString(R.string.mp_comandos_fin_jornada));
        txvOcupado.setText(getString(R.string.mp_comandos_ocupado));
    }

    // GPS
    //-----------------------------------------------------------
    /**
     * subIniciarGPS : Iniciar el gps si está habilitado y aún no se ha iniciado
     */
    private void subIniciarGPS() {
        if (gpsHabilitado) {
            try {
                if (!gpsIniciado) {
                    // A false return leaves gpsIniciado false, so the next onCreate or onRestart
                    // tries again; an exception is only logged and also leaves it false.
                    gpsIniciado = Gps.startListening(ActComandos.this);
                }
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subIniciarGPS>: " + e.getMessage());
            }
        }
    }

    /**
     * subPosicionarUbicacionActual : Obtener las cordenadas.
     */
    private void subPosicionarUbicacionActual() {
        if (gpsHabilitado) {
            try {
                // Gps.getLocation() is read twice. If either read throws, location keeps its
                // previous value, which is null until a read first succeeds.
                location = new Location(Gps.getLocation().getLatitude(), Gps.getLocation().getLongitude());

            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subPosicionarUbicacionActual>: " + e.getMessage());
            }
        }
    }

//- LIBRERIA -----------------------------------------
    //-----------------------------------------------------------

    /**
     * enviar el comando seleccionado para registrarlo en el servidor
     */
    public void subHttpRegistrarComando() {
        try {

            //ubicación: with GPS still off, the driver is told to turn it on and nothing is sent
            gpsHabilitado = Util.verificaGPSActivoActivity(this);
            // When GPS is off, location is not refreshed, so the coordinates read below are
            // whatever it last held in this activity.
            subPosicionarUbicacionActual();

            //serializacion de klases
            BeanComando beanComando = new BeanComando();
            beanComando.setIdConductor(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
            beanComando.setIdMovil(((ApplicationClass) getApplication()).getCurrentConductor().getIdMovil());
            // idComandoARegistrar was set by onClick just before this method was called.
            beanComando.setIdComando(idComandoARegistrar);
            beanComando.setLatitud(location.getLatitude());
            beanComando.setLongitud(location.getLongitude());
            // The reply to this request comes back to subAccDesMensaje under
            // PROCESS_REGISTAR_COMANDO.
            String beanComandoJson = BeanMapper.toJson(beanComando);

            Log.v("ActComandos", "<subHttpRegistrarComando> beanComandoJson : " + beanComandoJson);

            //http conexion
            new WSServiciosConductor(this, PROCESS_REGISTAR_COMANDO,
                    ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup()).subRegistrarComando(
                    beanComandoJson,
                    ConfiguracionLib.EnumTypeActivity.SD_FRAGMENT_ACTIVITY);

        } catch (Exception e) {
            Log.e("ActComandos", "Error <subHttpRegistrarComando>: " + e.getMessage());
            // No reply will arrive to clear flagClick when building or sending the request fails,
            // so it is reset here to let the buttons accept taps again.
            flagClick = false;
        }
    }

    /**
     * enviar el beanm y recibir el comando acutal
     */
    public void subHttpVerComandoActual() {
        try {
            //serializacion de klases
            BeanComando beanComando = new BeanComando();
            beanComando.setIdConductor(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
            beanComando.setIdMovil(((ApplicationClass) getApplication()).getCurrentConductor().getIdMovil());
            // Only the driver and vehicle ids are sent. subAccDesMensaje reads the current command
            // from the BeanComando returned in the reply.
            String beanComandoJson = BeanMapper.toJson(beanComando);

            Log.v("ActComandos", "<subHttpVerComandoActual> beanComandoJson : " + beanComandoJson);
            //http conexion
            new WSServiciosConductor(this, PROCESS_VER_COMANDO_ACTUAL,
                    ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup()).subVerComandoActual(
                    beanComandoJson,
                    ConfiguracionLib.EnumTypeActivity.SD_FRAGMENT_ACTIVITY);

        } catch (Exception e) {
            // flagClick is not touched here, because this request is started from subSetControles,
            // not from a tap.
            Log.e("ActComandos", "Error <subHttpVerComandoActual>: " + e.getMessage());
        }
    }

    // Validaciones
    //-----------------------------------------------------------

    /**
     * método que cambia el estilo del estado
     */
    private void validarEstadoComandos(BeanComando beanComando) {
        // Branches are tested in order and the first match wins; an id that matches none leaves
        // buttons, text and the jornada flag unchanged. Each state enables only the allowed next
        // commands. For example, after Refrigerio only Libre is enabled, and after Fin Jornada
        // only Inicio Jornada is.
        if (beanComando.getIdComando() == Configuracion.COMANDO_NO_DEFINIDO) {//0 fin de jornada por defecto
            subAcivarDesactivarBotton(ltyLibre, false);
            subAcivarDesactivarBotton(ltyOcupado, false);
            subAcivarDesactivarBotton(ltyInicioJornada, true);
            subAcivarDesactivarBotton(ltyFinJornada, false);
            subAcivarDesactivarBotton(ltyRefrigerio, false);
            // Only this branch prefixes the status label; the other branches show the command name
            // alone.
            txvInfoComando.setText(getString(R.string.mp_comandos_status) + " " + getString(R.string.mp_comandos_fin_jornada));
            ((ApplicationClass) this.getApplication()).setInicioFinJornada("finJornada");
        } else if (beanComando.getIdComando() == Configuracion.COMANDO_LIBRE) {//1 libre
            subAcivarDesactivarBotton(ltyLibre, false);
            subAcivarDesactivarBotton(ltyOcupado, true);
            subAcivarDesactivarBotton(ltyInicioJornada, false);
            subAcivarDesactivarBotton(ltyFinJornada, true);
            subAcivarDesactivarBotton(ltyRefrigerio, true);
            txvInfoComando.setText(getString(R.string.mp_comandos_libre));
            ((ApplicationClass) this.getApplication()).setInicioFinJornada("inicioJornada");
        } else if (beanComando.getIdComando() == Configuracion.COMANDO_REFRIGERIO) {//13 refrigerio
            subAcivarDesactivarBotton(ltyLibre, true);
            subAcivarDesactivarBotton(ltyOcupado, false);
            subAcivarDesactivarBotton(ltyInicioJornada, false);
            subAcivarDesactivarBotton(ltyFinJornada, false);
            subAcivarDesactivarBotton(ltyRefrigerio, false);
            txvInfoComando.setText(getString(R.string.mp_comandos_refrigerio));
            ((ApplicationClass) this.getApplication()).setInicioFinJornada("inicioJornada");
        } else if (beanComando.getIdComando() == Configuracion.COMANDO_INICIO_JORNADA) {//2 incio jornada
            subAcivarDesactivarBotton(ltyLibre, false);
            subAcivarDesactivarBotton(ltyOcupado, true);
            subAcivarDesactivarBotton(ltyInicioJornada, false);
            subAcivarDesactivarBotton(ltyFinJornada, true);
            subAcivarDesactivarBotton(ltyRefrigerio, true);
            txvInfoComando.setText(getString(R.string.mp_comandos_inicio_jornada));
            ((ApplicationClass) this.getApplication()).setInicioFinJornada("inicioJornada");
        } else if (beanComando.getIdComando() == Configuracion.COMANDO_FIN_JORNADA) {//3 fin jornada
            subAcivarDesactivarBotton(ltyLibre, false);
            subAcivarDesactivarBotton(ltyOcupado, false);
            subAcivarDesactivarBotton(ltyInicioJornada, true);
            subAcivarDesactivarBotton(ltyFinJornada, false);
            subAcivarDesactivarBotton(ltyRefrigerio, false);
            txvInfoComando.setText(getString(R.string.mp_comandos_fin_jornada));
            ((ApplicationClass) this.getApplication()).setInicioFinJornada("finJornada");
        } else if (beanComando.getIdComando() == Configuracion.COMANDO_OCUPADO) {//15 ocupado
            subAcivarDesactivarBotton(ltyLibre, true);
            subAcivarDesactivarBotton(ltyOcupado, false);
            subAcivarDesactivarBotton(ltyInicioJornada, false);
            subAcivarDesactivarBotton(ltyFinJornada, false);
            subAcivarDesactivarBotton(ltyRefrigerio, false);
            txvInfoComando.setText(getString(R.string.mp_comandos_ocupado));
            ((ApplicationClass) this.getApplication()).setInicioFinJornada("inicioJornada");
        }

    }

    /**
     * método: activar y desactivar bottom comandos
     */
    private void subAcivarDesactivarBotton(LinearLayout linearLayout, boolean estado) {
        // A disabled view does not fire its click listener, so disabling a button both blocks that
        // command and gives it the pressed-look background.
        if (estado) {
            linearLayout.setEnabled(true);
            linearLayout.setBackgroundResource(R.drawable.selector_btn_normal_corner);
        } else {
            linearLayout.setEnabled(false);
            linearLayout.setBackgroundResource(R.drawable.selector_btn_normal_corner_pressed);
        }
    }

    //http
    //-----------------------------------------------------------
    @Override
    public void subAccDesMensaje(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.i(getClass().getSimpleName(), "getIdHttpResultado(): " + getIdHttpResultado(process));
        // Cleared for every result type, so the buttons accept taps again as soon as any reply
        // arrives.
        flagClick = false;

        if ((getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_MSG) || (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_NOMSG)) {


            cantIntentosErrorServer = 0;
            // A registration reply is displayed from idComandoARegistrar, the id the driver
            // tapped, not from the response body. A current-command reply uses the BeanComando the
            // server returned. Both paths then start the GPS service.
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_REGISTAR_COMANDO) {

                subValidarComandoRegistrar();
            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_VER_COMANDO_ACTUAL) {

                validarEstadoComandos((BeanComando) getHttpConexion(process).getHttpResponseObject());
                ApplicationClass.subIniciarServicioGps(this);
            }

            //Error server
        } else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {

            // ERROR_NOMSG shows the server's resultado text in an error dialog and leaves the
            // buttons as they were.
            cantIntentosErrorServer = 0;
            subIntentaNuevamente(process);


        } else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {
            cantIntentosErrorServer = 0;
            Log.i(getClass().getSimpleName(), "Mensaje: ERROR_NOMSG");


        } else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER) {
            Log.i(getClass().getSimpleName(), "ERROR_SERVER");
            // The process key is passed on so that HttpController can repeat the same request that
            // failed.
            validarContadorError(getHttpConexion(process).getIiProcessKey());
        }
    }


    /**
     * subMostrarComandoRegistrado : mostrar el comando registrado y actualizar campo enTurno de config
     */
    private void subMostrarComandoRegistrado() {
        BeanComando beanComando = new BeanComando();
        beanComando.setIdComando(idComandoARegistrar);
        // The on-shift flag is written through the DAO and to the in-memory conductor before the
        // buttons are redrawn.
        subValidaryActualizarEnTurno(idComandoARegistrar);
        validarEstadoComandos(beanComando);
        ApplicationClass.subIniciarServicioGps(this);
    }


    /**
     * subDetenerEnvioGpsNexus : en desuso, sin implementación
     */
    @Deprecated
    private void subDetenerEnvioGpsNexus() {
    }

    /**
     * subValidarComandoRegistrar : mostrar el comando registrado
     */
    private void subValidarComandoRegistrar() {
        subMostrarComandoRegistrado();
    }

    /**
     * subValidaryActualizarEnTurno : validar ids comandos para actualizar el campo enTurno del conductor
     *
     * @param idContamdo id del comando registrado
     */
    private void subValidaryActualizarEnTurno(int idContamdo) {

        DaoMaestros daoMaestros = new DaoMaestros(this);
        // Ids 1 and 2 put the driver on shift, while 13, 3 and 15 take them off. Only 3 sets the
        // jornada flag to finJornada, and any other id changes nothing apart from the log below.
        if (idContamdo == 1) {

            daoMaestros.fnActualizarEnTurnoConductor(true);
            ((ApplicationClass) getApplication()).getCurrentConductor().setEnTurno(true);
            ((ApplicationClass) this.getApplication()).setInicioFinJornada("inicioJornada");

        } else if (idContamdo == 13) {

            daoMaestros.fnActualizarEnTurnoConductor(false);
            ((ApplicationClass) getApplication()).getCurrentConductor().setEnTurno(false);
            ((ApplicationClass) this.getApplication()).setInicioFinJornada("inicioJornada");

        } else if (idContamdo == 2) {

            daoMaestros.fnActualizarEnTurnoConductor(true);
            ((ApplicationClass) getApplication()).getCurrentConductor().setEnTurno(true);

            ((ApplicationClass) this.getApplication()).setInicioFinJornada("inicioJornada");

        } else if (idContamdo == 3) {
            daoMaestros.fnActualizarEnTurnoConductor(false);
            ((ApplicationClass) getApplication()).getCurrentConductor().setEnTurno(false);
            ((ApplicationClass) this.getApplication()).setInicioFinJornada("finJornada");

        } else if (idContamdo == 15) {
            daoMaestros.fnActualizarEnTurnoConductor(false);
            ((ApplicationClass) getApplication()).getCurrentConductor().setEnTurno(false);
            ((ApplicationClass) this.getApplication()).setInicioFinJornada("inicioJornada");
        }

        Log.i(getClass().getSimpleName(), "BOOLEAN flagEnTurno2 :" + ((ApplicationClass) getApplication()).getCurrentConductor().isEnTurno());
    }

    /**
     * método para mostrar el mensaje de error devuelto por el servidor
     */

    private void subIntentaNuevamente(long proceso) {
        // The error reply is cast to a BeanComando, and its resultado supplies the message text
        // for the dialog.
        BeanComando beanComando = (BeanComando) getHttpConexion(proceso).getHttpResponseObject();
        Util.showToastDialogCallBack(this, getString(R.string.mg_title_company_name), beanComando.getResultado(), ConfiguracionLib.EnumTypeDialog.ERROR);
    }


    // Eventos click
//-----------------------------------------------------------

    @Override
    public void onClick(View v) {
        // flagClick stays true until a response reaches subAccDesMensaje (or the request cannot be
        // built), so taps during a pending request are ignored.
        if (!flagClick) {

            flagClick = true;
            if (v == imbBack) {
                flagClick = true;
                // flagClick is left true because the activity is closing and no request is sent.
                finish();

            } else if (v == ltyLibre) {
                // Each id set here is one that subValidaryActualizarEnTurno acts on once the
                // server confirms the registration.
                idComandoARegistrar = 1;
                subHttpRegistrarComando();
            } else if (v == ltyRefrigerio) {
                idComandoARegistrar = 13;
                subHttpRegistrarComando();
            } else if (v == ltyInicioJornada) {
                idComandoARegistrar = 2;
                subHttpRegistrarComando();
            } else if (v == ltyFinJornada) {
                idComandoARegistrar = 3;
                subHttpRegistrarComando();
            } else if (v == ltyOcupado) {
                idComandoARegistrar = 15;
                subHttpRegistrarComando();
            }

        }
    }

    /**
     * Validación de cantidad de intentos cuando existe un ERROR_SERVER desde la conexion por HTTP
     */
    private void validarContadorError(int process) {
        // Retries happen while the counter is 0 to 3. Starting from 0, errors one to four raise it
        // to 1 through 4 and re-send the request. The fifth consecutive error finds 4, which is
        // greater than 3, so it resets the counter and shows the error dialog.
        if (cantIntentosErrorServer <= 3) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, process);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);
        }
    }

}
