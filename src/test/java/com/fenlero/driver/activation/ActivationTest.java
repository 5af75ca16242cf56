/*
 * Checks that activating with seed code BC1001 stores driver 101 in the local database and opens
 * the main screen, which then shows that driver's name and zone. Each test starts from
 * Seed.host(), so the database helpers, location statics and backend.Backend begin in their seed
 * state. Activation goes through the real activation screen, and the test waits on the paused
 * looper with Host.settle.
 */
package com.fenlero.driver.activation;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActCodigoActivacion;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Seed.host();
    }

    @Test
    public void seedCodeStoresDriverAndOpensMainScreenWithNameAndZone() throws Exception {
        // Waits up to 10 s, in 100 ms steps, for the screen that the activation screen starts. A
        // null result means the code was not accepted in time.
        Intent next = Seed.activate(Robolectric.buildActivity(ActCodigoActivacion.class).setup().get(), "BC1001", 10000);

        assertNotNull(next);
        assertEquals(ActFragPosicionActual.class.getName(), next.getComponent().getClassName());
        assertEquals("101", new DaoMaestros(app).fnListarConductor().getIdConductor());
        ActFragPosicionActual main = Robolectric.buildActivity(ActFragPosicionActual.class, next).setup().get();
        // The main screen fills in its name and zone after it starts. Settling for 1.5 s lets
        // those loads finish before the views are read.
        Host.settle(1500);
        assertEquals("Carlos Mendoza Ríos", ((TextView) main.findViewById(R.id.dmenu_txv_nombre)).getText().toString());
        assertEquals("San Isidro", ((TextView) main.findViewById(R.id.pos_actual_txv_zona)).getText().toString());
    }
}
