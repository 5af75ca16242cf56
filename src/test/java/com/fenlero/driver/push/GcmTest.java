package com.fenlero.driver.push;

import android.content.Intent;
import android.content.SharedPreferences;

import com.fenlero.driver.gcm.PushNotificationService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A GCM message through PushNotificationService (GCM stand-in): status 2 rewrites the server settings, 1 clears them; push restarts. */
@RunWith(RobolectricTestRunner.class)
public class GcmTest {

    @Rule
    public final PushHost host = new PushHost();

    @Test
    public void aServerChangeRewritesTheSettingsAResetClearsThemAndPushRestarts() throws Exception {
        host.connectedMainScreen();
        SharedPreferences actual = host.app.getSharedPreferences("Actual", 0);

        restartsPushAfter("{\"status\":2,\"serviceName\":\"WSServiciosConductor.asmx\",\"urlServer\":\"http://127.0.0.1:8089/app\","
                + "\"server\":\"http://127.0.0.1:8089\",\"mqttHost\":\"127.0.0.1\",\"urlServerBackup\":\"http://127.0.0.1:8089/backup\"}");
        assertEquals("INCONSISTENCIA", actual.getString("key_ParameterConnection", ""));
        assertEquals("http://127.0.0.1:8089/app", actual.getString("key_UrlName", ""));
        assertEquals("http://127.0.0.1:8089/backup", actual.getString("key_UrlNameBackup", ""));

        restartsPushAfter("{\"status\":1}");
        assertEquals("", actual.getString("key_ParameterConnection", "?"));
        assertEquals("", actual.getString("key_UrlName", "?"));
        assertEquals("", actual.getString("key_MqttHost", "?"));
    }

    /** Hands a GCM message to the app, then waits for a new push service to connect. */
    private void restartsPushAfter(String message) throws Exception {
        PushServicePaho before = host.service(PushServicePaho.class);
        long connections = connections();
        host.app.startService(new Intent(host.app, PushNotificationService.class).putExtra("from", "1234567890").putExtra("message", message));
        host.await(() -> host.service(PushServicePaho.class) != null && host.service(PushServicePaho.class) != before
                && connections() > connections, 10000);
    }

    private long connections() {
        return shadowOf(host.app).getBroadcastIntents().stream().filter(intent ->
                "action.push.service.receiver.requeststatus".equals(intent.getAction())
                        && intent.getIntExtra("KEY_CURRENT_STATUS", 0) == 1).count();
    }
}
