/*
 * Checks BeanMapper's JSON mapping of BeanMensajePush. On reading, the unknown field campoNuevo is
 * ignored, a missing tituloMensaje reads as an empty string, and a JSON string held in value
 * survives toJson and fromJson unchanged. The second test shows that null, blank, truncated and
 * type-mismatched input give null instead of an exception.
 */
package pe.com.selnelia.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.bean.BeanMensajePush;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeanMapperTest {

    @Test
    public void pushMessageJsonRoundTripsAndSkipsUnknownFields() {
        // value holds JSON as an escaped string, not as a nested object, so it must come back as
        // the same text.
        String json = "{\"tipoMensaje\":2,\"cuerpoMensaje\":\"Nuevo servicio\",\"value\":\"{\\\"idServicio\\\":5}\","
                + "\"idNotificacion\":15,\"campoNuevo\":true}";
        BeanMensajePush bean = BeanMapper.fromJson(json, BeanMensajePush.class);
        assertEquals(2, bean.getTipoMensaje());
        assertEquals(15, bean.getIdNotificacion());
        // tituloMensaje is absent from the input yet reads as empty text, not null.
        assertEquals("", bean.getTituloMensaje());

        BeanMensajePush back = BeanMapper.fromJson(BeanMapper.toJson(bean), BeanMensajePush.class);
        assertEquals("Nuevo servicio", back.getCuerpoMensaje());
        assertEquals("{\"idServicio\":5}", back.getValue());
        assertEquals(15, back.getIdNotificacion());
    }

    @Test
    public void badInputGivesNull() {
        assertNull(BeanMapper.fromJson(null, BeanMensajePush.class));
        assertNull(BeanMapper.fromJson("  ", BeanMensajePush.class));
        assertNull(BeanMapper.fromJson("{\"tipoMensaje\":", BeanMensajePush.class));
        // "dos" cannot fill the numeric tipoMensaje, so the whole parse gives null.
        assertNull(BeanMapper.fromJson("{\"tipoMensaje\":\"dos\"}", BeanMensajePush.class));
    }
}
