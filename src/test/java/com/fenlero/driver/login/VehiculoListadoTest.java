/*
 * Tests ActVehiculoListado on its own. After laying out its RecyclerView by hand, it taps the
 * first row and checks that the negative button of the detail dialog closes it without starting
 * anything. It then taps again and checks that the positive button starts ActFragPosicionActual
 * and finishes the list.
 */
package com.fenlero.driver.login;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.autos.ActVehiculoListado;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ActVehiculoListado, opened by ActLogin: a vehicle picked from the list shows its details; Vincular opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class VehiculoListadoTest {

    @Test
    public void pickingAVehicleOpensMainScreen() {
        ActVehiculoListado screen = Robolectric.buildActivity(ActVehiculoListado.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.ar_listReserva);
        // Nothing lays the list out by itself here; measuring and laying it out at 480 by 800
        // creates the row views, so getChildAt(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Fails plainly if the adapter has no rows, instead of failing later on a null child.
        assertTrue(list.getAdapter().getItemCount() > 0);
        list.getChildAt(0).performClick();
        // Idling the main looper runs the work the click posted, so the dialog exists before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        assertFalse(screen.isFinishing());
        // Cancelar only closes the details
        detail.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(detail.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // detail is not fetched again after this tap, so the positive click goes to the dialog
        // object from the first tap.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        detail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ActFragPosicionActual.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // After the positive button, the list finishes itself as well as starting the main screen.
        assertTrue(screen.isFinishing());
    }
}
