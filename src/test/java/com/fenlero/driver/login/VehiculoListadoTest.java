package com.fenlero.driver.login;

import android.support.v7.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.autos.ActVehiculoListado;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ActVehiculoListado, opened by ActLogin: a vehicle picked from the list opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class VehiculoListadoTest {

    @Test
    public void pickingAVehicleOpensMainScreen() {
        ActVehiculoListado screen = Robolectric.buildActivity(ActVehiculoListado.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.ar_listReserva);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertTrue(list.getAdapter().getItemCount() > 0);
        list.getChildAt(0).performClick();
        assertEquals(ActFragPosicionActual.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
