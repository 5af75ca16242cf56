package com.fenlero.driver.login;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActCodigoActivacion;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.bean.BeanParametro;
import com.fenlero.driver.dao.DaoMaestros;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** ActCodigoActivacion when the stored parameter ENABLE_SIGN_IN_WITH_PLACA is "1": code and plate. */
@RunWith(RobolectricTestRunner.class)
public class PlacaTest {

    private Application app;
    private ActCodigoActivacion activation;

    @Before
    public void setUp() throws Exception {
        app = Seed.host();
        BeanParametro placa = new BeanParametro();
        placa.setIdParametro(1);
        placa.setNombreParametro("ENABLE_SIGN_IN_WITH_PLACA");
        placa.setValorParametro("1");
        new DaoMaestros(app).fnGrabarParametro(Collections.singletonList(placa));
        activation = Robolectric.buildActivity(ActCodigoActivacion.class).setup().get();
    }

    @Test
    public void codeAndPlateStoreDriverAndOpenMainScreen() throws Exception {
        send("RT2001", "DEF-456");
        Intent next = Seed.waitForNext(activation);
        assertNotNull(next);
        assertEquals(ActFragPosicionActual.class.getName(), next.getComponent().getClassName());
        assertEquals("201", new DaoMaestros(app).fnListarConductor().getIdConductor());
    }

    @Test
    public void emptyPlateShowsTheScreensMessage() {
        send("RT2001", "");
        assertEquals(activation.getString(R.string.mg_codigo_activacion_placa_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activation).getNextStartedActivity());
    }

    private void send(String code, String plate) {
        ((EditText) activation.findViewById(R.id.codactivacion_edt_cod)).setText(code);
        ((EditText) activation.findViewById(R.id.codactivacion_edt_placa)).setText(plate);
        activation.findViewById(R.id.codactivacion_btn_verificar).performClick();
    }
}
