/*
 * Tests ActFragPosicionActual, the main screen, for driver CARLOS after MainHost.activar. It
 * covers the shown state, zone and marker, the buttons that change estadoTurno on backend.Backend,
 * and a retry after a server error. It also covers the drawer and its entries, the nearby-driver
 * search and its empty snackbar, the update prompt and the retired-driver wipe. The remaining
 * tests cover resuming or closing a stored service, the back question and the profile photo. Most
 * tests send a fix with MainHost.fix and open the screen with MainHost.pantallaPrincipal, then
 * poll the UI or the backend through esperar, since both change asynchronously.
 */
package com.fenlero.driver.main;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActComandos;
import com.fenlero.driver.activity.ActConfiguration;
import com.fenlero.driver.activity.ActEnviarMensajes;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActHistorialServicios;
import com.fenlero.driver.activity.ActHistorialServiciosGanancia;
import com.fenlero.driver.activity.ActInfoEmpresa;
import com.fenlero.driver.activity.ActMensajes;
import com.fenlero.driver.activity.ActMensajesEntrantes;
import com.fenlero.driver.activity.ActNotification;
import com.fenlero.driver.activity.ActOfertas;
import com.fenlero.driver.activity.ActPerfilConductor;
import com.fenlero.driver.activity.ActServiciosDisponiblesPorZonas;
import com.fenlero.driver.activity.ActServiciosPreAsig;
import com.fenlero.driver.activity.ActVuelos;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.start.Host;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Rides;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.SDActivityGestor;

import static com.fenlero.driver.main.MainHost.CARLOS;
import static com.fenlero.driver.main.MainHost.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Every test starts from a freshly activated driver.
        app = MainHost.activar();
    }

    /**
     * The driver's shift state as the backend stores it; the tests expect 2 after libre, 15 after
     * ocupado and 3 after fin de jornada.
     */
    private static int estadoTurno() {
        return backend.Backend.operations().conductor(CARLOS).get("estadoTurno").asInt();
    }

    /**
     * The cast throws if the id is not a TextView.
     */
    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static List<Marker> marcadores(ActFragPosicionActual pantalla) {
        // A one-element array lets the lambda hand the map out; map[0] is read right after
        // getMapAsync, so the callback must already have run or getMarkers throws.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) pantalla.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0].getMarkers();
    }

    @Test
    public void openingShowsTheDriversStateZoneAndMarker() throws Exception {
        MainHost.fix(-12.0985, -77.0375);
        ActFragPosicionActual pantalla = MainHost.pantallaPrincipal();
        // The zone arrives after the screen opens, so the test waits for San Isidro before
        // checking the rest.
        esperar(() -> texto(pantalla, R.id.pos_actual_txv_zona).equals("San Isidro"));

        assertEquals("1", texto(pantalla, R.id.pos_actual_txv_orden));
        assertEquals(pantalla.getString(R.string.mp_posicion_actual_fin_jornada), texto(pantalla, R.id.afpa_mensaje_estado));
        assertTrue(visible(pantalla, R.id.pos_actual_btn_poner_libre));
        assertFalse(visible(pantalla, R.id.pos_actual_btn_fin_jornada));
        Marker propio = marcadores(pantalla).get(0);
        assertEquals(-12.0985, propio.getPosition().latitude, 1e-6);
        // The driver's own marker is expected first in the list, at z-index 1.
        assertEquals(1f, propio.getZIndex(), 0f);
    }

    @Test
    public void stateButtonsChangeTheScreenAndTheDriversRecord() throws Exception {
        MainHost.fix(-12.0985, -77.0375);
        ActFragPosicionActual pantalla = MainHost.pantallaPrincipal();

        pantalla.findViewById(R.id.pos_actual_btn_poner_libre).performClick();
        // The backend state and the hidden button change at different moments, so both are polled
        // in one condition.
        esperar(() -> estadoTurno() == 2 && !visible(pantalla, R.id.pos_actual_btn_poner_libre));
        assertTrue(visible(pantalla, R.id.pos_actual_lyt_info_libre));
        // Going libre also carries the latest fix, so the backend record takes the latitude that
        // MainHost.fix sent.
        assertEquals(-12.0985, backend.Backend.operations().conductor(CARLOS).get("latitud").asDouble(), 1e-6);

        pantalla.findViewById(R.id.pos_actual_btn_poner_ocupado).performClick();
        // Ocupado is 15 and brings the libre button back.
        esperar(() -> estadoTurno() == 15 && visible(pantalla, R.id.pos_actual_btn_poner_libre));
        assertEquals(pantalla.getString(R.string.mp_posicion_actual_ocupado), texto(pantalla, R.id.afpa_mensaje_estado));

        pantalla.findViewById(R.id.pos_actual_btn_poner_libre).performClick();
        // Fin de jornada is pressed from libre, so libre is set again first.
        esperar(() -> estadoTurno() == 2);
        pantalla.findViewById(R.id.pos_actual_btn_fin_jornada).performClick();
        esperar(() -> estadoTurno() == 3 && !visible(pantalla, R.id.pos_actual_btn_fin_jornada));
        assertEquals(pantalla.getString(R.string.mp_posicion_actual_fin_jornada), texto(pantalla, R.id.afpa_mensaje_estado));
    }

    @Test
    public void aServerErrorOnLibreSendsTheCommandAgain() throws Exception {
        MainHost.fix(-12.0985, -77.0375);
        ActFragPosicionActual pantalla = MainHost.pantallaPrincipal();
        // With the backend stopped, the libre request fails.
        backend.Backend.stop();

        pantalla.findViewById(R.id.pos_actual_btn_poner_libre).performClick();
        // Reads the private field cantIntentosErrorServer by reflection, so renaming it breaks
        // this test; a value of 1 means one failure has been counted before the backend returns.
        esperar(() -> (int) ReflectionHelpers.getField(pantalla, "cantIntentosErrorServer") == 1);
        // Nothing is tapped again after the restart, so reaching state 2 shows the screen retried
        // on its own.
        Host.startBackend();

        esperar(() -> estadoTurno() == 2 && !visible(pantalla, R.id.pos_actual_btn_poner_libre));
    }

    @Test
    public void aTapOnTheMenuIconOpensTheDrawerAndLeavesTheState() throws Exception {
        MainHost.fix(-12.0985, -77.0375);
        ActFragPosicionActual pantalla = MainHost.pantallaPrincipal();
        int antes = estadoTurno();

        // a finger on the icon, as the window delivers it: whatever lies on top there takes the tap
        View menu = pantalla.findViewById(R.id.pos_actual_imb_menu);
        // getLocationInWindow gives the icon's top-left corner, and half its size is added to aim
        // at the centre; for example, a left edge of 16 and a width of 48 give x = 40.
        int[] xy = new int[2];
        menu.getLocationInWindow(xy);
        float x = xy[0] + menu.getWidth() / 2f;
        float y = xy[1] + menu.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sending the touch to the decor view, instead of calling performClick, lets a view laid
        // over the icon take the tap, and then the drawer would stay closed.
        pantalla.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms after the DOWN at the same point, making a tap rather than a long
        // press.
        pantalla.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));

        DrawerLayout drawer = (DrawerLayout) pantalla.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames: each wait moves the drawer's slide on as a drawn frame would
        esperar(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });
        // One more settle gives any state request time to reach the backend before the test checks
        // that estadoTurno did not change.
        Host.settle(1000);
        assertEquals(antes, estadoTurno());
    }

    @Test
    public void nearbyDriversAreTheStandInsDriversAsMarkers() throws Exception {
        MainHost.fix(-12.0985, -77.0375);
        ActFragPosicionActual pantalla = MainHost.pantallaPrincipal();
        // Markers already on the map are counted first, so the new ones are measured against this
        // count.
        int antes = marcadores(pantalla).size();
        // centring before any search leaves the next search's countdown free to end
        pantalla.findViewById(R.id.pos_actual_imb_posicion).performClick();

        pantalla.findViewById(R.id.pos_actual_lyt_conductores_cercanos).performClick();
        esperar(() -> marcadores(pantalla).size() == antes + 2);

        // the driver's own car, then Rosa (102), the only other driver on shift near San Isidro
        Marker rosa = marcadores(pantalla).get(antes + 1);
        assertEquals(-12.0990, rosa.getPosition().latitude, 1e-6);
        assertEquals(-77.0350, rosa.getPosition().longitude, 1e-6);
        // The counter shows 1, counting only Rosa and not the driver's own car.
        assertEquals("1", texto(pantalla, R.id.pos_actual_txv_conductores_cercanos_cont));

        // the countdown ends, and a second search replaces the first one's markers
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(visible(pantalla, R.id.pos_actual_lyt_conductores_cercanos_text));
        pantalla.findViewById(R.id.pos_actual_lyt_conductores_cercanos).performClick();
        esperar(() -> visible(pantalla, R.id.pos_actual_txv_conductores_cercanos_cont));
        // The count is antes + 2, not antes + 4, so the second search removed the first search's
        // markers.
        assertEquals(antes + 2, marcadores(pantalla).size());
    }

    @Test
    public void noDriverNearShowsTheSnackbar() throws Exception {
        // A position where the search finds no driver.
        MainHost.fix(-12.0219, -77.1143);
        ActFragPosicionActual pantalla = MainHost.pantallaPrincipal();

        pantalla.findViewById(R.id.pos_actual_lyt_conductores_cercanos).performClick();
        String mensaje = pantalla.getString(R.string.mg_mensaje_no_se_encontraron_conductores);
        // A snackbar is not a dialog, so every text in the window is searched for the message.
        esperar(() -> textos(pantalla.getWindow().getDecorView()).contains(mensaje));
    }

    /**
     * Collects texts depth first through ViewGroups; a TextView is read and never descended into.
     */
    private static List<String> textos(View view) {
        List<String> textos = new ArrayList<>();
        if (view instanceof TextView) {
            textos.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textos.addAll(textos(((ViewGroup) view).getChildAt(i)));
            }
        }
        return textos;
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() throws Exception {
        MainHost.fix(-12.0985, -77.0375);
        ActFragPosicionActual pantalla = MainHost.pantallaPrincipal();
        // The drawer entries are checked with the driver in libre.
        pantalla.findViewById(R.id.pos_actual_btn_poner_libre).performClick();
        esperar(() -> estadoTurno() == 2 && !visible(pantalla, R.id.pos_actual_btn_poner_libre));
        // Empties the queue, so each read in the loop matches its own click.
        while (shadowOf(pantalla).getNextStartedActivity() != null) {
            // what the screen opened so far
        }

        // Each row holds a view id and the expected activity; the loop unboxes and casts by
        // position.
        Object[][] entradas = {
                {R.id.dmenu_btn_ganancias, ActHistorialServiciosGanancia.class},
                {R.id.dmenu_btn_serv_pre_asig, ActServiciosPreAsig.class},
                {R.id.dmenu_btn_info_empresa, ActInfoEmpresa.class},
                {R.id.dmenu_btn_hist_serv, ActHistorialServicios.class},
                {R.id.dmenu_btn_ofertas, ActOfertas.class},
                {R.id.dmenu_btn_vuelos, ActVuelos.class},
                {R.id.dmenu_btn_mensajeria, ActMensajes.class},
                {R.id.dmenu_btn_msg_entrantes, ActMensajesEntrantes.class},
                {R.id.dmenu_btn_enviar_msg, ActEnviarMensajes.class},
                {R.id.dmenu_btn_config, ActConfiguration.class},
                {R.id.dmenu_btn_notificaciones, ActNotification.class},
                {R.id.dmenu_imv_taxi, ActPerfilConductor.class},
                {R.id.dmenu_btn_disponibles, ActServiciosDisponiblesPorZonas.class},
                {R.id.dmenu_btn_enviar_comando, ActComandos.class}};
        for (Object[] entrada : entradas) {
            // The entries are clicked through findViewById without opening the drawer first.
            pantalla.findViewById((Integer) entrada[0]).performClick();
            // Each click must start exactly one activity; an extra one would be read by the next
            // row and fail there.
            Intent abierta = shadowOf(pantalla).getNextStartedActivity();
            assertEquals(((Class<?>) entrada[1]).getName(), abierta.getComponent().getClassName());
        }
    }

    @Test
    public void anOtherPublishedVersionOffersTheUpdate() throws Exception {
        // The installed versionName is set to 0.9 before the screen opens, so its version check
        // sees that value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";

        ActFragPosicionActual pantalla = MainHost.pantallaPrincipal();

        // The message is formatted with the app name, so it equals the shown text exactly.
        String mensaje = String.format(pantalla.getString(R.string.mp_posicion_actual_msg_new_vers), pantalla.getString(R.string.app_name));
        esperar(() -> dialogoCon(mensaje) != null);
        // The same dialog must also show the text of the update button.
        assertTrue(textos(dialogoCon(mensaje).getWindow().getDecorView()).contains(pantalla.getString(R.string.mp_posicion_actual_msg_new_vers_actualizar)));
    }

    /** A shown dialog holding the text, or null. */
    private static Dialog dialogoCon(String texto) {
        // The list can hold dialogs that were shown and later dismissed, so isShowing is checked
        // as well.
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
            if (dialogo.isShowing() && textos(dialogo.getWindow().getDecorView()).contains(texto)) {
                return dialogo;
            }
        }
        return null;
    }

    /** SDActivityGestor.exitApplication ends with System.exit, which would end the test JVM: the call is recorded instead. */
    @Implements(value = SDActivityGestor.class, isInAndroidSdk = false)
    public static class ProcesoTerminado {
        /**
         * Static so the test can read it; it is reset at the test's start because a static field
         * outlives a single test.
         */
        static boolean terminado;

        @Implementation
        public void exitApplication(Context context) {
            terminado = true;
        }
    }

    @Test
    @Config(shadows = ProcesoTerminado.class, instrumentedPackages = "pe.com.selnelia.util")
    public void aRetiredDriversDataIsWipedBeforeTheAppExits() throws Exception {
        ProcesoTerminado.terminado = false;
        // Type 8 is dispatched before the screen opens, so the message is already waiting when it
        // starts.
        Seed.operator("/operador/despachar", "{\"idConductor\":\"" + CARLOS + "\",\"tipoMensaje\":8}");

        MainHost.pantallaPrincipal();
        // Waiting on the exit flag lets the checks below see the state as it was when exit was
        // called.
        esperar(() -> ProcesoTerminado.terminado);

        // The local driver row, the driver held by the application and the RetiroConductor
        // preference are all checked after the wipe.
        assertNull(new DaoMaestros(app).fnListarConductor());
        assertNull(((ApplicationClass) app).getCurrentConductor());
        assertEquals("ConductorRetirado", app.getSharedPreferences("Actual", Context.MODE_PRIVATE).getString("RetiroConductor", ""));
        List<String> servicios = new ArrayList<>();
        // Every started service is drained into strings, so the GpsLoggingService stop can be
        // found among the starts made by activation.
        for (Intent servicio = shadowOf(app).getNextStartedService(); servicio != null; servicio = shadowOf(app).getNextStartedService()) {
            servicios.add(servicio.getComponent().getShortClassName() + " " + servicio.getAction());
        }
        assertTrue(servicios.toString(), servicios.contains(".service.GpsLoggingService alotaxiconductor.rennero.com.pe.action.stop"));
    }

    /** The seed service stored as the app stores a service assigned to the driver. */
    private void guardarServicio(int idServicio) throws Exception {
        // Rides.current gives service 5301 as JSON, which is mapped to BeanServicioOferta before
        // saving.
        BeanServicioOferta servicio = BeanMapper.fromJson(Rides.current().servicioOferta(idServicio), BeanServicioOferta.class);
        // The save must report true, or the test stops before the screen opens.
        assertTrue(new DaoMaestros(app).subGuardarServicioUOferta(servicio, "S"));
    }

    @Test
    public void aServiceStillInCourseReopensItsScreen() throws Exception {
        guardarServicio(5301);

        ActFragPosicionActual pantalla = MainHost.pantallaPrincipal();

        // The screen finishing shows that it has handed over to another screen.
        esperar(pantalla::isFinishing);
        List<String> abiertas = new ArrayList<>();
        for (Intent abierta = shadowOf(pantalla).getNextStartedActivity(); abierta != null; abierta = shadowOf(pantalla).getNextStartedActivity()) {
            abiertas.add(abierta.getComponent().getClassName());
        }
        // ActFragServicioCurso must be among the started activities; others may be started as
        // well.
        assertTrue(abiertas.toString(), abiertas.contains(ActFragServicioCurso.class.getName()));
    }

    @Test
    public void aServiceCancelledMeanwhileIsClosedLocally() throws Exception {
        guardarServicio(5301);
        // The service is annulled on the backend after being stored locally, so the screen learns
        // of it only through its own check.
        Seed.operator("/operador/anular/5301", "{}");

        ActFragPosicionActual pantalla = MainHost.pantallaPrincipal();

        // Polls the local service table until its id is 0.
        esperar(() -> servicioEnCurso() == 0);
        // The driver's in-course id is cleared as well, and the screen stays open.
        assertEquals(0, new DaoMaestros(app).fnListarConductor().getIdServicioEnCurso());
        assertFalse(pantalla.isFinishing());
    }

    /**
     * Wraps the checked exception of fnAllServicio in an AssertionError, so the call can run
     * inside a BooleanSupplier lambda.
     */
    private int servicioEnCurso() {
        try {
            return new DaoMaestros(app).fnAllServicio().getIdServicio();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MainHost.fix(-12.0985, -77.0375);
        ActFragPosicionActual pantalla = MainHost.pantallaPrincipal();

        // Back shows the question, and the screen must not finish before an answer.
        pantalla.onBackPressed();
        Dialog confirmacion = ShadowDialog.getLatestDialog();
        assertTrue(confirmacion.isShowing());
        String pregunta = String.format(pantalla.getString(R.string.mp_posicion_actual_salir_app), pantalla.getString(R.string.app_name));
        assertTrue(textos(confirmacion.getWindow().getDecorView()).contains(pregunta));
        assertFalse(pantalla.isFinishing());
    }

    @Test
    public void libreWorksOnTheFirstTapOnceAFixHasComeAfterAFreshActivation() throws Exception {
        // Unlike the other tests, the screen opens before any fix is sent.
        ActFragPosicionActual pantalla = MainHost.pantallaPrincipal();
        MainHost.fix(-12.0985, -77.0375);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30)); // the screen's next position pass
        // The short settle gives the network work of that pass time to finish before the tap.
        Host.settle(500);

        pantalla.findViewById(R.id.pos_actual_btn_poner_libre).performClick();
        // A single click has to be enough, since the test never taps again.
        esperar(() -> estadoTurno() == 2);
    }

    @Test
    public void theProfileShowsTheDriversPhotoFromTheServer() throws Exception {
        // The profile screen is built directly, without going through the main screen.
        ImageView foto = (ImageView) Robolectric.buildActivity(ActPerfilConductor.class).setup().get().findViewById(R.id.profile_imv_profile);
        // the stand-in's placeholder photo: 96 px, mid grey
        esperar(() -> ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth() == 96
                && ((BitmapDrawable) foto.getDrawable()).getBitmap().getPixel(48, 48) == 0xff808080);
    }
}
