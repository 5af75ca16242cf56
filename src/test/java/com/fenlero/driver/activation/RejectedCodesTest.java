/*
 * Checks that an empty code and an unknown code both leave the activation screen where it is and
 * store no driver. One activation screen takes both tries in turn. The empty code is refused with
 * a toast. The unknown code is refused only after the server answers, through the library dialog.
 */
package com.fenlero.driver.activation;

import android.app.Application;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActCodigoActivacion;
import com.fenlero.driver.dao.DaoMaestros;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Codes the activation screen refuses; the server's refusal shows in the library's SDAlertDialog. */
@RunWith(RobolectricTestRunner.class)
public class RejectedCodesTest {

    @Test
    public void emptyOrUnknownCodeLeavesDriverUnstored() throws Exception {
        Application app = Seed.host();
        ActCodigoActivacion activation = Robolectric.buildActivity(ActCodigoActivacion.class).setup().get();

        // A 200 ms wait is enough here, because the empty code is expected to be refused with a
        // toast rather than by starting a screen.
        assertNull(Seed.activate(activation, "", 200));
        assertEquals(app.getString(R.string.mg_codigo_activacion_code_empty), ShadowToast.getTextOfLatestToast());

        assertNull(Seed.activate(activation, "XX9999", 2000));
        // AcceptingUser dismisses the dialog at once, but it stays ShadowDialog's latest dialog,
        // so its message view can still be read.
        TextView message = ShadowDialog.getLatestDialog().findViewById(pe.com.selnelia.R.id.dlgConfirmation_textmessage);
        assertEquals("El código de activación no es válido", message.getText().toString());
        // After the refusal, no driver row exists in the database.
        assertNull(new DaoMaestros(app).fnListarConductor());
    }
}
