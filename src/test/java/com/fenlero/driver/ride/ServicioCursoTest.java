/*
 * Runs a dispatched ride through ActFragServicioCurso inside the PushHost rule. An operator call
 * dispatches OfferOverlayTest.OFERTA, the overlay card is accepted, and the intent it starts opens
 * the in-course screen. The arrival, start and end buttons are then pressed in order. Each step
 * waits for the next button to become enabled and checks the backend's state for the service (4,
 * 6, then 14). End asks for confirmation and opens ActResumenServicio.
 */
package com.fenlero.driver.ride;

import android.content.Intent;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActResumenServicio;
import com.fenlero.driver.push.OfferOverlayTest;
import com.fenlero.driver.push.PushHost;
import com.fenlero.driver.start.Host;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Rides;
import pe.com.selnelia.util.SDAlertDialogYesNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The service in course: a dispatched ride accepted on the overlay; arrival, start and end each go to the backend stand-in and move the screen on. */
@RunWith(RobolectricTestRunner.class)
public class ServicioCursoTest {

    /**
     * The rule provides the app and main screen that host.connectedMainScreen() and host.open()
     * use.
     */
    @Rule
    public final PushHost host = new PushHost();

    @Test
    public void statesGoToTheStandInAndEndOpensTheSummary() throws Exception {
        // The GPS fix is set before the main screen connects, so the app has a position when the
        // offer arrives.
        Seed.fix(host.app, -12.1010, -77.0350);
        host.connectedMainScreen();
        // The operator endpoint answers with the created service; its idServicio is used for every
        // state check below.
        int id = Seed.operator("/operador/despachar", OfferOverlayTest.OFERTA).get("idServicio").asInt();
        host.await(() -> OfferOverlayTest.card(host) != null, 10000);
        OfferOverlayTest.card(host).findViewById(R.id.alert_mensaje_nt_btn_aceptar).performClick();
        // One-slot array so the polling lambda can keep the intent it found.
        Intent[] next = new Intent[1];
        host.await(() -> (next[0] = host.nextActivity()) != null, 10000);
        ActFragServicioCurso curso = (ActFragServicioCurso) host.open(next[0]);
        assertEquals("Ana Torres", ((TextView) curso.findViewById(R.id.serv_c_txv_nombre)).getText().toString());
        SupportMapFragment map = (SupportMapFragment) curso.getSupportFragmentManager().findFragmentById(R.id.map);
        int[] lines = new int[1];
        // getMapAsync is requested on every poll, and its callback writes the count; the wait ends
        // once exactly one polyline, the route, is drawn.
        host.await(() -> {
            map.getMapAsync(googleMap -> lines[0] = googleMap.getPolylines().size());
            return lines[0] == 1;
        }, 10000);
        // the position loop moves the pickup and destination markers, it adds none
        int[] markers = new int[2];
        // Counts taken before and after 4.5 s of the position loop must match.
        map.getMapAsync(googleMap -> markers[0] = googleMap.getMarkers().size());
        Host.settle(4500);
        map.getMapAsync(googleMap -> markers[1] = googleMap.getMarkers().size());
        assertEquals(markers[0], markers[1]);

        curso.findViewById(R.id.serv_c_btn_ubicado).performClick();
        // The start button is enabled only after the arrival call has been answered.
        host.await(() -> curso.findViewById(R.id.serv_c_btn_inicio).isEnabled(), 10000);
        assertEquals(4, estado(id));
        // Arrival cannot be sent twice once the backend has moved on.
        assertFalse(curso.findViewById(R.id.serv_c_btn_ubicado).isEnabled());

        curso.findViewById(R.id.serv_c_btn_inicio).performClick();
        host.await(() -> curso.findViewById(R.id.serv_c_btn_termino).isEnabled(), 10000);
        assertEquals(6, estado(id));

        curso.findViewById(R.id.serv_c_btn_termino).performClick();
        ((SDAlertDialogYesNo) ShadowDialog.getLatestDialog()).getBtnAccept().performClick();
        host.await(curso::isFinishing, 10000);
        // Only after confirming the end does the backend reach state 14 and the screen finish.
        assertEquals(14, estado(id));
        assertEquals(ActResumenServicio.class.getName(), host.nextActivity().getComponent().getClassName());
    }

    private static int estado(int idServicio) {
        // Reads the service's state straight from the backend's ride records.
        return Rides.current().servicio(idServicio).get("estado").asInt();
    }
}
