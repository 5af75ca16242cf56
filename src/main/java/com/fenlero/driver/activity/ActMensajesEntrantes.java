/*
 * Lists the incoming messages stored locally, opens a tapped message in a dialog chosen by its
 * type, sends the driver's reply to an urgent message over HTTP, and can delete all stored
 * messages. onCreate first cancels the push notification named in the intent extras;
 * subSetControles then builds the list and both dialogs. The list field and the adapter rows share
 * one order, so a tapped row index selects the matching bean. The server's answer to a reply comes
 * back through subAccDesMensaje, which marks the message as replied, reloads the list and closes
 * the urgent dialog, or retries when the server fails.
 */
package com.fenlero.driver.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterMensajesEntrantes;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogYesNo;

@Deprecated
public class ActMensajesEntrantes extends SDCompactActivity {

	/**
	 * Messages loaded from the local store; subCargaMensaje replaces this list, and its order
	 * matches the rows shown in the ListView.
	 */
	private List<BeanMensajeEntrante> itemsBeanMensajeEntrante = new ArrayList<BeanMensajeEntrante>();
	private AdapterMensajesEntrantes adapterMensajeEntrante;
	/**
	 * Message the user last tapped; both dialogs and the reply request read it, so it must be set
	 * before either dialog is shown.
	 */
	private BeanMensajeEntrante itemBeanMensajeEntrante;

	private Dialog dialogMsgN;
	private Dialog dialogMsgU;

	private TextView txvTitle;

	private TextView txvDlgMsgUTitle;
	private TextView txvDlgMsgUTitleRecibido;
	private TextView txvDlgMsgUTitleRespuesta;
	private TextView txvMsgUMensaje;
	private TextView edtMsgUResp;
	private TextView txvMsgNCuerpo;
	private ImageButton btnMsgUEnviar;

	/**
	 * Process key sent with the reply request and compared against the returned connection's key
	 * in subAccDesMensaje to recognise the reply's result.
	 */
	private int PROCESS_RESPONDER_MENSAJE = 1;
	/**
	 * Consecutive server-error count for retries; any non-server-error response resets it to zero.
	 */
	private int cantIntentosErrorServer = 0;
	private ListView lv;
	private Context thisContext = this;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_msg_entrante, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the launching intent before super.onCreate runs, so the notification that opened
		// this screen is cancelled first.
		subBorrarNotificacion();
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean lbRespuesta;
		switch (item.getItemId()) {
			case R.id.menu_msg_entrante_eliminar:
				subConfimBorrarMensajes();
				lbRespuesta = true;
				break;
			default:
				lbRespuesta = super.onOptionsItemSelected(item);
				break;
		}
		return lbRespuesta;
	}

	@Override
	protected void subSetControles() {
		setContentView(R.layout.activity_msg_entrantes);
		setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
		setCompactToolbar(R.id.ame_toolbar, true);
		lv = (ListView) findViewById(R.id.list);
		subValidarMensajesEntrantes();
		subCreateDialogMensajeNormal();
		subCreateDialogMensajeUrgente();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int i, long l) {
				// Row index i is valid for the bean list because subCargaMensaje adds one row per
				// bean, in the same order.
				itemBeanMensajeEntrante = itemsBeanMensajeEntrante.get(i);
				subValidarMensaje();
			}
		});
	}

	private void subConfimBorrarMensajes() {
		final SDAlertDialogYesNo alertDialog =
				new SDAlertDialogYesNo(this, getString(R.string.mp_mensaje_entrantes_eliminar),
						ConfiguracionLib.EnumTypeDialog.CONFIRMATION);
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
		DaoMaestros daoMaestros = new DaoMaestros(this);
		// Deletes every stored message; on success the screen closes because nothing is left to
		// list, otherwise a toast reports the failure.
		boolean lbExito = daoMaestros.fnAllBorrarMensajeEntrante();
		if (lbExito) {
			finish();
		} else {
			Util.showToastCustom(this, this, getString(R.string.mp_mensaje_entrantes_no_elimino));
		}
	}


	private void subActualizarEstadoMensaje() {

		DaoMaestros daoMaestros = new DaoMaestros(this);
		// Records the reply locally, so the reload below shows this message with the replied
		// label.
		daoMaestros.fnActualizarMensajeRespondido(itemBeanMensajeEntrante.getIdMensaje());

		subActualizarLista();
		// The urgent dialog is closed only after a successful server answer, so on failure the
		// typed reply stays in the dialog.
		dialogMsgU.dismiss();
	}

	private void subActualizarLista() {
		this.itemsBeanMensajeEntrante.clear();
		subValidarMensajesEntrantes();
	}

	private void subCreateDialogMensajeNormal() {

		dialogMsgN = new Dialog(this);
		dialogMsgN.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMsgN.setContentView(R.layout.dialog_mensaje_normal);
		// A transparent window background lets only the layout's own drawing show, without the
		// default dialog frame.
		dialogMsgN.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.txvMsgNCuerpo = (TextView) dialogMsgN.findViewById(R.id.dlg_msg_n_txv_cuerpo);
	}


	private void subCreateDialogMensajeUrgente() {

		dialogMsgU = new Dialog(this);
		dialogMsgU.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMsgU.setContentView(R.layout.dialog_mensaje_urgente);
		dialogMsgU.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.txvDlgMsgUTitleRecibido = (TextView) dialogMsgU.findViewById(R.id.dlg_msg_u_txv_title_mensaje);
		this.txvDlgMsgUTitleRespuesta = (TextView) dialogMsgU.findViewById(R.id.dlg_msg_u_txv_title_respuesta);
		this.txvMsgUMensaje = (TextView) dialogMsgU.findViewById(R.id.dlg_msg_u_txv_mensaje);
		// The field is typed TextView but holds the EditText; getText and setHint still work
		// through the TextView type.
		this.edtMsgUResp = (EditText) dialogMsgU.findViewById(R.id.dlg_msg_u_edt_cuerpo);
		this.txvDlgMsgUTitle = (TextView) dialogMsgU.findViewById(R.id.dlg_msg_u_txv_title);
		this.btnMsgUEnviar = (ImageButton) dialogMsgU.findViewById(R.id.dlg_msg_u_imb_enviar);
		// Title and send button are set visible here, so the urgent dialog always offers a reply.
		this.txvDlgMsgUTitle.setVisibility(View.VISIBLE);
		this.btnMsgUEnviar.setVisibility(View.VISIBLE);
		this.btnMsgUEnviar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				subHttpResponderMensaje();
			}
		});
		subConfigStringDlgUrgente();
	}

    private void subConfigStringDlgUrgente() {
        txvDlgMsgUTitle.setText(getString(R.string.mp_adapters_mensaje_urgente));
        txvDlgMsgUTitleRecibido.setText(getString(R.string.mp_adapters_mensaje_recibido));
        txvDlgMsgUTitleRespuesta.setText(getString(R.string.mp_adapters_mensaje_respuesta));
        edtMsgUResp.setHint(getString(R.string.mp_enviar_mensaje_enter_your_message));

    }

	public void subHttpResponderMensaje() {
		String lsCuerpoMensaje = edtMsgUResp.getText().toString();
		// Only a zero-length reply is rejected here; a reply of spaces passes and is sent.
		if (lsCuerpoMensaje.isEmpty()) {
			Util.showToastDialog(this, getString(R.string.mg_title_company_name),
					getString(R.string.mp_mensaje_entrantes_vacio), ConfiguracionLib.EnumTypeDialog.ERROR);

		} else {
			try {
				// The request bean carries only the message id, the current driver and vehicle
				// ids, and the reply text, all serialised to JSON.
				BeanMensajeEntrante beanMensajeEntrante = new BeanMensajeEntrante();
				beanMensajeEntrante.setIdMensaje(itemBeanMensajeEntrante.getIdMensaje());
				beanMensajeEntrante.setIdConductor(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
				beanMensajeEntrante.setIdMovil(((ApplicationClass) getApplication()).getCurrentConductor().getIdMovil());
				beanMensajeEntrante.setCuerpoMensaje(lsCuerpoMensaje);
				String beanMensajeJson = BeanMapper.toJson(beanMensajeEntrante);
				Log.v("ActMensajesEntrantes", "<subHttpResponderMensaje> beanMensajeJson : " + beanMensajeJson);

				// The result arrives asynchronously in subAccDesMensaje, matched by
				// PROCESS_RESPONDER_MENSAJE; the backup-server flag comes from the current driver.
				new WSServiciosConductor((Context) this, PROCESS_RESPONDER_MENSAJE,
						((ApplicationClass) this.getApplication()).getCurrentConductor().isUseServerBackup())
						.subResponderMensaje(beanMensajeJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
			} catch (Exception e) {
				Log.e("ActMensajesEntrantes", "Error <subHttpResponderMensaje>: " + e.getMessage()
				);
			}
		}
	}

	private void subVerMensajeNormal() {
		this.txvMsgNCuerpo.setText(itemBeanMensajeEntrante.getCuerpoMensaje());
		this.dialogMsgN.show();
	}

	private void subVerMensajeUrgente() {
		this.txvMsgUMensaje.setText(itemBeanMensajeEntrante.getCuerpoMensaje());
		this.dialogMsgU.show();
	}

	private void subValidarMensajesEntrantes() {
		try {
			subCargaMensaje();
			// With no stored messages an error dialog is shown instead of an empty list.
			if (this.itemsBeanMensajeEntrante.size() == 0) {
				Util.showToastDialogCallBack(this, getString(R.string.mg_title_company_name),
						getString(R.string.mp_mensaje_entrantes_no_mensaje), ConfiguracionLib.EnumTypeDialog.ERROR);
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "error <subGoToLoginActivity>: " + e.getMessage()
			);
		}
	}

	private void subValidarMensaje() {
		// Types 1 and 3 open the read-only dialog and type 2 opens the urgent reply dialog; any
		// other value shows an error dialog naming the company.
		if (this.itemBeanMensajeEntrante.getTipoMensaje() == 1) {
			subVerMensajeNormal();
		} else if (this.itemBeanMensajeEntrante.getTipoMensaje() == 2) {
			subVerMensajeUrgente();
		} else if (this.itemBeanMensajeEntrante.getTipoMensaje() == 3) {
			subVerMensajeNormal();
		} else {
			String message = String.format(getString(R.string.mp_mensaje_entrantes_error), getString(R.string.mg_title_company_name));
			Util.showToastDialog(this, message, ConfiguracionLib.EnumTypeDialog.ERROR);
		}

	}

	/**
	 * Accion para cargar los mensajes.
	 */
	private void subCargaMensaje() {
		try {
			DaoMaestros daoMaestros = new DaoMaestros(this);
			// The DAO result replaces the field rather than filling it, so the clear in
			// subActualizarLista does not affect what is shown.
			this.itemsBeanMensajeEntrante = daoMaestros.fnAllMensajeEntrante();
			List<String> lstFilas = new ArrayList<String>();
			for (BeanMensajeEntrante bean : this.itemsBeanMensajeEntrante) {
				// Each row gets a label prefix by type: 2 gives the urgent label, 3 the replied
				// label, and anything else the plain label. For example, a type-3 bean with body
				// "OK" becomes the replied label followed by ": OK".
				lstFilas.add(getString(bean.getTipoMensaje() == 2 ? R.string.mp_adapters_mensaje_urgente
						: bean.getTipoMensaje() == 3 ? R.string.mp_adapters_mensaje_respondido : R.string.mp_adapters_mensaje)
						+ ": " + bean.getCuerpoMensaje());
			}
			lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lstFilas));
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "error <subCargaMensaje>: " + e.getMessage()
			);
		}
	}

	@Override
	public void subAccDesMensaje(long process) {
		Log.v(getClass().getSimpleName(), "subAccDesMensaje");
		// OK_MSG and OK_NOMSG count as success and reset the error count; a successful reply
		// updates the message state, while other successful processes do nothing here.
		if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_MSG
				|| getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
			cantIntentosErrorServer = 0;
			if (getHttpConexion(process).getIiProcessKey() == PROCESS_RESPONDER_MENSAJE) {
				subActualizarEstadoMensaje();
			}
		} else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
			cantIntentosErrorServer = 0;
		} else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {
			cantIntentosErrorServer = 0;
		} else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER) {
			// Only a server error leads to a retry, keyed by the failed connection's process key.
			validarContadorError(getHttpConexion(process).getIiProcessKey());
		}
	}

	/**
	 * validar contador de error.
	 *
	 * @param process tipo de tarea.
	 */
	private void validarContadorError(int process) {
		// The check runs before the increment, so counts 0 to 3 each trigger a retry and the fifth
		// consecutive server error (count 4) shows the error dialog and resets the count.
		if (cantIntentosErrorServer <= 3) {
			cantIntentosErrorServer++;
			HttpController.fnVolverConsultarPorErrorServidor(thisContext, process);
		} else {
			cantIntentosErrorServer = 0;
			HttpController.subShowDialogGcmError(thisContext);
		}
	}

	private void subBorrarNotificacion() {
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The extra is parsed as an int notification id below, so it must hold a decimal
			// integer string.
			final String idBeanMensajePush = extras.getString("idMensajePush");
			if (idBeanMensajePush != null) {
				NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				// Cancels only the notification with this id; other notifications from the app
				// stay visible.
				nMgr.cancel(Integer.parseInt(idBeanMensajePush));
			} else {
				Log.i(this.getClass().getSimpleName(), "INFO: idBeanMensajePush: " + idBeanMensajePush);
			}
		} else {
			Log.i(this.getClass().getSimpleName(), "INFO: NO HAY NOTIFICACION POR LIMPIAR");
		}
	}

}
