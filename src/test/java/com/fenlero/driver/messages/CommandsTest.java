/*
 * Drives the commands screen and the two alert screens, ActAlertMensaje and ActUtil, under
 * Robolectric. The checks cover what the backend records and which activity each button starts.
 * Every test begins from Seed.activate in setUp. Command tests poll two things through waitFor
 * until both agree: the backend record for driver "101" and the screen's info line. Alert tests
 * build the activity with a "MensajeAlerta" extra holding the push as JSON, press Continue, and
 * read the next started intent from the Robolectric shadow.
 */
package com.fenlero.driver.messages;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActAlertMensaje;
import com.fenlero.driver.activity.ActComandos;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActOfertas;
import com.fenlero.driver.activity.ActUtil;
import com.fenlero.driver.bean.BeanMensajePush;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

import backend.Backend;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.Utilitario;

import static com.fenlero.driver.Seed.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommandsTest {

    /**
     * Application returned by Seed.activate; tests use it to build intents, read system services
     * and take the intents started on it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Seed.activate();
    }

    @Test
    public void eachCommandButtonRecordsCommandAndRestyles() throws Exception {
        // Coordinates are supplied before the screen is built. The GPS test below shows that
        // without a location source, a command tap only opens ActUtil.
        Seed.fix(app, -12.0980, -77.0370);
        ActComandos screen = Robolectric.buildActivity(ActComandos.class, new Intent(app, ActComandos.class)).setup().get();
        // The screen first settles on the end-of-shift text; waiting for it keeps taps from racing
        // the screen's start-up load.
        waitFor(() -> info(screen).equals(screen.getString(R.string.mp_comandos_fin_jornada)));
        // Each row is {button to tap, estadoTurno the backend must then hold for "101", string the
        // info line must show, button that must then be enabled}. For example, tapping the
        // refrigerio button must leave estadoTurno 13, show mp_comandos_refrigerio and enable the
        // libre button.
        int[][] pasos = {
                {R.id.cmnd_lyt_btn_inicio_jornada, 2, R.string.mp_comandos_inicio_jornada, R.id.cmnd_lyt_btn_refrigerio},
                {R.id.cmnd_lyt_btn_refrigerio, 13, R.string.mp_comandos_refrigerio, R.id.cmnd_lyt_btn_libre},
                {R.id.cmnd_lyt_btn_libre, 1, R.string.mp_comandos_libre, R.id.cmnd_lyt_btn_ocupado},
                {R.id.cmnd_lyt_btn_ocupado, 15, R.string.mp_comandos_ocupado, R.id.cmnd_lyt_btn_libre},
                {R.id.cmnd_lyt_btn_libre, 1, R.string.mp_comandos_libre, R.id.cmnd_lyt_btn_fin_fornada},
                {R.id.cmnd_lyt_btn_fin_fornada, 3, R.string.mp_comandos_fin_jornada, R.id.cmnd_lyt_btn_inicio_jornada}};
        // Order matters: each row's button is enabled only because the previous row's command
        // unlocked it, so rows cannot be reordered.
        for (int[] paso : pasos) {
            assertTrue(screen.findViewById(paso[0]).isEnabled());
            screen.findViewById(paso[0]).performClick();
            // Both conditions are polled together because the backend state and the screen text
            // change at different moments after the click.
            waitFor(() -> Backend.operations().conductor("101").get("estadoTurno").asInt() == paso[1]
                    && info(screen).equals(screen.getString(paso[2])));
            // After each command the tapped button must be locked and the button of the next step
            // unlocked.
            assertFalse(screen.findViewById(paso[0]).isEnabled());
            assertTrue(screen.findViewById(paso[3]).isEnabled());
        }
    }

    @Test
    public void buttonsNotLockedWhenCommandFailsWithoutGps() throws Exception {
        // With the GPS provider off in the shadow LocationManager before setup, the screen opens
        // with its GPS alert.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<ActComandos> controller = Robolectric.buildActivity(ActComandos.class, new Intent(app, ActComandos.class)).setup();
        ActComandos screen = controller.get();
        waitFor(() -> info(screen).equals(screen.getString(R.string.mp_comandos_fin_jornada)));
        // Drains every intent queued so far, so the next getNextStartedActivity returns only what
        // the tap starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the GPS alert the screen opened with
        }
        screen.findViewById(R.id.cmnd_lyt_btn_inicio_jornada).performClick();
        // the tap tells the driver to turn GPS on
        assertEquals(ActUtil.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Once coordinates exist, the controller runs pause, stop, restart, start and resume so
        // the screen re-runs its lifecycle callbacks before the second tap.
        Seed.fix(app, -12.0980, -77.0370);
        controller.pause().stop().restart().start().resume();
        screen.findViewById(R.id.cmnd_lyt_btn_inicio_jornada).performClick();
        // The same button must now work after the refused attempt; 2 is the estadoTurno the start
        // row of the first test expects.
        waitFor(() -> Backend.operations().conductor("101").get("estadoTurno").asInt() == 2);
    }

    @Test
    public void alertContinueOpensTheScreenOfItsType() {
        // A push serialized by BeanMapper into the MensajeAlerta extra, the form ActAlertMensaje
        // reads.
        BeanMensajePush push = new BeanMensajePush();
        push.setIdMensajePush(9100);
        push.setTipoMensaje(3);
        push.setTituloMensaje("Nueva oferta");
        push.setCuerpoMensaje("Hay una oferta de servicio en su zona");
        // Written before the activity is built so the setting is present during setup.
        Utilitario.fnWritePreference(app, "key_TTSEnable", "1", Context.MODE_MULTI_PROCESS);
        ActAlertMensaje alert = Robolectric.buildActivity(ActAlertMensaje.class,
                new Intent(app, ActAlertMensaje.class).putExtra("MensajeAlerta", BeanMapper.toJson(push))).setup().get();
        assertEquals("Nueva oferta", ((TextView) alert.findViewById(R.id.alert_mensaje_txv_title)).getText().toString());
        // an offer is spoken: speech goes by the message's type
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Nueva oferta. Hay una oferta de servicio en su zona", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        alert.findViewById(R.id.alert_mensaje_btn_continuar).performClick();
        // A type 3 alert must continue to ActOfertas and finish itself.
        assertEquals(ActOfertas.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
        assertTrue(alert.isFinishing());
    }

    @Test
    public void eachUtilAlertButtonOpensItsSettingsOrRestarts() {
        // Type 1 must give the location settings action, type 2 ActCloudSync by class name, and
        // type 3 the system data-usage settings activity.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, continuar(1).getAction());
        assertEquals("com.fenlero.driver.activity.ActCloudSync", continuar(2).getComponent().getClassName());
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity", continuar(3).getComponent().getClassName());
    }

    @Test
    public void alertsThatDoNotParseCloseOnContinue() {
        // With a body that is not JSON, ActAlertMensaje's Continue starts ActFragPosicionActual,
        // while ActUtil only finishes.
        ActAlertMensaje alert = Robolectric.buildActivity(ActAlertMensaje.class,
                new Intent(app, ActAlertMensaje.class).putExtra("MensajeAlerta", "no es json")).setup().get();
        alert.findViewById(R.id.alert_mensaje_btn_continuar).performClick();
        assertEquals(ActFragPosicionActual.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());

        Activity util = Robolectric.buildActivity(ActUtil.class, new Intent(app, ActUtil.class).putExtra("MensajeAlerta", "no es json")).setup().get();
        util.findViewById(R.id.util_btn_continuar).performClick();
        assertTrue(util.isFinishing());
    }

    /** The activity ActUtil starts when Continue is pressed on an alert of the given type. */
    private Intent continuar(int tipo) {
        // Only type, title and body are set. Each call consumes one intent from the application's
        // queue, so an intent left queued earlier would be returned in its place.
        BeanMensajePush push = new BeanMensajePush();
        push.setTipoMensaje(tipo);
        push.setTituloMensaje("Aviso " + tipo);
        push.setCuerpoMensaje("Aviso");
        Activity util = Robolectric.buildActivity(ActUtil.class,
                new Intent(app, ActUtil.class).putExtra("MensajeAlerta", BeanMapper.toJson(push))).setup().get();
        util.findViewById(R.id.util_btn_continuar).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Reads cmnd_txv_info, the line the waits compare with string resources.
     */
    private static String info(ActComandos screen) {
        return ((TextView) screen.findViewById(R.id.cmnd_txv_info)).getText().toString();
    }
}
