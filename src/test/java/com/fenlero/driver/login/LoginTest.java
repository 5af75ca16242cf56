/*
 * Checks ActLogin's email and password form against backend.Backend's seed driver. The right
 * password stores driver 101 and opens the vehicle list. A wrong password shows the server's
 * message and stores nothing. Empty fields are refused with the screen's own messages. The
 * activation button opens the activation screen. signIn fills both fields and taps enter, and
 * shownMessage reads the library dialog on top; CodigoDemoTest uses it too.
 */
package com.fenlero.driver.login;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActCodigoActivacion;
import com.fenlero.driver.activity.ActLogin;
import com.fenlero.driver.activity.autos.ActVehiculoListado;
import com.fenlero.driver.dao.DaoMaestros;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * ActLogin, where the splash sends client code NOTHING (UtilClient.fnIfClientUseLogin reads it from
 * the shipped params.properties): started directly, as the splash starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Application app;
    private ActLogin login;

    @Before
    public void setUp() throws Exception {
        app = Seed.host();
        login = Robolectric.buildActivity(ActLogin.class).setup().get();
    }

    @Test
    public void emailAndPasswordStoreDriverAndOpenVehicleList() throws Exception {
        signIn("carlos.mendoza@blackcab.pe", "carlos123");
        // Waits for at most 10 s for the screen that login starts. Its class shows which path a
        // successful sign-in takes.
        Intent next = Seed.waitForNext(login);
        assertNotNull(next);
        assertEquals(ActVehiculoListado.class.getName(), next.getComponent().getClassName());
        assertEquals("101", new DaoMaestros(app).fnListarConductor().getIdConductor());
    }

    @Test
    public void wrongPasswordShowsTheStandInsErrorAndStoresNoDriver() throws Exception {
        signIn("carlos.mendoza@blackcab.pe", "carlos999");
        // Waits until the latest dialog has the library's message view, so a dialog of another
        // kind cannot end the wait early.
        Seed.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(pe.com.selnelia.R.id.dlgConfirmation_textmessage) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(pe.com.selnelia.R.id.dlgConfirmation_textmessage);
        assertEquals("El correo o la contraseña no son correctos", message.getText().toString());
        // After the refusal, no screen has started and no driver is stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(new DaoMaestros(app).fnListarConductor());
    }

    @Test
    public void emptyFieldsShowTheScreensMessages() throws Exception {
        // Neither empty-field check settles the looper: each message is expected as soon as enter
        // is tapped. The second check reads the newer dialog.
        signIn("", "carlos123");
        assertEquals(login.getString(R.string.mg_login_mail_empty), shownMessage());
        signIn("carlos.mendoza@blackcab.pe", "");
        assertEquals(login.getString(R.string.mg_login_pass_empty), shownMessage());
    }

    @Test
    public void activationButtonOpensActivationScreen() {
        login.findViewById(R.id.btn_login_codigo_activacion).performClick();
        // Read at once from the started-activity queue, without settling.
        assertEquals(ActCodigoActivacion.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private void signIn(String email, String clave) {
        ((EditText) login.findViewById(R.id.edt_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_login_contra)).setText(clave);
        login.findViewById(R.id.btn_login_ingresar).performClick();
    }

    /** The message of the company library's dialog on top, or null while none shows. */
    static String shownMessage() {
        // Returns null if no dialog has been shown, if the latest dialog lacks the library's
        // message view, or if that dialog is no longer showing. Only the message of a dialog that
        // is still showing counts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(pe.com.selnelia.R.id.dlgConfirmation_textmessage);
        return message != null && dialog.isShowing() ? message.getText().toString() : null;
    }
}
