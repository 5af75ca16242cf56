package com.fenlero.driver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenlero.driver.activity.ActCodigoActivacion;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.start.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import pe.com.selnelia.dao.DAOGestor;
import pe.com.selnelia.location.Gps;
import pe.com.selnelia.util.ConfiguracionGps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' shared start: a new process of the app against fresh backend stand-in state, and the
 * seed driver BC1001 activated through the activation screen, as a new user activates it.
 */
public final class Seed {

    private Seed() {
    }

    /**
     * A new process: the statics that the app keeps for its process (one database helper per file,
     * one location listener, the last fix) start empty, the stand-in starts with its seed state, and
     * the system grants what the app asks for.
     */
    public static Application host() throws Exception {
        // An earlier test's requests still on their way end against the stand-in they went to, and
        // the dialogs that their answers open are no part of this test.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 100 && tasks.getActiveCount() > 0; i++) {
            Host.settle(50);
        }
        Host.settle(50);
        ShadowDialog.reset();
        Map<String, ?> helpers = ReflectionHelpers.getStaticField(DAOGestor.class, "HELPERS");
        helpers.clear();
        ReflectionHelpers.setStaticField(Gps.class, "ioListener", null);
        ReflectionHelpers.setStaticField(ConfiguracionGps.class, "currentLocation", null);
        backend.Backend.stop();
        Host.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Host.PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).clearNextStartedActivities();
        return app;
    }

    /** A new process with seed driver BC1001 activated; the screens it started are taken off the queue. */
    public static Application activate() throws Exception {
        return activate(host());
    }

    /** Seed driver BC1001 activated on the given host, until the main screen is started. */
    public static Application activate(Application app) throws Exception {
        Intent next = activate(Robolectric.buildActivity(ActCodigoActivacion.class).setup().get(), "BC1001", 10000);
        assertNotNull(next);
        assertEquals(ActFragPosicionActual.class.getName(), next.getComponent().getClassName());
        assertNotNull(new DaoMaestros(app).fnListarConductor());
        shadowOf(app).clearNextStartedActivities();
        return app;
    }

    /** Types the code, taps verify and lets the app work; returns the screen it starts, or null. */
    public static Intent activate(ActCodigoActivacion activation, String code, long millis) throws Exception {
        ((EditText) activation.findViewById(R.id.codactivacion_edt_cod)).setText(code);
        activation.findViewById(R.id.codactivacion_btn_verificar).performClick();
        Intent next = null;
        for (long waited = 0; waited < millis && next == null; waited += 100) {
            Host.settle(100);
            next = shadowOf(activation).getNextStartedActivity();
        }
        return next;
    }

    /** The broker that the stand-in publishes on and the push service listens to, started if the port is closed. */
    public static void broker() throws Exception {
        if (!listening()) {
            new ProcessBuilder("mosquitto", "-p", "1883").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            for (int i = 0; i < 50 && !listening(); i++) {
                Thread.sleep(100);
            }
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 1883)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Calls the stand-in's operator path as the dispatcher's console does, with the broker that it publishes on running. */
    public static JsonNode operator(String path, String json) throws Exception {
        broker();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.Backend.port() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new ObjectMapper().readTree(connection.getInputStream());
    }

    /** The device's position, as the location provider reports it. */
    public static void fix(Application app, double latitud, double longitud) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitud);
        location.setLongitude(longitud);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
    }

    /** Lets the app run until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Host.settle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The next screen the activity starts, waiting at most 10 s; null if none. */
    public static Intent waitForNext(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Host.settle(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
