/*
 * Drives the final summary screen that RideSeed.resumenFinal opens after 5 parking, 3.5 toll and 2
 * other are typed as extras, and checks what Terminar does for each payment type. open() builds
 * the activity from that intent and waits for the total. pagarCon() picks a payment type through
 * the screen's own dialog and confirms that the backend recorded it. Each test then presses
 * Terminar and checks the toast or message shown, the backend's service state, the stored driver
 * record and the next activity.
 */
package com.fenlero.driver.ride;

import android.app.Application;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActResumenServicioFinal;
import com.fenlero.driver.bean.BeanTipoPago;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.util.UtilResource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Rides;
import pe.com.selnelia.util.Utilitario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The final summary: the stand-in's fare plus the extras, the payment type, and Terminar for each kind of payment. */
@RunWith(RobolectricTestRunner.class)
public class ResumenServicioFinalTest {

    /**
     * Set by open(), which pagarCon() also relies on, so every test must call open() first.
     */
    private Application app;
    private ActResumenServicioFinal resumen;

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so no Backend is left running into the next
        // test.
        Backend.stop();
    }

    private void open() throws Exception {
        app = RideSeed.start();
        // The extras go in as the strings the driver would type; the returned intent is the one
        // ActResumenServicio started, so this screen is built exactly as the app would open it.
        resumen = Robolectric.buildActivity(ActResumenServicioFinal.class, RideSeed.resumenFinal(app, "5", "3.5", "2")).setup().get();
        TextView total = (TextView) resumen.findViewById(R.id.res_serv_final_txv_monto_total);
        // The expected total is the backend's fare plus 5 + 3.5 + 2 = 10.5, formatted to two
        // decimals as the screen formats it; waiting on it means the fare has been fetched and the
        // extras added before any test acts.
        Seed.waitFor(() -> total.getText().toString().equals(Utilitario.fnFormatDecimal(RideSeed.tarifa() + 10.5, 2)));
    }

    /** Picks a payment type in the company's list, as the driver does, and waits for the stand-in to take it. */
    private void pagarCon(int idTipoPago) throws Exception {
        // Opens the payment-type dialog, which appears asynchronously, hence the wait for a
        // showing AlertDialog.
        resumen.findViewById(R.id.res_serv_final_btn_cambiar_tpago).performClick();
        Seed.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView tipos = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_tipo_serv_list);
        // Scans the dialog's list for the entry with the wanted id and clicks it by position; if
        // no entry matches, nothing is clicked and the wait below cannot be met.
        for (int i = 0; i < tipos.getAdapter().getCount(); i++) {
            if (((BeanTipoPago) tipos.getAdapter().getItem(i)).getIdTipoPago() == idTipoPago) {
                tipos.performItemClick(null, i, i);
            }
        }
        TextView tipoPago = (TextView) resumen.findViewById(R.id.res_serv_final_txv_tpago);
        // The label changes only once the screen has accepted the choice, so the backend check
        // below runs after the update was sent.
        Seed.waitFor(() -> tipoPago.getText().toString().equals(UtilResource.subMetodoPagoName(app, idTipoPago)));
        // Reads the service record on the backend side, proving the choice reached the server and
        // not just the label.
        assertEquals(idTipoPago, Rides.current().servicio(RideSeed.SERVICIO).get("idTipoPago").asInt());
    }

    @Test
    public void voucherNeedsItsNumberAndCashEndsTheServiceOnBothSides() throws Exception {
        open();
        // Each extra is shown on its own, formatted to two decimals, matching what RideSeed typed.
        assertEquals(Utilitario.fnFormatDecimal(5, 2), ((TextView) resumen.findViewById(R.id.res_serv_final_txv_parqueo)).getText().toString());
        assertEquals(Utilitario.fnFormatDecimal(3.5, 2), ((TextView) resumen.findViewById(R.id.res_serv_final_txv_peaje)).getText().toString());
        assertEquals(Utilitario.fnFormatDecimal(2, 2), ((TextView) resumen.findViewById(R.id.res_serv_final_txv_otros)).getText().toString());

        // Voucher chosen but no voucher number entered: Terminar must stop at the toast and leave
        // the service open.
        pagarCon(Configuracion.TIPO_PAGO_VALE);
        resumen.findViewById(R.id.res_serv_final_btn_terminar).performClick();
        assertEquals(app.getString(R.string.mp_res_servicio_final_ingrese_vale), ShadowToast.getTextOfLatestToast());

        // Switching to cash on the same screen then lets Terminar end the ride.
        pagarCon(Configuracion.TIPO_PAGO_EFECTIVO);
        resumen.findViewById(R.id.res_serv_final_btn_terminar).performClick();
        // Ending is asynchronous; the activity finishes only after the backend answered.
        Seed.waitFor(resumen::isFinishing);
        assertEquals(Configuracion.SERVICIO_ESTADO_TERMINO, RideSeed.estado());
        // The locally stored driver no longer points at a service in course.
        assertEquals(Configuracion.SIN_SERVICIO_EN_CURSO, new DaoMaestros(app).fnListarConductor().getIdServicioEnCurso());
        // After a cash finish the app returns to the current-position screen.
        assertEquals(ActFragPosicionActual.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardDeclinedByTheGatewayShowsTheStandInsMessageAndKeepsTheService() throws Exception {
        open();
        // Payment type 7, picked like any other type through the dialog.
        pagarCon(7);
        resumen.findViewById(R.id.res_serv_final_btn_terminar).performClick();
        // path() yields an empty text instead of failing while estadoPago is still absent, so the
        // wait can poll before the backend has written it.
        Seed.waitFor(() -> "DECLINED".equals(Rides.current().servicio(RideSeed.SERVICIO).path("estadoPago").asText()));
        // Runs the UI work posted after the backend's answer, so the message dialog gets shown.
        shadowOf(Looper.getMainLooper()).idle();
        Seed.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dlgConfirmation_textmessage) != null);
        TextView mensaje = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlgConfirmation_textmessage);
        // The text comes from the backend's reply, shown verbatim in the confirmation dialog.
        assertEquals("El pago con tarjeta fue rechazado, cobre con otro tipo de pago", mensaje.getText().toString());
        // A declined card keeps the screen open and the backend state short of TERMINO, so the
        // driver can charge another way.
        assertFalse(resumen.isFinishing());
        assertFalse(Configuracion.SERVICIO_ESTADO_TERMINO == RideSeed.estado());
    }
}
