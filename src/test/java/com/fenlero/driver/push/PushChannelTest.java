/*
 * Checks that after activation the main screen's push status strip uses the connected color. It
 * also checks that a message dispatched by the operator reaches the push service's own store,
 * polling for the id the dispatch returned.
 */
package com.fenlero.driver.push;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenlero.driver.R;
import com.fenlero.driver.Seed;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.dao.DaoPushService;


import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {

    @Rule
    public final PushHost host = new PushHost();

    @Test
    public void mainScreenConnectsShowsItAndStoresADispatchedMessage() throws Exception {
        Activity main = host.connectedMainScreen();
        // Lets 200 ms pass with the app's services running before the strip's background color is
        // read.
        host.settle(200);
        assertEquals(main.getColor(R.color.nt_color_green_press),
                ((ColorDrawable) main.findViewById(R.id.pos_actual_lyt_info_mqtt_status).getBackground()).getColor());

        JsonNode sent = Seed.operator("/operador/despachar",
                "{\"idConductor\":\"101\",\"tipoMensaje\":1,\"tituloMensaje\":\"Central\",\"cuerpoMensaje\":\"Pase por la base\"}");
        DaoPushService store = new DaoPushService(host.app);
        host.await(() -> store.fnExistNotification(sent.get("idNotificacion").asInt()), 10000);
    }
}
