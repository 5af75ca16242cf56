/*
 * Screen for writing a free-text message and sending it to the server as the current driver. It
 * can also load or store reusable predefined messages in the local database. Setup builds a
 * reusable dialog that lists the stored messages, and picking one copies its text into the editor.
 * Saving goes through a confirmation dialog and then reloads the list. Sending builds a
 * BeanMensajeEntrante and posts it through WSServiciosConductor under process key
 * PROCESS_ENVIAR_MENSAJE; the reply arrives in subAccDesMensaje, which clears the editor on
 * success and retries server errors through a counter.
 */
package com.fenlero.driver.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.MensajePredAdapter;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMsgPred;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;
import java.util.List;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;
import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogYesNo;

/**
 * Implements View.OnClickListener itself, so all three buttons share onClick, which tells them
 * apart by comparing the clicked view with the fields.
 */
@Deprecated
public class ActEnviarMensajes extends SDCompactActivity implements View.OnClickListener{


    //controles
    private ImageButton imbCargarMensaje;
    private Button btnEnviarMensaje;
    private ImageButton imbGuardarMensaje;
    private EditText edtCuerpoMsg;
    private TextView txvTitle;

    /**
     * Must be the same list instance the adapter holds, because item clicks index into it by
     * position; subCargarListaMsgPred replaces both together.
     */
    private List<BeanMsgPred> itemsMsgPred=new ArrayList<>();
    private MensajePredAdapter adapterMsgPred;
    private BeanMsgPred itemBeanMsgPred;
    //Controles Dialog
    private ListView lvMsgPred;
    private Dialog dialogMsgPred;

    //Para enviar mensajes http
    private int PROCESS_ENVIAR_MENSAJE=1;
    /**
     * Consecutive server-error retries for the send request; any OK or ERROR_MSG reply resets it
     * to zero.
     */
    private int cantIntentosErrorServer=0;

    private Context thisContext=this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_enviar_mensajes);
        this.setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.aem_toolbar,true);

        imbCargarMensaje=(ImageButton)findViewById(R.id.enviar_msg_imb_cargar_msg);
        btnEnviarMensaje=(Button)findViewById(R.id.enviar_msg_imb_enviar);
        imbGuardarMensaje=(ImageButton)findViewById(R.id.enviar_msg_imb_guardar);
        edtCuerpoMsg=(EditText)findViewById(R.id.enviar_msg_edt_cuerpo);

        imbCargarMensaje.setOnClickListener(this);
        btnEnviarMensaje.setOnClickListener(this);
        imbGuardarMensaje.setOnClickListener(this);
        subCreateDialogMsgPred();
    }

    private void subConfigStrings() {
        txvTitle.setText(getString(R.string.mp_enviar_mensaje_title));
        edtCuerpoMsg.setHint(getString(R.string.mp_enviar_mensaje_enter_your_message));
        btnEnviarMensaje.setText(getString(R.string.mp_enviar_mensaje_send_message));
    }

    /**
     * The dialog is built once during setup and then shown again on each load click, so its list
     * only changes when subCargarListaMsgPred runs.
     */
    private void subCreateDialogMsgPred() {
        dialogMsgPred=new Dialog(this);
        dialogMsgPred.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMsgPred.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMsgPred.setContentView(R.layout.dialog_enviar_mensaje);
        dialogMsgPred.setCancelable(true);

        lvMsgPred=(ListView)dialogMsgPred.findViewById(R.id.dlg_enviar_mensaje_list);
        TextView titulo=(TextView)dialogMsgPred.findViewById(R.id.dlg_enviar_mensaje_titulo);
        titulo.setText(getString(R.string.mp_enviar_mensaje_dialog_tite));
        // Needs lvMsgPred bound just above, because loading sets the adapter on that ListView.
        subCargarListaMsgPred();

        lvMsgPred.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps into itemsMsgPred, which is the list handed to the current
                // adapter.
                itemBeanMsgPred=itemsMsgPred.get(position);
                edtCuerpoMsg.setText(itemBeanMsgPred.getDescripcion().toString());
                dialogMsgPred.dismiss();
            }
        });


    }

    /**
     * Loads the predefined messages from DaoMaestros, logs them as JSON and binds a new adapter
     * over the new list; any exception is only logged.
     */
    private void subCargarListaMsgPred() {
        try{
            itemsMsgPred=(new DaoMaestros(this)).fnAllMsgPred(1);
            Log.i(getClass().getSimpleName(),"<subCargarListaMsgPred>:"+BeanMapper.toJson(itemsMsgPred));
            adapterMsgPred=new MensajePredAdapter(this,itemsMsgPred);
            lvMsgPred.setAdapter(adapterMsgPred);
        }catch (Exception e){
            Log.e(getClass().getSimpleName(),"error <subCargarListaMsjPred>: "+e.getMessage());
        }
    }
    private void subShowDialogMsgPred(){
        dialogMsgPred.show();
    }

    /**
     * Only the Accept button gets a listener here, so the message is saved only when the user
     * confirms.
     */
    private void subDialogConfirmGuardarMsg() {
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, getString(R.string.mg_title_company_name),
                getString(R.string.mp_enviar_mensaje_enter_your_message), ConfiguracionLib.EnumTypeDialog.CONFIRMATION);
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

    /**
     * Reads the text again when Accept is pressed rather than relying on the check in onClick,
     * because the field may have changed in between. If fnGrabarNuevoMsgPred returns false, the
     * cannot-save toast appears; on success the list is reloaded and the editor is emptied.
     */
    private void subGuardarNuevoMsg(){
        String cuerpoMsg = edtCuerpoMsg.getText().toString();
        if (cuerpoMsg.isEmpty()) {
            Util.showToastDialog(this, getString(R.string.mg_title_company_name), getString(R.string.mp_enviar_mensaje_enter_your_message),
                    ConfiguracionLib.EnumTypeDialog.ERROR);
        }else{
            try{
                final DaoMaestros daoMaestros = new DaoMaestros(this);
                boolean blnValidar=daoMaestros.fnGrabarNuevoMsgPred(edtCuerpoMsg.getText().toString());
                if(blnValidar==false){
                    Util.showToastCustom(this, this, getString(R.string.mp_enviar_mensaje_cant_save_empty_message));
                }else{
                    Util.showToastCustom(this, this,getString(R.string.mp_enviar_mensaje_message_successfull));
                    itemsMsgPred.clear();
                    subCargarListaMsgPred();
                    edtCuerpoMsg.setText("");
                }
            }catch (Exception e){
                Log.e(getClass().getSimpleName(),"error <subGuardarNuevoMsg>: "+e.getMessage());
            }
        }
    }

    /**
     * An empty body only shows a toast and sends nothing. Otherwise the driver and mobile ids come
     * from the current conductor, and any exception, including one from that lookup, is logged
     * here.
     */
    public void subHttpEnviarMensaje() {
        String cuerpoMsg = edtCuerpoMsg.getText().toString();
        if (cuerpoMsg.isEmpty()) {
            Util.showToastCustom(this, this, getString(R.string.mp_enviar_mensaje_enter_message));
        }else {
            try {
                BeanMensajeEntrante beanMsgEntrante=new BeanMensajeEntrante();
                beanMsgEntrante.setIdConductor(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
                beanMsgEntrante.setCuerpoMensaje(cuerpoMsg);
                beanMsgEntrante.setIdMovil(((ApplicationClass) getApplication()).getCurrentConductor().getIdMovil());

                String beanMensajeJson = BeanMapper.toJson(beanMsgEntrante);
                Log.v("ActEnviarMensajes","<subHttpEnviarMensaje> beanMensajeJson : "+beanMensajeJson);
                // The backup flag of the current conductor chooses the server; the reply comes
                // back to subAccDesMensaje tagged with PROCESS_ENVIAR_MENSAJE.
                new WSServiciosConductor(this, PROCESS_ENVIAR_MENSAJE,
                        (((ApplicationClass) this.getApplication()).getCurrentConductor().isUseServerBackup()))
                        .subEnviarMensaje(beanMensajeJson,ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
            } catch (Exception ex) {
                Log.e("ActEnviarMensajes","Error <subHttpEnviarMensaje>: "+ex.getMessage());
            }
        }
    }

    @Override
    public void subAccDesMensaje(long process){
        Log.v(getClass().getSimpleName(),"subAccDesMensaje");

        if (getIdHttpResultado(process)==ConfiguracionLib.EnumServerResponse.OK_MSG || getIdHttpResultado(process)==ConfiguracionLib.EnumServerResponse.OK_NOMSG){
            cantIntentosErrorServer=0;
            if(getHttpConexion(process).getIiProcessKey()==PROCESS_ENVIAR_MENSAJE){
                edtCuerpoMsg.setText("");
                Util.showToastCustom(this,this,getString(R.string.mp_enviar_mensaje_message_sent_successfull));
            }
        }else if(getIdHttpResultado(process)==ConfiguracionLib.EnumServerResponse.ERROR_MSG){
            cantIntentosErrorServer=0;
        }else if(getIdHttpResultado(process)==ConfiguracionLib.EnumServerResponse.ERROR_SERVER){
            validarContadorError(this.getHttpConexion(process).getIiProcessKey());
        }
    }

    private void validarContadorError(int process) {
        // Same rule as the retry counter elsewhere: counts 0 to 3 each trigger a new request, so
        // four retries run before the fifth consecutive server error resets the counter and shows
        // the error dialog.
        if(cantIntentosErrorServer<=3){
            cantIntentosErrorServer+=1;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, process);
        }else {
            cantIntentosErrorServer=0;
            HttpController.subShowDialogGcmError(thisContext);

        }
    }



    public void subDetenerServicioPush(){
        // Stops PushServicePaho by sending it an intent whose action is ".STOP", through the
        // application context.
        Intent loIntent = new Intent(ActEnviarMensajes.this, PushServicePaho.class);
        loIntent.setAction(".STOP");
        getApplication().getApplicationContext().stopService(loIntent);
    }

    public void subIniciarServicioPush(){
        // Starts PushServicePaho with the ".FASTSTART" action through the application context.
        Intent loIntent = new Intent(ActEnviarMensajes.this, PushServicePaho.class);
        loIntent.setAction(".FASTSTART");
        getApplication().getApplicationContext().startService(loIntent);
    }

    @Override
    public void onClick(View v) {
        // Three separate checks against the view fields; a click matches at most one of them.
        if(v==imbCargarMensaje){
            subShowDialogMsgPred();
        }
        if(v==imbGuardarMensaje){
            String cuerpoMsg = edtCuerpoMsg.getText().toString();
            // Checked here so an empty editor shows an error instead of opening the save
            // confirmation.
            if (cuerpoMsg.isEmpty()) {
                Util.showToastDialog(this, getString(R.string.mg_title_company_name), getString(R.string.mp_enviar_mensaje_cant_save_empty_message),
                        ConfiguracionLib.EnumTypeDialog.ERROR);
            }else {
                subDialogConfirmGuardarMsg();
            }
        }
        if(v==btnEnviarMensaje){

            subHttpEnviarMensaje();

        }

    }


}
