/*
 * Covers ActResumenServicio, the screen at the end of a leg. The first test only inspects the
 * intent returned by RideSeed.resumenFinal, parsing its MontosAdicionales JSON extra. The second
 * seeds service 5302, which has a preloaded next destination. Confirming Terminar on it rewrites
 * the stored service with that destination and returns to ActFragServicioCurso. A second
 * ActResumenServicio then creates a new destination whose id the stored service takes from the
 * backend.
 */
package com.fenlero.driver.ride;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActResumenServicio;
import com.fenlero.driver.activity.ActResumenServicioFinal;
import com.fenlero.driver.bean.BeanResumenServicio;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Rides;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.SDAlertDialogYesNo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The end of a leg: the stand-in's fare, the next preloaded destination or a new one, the extra amounts. */
@RunWith(RobolectricTestRunner.class)
public class ResumenServicioTest {

    @After
    public void tearDown() {
        // Stops the Backend after every test.
        Backend.stop();
    }

    @Test
    public void fareThenExtraAmountsOpenTheFinalSummary() throws Exception {
        Application app = RideSeed.start();
        // The "otros" field is left empty to check how a blank amount is carried.
        Intent next = RideSeed.resumenFinal(app, "5", "3.5", "");
        assertEquals(ActResumenServicioFinal.class.getName(), next.getComponent().getClassName());
        // The extras travel as one JSON string, read back here with the same BeanMapper the app
        // uses.
        BeanResumenServicio montos = BeanMapper.fromJson(next.getStringExtra("MontosAdicionales"), BeanResumenServicio.class);
        assertEquals(5.0, montos.getTotalParqueo(), 0);
        assertEquals(3.5, montos.getTotalPeaje(), 0);
        // The empty "otros" input arrives as 0.0.
        assertEquals(0.0, montos.getTotalOtro(), 0);
    }

    @Test
    public void preloadedDestinationRewritesTheServiceThenANewOneTakesTheStandInsId() throws Exception {
        // Stores service 5302 instead of the default 5301.
        Application app = RideSeed.start(5302);
        ActResumenServicio resumen = Robolectric.buildActivity(ActResumenServicio.class).setup().get();
        Button termino = (Button) resumen.findViewById(R.id.resumen_s_btn_termino);
        // The button shows the next-destination label only for this service, so pressing it is
        // expected to move on to the preloaded destination rather than to the extras dialog.
        Seed.waitFor(() -> termino.getText().toString().equals(app.getString(R.string.mp_res_servicio_sig_destino)));
        termino.performClick();
        // Lets the confirmation dialog appear before it is read as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing marks the switch as complete on both sides.
        Seed.waitFor(resumen::isFinishing);
        BeanServicioOferta servicio = new DaoMaestros(app).fnAllServicio();
        // The stored service now carries destination 53022 and its origin and destination
        // addresses.
        assertEquals(53022, servicio.getIdDestino());
        assertEquals("Av. Javier Prado Este 4200, Surco", servicio.getDirOrigen());
        assertEquals("Av. Grau 300, Barranco", servicio.getDirDestino());
        // The backend's state for 5302 after the switch.
        assertEquals(5, Rides.current().servicio(5302).get("estado").asInt());
        assertEquals(ActFragServicioCurso.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A fresh screen reads the rewritten service; no further destination is preloaded, so
        // creating one is offered instead.
        ActResumenServicio ultimo = Robolectric.buildActivity(ActResumenServicio.class).setup().get();
        View crear = ultimo.findViewById(R.id.resumen_s_btn_crear_destino);
        // Waits until the backend has a fare for the second destination, then for the create
        // button to show.
        Seed.waitFor(() -> Rides.current().servicio(5302).get("destinos").get(1).get("tarifa").asDouble() > 0);
        Seed.waitFor(() -> crear.getVisibility() == View.VISIBLE);
        crear.performClick();
        ((SDAlertDialogYesNo) ShadowDialog.getLatestDialog()).getBtnAccept().performClick();
        Seed.waitFor(ultimo::isFinishing);
        JsonNode enStandIn = Rides.current().servicio(5302);
        // Creating a destination adds a third entry on the backend.
        assertEquals(3, enStandIn.get("destinos").size());
        servicio = new DaoMaestros(app).fnAllServicio();
        // The new destination's id is the one the backend assigned, copied into local storage.
        assertEquals(enStandIn.get("idDestino").asInt(), servicio.getIdDestino());
        // The new leg starts where the previous one ended, with its destination not yet defined.
        assertEquals("Av. Grau 300, Barranco", servicio.getDirOrigen());
        assertEquals(app.getString(R.string.mp_res_servicio_no_definido), servicio.getDirDestino());
        assertEquals(ActFragServicioCurso.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
