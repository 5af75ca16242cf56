package com.fenlero.driver.ride;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActResumenServicio;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;
import pe.com.selnelia.util.SDAlertDialogYesNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service in course: read, arrival, start and end each go to the backend stand-in and move the screen on. */
@RunWith(RobolectricTestRunner.class)
public class ServicioCursoTest {

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void statesGoToTheStandInAndEndOpensTheSummary() throws Exception {
        Application app = RideSeed.start();
        Intent intent = new Intent(app, ActFragServicioCurso.class).putExtra("idMensajePush", "77");
        ActFragServicioCurso curso = Robolectric.buildActivity(ActFragServicioCurso.class, intent).setup().get();
        assertEquals("Lucía Fernández Paz", ((TextView) curso.findViewById(R.id.serv_c_txv_nombre)).getText().toString());
        Seed.waitFor(() -> RideSeed.estado() == 3);
        SupportMapFragment map = (SupportMapFragment) curso.getSupportFragmentManager().findFragmentById(R.id.map);
        AtomicReference<Integer> lines = new AtomicReference<>(0);
        Seed.waitFor(() -> {
            map.getMapAsync(googleMap -> lines.set(googleMap.getPolylines().size()));
            return lines.get() == 1;
        });

        curso.findViewById(R.id.serv_c_btn_ubicado).performClick();
        Seed.waitFor(() -> curso.findViewById(R.id.serv_c_btn_inicio).isEnabled());
        assertEquals(4, RideSeed.estado());
        assertFalse(curso.findViewById(R.id.serv_c_btn_ubicado).isEnabled());

        curso.findViewById(R.id.serv_c_btn_inicio).performClick();
        Seed.waitFor(() -> curso.findViewById(R.id.serv_c_btn_termino).isEnabled());
        assertEquals(6, RideSeed.estado());

        curso.findViewById(R.id.serv_c_btn_termino).performClick();
        ((SDAlertDialogYesNo) ShadowDialog.getLatestDialog()).getBtnAccept().performClick();
        Seed.waitFor(curso::isFinishing);
        assertEquals(14, RideSeed.estado());
        assertTrue(curso.isFinishing());
        assertEquals(ActResumenServicio.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
