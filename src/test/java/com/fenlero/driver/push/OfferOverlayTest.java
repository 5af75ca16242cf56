/*
 * Exercises the overlay card that AlertMessageService shows when a service offer arrives by push:
 * accepting it, rejecting it, the dispatcher cancelling it, tracking replies after acceptance, and
 * an offer taken from a zone list. Each test first connects through PushHost and has Seed send the
 * operator request. It then polls card, which reads the first child of the overlay's notification
 * container, and finally checks the started activity or what DaoMaestros has stored. OFERTA is
 * public so the other push tests reuse the same offer payload.
 */
package com.fenlero.driver.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActServiciosDisponiblesPorZonas;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.service.AlertMessageService;
import com.fenlero.driver.service.GpsLoggingService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

import pe.com.selnelia.util.Utilitario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfferOverlayTest {

    /**
     * Type 2 payload for driver 101 with origin, destination, coordinates, fare and service type
     * 11; the accept test checks that the reference and type 11 reach the stored service.
     */
    public static final String OFERTA = "{\"idConductor\":\"101\",\"tipoMensaje\":2,\"tituloMensaje\":\"Nuevo servicio\","
            + "\"cuerpoMensaje\":\"Recojo en Miraflores\",\"origen\":\"Av. Larco 345, Miraflores\",\"destino\":\"Av. Pardo 610, Miraflores\","
            + "\"latOrigen\":-12.1219,\"lngOrigen\":-77.03,\"latDestino\":-12.1167,\"lngDestino\":-77.0395,"
            + "\"idTipoPago\":1,\"tipoServicio\":11,\"referencia\":\"Frente al Parque Kennedy\",\"tarifa\":18.5,\"cliente\":\"Ana Torres\",\"telefonoCliente\":\"999888777\"}";

    @Rule
    public final PushHost host = new PushHost();

    @Test
    public void acceptedOfferOpensTheRideScreenWithThatService() throws Exception {
        host.connectedMainScreen();
        // Written before the dispatch, so the preference is already set when the push is handled.
        Utilitario.fnWritePreference(host.app, "key_TTSEnable", "1", Context.MODE_MULTI_PROCESS);
        JsonNode sent = Seed.operator("/operador/despachar", OFERTA);
        host.await(() -> card(host) != null, 10000);
        // with speech on, the overlay speaks the push it opens with
        host.await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
                && "Nuevo servicio. Recojo en Miraflores".equals(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()), 5000);
        View card = card(host);
        assertEquals("Av. Larco 345, Miraflores", ((TextView) card.findViewById(R.id.alert_mensaje_nt_txv_origen)).getText().toString());
        card.findViewById(R.id.alert_mensaje_nt_btn_aceptar).performClick();
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the started intent; nextActivity consumes it from
        // the queue, so it can be read only once.
        host.await(() -> (next[0] = host.nextActivity()) != null, 10000);
        assertEquals(ActFragServicioCurso.class.getName(), next[0].getComponent().getClassName());
        BeanServicioOferta servicio = new DaoMaestros(host.app).fnAllServicio_ex1();
        // The stored service id must equal the id the operator call returned, tying the stored row
        // to this dispatch.
        assertEquals(sent.get("idServicio").asInt(), servicio.getIdServicio());
        assertEquals("Frente al Parque Kennedy", servicio.getReferencia());
        assertEquals(11, servicio.getTipoServicio());
    }

    @Test
    public void rejectedOfferRemovesTheCardAndLeavesNothingStored() throws Exception {
        host.connectedMainScreen();
        Seed.operator("/operador/despachar", OFERTA);
        host.await(() -> card(host) != null, 10000);
        card(host).findViewById(R.id.alert_mensaje_nt_btn_rechazar).performClick();
        host.await(() -> card(host) == null, 5000);
        // Both DAO checks run only after the card is gone, so they see the state once the
        // rejection has been handled.
        assertNull(new DaoMaestros(host.app).fnAllServicio_ex1());
        assertTrue(new DaoMaestros(host.app).fnSelectNoReadNotification().isEmpty());
    }

    @Test
    public void aServiceTheDispatcherCancelsShowsTheCancelledState() throws Exception {
        host.connectedMainScreen();
        JsonNode sent = Seed.operator("/operador/despachar", OFERTA);
        host.await(() -> card(host) != null, 10000);
        // Cancels through the id the dispatch response returned; the card stays while its body
        // changes, so the wait checks both that it is present and its text.
        Seed.operator("/operador/anular/" + sent.get("idServicio").asInt(), "{}");
        host.await(() -> card(host) != null && "EL SERVICIO FUE ANULADO POR EL USUARIO."
                .equals(((TextView) card(host).findViewById(R.id.alert_mensaje_nt_txv_body)).getText().toString()), 10000);
        // A cancelled card hides its row of service buttons.
        assertEquals(View.GONE, card(host).findViewById(R.id.alert_mensaje_lyt_buttons_service).getVisibility());
    }

    @Test
    public void anAcceptedRideStaysOnItsScreenWithItsCompanyWhileTrackingRepliesCome() throws Exception {
        host.connectedMainScreen();
        Seed.operator("/operador/despachar", OFERTA);
        host.await(() -> card(host) != null, 10000);
        card(host).findViewById(R.id.alert_mensaje_nt_btn_aceptar).performClick();
        Intent[] next = new Intent[1];
        host.await(() -> (next[0] = host.nextActivity()) != null, 10000);
        Activity ride = host.open(next[0]);
        // The card must disappear once the ride screen is open, before the tracking phase begins.
        host.await(() -> card(host) == null, 5000);

        // past the stand-in's re-send delay, the device's GPS reports and the GPS service's send timer ticks: each
        // tick's tracking reply may carry a push
        host.settle(backend.Operator.REENVIO_MS);
        Seed.fix(host.app, -12.1219, -77.03);
        // Three send cycles: each one starts GpsLoggingService with the send action, waits until
        // the backend has recorded at least that many tracking reports from driver 101, then lets
        // 500 ms run.
        for (int envio = 1; envio <= 3; envio++) {
            host.app.startService(new Intent(host.app, GpsLoggingService.class).setAction("alotaxiconductor.rennero.com.pe.action.envio"));
            // Copied to an effectively final local so the lambda can read the loop count.
            int enviados = envio;
            host.await(() -> backend.Backend.operations().trackingDe("101").size() >= enviados, 10000);
            host.settle(500);
        }

        // After the replies, no new card may have appeared, the ride screen must still be open and
        // the service must still be stored.
        assertNull(card(host));
        assertFalse(ride.isFinishing());
        assertNotNull(new DaoMaestros(host.app).fnAllServicio_ex1());
        assertEquals("Black Cab Lima", ((TextView) ride.findViewById(R.id.serv_c_txv_nom_empresa)).getText().toString());
    }

    @Test
    public void aServiceTakenFromAZoneComesByPushAndOpensTheRide() throws Exception {
        host.connectedMainScreen();
        ListView zonas = host.open(new Intent(host.app, ActServiciosDisponiblesPorZonas.class)).findViewById(R.id.disponibles_list);
        host.await(() -> zonas.getAdapter() != null && zonas.getAdapter().getCount() > 0, 10000);
        // Picks the first zone, then the first service in the dialog that opens, and confirms it;
        // the push that follows brings the card.
        zonas.performItemClick(null, 0, 0);
        host.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dlg_serv_disponibles_list) != null, 10000);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_serv_disponibles_list)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlgconfirmation_buttonaccept).performClick();
        host.await(() -> card(host) != null, 10000);
        // This flow's card is accepted through the accept-and-go button rather than the plain
        // accept button.
        card(host).findViewById(R.id.alert_mensaje_nt_btn_aceptar_go).performClick();
        Intent[] next = new Intent[1];
        host.await(() -> (next[0] = host.nextActivity()) != null, 10000);
        assertEquals(ActFragServicioCurso.class.getName(), next[0].getComponent().getClassName());
        assertEquals(6001, new DaoMaestros(host.app).fnAllServicio_ex1().getIdServicio());
    }

    /**
     * Null until the overlay service exists, has its scroll view and holds at least one card in
     * its container; only the first card is returned.
     */
    public static View card(PushHost host) {
        AlertMessageService overlay = host.service(AlertMessageService.class);
        if (overlay == null || overlay.scrollView == null) {
            return null;
        }
        View list = overlay.scrollView.findViewById(R.id.alert_mensaje_nt_lty_notification_contenedor);
        return list == null || ((android.view.ViewGroup) list).getChildCount() == 0 ? null : ((android.view.ViewGroup) list).getChildAt(0);
    }
}
