/*
 * Checks the GPS logging path for driver CARLOS after MainHost.activar. A fix sent through
 * MainHost.fix must be stored locally and show up in the tracking records of backend.Backend. A
 * notification with no receipt must come back with a tracking reply and be broadcast. Destroying
 * the service must remove its location listeners. The wake-up alarm must restart the push and GPS
 * services, and turning GPS off must open the ActUtil alert. Several tests first empty the
 * started-service or started-activity queue, so that only what the step under test starts is
 * inspected.
 */
package com.fenlero.driver.main;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActUtil;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.start.Host;
import com.fenlero.driver.service.GpsLoggingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;

import static com.fenlero.driver.main.MainHost.CARLOS;
import static com.fenlero.driver.main.MainHost.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GpsTrackingTest {

    /**
     * Set in setUp and used for the broadcast, service and database checks.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = MainHost.activar();
    }

    @Test
    public void aFixIsStoredAndReachesTheTrackingPath() throws Exception {
        MainHost.fix(-12.1000, -77.0400);

        // fnSelLastGPS reads the fix back from the local database, before anything on the server
        // side is awaited.
        Location guardada = new DaoMaestros(app).fnSelLastGPS();
        assertEquals(-12.1000, guardada.getLatitude(), 1e-6);
        // Sending runs on its own schedule, so the test polls through esperar until at least one
        // tracking row exists for the driver.
        esperar(() -> !backend.Backend.operations().trackingDe(CARLOS).isEmpty());
        JsonNode punto = backend.Backend.operations().trackingDe(CARLOS).get(0);
        assertEquals(-77.0400, punto.get("longitud").asDouble(), 1e-6);
        // Besides the tracking history, the driver's own record on the backend takes the longitude
        // of the fix.
        assertEquals(-77.0400, backend.Backend.operations().conductor(CARLOS).get("longitud").asDouble(), 1e-6);

        // the next send holds both points, newest first: the driver is left on the newest
        MainHost.fix(-12.1010, -77.0400);
        // One row comes from the first send and two from the second send, which repeats the
        // earlier point, so the count reaches at least 3.
        esperar(() -> backend.Backend.operations().trackingDe(CARLOS).size() >= 3);
        assertEquals(-12.1010, backend.Backend.operations().conductor(CARLOS).get("latitud").asDouble(), 1e-6);
    }

    @Test
    public void aNotificationOnTheTrackingReplyIsBroadcastOn() throws Exception {
        // The dispatch answers with the id of the new notification, which is kept to match against
        // the broadcast message.
        int enviada = Seed.operator("/operador/despachar", "{\"idConductor\":\"" + CARLOS
                + "\",\"tipoMensaje\":1,\"tituloMensaje\":\"Central\",\"cuerpoMensaje\":\"Pase por la base\"}").get("idNotificacion").asInt();

        Host.settle(backend.Operator.REENVIO_MS); // no receipt came: the stand-in sends it again with the next tracking reply
        MainHost.fix(-12.1000, -77.0400);
        esperar(() -> difundida() != null);

        // bunMensaje carries the notification as JSON, which BeanMapper turns into a
        // BeanMensajePush.
        BeanMensajePush mensaje = BeanMapper.fromJson(difundida().getStringExtra("bunMensaje"), BeanMensajePush.class);
        assertEquals(enviada, mensaje.getIdNotificacion());
        // The code extra is a string, compared with "1", the tipoMensaje given at dispatch.
        assertEquals("1", difundida().getStringExtra("bunCodMensaje"));
        assertEquals(app.getPackageName(), difundida().getPackage());
    }

    /** The push message that the app broadcast, or null. */
    private Intent difundida() {
        // Scans every broadcast recorded so far and returns the first one whose action matches.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("pe.com.rennero.alotaxichoer.push.action.message".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void stoppingTheServiceStopsItsLocationUpdates() throws Exception {
        ServiceController<GpsLoggingService> servicio = MainHost.fix(-12.1000, -77.0400);
        // A listener must exist before destroy, or the emptiness check after it would prove
        // nothing.
        assertFalse(shadowOf(MainHost.locationManager()).getLocationUpdateListeners().isEmpty());
        // The empty loop drains the started-service queue, so the final assertNull sees only
        // starts made after destroy.
        while (shadowOf(app).getNextStartedService() != null) {
            // what activation started
        }

        servicio.destroy();

        assertTrue(shadowOf(MainHost.locationManager()).getLocationUpdateListeners().isEmpty());
        // a stopped logger starts no new instance of itself
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theWakeUpAlarmRestartsPushAndGps() throws Exception {
        AlarmManager alarmas = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Taken from the queue of alarms scheduled during activation, before the service queue is
        // drained.
        ShadowAlarmManager.ScheduledAlarm alarma = shadowOf(alarmas).getNextScheduledAlarm();
        while (shadowOf(app).getNextStartedService() != null) {
            // what activation started
        }

        // Sending the PendingIntent does what the alarm would do when it goes off; idling the
        // looper then lets the receiver run and start the services.
        alarma.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<String> iniciados = new ArrayList<>();
        for (Intent servicio = shadowOf(app).getNextStartedService(); servicio != null; servicio = shadowOf(app).getNextStartedService()) {
            // Each entry joins the short class name and the action, so one string checks both
            // which service started and with what action.
            iniciados.add(servicio.getComponent().getShortClassName() + " " + servicio.getAction());
        }
        // The whole list is the failure message, so a failure shows everything that was started.
        assertTrue(iniciados.toString(), iniciados.contains(
                "pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho .FASTSTART"));
        assertTrue(iniciados.toString(), iniciados.contains(".service.GpsLoggingService alotaxiconductor.rennero.com.pe.action.start"));
    }

    @Test
    public void gpsSwitchedOffOpensTheAlert() throws Exception {
        MainHost.fix(-12.1000, -77.0400);
        // Drains the activities started so far, so the next read sees only what the GPS change
        // opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // nothing opened yet
        }

        // The provider is turned off, the change is broadcast, and idling the looper delivers it.
        shadowOf(MainHost.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Read from the application's queue, since no activity of the test started it.
        Intent alerta = shadowOf(app).getNextStartedActivity();
        assertEquals(ActUtil.class.getName(), alerta.getComponent().getClassName());
        assertTrue(alerta.getStringExtra("MensajeAlerta").contains("GPS DESHABILITADO"));
    }
}
