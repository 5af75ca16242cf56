/*
 * Shows a screen for writing a driver message: a text box, a list of predefined messages read
 * through DaoMaestros, a send button and a save button. Tapping a list entry copies its text into
 * the box. Send wraps the text with the current driver's id and mobile id in a
 * BeanMensajeEntrante, turns it into JSON and passes that string to the OnMensajeListener set on
 * the fragment. Save checks that the box has text, asks for confirmation, stores the text as a new
 * predefined message and reloads the list. subAccDesMensaje clears the box and shows the
 * message-sent toast.
 */
package com.fenlero.driver.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.MensajePredAdapter;
import com.fenlero.driver.activity.listener.OnMensajeListener;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMsgPred;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.util.Util;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogYesNo;

/**
 * Turns off the lint check on how this fragment class is built.
 */
@SuppressLint("ValidFragment")
public class FragMensajeEnviar extends Fragment implements View.OnClickListener {

    /**
     * Taken from the activity in onCreateView, so the DAO and toast helpers below only work once
     * the view exists.
     */
    private Context context;

    private Button btnEnviarMensaje, imbGuardarMensaje;

    private ListView lvMsgPred;
    private EditText edtCuerpoMsg;
    private TextView txvTitle;

    /**
     * Last predefined message tapped; it is used only to fill the text box.
     */
    private BeanMsgPred itemBeanMsgPred;
    /**
     * Starts as an empty list so it is never null before the first load; each reload replaces it
     * with the list the DAO returns.
     */
    private List<BeanMsgPred> itemsMsgPred = new ArrayList<>();

    private MensajePredAdapter adapterMsgPred;

    private int PROCESS_ENVIAR_MENSAJE = 1;

    /**
     * Receives the JSON built by subHttpEnviarMensaje; unless the host sets it, the send call
     * throws inside the try and is only logged.
     */
    private OnMensajeListener onMensajeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes, so the list and listener survive while
        // the views are rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mensaje_enviar, container, false);

        context = getActivity();

        btnEnviarMensaje = (Button) rootView.findViewById(R.id.enviar_msg_imb_enviar);
        imbGuardarMensaje = (Button) rootView.findViewById(R.id.enviar_msg_imb_guardar);
        edtCuerpoMsg = (EditText) rootView.findViewById(R.id.enviar_msg_edt_cuerpo);
        lvMsgPred = (ListView) rootView.findViewById(R.id.dlg_enviar_mensaje_list);

        lvMsgPred.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes itemsMsgPred, the same list the adapter was built on, so
                // the two stay in step as long as each reload replaces both together.
                itemBeanMsgPred = itemsMsgPred.get(position);
                edtCuerpoMsg.setText(itemBeanMsgPred.getDescripcion());
                // Puts the cursor after the inserted text; a 12-character message leaves the
                // cursor at 12.
                edtCuerpoMsg.setSelection(itemBeanMsgPred.getDescripcion().length());
           }
        });

        btnEnviarMensaje.setOnClickListener(this);
        imbGuardarMensaje.setOnClickListener(this);

        // Runs after lvMsgPred is bound, because loading sets that list's adapter.
        subCargarListaMsgPred();

        return rootView;
    }

    // Métodos a nivel de UI
    // Method load msg pred.
    private void subCargarListaMsgPred() {
        try {
            DaoMaestros daoMaestro = new DaoMaestros(context);
            // Builds a new list from the DAO and a new adapter on it, so click positions refer to
            // the fresh data; if anything throws, the earlier list and adapter stay and the error
            // is only logged.
            itemsMsgPred = daoMaestro.fnAllMsgPred(1, 3);

            Log.i(this.getClass().getSimpleName(), "<subCargarListaMsgPred>:" + BeanMapper.toJson(itemsMsgPred));

            adapterMsgPred = new MensajePredAdapter(getActivity(), itemsMsgPred);
            lvMsgPred.setAdapter(adapterMsgPred);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "error <subCargarListaMsjPred>: " + e.getMessage());
        }
    }

    // Dialog Confirm save new message
    private void subDialogConfirmGuardarMsg() {
        // Accepting runs the save and then dismisses the dialog; cancel gets no listener here.
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(context,
                                                                      getString(R.string.mg_title_company_name),
                                                                      getString(R.string.mp_enviar_mensaje_confirm_save_message),
                                                                      ConfiguracionLib.EnumTypeDialog.CONFIRMATION);

        alertDialog.getBtnAccept().setText(getString(R.string.mp_enviar_mensaje_button_confirm_save_message_yes));
        alertDialog.getBtnCancel().setText(getString(R.string.mp_enviar_mensaje_button_confirm_save_message_no));
        
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            subGuardarNuevoMsg();
                alertDialog.dismiss();
            }
        });
    }

    // Method for save new message
    private void subGuardarNuevoMsg() {
        // Check box message empty
        String cuerpoMsg = edtCuerpoMsg.getText().toString();

        // Checked again because the text is read when the dialog is accepted, not when it was
        // opened.
        if (cuerpoMsg.isEmpty()) {
            // Box is empty, alert dialog
            Util.showToastDialog(context, getString(R.string.mg_title_company_name),
                                 getString(R.string.mp_enviar_mensaje_enter_your_message),
                                 ConfiguracionLib.EnumTypeDialog.ERROR);
        } else {
            try {
                DaoMaestros daoMaestro = new DaoMaestros(context);

                // A false result shows a toast and leaves both the box and the list as they were.
                if (!daoMaestro.fnGrabarNuevoMsgPred(edtCuerpoMsg.getText().toString())) {
                    Util.showToastCustom(context, getString(R.string.mp_enviar_mensaje_cant_save_empty_message));
                } else {
                    Util.showToastCustom(context, getString(R.string.mp_enviar_mensaje_message_successfull));
                    // Reloads from the DAO so the new entry appears; the box is emptied only after
                    // a successful save.
                    itemsMsgPred.clear();
                    subCargarListaMsgPred();
                    edtCuerpoMsg.setText("");
                }
            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), "error <subGuardarNuevoMsg>: " + e.getMessage());
            }
        }
    }

    public void subHttpEnviarMensaje() {
        // TODO: Check if edtText is equal empty
        String cuerpoMsg = edtCuerpoMsg.getText().toString();

        // Empty text only shows a toast; nothing reaches the listener.
        if (cuerpoMsg.isEmpty()) {
            Util.showToastCustom(context, getString(R.string.mp_enviar_mensaje_enter_message));
        } else {
            try {
                // TODO: subSend Datos a EntidadMsgEnviar accesar al current conductor 
                BeanMensajeEntrante beanMensajeEntrante = new BeanMensajeEntrante();
                // Driver and mobile ids come from the current conductor held by the application
                // object; any failure here is caught and logged, and nothing is sent.
                beanMensajeEntrante.setIdConductor(((ApplicationClass) getActivity().getApplication()).getCurrentConductor().getIdConductor());
                beanMensajeEntrante.setCuerpoMensaje(cuerpoMsg);
                beanMensajeEntrante.setIdMovil(((ApplicationClass) getActivity().getApplication()).getCurrentConductor().getIdMovil());

                // TODO: subParser to JSON
                String beanMensajeJson = BeanMapper.toJson(beanMensajeEntrante);
                Log.v("ActEnviarMensajes", "<subHttpEnviarMensaje> beanMensajeJson : " + beanMensajeJson);

                // No network work happens here; the listener gets only the JSON string.
                onMensajeListener.onItemMensajeEnviar(beanMensajeJson);

            } catch (Exception e) {
                Log.e("ActEnviarMensajes", "Error <subHttpEnviarMensaje>: " + e.getMessage());
            }
        }
    }

    // TODO: click listeners
    @Override
    public void onClick(View v) {
        // Both buttons share this handler and are matched by reference.
        if (v == this.imbGuardarMensaje) {
            // TODO: Validate edtCuerpoMsg (it's not empty) then open dialog - (Enter your message to save)
            String cuerpoMsg = edtCuerpoMsg.getText().toString();

            // Empty text shows an error dialog and opens no confirmation.
            if (cuerpoMsg.isEmpty()) {
                // Box is empty, alert dialog
                Util.showToastDialog(context,
                                     getString(R.string.mg_title_company_name),
                                     getString(R.string.mp_enviar_mensaje_cant_save_empty_message),
                                     ConfiguracionLib.EnumTypeDialog.ERROR);
            } else {
                // Show Dialog Confirmation (It's before to save msg)
                subDialogConfirmGuardarMsg();
            }
        } else if (v == this.btnEnviarMensaje) {

            // Send Message
            subHttpEnviarMensaje();

        }
    }

    /**
     * Clears only the box and shows the sent toast; the predefined list is left unchanged.
     */
    public void subAccDesMensaje() {
        edtCuerpoMsg.setText("");
        Util.showToastCustom(context, getString(R.string.mp_enviar_mensaje_message_sent_successfull));
    }

    public OnMensajeListener getOnMensajeListener() {
        return onMensajeListener;
    }

    public void setOnMensajeListener(OnMensajeListener onMensajeListener) {
        this.onMensajeListener = onMensajeListener;
    }
}
