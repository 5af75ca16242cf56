/*
 * Tests GCM registration from the drawer's settings screen and the handling of server-change
 * messages. A GCM message is handed to PushNotificationService as a started service.
 * restartsPushAfter then waits for a different PushServicePaho instance and a higher count of
 * status broadcasts. The server-change test puts a local HTTP relay in front of the backend. Its
 * recorded request bodies show whether wmRegistrarGcm went through the address named by status 2
 * and stopped after status 1.
 */
package com.fenlero.driver.push;

import android.app.Activity;
import android.content.Intent;

import com.fenlero.driver.R;
import com.fenlero.driver.gcm.GCMClientManager;
import com.fenlero.driver.gcm.PushNotificationService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;
import pe.com.selnelia.util.Utilitario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GCM: the settings screen's registration reaches the backend stand-in; a GCM message through PushNotificationService
 * (GCM stand-in) with status 2 moves the SOAP calls to the address it names, 1 back to the packaged one; push restarts.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmTest {

    @Rule
    public final PushHost host = new PushHost();

    @Test
    public void registeringFromTheDrawersSettingsStoresTheIdForTheDriver() throws Exception {
        // Registration must store registrationId on driver 101's record, equal to the id the app
        // saved in its preferences under PREFERENCE_KEY_GCM_REGISTRATION_ID.
        registerGcm(host.connectedMainScreen());
        host.await(() -> Backend.operations().conductor("101").has("registrationId"), 10000);
        assertEquals(Utilitario.fnReadPreference(host.app, GCMClientManager.PREFERENCE_KEY_GCM_REGISTRATION_ID, 4),
                Backend.operations().conductor("101").get("registrationId").asText());
    }

    @Test
    public void aServerChangeSendsTheNextSoapCallToTheAddressItNamesAResetBack() throws Exception {
        Activity main = host.connectedMainScreen();
        List<String> requests = new CopyOnWriteArrayList<>();
        // The relay's free port goes into serviceName, while urlServer and mqttHost still point at
        // the local backend.
        HttpServer other = relay(requests);
        try {
            restartsPushAfter("{\"status\":2,\"serviceName\":\"http://127.0.0.1:" + other.getAddress().getPort()
                    + "/WSMovil/WServiceMovil.asmx\",\"urlServer\":\"http://127.0.0.1:" + Backend.port() + "\",\"server\":\"127.0.0.1\",\"mqttHost\":\"127.0.0.1\"}");
            registerGcm(main);
            // The wait on the backend's isNewRegistration flag ensures the registration finished
            // before the relay's log is searched.
            host.await(() -> Backend.operations().conductor("101").path("isNewRegistration").asBoolean(), 10000);
            assertTrue(requests.stream().anyMatch(request -> request.contains("wmRegistrarGcm")));

            restartsPushAfter("{\"status\":1}");
            // Cleared after the reset so only requests from the second registration are checked,
            // and none of them may be wmRegistrarGcm.
            requests.clear();
            registerGcm(main);
            host.await(() -> !Backend.operations().conductor("101").path("isNewRegistration").asBoolean(), 10000);
            assertTrue(requests.stream().noneMatch(request -> request.contains("wmRegistrarGcm")));
        } finally {
            // Stopped in finally so the relay's port is released even when an assertion fails.
            other.stop(0);
        }
    }

    /** Opens Configuración from the main screen's drawer and presses "Registrar GCM". */
    private void registerGcm(Activity main) throws Exception {
        // Drains queued activities so the nextActivity after the drawer tap is the settings
        // screen.
        while (host.nextActivity() != null) {
            // what the app opened so far
        }
        main.findViewById(R.id.dmenu_btn_config).performClick();
        // host.open builds the started activity from its intent, and the GCM button is pressed on
        // it.
        host.open(host.nextActivity()).findViewById(R.id.config_btn_gcm).performClick();
    }

    /** Another service address on this machine: it keeps each request and passes it on to the backend stand-in. */
    private static HttpServer relay(List<String> requests) throws IOException {
        // Port 0 takes any free port; the "/" context handles every path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read in full, kept as text and written unchanged to the same path on the
            // backend. The backend's reply is returned with status 200.
            byte[] request = exchange.getRequestBody().readAllBytes();
            requests.add(new String(request, StandardCharsets.UTF_8));
            HttpURLConnection backend = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.port() + exchange.getRequestURI()).openConnection();
            backend.setDoOutput(true);
            backend.getOutputStream().write(request);
            byte[] answer = backend.getInputStream().readAllBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Hands a GCM message to the app, then waits for a new push service to connect. */
    private void restartsPushAfter(String message) throws Exception {
        // The current instance and broadcast count are taken before the message, so the wait can
        // require both a different instance and a higher count.
        PushServicePaho before = host.service(PushServicePaho.class);
        long connections = connections();
        // The "from" and "message" extras are what the service receives as the GCM message.
        host.app.startService(new Intent(host.app, PushNotificationService.class).putExtra("from", "1234567890").putExtra("message", message));
        host.await(() -> host.service(PushServicePaho.class) != null && host.service(PushServicePaho.class) != before
                && connections() > connections, 10000);
    }

    private long connections() {
        // Counts requeststatus broadcasts whose KEY_CURRENT_STATUS is 1. The default of 0 keeps
        // broadcasts without that extra out of the count.
        return shadowOf(host.app).getBroadcastIntents().stream().filter(intent ->
                "action.push.service.receiver.requeststatus".equals(intent.getAction())
                        && intent.getIntExtra("KEY_CURRENT_STATUS", 0) == 1).count();
    }
}
