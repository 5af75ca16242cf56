/*
 * Fragment that lists incoming messages read from the local database through DaoMaestros and acts
 * as the list's own item listener. onCreateView builds the normal and urgent dialogs once and then
 * fills the list. Tapping a row stores the message in itemBeanMensajeEntrante and opens the normal
 * dialog for type 1 or 3, or the urgent dialog for type 2. The urgent dialog's reply button turns
 * a reply bean into JSON and passes it to the OnMensajeListener, which must be set through
 * setOnMensajeListener first; the host then calls subAccDesMensaje to mark the message answered,
 * reload the list and close the dialog.
 */
package com.fenlero.driver.activity.fragment;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterMensajesEntrantes;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.activity.listener.OnMensajeListener;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.util.Util;

import java.util.ArrayList;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogYesNo;
import pe.com.selnelia.util.SDDialogBuilder;

@SuppressLint("ValidFragment")
public class FragMensajeEntrantes extends Fragment implements OnItemSelectedListener {

    private Context context;
    private RecyclerView listMensajesEntrantes;
    private AlertDialog dialogMsgU;
    private AlertDialog dialogMsgN;
    private TextView txvTitle, txvMsgNCuerpo, txvDlgMsgUTitle, txvMsgUMensaje, txvDlgMsgUTitleRecibido, txvDlgMsgUTitleRespuesta;
    private EditText edtMsgUResp;
    private ImageButton btnMsgUEnviar, btnMsgUCerrar;
    private ListView lv;
    /**
     * Message chosen last, set in onItemSelected and read by the view, reply and mark-answered
     * steps; null until a row is tapped.
     */
    private BeanMensajeEntrante itemBeanMensajeEntrante;
    private int PROCESS_RESPONDER_MENSAJE = 1;
    private int cantIntentosErrorServer = 0;
    private AdapterMensajesEntrantes adapterMensajeEntrante;
    private FloatingActionButton fabDelete;
    /**
     * Receives the reply JSON; null until setOnMensajeListener is called.
     */
    private OnMensajeListener onMensajeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Don't show the notification again.
        subBorrarNotificacion();
        super.onCreate(savedInstanceState);
        // A retained instance keeps this object when the activity is recreated, so onCreate and
        // the notification cancel run once, while onCreateView rebuilds the views and dialogs on
        // each recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every dialog and DAO call below uses this context, so they can only run after this
        // assignment.
        this.context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_mensaje_entrante, container, false);

        fabDelete = (FloatingActionButton)rootView.findViewById(R.id.fae_fab_delete);
        fabDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subConfimBorrarMensajes();
            }
        });

        listMensajesEntrantes = (RecyclerView) rootView.findViewById(R.id.fme_listMensajesEntrantes);
        listMensajesEntrantes.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The dialogs are built before the list is filled so a row tap always has both dialogs and
        // their text views ready.
        subCreateDialogMensajeNormal();
        subCreateDialogMensajeUrgente();

        //sentecia para mostrar los mensajes en la lsita del landing
        subLlenarMensajesEntrantes();

        return rootView;
    }

    @Override
    public void onItemSelected(Object object) {
        // The cast relies on the adapter passing BeanMensajeEntrante items.
        itemBeanMensajeEntrante = (BeanMensajeEntrante) object;
        subValidarMensaje();
    }

    private void subConfimBorrarMensajes (){
        // Only the accept button is wired up: it deletes every stored message and then dismisses
        // the dialog.
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(context, getString(R.string.mp_mensaje_entrantes_eliminar), ConfiguracionLib.EnumTypeDialog.CONFIRMATION);
        alertDialog.getBtnCancel().setText(getString(R.string.mp_mensaje_entrantes_eliminar_no));
        alertDialog.getBtnAccept().setText(getString(R.string.mp_mensaje_entrantes_eliminar_si));
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subBorrarMensaje();
                alertDialog.dismiss();
            }
        });
    }

    private void subBorrarMensaje() {
        DaoMaestros daoMaestros = new DaoMaestros(context);
        // A false result leaves the database and the list unchanged and shows a toast; on success
        // the delete button is hidden and the list is reloaded, which clears the adapter because
        // the list is now empty.
        boolean lbAllBorrarMensajeEntrante = daoMaestros.fnAllBorrarMensajeEntrante();
        if (lbAllBorrarMensajeEntrante == false) {
            String informacion = getString(R.string.mp_mensaje_entrantes_no_elimino);
            Util.showToastCustom(context, informacion);
        } else {
            fabDelete.setVisibility(View.GONE);
            subLlenarMensajesEntrantes();
        }
    }

    /**
     * Steps run in this order: mark the message answered in the database, reload the list from it,
     * then close the urgent dialog that holds the reply.
     */
    private void subActualizarEstadoMensaje() {
        DaoMaestros daoMaestros = new DaoMaestros(context);

        // Actualizamos RESPONDIDO
        daoMaestros.fnActualizarMensajeRespondido(itemBeanMensajeEntrante.getIdMensaje());
        subActualizarLista();
        //cerramos el dialogMsgU
        dialogMsgU.dismiss();
    }

    private void subActualizarLista() {
        subLlenarMensajesEntrantes();
    }

    private void subCreateDialogMensajeNormal() {
        final SDDialogBuilder dialogMsgNBuilder = new SDDialogBuilder(context, R.layout.dialog_mensaje_normal, R.string.mp_adapters_mensaje_recibido);
        // The listener reads dialogMsgN only when clicked, so it is already assigned by the time
        // the button can be used.
        dialogMsgNBuilder.setPositiveButton(getString(R.string.mp_adapters_mensaje_recibido_cerrar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //cerramos el dialogMsgN
                dialogMsgN.dismiss();
            }
        });

        dialogMsgN = dialogMsgNBuilder.getAlertDialog();

        /* OBTENEMOS LAS CAJAS DE TEXTO */
        txvMsgNCuerpo = (TextView) dialogMsgNBuilder.findViewById(R.id.dlg_msg_n_txv_cuerpo);
    }

    private void subCreateDialogMensajeUrgente() {
        final SDDialogBuilder dialogMsgUBuilder = new SDDialogBuilder(context, R.layout.dialog_mensaje_urgente, R.string.mp_adapters_mensaje_urgente);
        // Sending does not close the dialog; it stays open until subAccDesMensaje runs after the
        // host has handled the reply.
        dialogMsgUBuilder.setPositiveButton(getString(R.string.mp_adapters_mensaje_recibido_responder), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // enviamos la respuesta escrita
                subHttpResponderMensaje();
            }
        });

        // The keyboard is hidden before dismissing so it does not stay up over the list.
        dialogMsgUBuilder.setNegativeButton(getString(R.string.mp_adapters_mensaje_recibido_cerrar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //cerramos el teclado
                Util.subCerrarTecladoEditText(context, edtMsgUResp);
                //cerramos el dialogMsgU
                dialogMsgU.dismiss();
            }
        });

        dialogMsgU = dialogMsgUBuilder.getAlertDialog();

        /* OBTENEMOS LAS CAJAS DE TEXTO */
        txvDlgMsgUTitleRecibido = (TextView) dialogMsgUBuilder.findViewById(R.id.dlg_msg_u_txv_title_mensaje);
        txvDlgMsgUTitleRespuesta = (TextView) dialogMsgUBuilder.findViewById(R.id.dlg_msg_u_txv_title_respuesta);
        txvMsgUMensaje = (TextView) dialogMsgUBuilder.findViewById(R.id.dlg_msg_u_txv_mensaje);
        edtMsgUResp = (EditText) dialogMsgUBuilder.findViewById(R.id.dlg_msg_u_edt_cuerpo);

    }

    private void subConfigStringDlgUrgente() {
        txvDlgMsgUTitle.setText(getString(R.string.mp_adapters_mensaje_urgente));
        txvDlgMsgUTitleRecibido.setText(getString(R.string.mp_adapters_mensaje_recibido));
        txvDlgMsgUTitleRespuesta.setText(getString(R.string.mp_adapters_mensaje_respuesta));
        edtMsgUResp.setHint(getString(R.string.mp_enviar_mensaje_enter_your_message));
    }

    public void subHttpResponderMensaje() {
        String mensaje = edtMsgUResp.getText().toString();
        // Only an empty string is rejected; text made only of spaces passes and is sent.
        if (mensaje.isEmpty()) {
            Util.showToastDialog(context, getString(R.string.mg_title_company_name), getString(R.string.mp_mensaje_entrantes_vacio), ConfiguracionLib.EnumTypeDialog.ERROR);
        } else {
            try {
                // A fresh bean carries only the message id, the current driver and mobile ids from
                // ApplicationClass, and the reply text, so no other field of the selected message
                // is sent.
                BeanMensajeEntrante beanMensajeEntrante = new BeanMensajeEntrante();
                beanMensajeEntrante.setIdMensaje(itemBeanMensajeEntrante.getIdMensaje());
                beanMensajeEntrante.setIdConductor(((ApplicationClass) getActivity().getApplication()).getCurrentConductor().getIdConductor());
                beanMensajeEntrante.setIdMovil(((ApplicationClass) getActivity().getApplication()).getCurrentConductor().getIdMovil());
                beanMensajeEntrante.setCuerpoMensaje(mensaje);

                String beanMensajeJson = BeanMapper.toJson(beanMensajeEntrante);
                //entregamos la respuesta mediante onItemMensajeEntrantes
                onMensajeListener.onItemMensajeEntrantes(beanMensajeJson);
            } catch (Exception e) {
                Log.e("ActMensajesEntrantes", "Error <subHttpResponderMensaje>: " + e.getMessage());
            }
        }
    }

    private void subVerMensajeNormal() {
        txvMsgNCuerpo.setText(itemBeanMensajeEntrante.getCuerpoMensaje());
        dialogMsgN.show();
    }

    /**
     * The reply box is cleared each time so the text from an earlier message is not carried over.
     */
    private void subVerMensajeUrgente() {
        txvMsgUMensaje.setText(itemBeanMensajeEntrante.getCuerpoMensaje());
        edtMsgUResp.setText("");
        dialogMsgU.show();
    }

    private void subLlenarMensajesEntrantes() {
        try {
            ArrayList<BeanMensajeEntrante> listBeanMensajeEntrante = new ArrayList<>();
            DaoMaestros daoMaestros = new DaoMaestros(context);
            // The starting empty list is replaced by the DAO result at once.
            listBeanMensajeEntrante = daoMaestros.fnAllMensajeEntrante();
            if (listBeanMensajeEntrante.size() > 0) {
                // A new adapter is made on every reload instead of updating the old one, and it
                // sends taps back to this fragment.
                adapterMensajeEntrante = new AdapterMensajesEntrantes(
                        getActivity(),
                        listBeanMensajeEntrante, FragMensajeEntrantes.this
                );
                listMensajesEntrantes.setAdapter(adapterMensajeEntrante);
            } else {
                // sin mensajes: se quita la lista anterior
                listMensajesEntrantes.setAdapter(null);
                fabDelete.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while loading is logged and the list keeps whatever it showed before.
            Log.e(this.getClass().getSimpleName(), "error <subGoToLoginActivity>: " + e.getMessage());
        }
    }

    private void subValidarMensaje() {
		/* tipos de mensaje:
		 * (1) SYSTEM = MENSAJE NORMAL
		 * (2) URGENT = MENSAJE URGENTE
		 * (3) PUSH = MENSAJE POR PUSH
		 */
        if (itemBeanMensajeEntrante.getTipoMensaje() == 1) {// === SYSTEM
            subVerMensajeNormal();
        } else if (itemBeanMensajeEntrante.getTipoMensaje() == 2) {// === URGENT
            subVerMensajeUrgente();
        } else if (itemBeanMensajeEntrante.getTipoMensaje() == 3) {// === PUSH
            subVerMensajeNormal();
        } else {// === error
            // The company name fills the placeholder in the error text, for example for a message
            // whose type is 4 or 0.
            String lsMsgError = String.format(getString(R.string.mp_mensaje_entrantes_error), getString(R.string.mg_title_company_name));
            Util.showToastDialog(context, lsMsgError, ConfiguracionLib.EnumTypeDialog.ERROR);
        }
    }

    private void subBorrarNotificacion() {
        //desabilitamos la notificacion barr para que no aparesca como notificacion
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            // The extra holds the notification id as text and is parsed to an int; a non-numeric
            // value throws NumberFormatException, which is not caught here.
            String idBeanMensajePush = extras.getString("idMensajePush");
            if (idBeanMensajePush != null) {
                NotificationManager nMgr = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels the notification that opened this screen so it does not stay in the
                // status bar.
                nMgr.cancel(Integer.parseInt(idBeanMensajePush));
            } else {
                Log.i(getClass().getSimpleName(), "INFO: idBeanMensajePush: " + idBeanMensajePush);
            }
        } else {
            Log.i(getClass().getSimpleName(), "INFO: NO HAY NOTIFICACION POR LIMPIAR");
        }
    }

    /**
     * Entry point for the host after it has delivered the reply from subHttpResponderMensaje; it
     * uses the message stored in itemBeanMensajeEntrante.
     */
    public void subAccDesMensaje(){
        subActualizarEstadoMensaje();
    }

    public OnMensajeListener getOnMensajeListener() {
        return onMensajeListener;
    }

    public void setOnMensajeListener(OnMensajeListener onMensajeListener) {
        this.onMensajeListener = onMensajeListener;
    }
}
