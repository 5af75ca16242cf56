package com.fenlero.driver.push;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenlero.driver.R;
import com.fenlero.driver.Seed;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.dao.DaoPushService;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;

import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {

    @Rule
    public final PushHost host = new PushHost();

    @Test
    public void mainScreenConnectsShowsItAndStoresADispatchedMessage() throws Exception {
        Activity main = host.connectedMainScreen();
        host.settle(200);
        assertEquals(main.getColor(R.color.nt_color_green_press),
                ((ColorDrawable) main.findViewById(R.id.pos_actual_lyt_info_mqtt_status).getBackground()).getColor());

        JsonNode sent = Seed.operator("/operador/despachar",
                "{\"idConductor\":\"101\",\"tipoMensaje\":1,\"tituloMensaje\":\"Central\",\"cuerpoMensaje\":\"Pase por la base\"}");
        DaoPushService store = new DaoPushService(host.app);
        host.await(() -> store.fnExistNotification(sent.get("idNotificacion").asInt()), 10000);
    }

    @Test
    public void aRepeatedNotificationIsDropped() throws Exception {
        host.connectedMainScreen();
        String mensaje = "{\"idConductor\":\"101\",\"tipoMensaje\":1,\"tituloMensaje\":\"Central\",\"cuerpoMensaje\":\"Pase por la base\"}";
        int first = Seed.operator("/operador/despachar", mensaje).get("idNotificacion").asInt();
        Intent[] pushed = new Intent[1];
        host.await(() -> (pushed[0] = received(first).findFirst().orElse(null)) != null, 10000);
        MqttClient client = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
        client.connect();
        client.publish(pushed[0].getStringExtra("bunTopicName"), pushed[0].getStringExtra("bunMensaje").getBytes("UTF-8"), 1, false);
        client.disconnect();
        client.close();
        int next = Seed.operator("/operador/despachar", mensaje).get("idNotificacion").asInt();
        host.await(() -> received(next).count() == 1, 10000);
        assertEquals(1, received(first).count());
    }

    /** The messages the push service broadcast to the app with this idNotificacion. */
    private Stream<Intent> received(int idNotificacion) {
        return shadowOf(host.app).getBroadcastIntents().stream().filter(intent ->
                "pe.com.rennero.alotaxichoer.push.action.message".equals(intent.getAction())
                        && intent.getStringExtra("bunMensaje").matches("(?s).*\"idNotificacion\":" + idNotificacion + "\\D.*"));
    }
}
