/*
 * Drives a connected main screen through two operator dispatches, a message and an offer, then
 * checks that the notifications screen lists both bodies and that each row's "Ver" button starts
 * the screen for its type. Pending activity starts are drained through PushHost and unread rows
 * are counted through DaoMaestros. Row texts come from collect, which walks the view tree
 * recursively; ver uses the same walk to find a row.
 */
package com.fenlero.driver.push;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActMensajes;
import com.fenlero.driver.activity.ActNotification;
import com.fenlero.driver.activity.ActOfertas;
import com.fenlero.driver.dao.DaoMaestros;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Rule
    public final PushHost host = new PushHost();

    @Test
    public void aMessageAndAnOfferAppearInTheNotificationsScreen() throws Exception {
        host.connectedMainScreen();
        Seed.operator("/operador/despachar",
                "{\"idConductor\":\"101\",\"tipoMensaje\":1,\"tipoMensajeEntrante\":2,\"tituloMensaje\":\"Central\",\"cuerpoMensaje\":\"Pase por la base\"}");
        // The offer payload is reused from OfferOverlayTest with its type switched from 2 to 3 and
        // a distinct body, so the two rows can be told apart by their text.
        Seed.operator("/operador/despachar", OfferOverlayTest.OFERTA.replace("\"tipoMensaje\":2", "\"tipoMensaje\":3")
                .replace("Recojo en Miraflores", "Oferta al aeropuerto"));
        // The message, once handled, starts this screen, before or after the offer's row is stored: wait for both rows and
        // that start, throwing none away, and open the latest started screen.
        Intent[] latest = new Intent[1];
        host.await(() -> {
            for (Intent next; (next = host.nextActivity()) != null; ) {
                latest[0] = next;
            }
            // The wait ends only once a start has been seen and exactly two unread rows exist; a
            // third row would keep it waiting until the timeout fails the test.
            return latest[0] != null && stored(host) == 2;
        }, 15000);
        Activity screen = host.open(latest[0]);
        host.settle(300);
        List<String> texts = new ArrayList<>();
        collect(screen.findViewById(R.id.not_lst_notifications), texts);
        assertTrue(texts.toString(), texts.contains("Pase por la base"));
        assertTrue(texts.toString(), texts.contains("Oferta al aeropuerto"));
        // The operator dispatched the message as urgent (its own type 2), and it is stored so.
        assertEquals(2, new DaoMaestros(host.app).fnAllMensajeEntrante().get(0).getTipoMensaje());

        // "Ver" opens the screen for the notification's type.
        View verMensaje = ver(screen, "Pase por la base"), verOferta = ver(screen, "Oferta al aeropuerto");
        // Empties the start queue so that the two nextActivity calls below see only what the
        // clicks start.
        while (host.nextActivity() != null) {
        }
        verMensaje.performClick();
        assertEquals(ActMensajes.class.getName(), host.nextActivity().getComponent().getClassName());
        verOferta.performClick();
        assertEquals(ActOfertas.class.getName(), host.nextActivity().getComponent().getClassName());
    }

    /** The "Ver" button of the notification row that shows this body. */
    private static View ver(Activity screen, String body) {
        ViewGroup list = screen.findViewById(R.id.not_lst_notifications);
        // Checks rows in list order and returns the first whose text tree contains the body
        // exactly; a match deep inside the row counts too, since collect visits every descendant.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(body)) {
                return list.getChildAt(i).findViewById(R.id.item_not_btn_ver);
            }
        }
        throw new AssertionError("no row shows " + body);
    }

    /**
     * Counts unread notifications, and any exception from the query counts as zero, so await keeps
     * polling instead of failing while the rows are not yet readable.
     */
    private static int stored(PushHost host) {
        try {
            return new DaoMaestros(host.app).fnSelectNoReadNotification().size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Depth-first: each TextView adds its text, each ViewGroup's children are visited in index
     * order, and any other view adds nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
