/*
 * Exercises the payment library's MainActivity against PayUGateway, started in process on the port
 * of the URL_PAYU setting. click() presses a button and polls the main looper until a new
 * AlertDialog appears, then returns its message text. Tests look for key = value lines in that
 * text and match ids against the activity's labels. setApproving switches the gateway from
 * declining to approving authorizations, and tearDown sets it back.
 */
package pe.com.melvono.payulib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.Properties;

import backend.payu.PayUGateway;

/**
 * The payment screen's buttons against the gateway stand-in, started on the URL_PAYU setting. The
 * library needs nothing of the host app, so a plain Application hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Properties params = new Properties();
        // Reads the params.properties asset that holds URL_PAYU.
        params.load(RuntimeEnvironment.getApplication().getAssets().open("params.properties"));
        // Only the port is taken from the URL; the gateway listens on it before the activity is
        // built.
        PayUGateway.start(URI.create(params.getProperty("URL_PAYU")).getPort());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Back to declining, which authorizationIsDeclined and the query test expect.
        PayUGateway.setApproving(false);
    }

    /** Clicks the button and waits for the answer's dialog; returns the message it shows. */
    private String click(int buttonId) throws InterruptedException {
        // Remembers the current dialog so a dialog left from an earlier click is not mistaken for
        // this answer.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(buttonId).performClick();
        // Waits up to 30 s for the gateway's answer.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Runs main-thread callbacks posted by the background request, which is where the
            // dialog is shown.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != before && latest instanceof AlertDialog) {
                return ((TextView) latest.findViewById(android.R.id.message)).getText().toString();
            }
            // Short sleep gives the request threads time between polls.
            Thread.sleep(10);
        }
        // fail() throws, so the return only satisfies Java's rule that the method return a value.
        fail("no answer from the gateway");
        return null;
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tokenizationShowsTheToken() throws Exception {
        String message = click(R.id.button_token);

        assertTrue(message, message.contains("isTokenized = true"));
        assertTrue(message, message.contains("cardMaskNumber = 000000*****0000"));
        // The token id appears both in the dialog and in the tokenID label.
        assertTrue(message, message.contains("idTokenCard = " + label(R.id.tokenID) + "\n"));
        assertFalse(label(R.id.tokenID).isEmpty());
    }

    @Test
    public void authorizationIsDeclined() throws Exception {
        String message = click(R.id.button_authorization);

        // With approving off, the authorization comes back declined by the bank and is not a
        // transaction.
        assertTrue(message, message.contains("messageResponseCode = La transacción fue declinada por el banco"));
        assertTrue(message, message.contains("messageState = Transacción rechazada"));
        assertTrue(message, message.contains("isPayment = true"));
        assertTrue(message, message.endsWith("isTransaction = false"));
        assertTrue(message, message.contains("idOrder = " + label(R.id.orderID) + "\n"));
    }

    @Test
    public void queryFindsTheOrderByReferenceCode() throws Exception {
        // An authorization first creates the order that the query then finds.
        click(R.id.button_authorization);

        String message = click(R.id.button_queries);

        assertTrue(message, message.startsWith("isPayment = true"));
        // The query text lists the order id, the state message and DECLINED in this order.
        assertTrue(message, message.contains("idPayload = " + label(R.id.orderID) + "\nmessageState = La última transacción de la orden fue declinada.\nstate = DECLINED\n"));
    }

    @Test
    public void cancellationVoidsTheApprovedPayment() throws Exception {
        // Approval is needed: voiding targets an approved payment.
        PayUGateway.setApproving(true);
        assertTrue(click(R.id.button_authorization).endsWith("isTransaction = true"));

        String message = click(R.id.button_anulacion);

        assertTrue(message, message.contains("idOrder = " + label(R.id.orderID) + "\n"));
        assertTrue(message, message.contains("messageState = Transacción aprobada"));
        assertTrue(message, message.endsWith("isTransaction = true"));
        // A later query shows the order as CANCELLED.
        assertTrue(click(R.id.button_queries).contains("state = CANCELLED"));
    }

    @Test
    public void tokenDeletion() throws Exception {
        // A token must exist before it can be deleted.
        click(R.id.button_token);

        assertEquals("isDeleteToken = true\nmessageError = null\n", click(R.id.button_token_delete));
        // The token is gone: deleting it again is refused.
        assertTrue(click(R.id.button_token_delete).startsWith("isDeleteToken = false\nmessageError = El token no existe"));
    }
}
