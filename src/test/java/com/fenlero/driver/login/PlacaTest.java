/*
 * Runs the activation flow of a demo build from start to finish. setUp types the company code
 * NXVRUTA20 on ActCodigoDemo and saves it. It then opens the activity that was started, opens the
 * one that activity starts, and casts the second to ActCodigoActivacion. Each test fills the code
 * and plate fields through send. One test checks that the main screen opens with driver 201
 * stored. The other checks that an empty plate gets a toast and a plate of another company gets a
 * confirmation dialog.
 */
package com.fenlero.driver.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActCodigoActivacion;
import com.fenlero.driver.activity.ActCodigoDemo;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.dao.DaoMaestros;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Company NXVRUTA20 entered on ActCodigoDemo (an NXVDEMO build), whose masters make ActCodigoActivacion ask for code and plate. */
@RunWith(RobolectricTestRunner.class)
public class PlacaTest {

    /**
     * Set by setUp before each test; both tests and send act on this one instance.
     */
    private ActCodigoActivacion activation;

    @Before
    public void setUp() throws Exception {
        // Called before ActCodigoDemo is built; the Application it returns is not kept here.
        Seed.host();
        ActCodigoDemo demo = Robolectric.buildActivity(ActCodigoDemo.class).setup().get();
        ((EditText) demo.findViewById(R.id.acd_edt_codigo_cliente)).setText("NXVRUTA20");
        // Saving the company code makes the demo screen start the activity that setUp follows
        // next.
        demo.findViewById(R.id.acd_btn_guardar).performClick();
        // Read inside out: the activity the demo started is opened, then the activity that one
        // started is opened and cast. If the chain is longer, shorter or ends elsewhere, the cast
        // throws and every test fails in setup.
        activation = (ActCodigoActivacion) open(Seed.waitForNext(open(Seed.waitForNext(demo))));
    }

    @Test
    public void codeAndPlateStoreDriverAndOpenMainScreen() throws Exception {
        send("RT2001", "DEF-456");
        // Seed.waitForNext is given the activation screen, so this checks the activity it launched
        // once the code and plate were accepted.
        assertEquals(ActFragPosicionActual.class.getName(), Seed.waitForNext(activation).getComponent().getClassName());
        // The driver is read back from the local database through DaoMaestros, tying the accepted
        // code and plate to id 201.
        assertEquals("201", new DaoMaestros(activation).fnListarConductor().getIdConductor());
    }

    @Test
    public void anEmptyPlateOrOneOfAnotherCompanyIsRefused() throws Exception {
        // The empty plate is refused with a toast on this first click.
        send("RT2001", "");
        assertEquals(activation.getString(R.string.mg_codigo_activacion_placa_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) activation.findViewById(R.id.codactivacion_edt_placa)).setText("ABC-123");
        assertNull(Seed.activate(activation, "RT2001", 3000));
        // The dialog's message view is found by an id from pe.com.selnelia.R, not from the app's
        // R.
        TextView message = ShadowDialog.getLatestDialog().findViewById(pe.com.selnelia.R.id.dlgConfirmation_textmessage);
        assertEquals("La placa ABC-123 no pertenece a su empresa", message.getText().toString());
    }

    /**
     * Builds and sets up whatever Activity class the intent names and passes the intent along, so
     * its extras reach the new activity. Class.forName throws if the name is unknown, and
     * asSubclass throws if the class is not an Activity.
     */
    private static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private void send(String code, String plate) {
        ((EditText) activation.findViewById(R.id.codactivacion_edt_cod)).setText(code);
        ((EditText) activation.findViewById(R.id.codactivacion_edt_placa)).setText(plate);
        // The click is what submits both fields; the callers check results after it returns.
        activation.findViewById(R.id.codactivacion_btn_verificar).performClick();
    }
}
