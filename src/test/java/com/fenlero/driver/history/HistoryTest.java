/*
 * Opens drawer screens directly by intent after Seed.host() resets the process and
 * backend.Backend, then checks what they show against the backend's seed data. The screens covered
 * are service history and its detail dialog, weekly earnings and the week arrows, company text,
 * the driver profile and its update, flight search, the settings buttons, the error-report page
 * and the testing button. Six of the nine tests activate BC1001 first so the screens have driver
 * 101. Lists are read by forcing a RecyclerView layout, and waits go through Seed.waitFor, which
 * settles the looper for at most 10 s.
 */
package com.fenlero.driver.history;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActConfiguration;
import com.fenlero.driver.activity.ActHistorialServicios;
import com.fenlero.driver.activity.ActHistorialServiciosGanancia;
import com.fenlero.driver.activity.ActInfoEmpresa;
import com.fenlero.driver.activity.ActPerfilConductor;
import com.fenlero.driver.activity.ActTesting;
import com.fenlero.driver.activity.ActVuelos;
import com.fenlero.driver.activity.ActWebView;
import com.fenlero.driver.activity.autos.ActVehiculoDetalle;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.gcm.GCMClientManager;
import com.fenlero.driver.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import pe.com.selnelia.util.SDAlertDialogYesNo;
import pe.com.selnelia.util.Utilitario;

import static com.fenlero.driver.Seed.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's history, earnings, company, profile, flights, settings and testing screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Set fresh for each test from Seed.host(). It is used to build intents, read strings and open
     * the local database.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Seed.host();
    }

    /**
     * Builds the screen with an explicit intent to its own class, as a drawer entry would, and
     * runs it through create, start, resume and visible with setup().
     */
    private <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
    }

    /**
     * Measures and lays out the list at a fixed 480 x 4000 so its adapter binds rows.
     * findViewHolderForAdapterPosition returns null for a position with no bound holder, which
     * would end in a NullPointerException below. The 4000 height leaves room for the rows read
     * here (up to position 3).
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Casts the found view to TextView. A missing id or a view of another kind fails with an
     * exception rather than giving a wrong value.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsFinishedServicesWithDatesAndShowsTheirDetail() throws Exception {
        Seed.activate(app);
        ActHistorialServicios history = open(ActHistorialServicios.class);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.ahc_listHistorial);
        waitFor(() -> list.getAdapter() != null);
        // Driver 101's finished services: 5001 and 5002 of the seed, 5101..5103 of today; newest first.
        assertEquals(5, list.getAdapter().getItemCount());
        // Row 0 is the newest service. The pattern accepts 12:20 with an optional one-character
        // separator and PM, so it matches both 24-hour and 12-hour formats. The actual text is
        // passed as the failure message.
        String noon = text(row(list, 0), R.id.item_hs_fecha);
        assertTrue(noon, noon.matches(".*, 12:20(.PM)?"));
        // Row 3 is the fourth newest of the five services. Its origin address comes from the seed
        // data.
        View afternoon = row(list, 3);
        assertEquals("Av. Javier Prado Este 1234, San Isidro", text(afternoon, R.id.item_hs_origen));

        // Tapping a row opens that service's detail in a support AlertDialog. After a short
        // settle, that dialog is ShadowDialog's latest.
        afternoon.performClick();
        Host.settle(100);
        AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        // The detail shows the destination address, which the list row does not.
        assertEquals("Jr. de la Unión 456, Cercado de Lima", text(detail.getWindow().getDecorView(), R.id.dlg_hist_serv_dir_d));
    }

    @Test
    public void earningsOfTheWeekMatchTheStandInsServicesAndArrowsMoveByWeek() throws Exception {
        Seed.activate(app);
        ActHistorialServiciosGanancia earnings = open(ActHistorialServiciosGanancia.class);
        // Waits for a week total of 3 (today's 5101..5103) before reading any amount, so the reads
        // below see the loaded week and not the screen's first state.
        waitFor(() -> text(earnings.getWindow().getDecorView(), R.id.totalservicios).equals("3"));
        View screen = earnings.getWindow().getDecorView();
        // Today's 5101 cash 18.50, 5102 voucher 55 + 5.50 toll, 5103 card 24 + 2 parking; company 1 takes 10 %.
        assertEquals("S/ 18.50", text(screen, R.id.ag_ganancia_efectivo));
        // Voucher is the fare plus the toll: 55 + 5.50 = 60.50.
        assertEquals("S/ 60.50", text(screen, R.id.ag_ganancia_vale));
        // Card is the fare plus parking: 24 + 2 = 26.00, from a single card service, as
        // ag_cant_credito shows.
        assertEquals("S/ 26.00", text(screen, R.id.ag_ganancia_credito));
        assertEquals("1", text(screen, R.id.ag_cant_credito));
        // The commission is 10 % of the 105.00 produced, which is 10.50. These two fields have no
        // space after S/, unlike the per-type amounts.
        assertEquals("S/10.50", text(screen, R.id.ag_total_comision));
        // Produced is the sum of the three types: 18.50 + 60.50 + 26.00 = 105.00.
        assertEquals("S/105.00", text(screen, R.id.totalproducido));

        // The label is kept from before the arrow tap, so the wait below can tell when the
        // previous week has loaded.
        String week = text(screen, R.id.hist_serv_txv_month);
        Calendar monday = Calendar.getInstance();
        // Finds Monday of last week. DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5)
        // % 7 is the number of days since Monday (Monday 2 gives 0, Sunday 1 gives 6). Another 7
        // days goes back one week. On a Wednesday (4) it subtracts 7 + 2 = 9 days.
        monday.add(Calendar.DAY_OF_MONTH, -7 - (monday.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        screen.findViewById(R.id.hist_serv_imb_previous).performClick();
        waitFor(() -> !text(screen, R.id.hist_serv_txv_month).equals(week));
        // The new label must begin with that Monday formatted as dd MMMM, followed by " - ".
        assertTrue(text(screen, R.id.hist_serv_txv_month).startsWith(new SimpleDateFormat("dd MMMM").format(monday.getTime()) + " - "));
        // last week had no services: its totals are empty, not this week's
        waitFor(() -> text(screen, R.id.totalservicios).equals("0"));
        // For a week without services the screen shows an empty amount, not a zero.
        assertEquals("", text(screen, R.id.ag_ganancia_efectivo));
    }

    @Test
    public void historyAndFlightsWithTheServerDownEndTheirSpinners() throws Exception {
        Seed.activate(app);
        // Stops the backend after activation so the screens' requests fail. The test passes only
        // if each screen still hides its loading view.
        backend.Backend.stop();
        ActHistorialServicios history = open(ActHistorialServicios.class);
        // The history spinner going to GONE shows that the failed request ended its load.
        // Otherwise waitFor fails after 10 s.
        waitFor(() -> history.findViewById(R.id.ahc_layout_loading).getVisibility() == View.GONE);

        ActVuelos flights = open(ActVuelos.class);
        // ActVuelos shows its search filter as soon as it opens, so the latest dialog is that
        // filter. The settle lets it finish showing before its field is filled.
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.settle(100);
        ((EditText) filter.findViewById(R.id.dlg_vuelos_edt_destino_procedencia)).setText("cusco");
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Holds only when both conditions are true: the library dialog's message starts with Error
        // HTTP, and the flights spinner is GONE. shown is null while the latest dialog is of
        // another kind.
        waitFor(() -> {
            TextView shown = ShadowDialog.getLatestDialog().findViewById(pe.com.selnelia.R.id.dlgConfirmation_textmessage);
            return shown != null && shown.getText().toString().startsWith("Error HTTP")
                    && flights.findViewById(R.id.av_layout_loading).getVisibility() == View.GONE;
        });
    }

    @Test
    public void companyScreenShowsTheChosenCompanysText() throws Exception {
        Seed.activate(app);
        ActInfoEmpresa drawer = open(ActInfoEmpresa.class);
        Spinner companies = (Spinner) drawer.findViewById(R.id.actinfo_empresa_spinEmpresa);
        // The spinner gets its adapter once the company list loads. The seed has two companies.
        waitFor(() -> companies.getAdapter() != null);
        assertEquals(2, companies.getAdapter().getCount());
        // Selecting position 1 loads that company's text, which starts with Taxi Ruta 20.
        companies.setSelection(1);
        waitFor(() -> text(drawer.getWindow().getDecorView(), R.id.actinfo_empresa_txvinformacion).startsWith("Taxi Ruta 20."));

        // With a company id and name in the extras, the screen loads that company directly. The
        // spinner is hidden and the name is shown in its own field.
        Intent intent = new Intent(app, ActInfoEmpresa.class).putExtra("InformacionEmpresaId", 1).putExtra("InformacionEmpresaNombre", "Black Cab Lima");
        ActInfoEmpresa ride = Robolectric.buildActivity(ActInfoEmpresa.class, intent).setup().get();
        View screen = ride.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.actinfo_empresa_txvinformacion).startsWith("Black Cab Lima. Central 24 horas"));
        assertEquals(View.GONE, screen.findViewById(R.id.actinfo_empresa_spinEmpresa).getVisibility());
        assertEquals("Black Cab Lima", text(screen, R.id.info_empresa_txv_empresa));
    }

    @Test
    public void profileShowsTheStoredDriverAndUpdateStoresTheServersData() throws Exception {
        Seed.activate(app);
        ActPerfilConductor profile = open(ActPerfilConductor.class);
        View screen = profile.getWindow().getDecorView();
        // Name and shift come from the driver stored at activation, so they are read without
        // waiting.
        assertEquals("Carlos Mendoza Ríos", text(screen, R.id.profile_txv_nombre));
        assertEquals("Día", text(screen, R.id.profile_txv_turno));

        // Update asks for confirmation in an SDAlertDialogYesNo. Accepting sends the request, and
        // the toast marks that the server's data was stored.
        screen.findViewById(R.id.profile_btn_actualizar).performClick();
        ((SDAlertDialogYesNo) ShadowDialog.getLatestDialog()).getBtnAccept().performClick();
        waitFor(() -> app.getString(R.string.mp_perfil_conductor_actualizado).equals(ShadowToast.getTextOfLatestToast()));
        // The stored shift, read back from the database after the update, is still the seed's Día.
        assertEquals("Día", new DaoMaestros(app).fnListarConductor().getTurno());

        // Vehicle detail shows the id and phone of the same stored driver.
        ActVehiculoDetalle vehicle = open(ActVehiculoDetalle.class);
        assertEquals("101", text(vehicle.getWindow().getDecorView(), R.id.profile_txv_id_conductor));
        assertEquals("987654321", text(vehicle.getWindow().getDecorView(), R.id.profile_txv_telefono));
    }

    @Test
    public void flightSearchByDestinationListsMatchingFlightsAndEmptyResultShowsNoCrash() throws Exception {
        // Runs with no driver activated, so flight search is checked without one.
        ActVuelos flights = open(ActVuelos.class);
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.settle(100);
        ((EditText) filter.findViewById(R.id.dlg_vuelos_edt_destino_procedencia)).setText("cusco");
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView list = (RecyclerView) flights.findViewById(R.id.av_listHistorial);
        waitFor(() -> list.getAdapter() != null);
        // Only one seed flight matches cusco: LA2045.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("LA2045", text(row(list, 0), R.id.item_vuelo_txv_vuelo));

        // The search menu item shows the same filter dialog again, so the reference kept from the
        // start is checked and filled again.
        shadowOf(flights).clickMenuItem(R.id.menu_vuelos_search);
        Host.settle(100);
        assertTrue(filter.isShowing());
        ((EditText) filter.findViewById(R.id.dlg_vuelos_edt_destino_procedencia)).setText("Tokio");
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        View empty = flights.findViewById(R.id.av_layout_empty);
        // A search with no matches shows the empty layout and hides the main one instead of
        // crashing.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, flights.findViewById(R.id.av_layout_main).getVisibility());
    }

    @Test
    public void settingsOpenTheStoreAndRegisterGcm() throws Exception {
        Seed.activate(app);
        ActConfiguration settings = open(ActConfiguration.class);
        settings.findViewById(R.id.config_btn_actualizar).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.config_btn_gcm).performClick();
        // GCM registration counts as done once a non-empty registration id is saved under
        // GCMClientManager's preference key.
        waitFor(() -> !Utilitario.fnReadPreference(app, GCMClientManager.PREFERENCE_KEY_GCM_REGISTRATION_ID, 4).isEmpty());

        // this device has no text-to-speech engine: the first tap already says so
        settings.findViewById(R.id.config_btn_tts).performClick();
        assertEquals(settings.getString(R.string.mp_configuracion_no_texto_voz),
                ((SDAlertDialogYesNo) ShadowDialog.getLatestDialog()).getTxtMessage().getText().toString());
    }

    @Test
    public void errorReportPageLoadsTheDrawersAddress() {
        // The intent carries the error-report address under its key. Robolectric's WebView records
        // the URL it is asked to load, and the assertion reads it from there.
        Intent intent = new Intent(app, ActWebView.class).putExtra(Configuracion.KEY_URL_REPORTE_ERROR, Configuracion.URL_REPORTE_ERROR);
        ActWebView page = Robolectric.buildActivity(ActWebView.class, intent).setup().get();
        WebView view = (WebView) page.findViewById(R.id.act_web_view_wbv_contenido);
        assertEquals(Configuracion.URL_REPORTE_ERROR, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void testingButtonGetsTheStandInsFile() throws Exception {
        // The testing button fetches a file from the backend and logs the JSON under tag json. The
        // wait ends at the first entry, and the check reads that entry.
        ActTesting testing = open(ActTesting.class);
        testing.findViewById(R.id.btnprueba).performClick();
        waitFor(() -> !ShadowLog.getLogsForTag("json").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("json").get(0).msg.contains("\"nombre\":\"Hola desde el servidor de pruebas\""));
    }
}
