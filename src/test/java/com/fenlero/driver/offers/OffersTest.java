/*
 * Tests offers, pre-assigned services and services by zone for driver 101 through the PushHost
 * rule, which supplies the application and a connected main screen. offers() starts the shift,
 * dispatches one offer per company id through Seed.operator, waits until the local database holds
 * them all, then drains queued activities. The tests then tap rows, accept the confirmation
 * dialog, and check both DaoMaestros and the backend's service records. Results come from
 * background work, so helpers poll with Host.settle, up to 100 times at 100 ms each.
 */
package com.fenlero.driver.offers;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActOfertas;
import com.fenlero.driver.activity.ActServiciosDisponiblesPorZonas;
import com.fenlero.driver.activity.ActServiciosPreAsig;
import com.fenlero.driver.bean.BeanDisponiblePorZonasDet;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.push.PushHost;
import com.fenlero.driver.start.Host;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offers, pre-assigned services and services by zone for seed driver BC1001 against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    @Rule
    public final PushHost host = new PushHost();

    /**
     * Taken from the rule when the test object is built, so every helper shares the rule's
     * application.
     */
    private final Application app = host.app;

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so the backend is not left running into the
        // next one.
        Backend.stop();
    }

    @Test
    public void takingAnOfferMakesItTheServiceInCourse() throws Exception {
        // Companies 1 and 1 give two offers. The row for the first is located by its id, since
        // list order is not asserted.
        int[] ids = offers(1, 1);
        ActOfertas screen = Robolectric.buildActivity(ActOfertas.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());

        // Accepting must start ActFragServicioCurso, store the id both as the driver's service in
        // course and as the local service, and leave 1 of the 2 offers. The backend must give the
        // service to "101" with estado 2.
        click(list, indexOf(list, ids[0]));
        accept();
        Intent next = awaitStarted(screen);
        assertEquals(ActFragServicioCurso.class.getName(), next.getComponent().getClassName());
        DaoMaestros dao = new DaoMaestros(app);
        assertEquals(ids[0], dao.fnListarConductor().getIdServicioEnCurso());
        assertEquals(ids[0], dao.fnAllServicio_ex1().getIdServicio());
        assertEquals(1, dao.fnAllOfertas().size());
        assertEquals("101", Backend.operations().servicio("" + ids[0]).get("idConductor").asText());
        assertEquals(2, Backend.operations().servicio("" + ids[0]).get("estado").asInt());
    }

    @Test
    public void anOfferAnotherDriverHasIsRefusedAndDropped() throws Exception {
        int[] ids = offers(1, 1);
        // The second offer is first taken by driver 102 over SOAP, so accepting it as 101 must
        // bring the mp_ofertas_mssg_error1 refusal.
        takenBy102(ids[1]);
        ActOfertas screen = Robolectric.buildActivity(ActOfertas.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);

        click(list, indexOf(list, ids[1]));
        accept();
        // Both showing state and message are checked because the latest dialog may still be the
        // confirmation that was just accepted.
        Dialog refusal = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message(ShadowDialog.getLatestDialog()).equals(app.getString(R.string.mp_ofertas_mssg_error1)));
        refusal.findViewById(R.id.dlgconfirmation_buttonaccept).performClick();
        Host.settle(200);
        // After the refusal, the taken offer must be gone from the database and the list, the
        // other offer must remain, and 102 must keep the service.
        assertEquals(1, new DaoMaestros(app).fnAllOfertas().size());
        assertEquals(1, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("102", Backend.operations().servicio("" + ids[1]).get("idConductor").asText());
    }

    @Test
    public void theLastOfferDroppedLeavesNoRow() throws Exception {
        int[] ids = offers(1);
        takenBy102(ids[0]);
        ActOfertas screen = Robolectric.buildActivity(ActOfertas.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);

        click(list, 0);
        accept();
        // Same refusal as above, this time with a single offer.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message(ShadowDialog.getLatestDialog()).equals(app.getString(R.string.mp_ofertas_mssg_error1)))
                .findViewById(R.id.dlgconfirmation_buttonaccept).performClick();
        Host.settle(200);
        // no row of the dropped offer stays on screen to be tapped
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void anOfferRefusedForAnotherReasonStaysListed() throws Exception {
        offers(2);
        ActOfertas screen = Robolectric.buildActivity(ActOfertas.class).setup().get();

        click((ListView) screen.findViewById(R.id.list), 0);
        accept();
        // The expected refusal text is mp_ofertas_mssg_error_otro formatted with the company-name
        // string. Unlike the taken case, the offer must stay in both the database and the list.
        String otro = String.format(app.getString(R.string.mp_ofertas_mssg_error_otro), app.getString(R.string.mg_title_company_name));
        Dialog refusal = await(() -> ShadowDialog.getLatestDialog() != null && message(ShadowDialog.getLatestDialog()).equals(otro));
        refusal.findViewById(R.id.dlgconfirmation_buttonaccept).performClick();
        Host.settle(200);
        assertEquals(1, new DaoMaestros(app).fnAllOfertas().size());
        assertEquals(1, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void theMenuDeletesAllOffers() throws Exception {
        offers(1, 1);
        ActOfertas screen = Robolectric.buildActivity(ActOfertas.class).setup().get();

        // The menu item must be handled. Accepting its confirmation must delete every offer and
        // finish the screen.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_ofertas_eliminar));
        accept();
        assertEquals(0, new DaoMaestros(app).fnAllOfertas().size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void preAssignedServicesAreListed() throws Exception {
        // Seed.activate(app) is used without the connected main screen; one more pre-assigned
        // service is dispatched for "101".
        Seed.activate(app);
        Seed.operator("/operador/despachar", "{\"idConductor\":\"101\",\"tipoMensaje\":3,\"idConductorPreAsignado\":\"101\","
                + "\"origen\":\"Av. Brasil 1500, Pueblo Libre\",\"destino\":\"Aeropuerto Jorge Chávez\",\"idTipoPago\":2,\"tarifa\":40}");
        ActServiciosPreAsig screen = Robolectric.buildActivity(ActServiciosPreAsig.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        // Three rows are expected, with the dispatched Av. Brasil service last after the two
        // already present.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Av. Camino Real 1281, San Isidro", ((BeanServicioDet) list.getAdapter().getItem(0)).getDirOrigen());
        assertEquals("Av. Petit Thouars 4550, Miraflores", ((BeanServicioDet) list.getAdapter().getItem(1)).getDirOrigen());
        assertEquals("Av. Brasil 1500, Pueblo Libre", ((BeanServicioDet) list.getAdapter().getItem(2)).getDirOrigen());
    }

    @Test
    public void aZoneListsItsOpenServicesAndOneIsTaken() throws Exception {
        Seed.activate(app);
        ActServiciosDisponiblesPorZonas screen = Robolectric.buildActivity(ActServiciosDisponiblesPorZonas.class).setup().get();
        Spinner zonas = (Spinner) screen.findViewById(R.id.disponibles_spn_zonas);
        ListView list = (ListView) screen.findViewById(R.id.disponibles_list);
        // Waits for the adapter to exist and hold 4 rows before the spinner is read; spinner row 0
        // is "Todas".
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Todas", zona(zonas, 0).getNombreZona());
        assertEquals("San Isidro", zona(zonas, 1).getNombreZona());

        // Selecting position 1, San Isidro, must narrow the list to one row: zone 1 with 2
        // services and 1 mobile.
        zonas.setSelection(1);
        await(() -> list.getAdapter().getCount() == 1);
        BeanDisponiblePorZonasDet sanIsidro = (BeanDisponiblePorZonasDet) list.getAdapter().getItem(0);
        assertEquals(1, sanIsidro.getZona());
        assertEquals(2, sanIsidro.getCantidadServicios());
        assertEquals(1, sanIsidro.getCantidadMoviles());

        // Tapping the zone opens a dialog listing its services, with 6001 first. Accepting 6001
        // must finish the screen and assign the service to "101".
        click(list, 0);
        Dialog detalle = await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_serv_disponibles_list) != null);
        ListView servicios = detalle.findViewById(R.id.dlg_serv_disponibles_list);
        assertEquals(2, servicios.getAdapter().getCount());
        assertEquals(6001, servicios.getAdapter().getItemId(0));
        click(servicios, 0);
        accept();
        await(screen::isFinishing);
        assertEquals("101", Backend.operations().servicio("6001").get("idConductor").asText());
    }

    /** BC1001 connected on the main screen; the dispatcher starts its shift and sends it an offer of each company given. Their ids. */
    private int[] offers(int... empresas) throws Exception {
        // The connected main screen comes first so the dispatched messages reach a running app.
        host.connectedMainScreen();
        Seed.operator("/operador/despachar", "{\"idConductor\":\"101\",\"tipoMensaje\":9,\"idComando\":2,\"estado\":1}");
        // The dispatched command must set the application's shift to inicioJornada before any
        // offer is sent; the wait allows 10 s.
        host.await(() -> "inicioJornada".equals(((ApplicationClass) app).getInicioFinJornada()), 10000);
        int[] ids = new int[empresas.length];
        for (int i = 0; i < ids.length; i++) {
            // Each dispatch returns the new idServicio in the backend's JSON reply, so ids follow
            // the order of the company arguments.
            ids[i] = Seed.operator("/operador/despachar", "{\"idConductor\":\"101\",\"tipoMensaje\":3,\"origen\":\"Av. José Pardo 513, Miraflores\","
                    + "\"idEmpresa\":" + empresas[i] + "}").get("idServicio").asInt();
        }
        // An exception from the query counts as not ready rather than failing the wait. Up to 15 s
        // is allowed for one row per dispatched offer.
        host.await(() -> {
            try {
                return new DaoMaestros(app).fnAllOfertas().size() == ids.length;
            } catch (Exception e) {
                return false;
            }
        }, 15000);
        // Drains whatever activities host.nextActivity still reports from the connection and push
        // steps.
        while (host.nextActivity() != null) {
        }
        return ids;
    }

    /** Driver BC1002's app takes the service, as from its zone screen. */
    private static void takenBy102(int idServicio) throws Exception {
        // Posts a raw SOAP envelope calling wmAsignarServicio with driver "102" to the backend's
        // WServiceMovil endpoint. A 200 reply is required before the test goes on.
        HttpURLConnection soap = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.port() + "/WSMovil/WServiceMovil.asmx").openConnection();
        soap.setDoOutput(true);
        soap.getOutputStream().write(("<Envelope><Body><wmAsignarServicio><wpDetBeanServ>{\"idServicio\":" + idServicio
                + ",\"idConductor\":\"102\"}</wpDetBeanServ></wmAsignarServicio></Body></Envelope>").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, soap.getResponseCode());
    }

    /**
     * Returns the first position whose adapter item id equals the service id, and throws
     * AssertionError when none matches.
     */
    private static int indexOf(ListView list, long idServicio) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == idServicio) {
                return i;
            }
        }
        throw new AssertionError("no row " + idServicio);
    }

    private static void click(ListView list, int position) {
        // The row view comes from the adapter because the ListView is not laid out. Idling the
        // main looper then runs the click's posted work, such as showing a dialog, before
        // returning.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static BeanDisponiblePorZonasDet zona(Spinner spinner, int position) {
        return (BeanDisponiblePorZonasDet) spinner.getAdapter().getItem(position);
    }

    /** Accepts the confirmation dialog on top. */
    private static void accept() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dlgconfirmation_buttonaccept).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Returns an empty string when the dialog has no message view, so await conditions evaluate
     * false instead of failing on null.
     */
    private static String message(Dialog dialog) {
        TextView text = dialog.findViewById(R.id.dlgConfirmation_textmessage);
        return text == null ? "" : text.getText().toString();
    }

    /**
     * Polls up to 100 times with 100 ms settles, about 10 s, then asserts the condition. It
     * returns the newest dialog, which callers use when they were waiting for one.
     */
    private static Dialog await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Host.settle(100);
        }
        assertTrue(condition.getAsBoolean());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Same 10 s budget, waiting for the first activity started from the given activity.
     */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Host.settle(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }
}
