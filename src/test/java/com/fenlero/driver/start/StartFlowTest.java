/*
 * Follows the launcher chain from ActCloudSync with no driver stored. Each loop pass settles 100
 * ms, takes the activity the current one started and builds it from that intent. This repeats
 * until ActCodigoActivacion is reached or 150 passes run out. The assertions then check what the
 * master-data download stored.
 */
package com.fenlero.driver.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActCloudSync;
import com.fenlero.driver.activity.ActCodigoActivacion;
import com.fenlero.driver.dao.DaoMaestros;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /** The launcher, with no driver stored, downloads the masters and reaches the activation screen. */
    @Test
    public void launcherReachesActivationWithMastersStored() throws Exception {
        Application app = Seed.host();

        Activity current = Robolectric.buildActivity(ActCloudSync.class).setup().get();
        // Bounded at 150 passes of 100 ms, about 15 s, so a stuck chain fails the assertion below
        // instead of hanging.
        for (int i = 0; i < 150 && !(current instanceof ActCodigoActivacion); i++) {
            Host.settle(100);
            Intent next = shadowOf(current).getNextStartedActivity();
            // Intents without a component cannot be built into an activity and are skipped.
            if (next != null && next.getComponent() != null) {
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        assertEquals(ActCodigoActivacion.class, current.getClass());
        DaoMaestros masters = new DaoMaestros(app);
        // Stored masters: the service counter parameter is 30, group 1 has four predefined
        // messages, and no driver exists yet.
        assertEquals(30, masters.fnObtnerParametroContadorServicio());
        assertEquals(4, masters.fnAllMsgPred(1).size());
        assertNull(masters.fnListarConductor());
    }
}
