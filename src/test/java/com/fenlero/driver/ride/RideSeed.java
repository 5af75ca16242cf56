package com.fenlero.driver.ride;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActResumenServicio;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.dao.DaoMaestros;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.Rides;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.Utilitario;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A ride ready to run: a fresh backend stand-in, seed driver BC1001 activated through the activation
 * screen, the seed service 5301 stored as the app stores an assigned service, and a GPS fix.
 */
final class RideSeed {

    static final int SERVICIO = 5301;

    private RideSeed() {
    }

    static Application start() throws Exception {
        return start(SERVICIO);
    }

    /** The same with another seed service of seed-rides.json stored. */
    static Application start(int idServicio) throws Exception {
        Application app = Seed.activate();
        BeanServicioOferta servicio = BeanMapper.fromJson(Rides.current().servicioOferta(idServicio), BeanServicioOferta.class);
        assertTrue(new DaoMaestros(app).subGuardarServicioUOferta(servicio, "S"));
        fix(app, -12.1010, -77.0350);
        shadowOf(app).clearNextStartedActivities();
        return app;
    }

    /**
     * The end of the stored service's leg on ActResumenServicio: once the stand-in's fare shows, Terminar,
     * the extra amounts typed in their dialog, Continuar; the intent that it starts (ActResumenServicioFinal).
     */
    static Intent resumenFinal(Application app, String parqueo, String peaje, String otros) throws Exception {
        ActResumenServicio resumen = Robolectric.buildActivity(ActResumenServicio.class).setup().get();
        TextView monto = (TextView) resumen.findViewById(R.id.resumen_s_txv_monto_total);
        Seed.waitFor(() -> tarifa() > 0 && monto.getText().toString().equals(Utilitario.fnFormatDecimal(tarifa(), 2)));
        resumen.findViewById(R.id.resumen_s_btn_termino).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog montos = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) montos.findViewById(R.id.dialog_resumen_s_edt_parqueo)).setText(parqueo);
        ((EditText) montos.findViewById(R.id.dialog_resumen_s_edt_peaje)).setText(peaje);
        ((EditText) montos.findViewById(R.id.dialog_resumen_s_edt_otro)).setText(otros);
        montos.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(resumen.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    /** The fare of the service on the stand-in. */
    static double tarifa() {
        return Rides.current().servicio(SERVICIO).get("tarifa").asDouble();
    }

    /** The device's position: the location provider reports it and the GPS service stores it. */
    static void fix(Application app, double latitud, double longitud) {
        Seed.fix(app, latitud, longitud);
        BeanTracking tracking = new BeanTracking();
        tracking.setIdConductor("101");
        tracking.setIdServicio(SERVICIO);
        tracking.setLatitud(latitud);
        tracking.setLongitud(longitud);
        tracking.setDtfecha("05/12/2024 10:40:00");
        new DaoMaestros(app).fnGrabarTracking(tracking);
    }

    static int estado() {
        return Rides.current().servicio(SERVICIO).get("estado").asInt();
    }
}
