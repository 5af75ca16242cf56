/*
 * Checks that typing PREF0000 as the activation code opens ActPreferences instead of activating.
 * It checks that this screen shows the default server URL and MQTT host. It then checks that
 * saving an edited URL stores it where Util.fnGetUrlServer reads it, and returns to
 * ActCodigoActivacion.
 */
package com.fenlero.driver.login;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActCodigoActivacion;
import com.fenlero.driver.activity.ActPreferences;
import com.fenlero.driver.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ActPreferences, opened by typing CODE_PREFERENCES (params.properties) as the activation code. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void preferencesCodeOpensSettingsWhoseEditsTheAppThenUses() {
        // Kept to read the saved URL after the preferences screen has gone.
        Application app = RuntimeEnvironment.getApplication();
        ActCodigoActivacion activation = Robolectric.buildActivity(ActCodigoActivacion.class).setup().get();
        ((EditText) activation.findViewById(R.id.codactivacion_edt_cod)).setText("PREF0000");
        activation.findViewById(R.id.codactivacion_btn_verificar).performClick();
        // The first intent the activation screen started; if the code started nothing, this is
        // null and the next line throws.
        Intent opened = shadowOf(activation).getNextStartedActivity();
        assertEquals(ActPreferences.class.getName(), opened.getComponent().getClassName());

        // The same intent is passed, so ActPreferences starts exactly as it was launched.
        ActPreferences preferences = Robolectric.buildActivity(ActPreferences.class, opened).setup().get();
        EditText url = (EditText) preferences.findViewById(R.id.preferences_url_server);
        // The defaults expected here are a server on port 8089 and an MQTT host on the same
        // loopback address.
        assertEquals("http://127.0.0.1:8089", url.getText().toString());
        assertEquals("127.0.0.1", ((EditText) preferences.findViewById(R.id.preferences_mqtt_host)).getText().toString());
        // Only the port changes, so the later check can tell the saved value from the default.
        url.setText("http://127.0.0.1:8090");
        preferences.findViewById(R.id.preferences_actualizar_button).performClick();

        // Util.fnGetUrlServer reads through the application, so this proves the edit was stored,
        // not only shown.
        assertEquals("http://127.0.0.1:8090", Util.fnGetUrlServer(app));
        assertEquals(ActCodigoActivacion.class.getName(), shadowOf(preferences).getNextStartedActivity().getComponent().getClassName());
    }
}
