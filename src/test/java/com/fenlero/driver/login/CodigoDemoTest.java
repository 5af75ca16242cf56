/*
 * Checks ActCodigoDemo's client-code form. A known code saves the code and that company's
 * connection settings to preferences, then opens the splash. An unknown code shows the server's
 * refusal naming the code and saves nothing. An empty code is refused on the device. Each test
 * gets a fresh process from Seed.host() and a new screen, and send() types the code and taps save.
 */
package com.fenlero.driver.login;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActCodigoDemo;
import com.fenlero.driver.activity.ActSplash;
import com.fenlero.driver.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pe.com.selnelia.util.Utilitario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ActCodigoDemo, where ActCloudSync sends client code NXVDEMO with no demo code saved (the code is
 * read from the shipped params.properties): started directly, as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class CodigoDemoTest {

    private Application app;
    private ActCodigoDemo screen;

    @Before
    public void setUp() throws Exception {
        app = Seed.host();
        screen = Robolectric.buildActivity(ActCodigoDemo.class).setup().get();
    }

    @Test
    public void companyCodeSavesItsServersAndOpensSplash() throws Exception {
        send("NXVRUTA20");
        // waitForNext settles for at most 10 s. A null result would fail at getComponent().
        Intent next = Seed.waitForNext(screen);
        assertEquals(ActSplash.class.getName(), next.getComponent().getClassName());
        assertEquals("NXVRUTA20", preference("com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO"));
        assertEquals("key_pcCompany", preference("key_ParameterConnection"));
        // The service address points at backend.Backend's current port, so the expected value is
        // built from that port rather than fixed. The MQTT host is the same loopback address.
        assertEquals("http://127.0.0.1:" + backend.Backend.port() + "/WSRuta20/WServiceMovil.asmx", preference("key_ServiceName"));
        assertEquals("127.0.0.1", preference("key_MqttHost"));
    }

    @Test
    public void unknownCompanyCodeIsRefusedAndNothingSaved() throws Exception {
        send("NXVNINGUNA");
        // Polls for up to 5 s, 100 ms at a time, until a library dialog is showing. shownMessage
        // stays null until then.
        for (int i = 0; i < 50 && LoginTest.shownMessage() == null; i++) {
            Host.settle(100);
        }
        assertTrue(LoginTest.shownMessage().contains("NXVNINGUNA"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The demo code key still reads back empty, as it did before the try.
        assertEquals("", preference("com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO"));
    }

    @Test
    public void emptyCodeAsksForIt() {
        send("");
        // No settle between the click and the read: the empty code is expected to be refused on
        // the tap itself.
        assertEquals("Por favor, ingrese el codigo de cliente", LoginTest.shownMessage());
    }

    private void send(String code) {
        ((EditText) screen.findViewById(R.id.acd_edt_codigo_cliente)).setText(code);
        screen.findViewById(R.id.acd_btn_guardar).performClick();
    }

    /**
     * Reads with MODE_MULTI_PROCESS, the mode every preference check in these tests uses.
     */
    private String preference(String key) {
        return Utilitario.fnReadPreference(app, key, Context.MODE_MULTI_PROCESS);
    }
}
