/*
 * Checks push types 7, 9 and 8, and the cancellation of an accepted service, end to end. The
 * operator dispatches through Seed, and PushHost runs the app's services until a condition holds.
 * Results are read from the shadow NotificationManager, the application object, DaoMaestros and
 * shared preferences. Notifications are looked up by the idNotificacion the dispatch response
 * returned, which is also the id the notification is posted under.
 */
package com.fenlero.driver.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.bean.BeanNotificationSqllite;
import com.fenlero.driver.dao.DaoMaestros;

import backend.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Types 4, 7, 8 and 9: fetched by wmObtenerNotificacionById, acknowledged, stored and notified by SrvRecibirMensaje. */
@RunWith(RobolectricTestRunner.class)
public class PushTypesTest {

    @Rule
    public final PushHost host = new PushHost();

    @Test
    public void aNoticeAndADayCommandAreStoredAndNotified() throws Exception {
        host.connectedMainScreen();
        int aviso = Seed.operator("/operador/despachar",
                "{\"idConductor\":\"101\",\"tipoMensaje\":7,\"tituloMensaje\":\"Aviso\",\"cuerpoMensaje\":\"Pago con tarjeta recibido\"}").get("idNotificacion").asInt();
        int comando = Seed.operator("/operador/despachar",
                "{\"idConductor\":\"101\",\"tipoMensaje\":9,\"tituloMensaje\":\"Jornada\",\"cuerpoMensaje\":\"Inicie su jornada\",\"idComando\":2,\"estado\":1}").get("idNotificacion").asInt();
        host.await(() -> notification(aviso) != null && notification(comando) != null, 15000);
        // The title is the push title prefixed with its notification id in brackets, for example
        // "[" + aviso + "]Aviso".
        assertEquals("[" + aviso + "]Aviso", notification(aviso).extras.getString(Notification.EXTRA_TITLE));
        // The type 9 payload carrying idComando 2 and estado 1 is what sets this application-wide
        // day state.
        assertEquals("inicioJornada", ((ApplicationClass) host.app).getInicioFinJornada());
        // Both are stored; the tracking reply may carry a notice not yet acknowledged a second time.
        assertEquals(List.of(7, 9), new DaoMaestros(host.app).fnSelectNoReadNotification().stream()
                .map(BeanNotificationSqllite::getTypeNotification).filter(type -> type == 7 || type == 9).distinct().sorted().collect(Collectors.toList()));
    }

    @Test
    public void aServiceTheDispatcherCancelsIsFinishedOnTheDriversApp() throws Exception {
        host.connectedMainScreen();
        JsonNode sent = Seed.operator("/operador/despachar", OfferOverlayTest.OFERTA);
        host.await(() -> OfferOverlayTest.card(host) != null, 10000);
        OfferOverlayTest.card(host).findViewById(R.id.alert_mensaje_nt_btn_aceptar).performClick();
        // Waits only for some activity start; the intent itself is not checked here.
        host.await(() -> host.nextActivity() != null, 10000);
        int idServicio = sent.get("idServicio").asInt();
        assertEquals(idServicio, new DaoMaestros(host.app).fnAllServicio_ex1().getIdServicio());
        // The cancellation returns its own notification id; once that notification is posted, the
        // accepted service must be gone from the store.
        int fin = Seed.operator("/operador/anular/" + idServicio, "{}").get("idNotificacion").asInt();
        host.await(() -> notification(fin) != null, 15000);
        assertNull(new DaoMaestros(host.app).fnAllServicio_ex1());
    }

    /** Type 8 wipes the driver's data and ends in SDActivityGestor.exitApplication's System.exit, which the test stops there. */
    @Test
    public void retireWipesTheDriverThenExits() throws Exception {
        host.connectedMainScreen();
        boolean[] exited = new boolean[1];
        SecurityManager before = System.getSecurityManager();
        // Grants every permission check but turns System.exit into a SecurityException and records
        // that an exit was requested, so the app's exit call unwinds instead of ending the test
        // JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Seed.operator("/operador/despachar", "{\"idConductor\":\"101\",\"tipoMensaje\":8,\"tituloMensaje\":\"Retiro\",\"cuerpoMensaje\":\"Conductor retirado\"}");
            // Polls until the flag is set, so the wipe checks run only after the exit attempt.
            host.await(() -> exited[0], 15000);
            assertNull(((ApplicationClass) host.app).getCurrentConductor());
            assertNull(new DaoMaestros(host.app).fnListarConductor());
            assertEquals("ConductorRetirado", host.app.getSharedPreferences("Actual", 0).getString("RetiroConductor", ""));
        } finally {
            // The previous manager is restored even when an assertion fails, so later tests can
            // exit normally.
            System.setSecurityManager(before);
            // The stand-in now holds the driver as retired: the next test starts it afresh from its seed.
            Backend.stop();
        }
    }

    /**
     * Null until a notification with this id has been posted.
     */
    private Notification notification(int id) {
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }
}
