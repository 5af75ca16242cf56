/*
 * Tests sending, saving and answering driver messages on ActMensajes and on the older
 * ActEnviarMensajes and ActMensajesEntrantes screens. Each test activates the seed, works the
 * screen's views, then polls the backend's "mensajes" list for driver "101" through recibidos.
 * recibidos filters that list by respondeA, where 0 marks a message sent on its own.
 * Urgent-message tests first store an incoming message with id URGENTE through DaoMaestros, so the
 * screens have a row to answer. The reply must then arrive with respondeA equal to that id.
 */
package com.fenlero.driver.messages;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActEnviarMensajes;
import com.fenlero.driver.activity.ActMensajes;
import com.fenlero.driver.activity.ActMensajesEntrantes;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import pe.com.selnelia.util.SDAlertDialogYesNo;

import static com.fenlero.driver.Seed.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Id of the stored urgent message; replies to it are found in the backend by this value in
     * respondeA.
     */
    private static final int URGENTE = 9001;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Seed.activate();
    }

    @Test
    public void typedMessageReachesStandInAndSavedOneJoinsTheList() throws Exception {
        ActMensajes screen = Robolectric.buildActivity(ActMensajes.class, new Intent(app, ActMensajes.class)).setup().get();
        // Host.settle gives the screen's start-up work time to finish before its views are used.
        Host.settle(200);
        EditText cuerpo = (EditText) screen.findViewById(R.id.enviar_msg_edt_cuerpo);
        cuerpo.setText("Llego en cinco minutos");
        screen.findViewById(R.id.enviar_msg_imb_enviar).performClick();
        // Waits until exactly one free-standing message has arrived before checking its body.
        waitFor(() -> recibidos(0).size() == 1);
        assertEquals("Llego en cinco minutos", recibidos(0).get(0).get("cuerpoMensaje").asText());
        // The screen empties the input after sending; waiting for that keeps the clearing from
        // wiping the text typed next.
        waitFor(() -> cuerpo.getText().length() == 0);

        cuerpo.setText("Cliente a bordo");
        // Guardar asks for confirmation in an SDAlertDialogYesNo. After accepting it, the test
        // expects the saved text as row 0 of the predefined list.
        screen.findViewById(R.id.enviar_msg_imb_guardar).performClick();
        ((SDAlertDialogYesNo) ShadowDialog.getLatestDialog()).getBtnAccept().performClick();
        ListView predefinidos = (ListView) screen.findViewById(R.id.dlg_enviar_mensaje_list);
        assertEquals("Cliente a bordo", ((TextView) predefinidos.getAdapter().getView(0, null, predefinidos)
                .findViewById(R.id.item_msg_pred_txv_descripcion)).getText().toString());
    }

    @Test
    public void sendRetriedAfterServerError() throws Exception {
        ActMensajes screen = Robolectric.buildActivity(ActMensajes.class, new Intent(app, ActMensajes.class)).setup().get();
        Host.settle(200);
        ((EditText) screen.findViewById(R.id.enviar_msg_edt_cuerpo)).setText("Sin señal en el túnel");
        // Stopping the backend makes the send fail. The backend is started again 300 ms later, and
        // the message must still arrive, so the screen has to retry rather than drop it.
        Backend.stop();
        screen.findViewById(R.id.enviar_msg_imb_enviar).performClick();
        Host.settle(300);
        Host.startBackend();
        waitFor(() -> recibidos(0).size() == 1);
    }

    @Test
    public void urgentMessageAnsweredShowsAsAnswered() throws Exception {
        guardarUrgente();
        // Opened with isTabPosition 1; the incoming messages are then read from
        // fme_listMensajesEntrantes.
        ActMensajes screen = Robolectric.buildActivity(ActMensajes.class,
                new Intent(app, ActMensajes.class).putExtra("isTabPosition", 1)).setup().get();
        Host.settle(200);
        RecyclerView lista = (RecyclerView) screen.findViewById(R.id.fme_listMensajesEntrantes);
        // Tapping the urgent row opens an AlertDialog with a body field; its positive button sends
        // the reply.
        fila(lista).performClick();
        Host.settle(100);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.dlg_msg_u_edt_cuerpo)).setText("Estoy en Av. Larco");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> recibidos(URGENTE).size() == 1);
        assertEquals("Estoy en Av. Larco", recibidos(URGENTE).get(0).get("cuerpoMensaje").asText());
        // After the reply, the row's title must turn to the answered string. fila lays the list
        // out again on each poll, so the row view follows the updated adapter.
        waitFor(() -> ((TextView) fila(lista).findViewById(R.id.item_msg_e_txv_titulo)).getText().toString()
                .equals(screen.getString(R.string.mp_adapters_mensaje_respondido)));
    }

    @Test
    public void olderSendScreenSendsTypedMessage() throws Exception {
        ActEnviarMensajes screen = Robolectric.buildActivity(ActEnviarMensajes.class, new Intent(app, ActEnviarMensajes.class)).setup().get();
        ((EditText) screen.findViewById(R.id.enviar_msg_edt_cuerpo)).setText("Unidad en el grifo");
        screen.findViewById(R.id.enviar_msg_imb_enviar).performClick();
        waitFor(() -> recibidos(0).size() == 1);
        assertEquals("Unidad en el grifo", recibidos(0).get(0).get("cuerpoMensaje").asText());
    }

    @Test
    public void olderIncomingScreenListsAndAnswersUrgentMessage() throws Exception {
        guardarUrgente();
        ActMensajesEntrantes screen = Robolectric.buildActivity(ActMensajesEntrantes.class, new Intent(app, ActMensajesEntrantes.class)).setup().get();
        ListView lista = (ListView) screen.findViewById(R.id.list);
        // The ListView has no layout here, so the row view is built from the adapter and passed to
        // performItemClick with position 0.
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.mp_adapters_mensaje_urgente),
                ((TextView) dialogo.findViewById(R.id.dlg_msg_u_txv_title)).getText().toString());
        ((EditText) dialogo.findViewById(R.id.dlg_msg_u_edt_cuerpo)).setText("Voy para allá");
        dialogo.findViewById(R.id.dlg_msg_u_imb_enviar).performClick();
        waitFor(() -> recibidos(URGENTE).size() == 1);
        // In the older screen, the adapter item's toString must begin with the answered string
        // once the reply is recorded.
        waitFor(() -> lista.getAdapter().getItem(0).toString()
                .startsWith(screen.getString(R.string.mp_adapters_mensaje_respondido)));
    }

    /** An urgent message as the push stores it. */
    private void guardarUrgente() {
        // Saved through DaoMaestros so both incoming screens list it as row 0.
        BeanMensajeEntrante mensaje = new BeanMensajeEntrante();
        mensaje.setIdMensaje(URGENTE);
        mensaje.setTipoMensaje(2);
        mensaje.setCuerpoMensaje("Confirme su ubicación, por favor");
        mensaje.setFechaHora("05/12/2024 10:00:00");
        new DaoMaestros(app).fnGrabarMensajeEntrante(mensaje);
    }

    /** The messages the stand-in received from driver 101 answering respondeA (0: sent on its own). */
    private static List<JsonNode> recibidos(int respondeA) {
        // Iterates driver "101"'s record. Jackson's path returns a missing node when there is no
        // "mensajes" field, so the loop runs zero times and an empty list is returned.
        List<JsonNode> lista = new ArrayList<>();
        for (JsonNode mensaje : Backend.operations().conductor("101").path("mensajes")) {
            if (mensaje.get("respondeA").asInt() == respondeA) {
                lista.add(mensaje);
            }
        }
        return lista;
    }

    private static View fila(RecyclerView lista) {
        // A RecyclerView binds no view holders until it is measured and laid out. An exact 480 by
        // 2000 pass binds row 0, so findViewHolderForAdapterPosition can return it.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 2000);
        return lista.findViewHolderForAdapterPosition(0).itemView;
    }
}
