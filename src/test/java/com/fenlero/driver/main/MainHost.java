package com.fenlero.driver.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.service.GpsLoggingService;
import com.fenlero.driver.start.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The seed driver BC1001 on the main screen, as a user gets there, against fresh stand-in state. */
final class MainHost {

    static final String CARLOS = "101";

    private MainHost() {
    }

    /** Fresh stand-in state, what the system grants, the GPS on, and BC1001 activated through ActCodigoActivacion. */
    static Application activar() throws Exception {
        Application app = Seed.host();
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return Seed.activate(app);
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** GpsLoggingService started as the main screen starts it, given a fix, and one tick of its send timer delivered. */
    static ServiceController<GpsLoggingService> fix(double latitud, double longitud) throws Exception {
        ServiceController<GpsLoggingService> servicio = Robolectric.buildService(GpsLoggingService.class,
                new Intent("alotaxiconductor.rennero.com.pe.action.start")).create().startCommand(0, 1);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitud);
        location.setLongitude(longitud);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        servicio.withIntent(new Intent("alotaxiconductor.rennero.com.pe.action.envio")).startCommand(0, 2);
        return servicio;
    }

    /** The main screen opened and its version check answered. */
    static ActFragPosicionActual pantallaPrincipal() throws Exception {
        ActivityController<ActFragPosicionActual> controller = Robolectric.buildActivity(ActFragPosicionActual.class).setup();
        Host.settle(1000);
        return controller.get();
    }

    /** Lets the app run until the condition holds (at most 10 s). */
    static void esperar(BooleanSupplier condicion) throws Exception {
        Seed.waitFor(condicion);
    }
}
