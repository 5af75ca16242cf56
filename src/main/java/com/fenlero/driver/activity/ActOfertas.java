/*
 * Lists the offers stored in the local database and lets the driver take one. Clicking a row
 * stores the offer in itemSelectedServicioOferta and asks for confirmation. On acceptance,
 * subHttpAsignarServicio sends the assignment to the server under process key 1. subAccDesMensaje
 * routes the reply by response type and process key: success turns the offer into the driver's
 * service in progress and opens ActFragServicioCurso. A reply with a result code shows a dialog,
 * and most codes then delete the offer locally and reload the list. A menu option deletes all
 * offers after confirmation.
 */
package com.fenlero.driver.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.OfertasAdapter;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.bean.BeanServicioOferta;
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

public class ActOfertas extends SDCompactActivity{
	private TextView txvTitle, txvOrigen, txvFechaServ;
	private Button btnOfertaAceptar, btnOfertaCerrar;
	private ListView lv;
	private OfertasAdapter adapterServicioOferta;
	/**
	 * Tags the assignment request so that subAccDesMensaje can tell its reply apart; it is the
	 * only process key used here.
	 */
	private final int PROCESS_ASIGNAR_SERVICIO_OFERTA = 1;
	/**
	 * Backs the adapter. subCargaOfertas replaces this reference with the list the DAO returns, so
	 * a reload needs a new adapter, which subValidarOfertas creates.
	 */
	private List<BeanServicioOferta> itemsBeanServicioOferta = new ArrayList<BeanServicioOferta>();
	/**
	 * Null until a row is clicked. The HTTP request, the local delete and the local status update
	 * all read the service id from it.
	 */
	private BeanServicioOferta itemSelectedServicioOferta;
	
	/**
	 * Compared with BeanServicio.getResultado() in subMostrarMensajeError. Codes 1 to 5 delete the
	 * selected offer locally, while "otro" only reloads the list.
	 */
	private String RESULTADO_1 = "1";
	private String RESULTADO_2 = "2";
	private String RESULTADO_3 = "3";
	private String RESULTADO_4 = "4";
	private String RESULTADO_5 = "5";
	private String RESULTADO_OTRO = "otro";
	
	/**
	 * Counts consecutive server errors for the retry limit in validarContadorError. Any reply that
	 * is not a server error resets it to 0.
	 */
	private int cantIntentosErrorServer = 0;
	private Context thisContext;
	
	public ActOfertas(){
		thisContext = ActOfertas.this;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The delete option only opens a confirmation dialog and reports the item as handled.
		// Every other item goes to the superclass.
		boolean bReturn = false;
		switch (item.getItemId()) {
			case R.id.menu_ofertas_eliminar:
				subConfimBorrarOfertas();
				bReturn = true;
				break;

			default:
				bReturn = super.onOptionsItemSelected(item);
				break;
		}
		return bReturn;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Clears the notification whose id came in the launching intent, if there is one.
		subBorrarNotificacion();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_ofertas, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void subSetControles() {
		this.setContentView(R.layout.activity_ofertas);

		setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
		setCompactToolbar(R.id.ao_toolbar,true);
		
		// Must be assigned before subValidarOfertas, because that method sets the adapter on this
		// view.
		lv = (ListView) findViewById(R.id.list);
		
		subValidarOfertas();
		
		// The position indexes itemsBeanServicioOferta, the same list the current adapter was
		// built from.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	itemSelectedServicioOferta = itemsBeanServicioOferta.get(position);
	        	
	        	subConfimAceptarOferta();
	        }
	    });
	}

	private void subConfigStrings() {
		txvTitle.setText(getString(R.string.mp_ofertas_title));
	}
	
	/**
	 * Only the accept button gets a listener here; the cancel button only has its text changed.
	 */
	private void subConfimBorrarOfertas(){
		final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, this.getString(R.string.mg_title_company_name), getString(R.string.mp_ofertas_eliminar), ConfiguracionLib.EnumTypeDialog.CONFIRMATION);
	
		alertDialog.getBtnCancel().setText(getString(R.string.mp_ofertas_eliminar_no));
		alertDialog.getBtnAccept().setText(getString(R.string.mp_ofertas_eliminar_si));
		alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				subBorrarOfertas();
			}
		});
	}
	
	private void subConfimAceptarOferta(){
		final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, this.getString(R.string.mg_title_company_name), getString(R.string.mp_ofertas_tomar_oferta), ConfiguracionLib.EnumTypeDialog.CONFIRMATION);
	
		alertDialog.getBtnCancel().setText(getString(R.string.mp_ofertas_tomar_oferta_no));
		alertDialog.getBtnAccept().setText(getString(R.string.mp_ofertas_tomar_oferta_si));
		alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				subHttpAsignarServicio();
			}
		});
	}
	
	private void subBorrarOfertas(){
		DaoMaestros daoMaestros  = new DaoMaestros(this);
		
		// Deletes every stored entry with type flag "O". On success the screen closes; on failure
		// a toast is shown and the list stays as it is.
		if(daoMaestros.fnAllBorrarServicioUOfertas("O")){
			finish();
		}else{
			Util.showToastCustom(this, this, getString(R.string.mp_ofertas_no_borro));
		}
	}
	
	private void subMostrarMensajeError(long process) {
		// Called only for an ERROR_NOMSG reply to the assignment, and the reply object is cast to
		// BeanServicio. If the result matches none of the six codes, no dialog is shown.
		BeanServicio beanServicio = (BeanServicio) getHttpConexion(process).getHttpResponseObject();
		
		if(beanServicio.getResultado().equals(RESULTADO_1)){
			final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, this.getString(R.string.mg_title_company_name), getString(R.string.mp_ofertas_mssg_error1), ConfiguracionLib.EnumTypeDialog.ERROR);

			alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
					subEliminarOferta();
				}
			});
		}else if(beanServicio.getResultado().equals(RESULTADO_2)){
			final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, this.getString(R.string.mg_title_company_name), getString(R.string.mp_ofertas_mssg_error2), ConfiguracionLib.EnumTypeDialog.ERROR);
			
			alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
					subEliminarOferta();
				}
			});
			
		}else if(beanServicio.getResultado().equals(RESULTADO_3)){
			// The message template receives the company name as its format argument.
			String mensaje = String.format(getString(R.string.mp_ofertas_mssg_error_3), this.getString(R.string.mg_title_company_name));

			final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, mensaje, ConfiguracionLib.EnumTypeDialog.ERROR);
			
			alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
					subEliminarOferta();
				}
			});
			
		}else if(beanServicio.getResultado().equals(RESULTADO_4)){
			final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, getString(R.string.mp_ofertas_mssg_error_4), ConfiguracionLib.EnumTypeDialog.ERROR);
			
			alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
					subEliminarOferta();
				}
			});
			
		}else if(beanServicio.getResultado().equals(RESULTADO_5)){
			String mensaje = String.format(getString(R.string.mp_ofertas_mssg_error_5), this.getString(R.string.mg_title_company_name));

			final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, mensaje, ConfiguracionLib.EnumTypeDialog.ERROR);
			
			alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
					subEliminarOferta();
				}
			});
		}else if(beanServicio.getResultado().equals(RESULTADO_OTRO)){
			// Unlike codes 1 to 5, this code keeps the offer and only reloads the list from the
			// database.
			String mensaje = String.format(getString(R.string.mp_ofertas_mssg_error_otro), this.getString(R.string.mg_title_company_name));

			final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, mensaje, ConfiguracionLib.EnumTypeDialog.ERROR);
			
			alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
					subActualizarLista();
				}
			});
		}
	}
	
	
	/**
	 * Deletes the selected offer by its service id. It reloads the list on success, or shows an
	 * error dialog that names the company on failure.
	 */
	private void subEliminarOferta(){
		DaoMaestros daoMaestros  = new DaoMaestros(this);
		
		if(daoMaestros.fnBorrarServicioUOferta(itemSelectedServicioOferta.getIdServicio(), "O")){
			subActualizarLista();
		}else{
			String mensaje = String.format(getString(R.string.mp_ofertas_borrar_error), this.getString(R.string.mg_title_company_name));
			Util.showToastDialog(this, mensaje, ConfiguracionLib.EnumTypeDialog.ERROR);
		}
		
	}
	
	/**
	 * Runs after the server accepts the assignment. It first updates two local records, the offer
	 * now stored as a service and the driver's service in progress, and only then leaves the
	 * screen.
	 */
	private void subActualizarEstadoMensaje(){
		DaoMaestros daoMaestros  = new DaoMaestros(this);
		
		daoMaestros.fnActualizarOfertaAServicio(itemSelectedServicioOferta.getIdServicio());
		
		daoMaestros.fnUpdIdSerEnCursoConductor(itemSelectedServicioOferta.getIdServicio());
		
		fnGoToServicioCurso();
	}
	
	/**
	 * Clears the list and notifies the adapter first. subValidarOfertas sets no new adapter when
	 * the reload is empty, so without this step the old rows would stay visible.
	 */
	private void subActualizarLista(){
		itemsBeanServicioOferta.clear();
		if(adapterServicioOferta != null){
			adapterServicioOferta.notifyDataSetChanged();
		}
		subValidarOfertas();
	}
	
	private void subValidarOfertas(){
		try {		
			subCargaOfertas();
			
			// An empty result shows an error dialog and leaves the list view as it was. Any
			// exception is only logged.
			if(itemsBeanServicioOferta.size() == 0){
				Util.showToastDialogCallBack(this, this.getString(R.string.mg_title_company_name), getString(R.string.mp_ofertas_no_disponibles), ConfiguracionLib.EnumTypeDialog.ERROR);
			}else{
				adapterServicioOferta = new OfertasAdapter(this, itemsBeanServicioOferta);
				lv.setAdapter(adapterServicioOferta);
			}
			
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "error <subValidarOfertas>: " + e.getMessage());
		}
	}
	
	private void subCargaOfertas(){
		try {
			DaoMaestros daoMaestros  = new DaoMaestros(this);
			// If the DAO throws, the field keeps its previous list; after subActualizarLista that
			// list is already empty.
			itemsBeanServicioOferta = daoMaestros.fnAllOfertas();
			
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "error <subCargaOfertas>: " + e.getMessage());
		}
	}
	
	
	@Override
	public void subAccDesMensaje(long process){
		Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
		
		// A successful reply, with or without a message, resets the error counter. For the
		// assignment process it then applies the local updates and navigates.
		if(getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_MSG || getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_NOMSG){
			this.cantIntentosErrorServer = 0;
			switch (getHttpConexion(process).getIiProcessKey()) {
			case PROCESS_ASIGNAR_SERVICIO_OFERTA:
				subActualizarEstadoMensaje();
				break;
			}
		}else if(getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG){
			this.cantIntentosErrorServer = 0;
			switch (getHttpConexion(process).getIiProcessKey()) {
			case PROCESS_ASIGNAR_SERVICIO_OFERTA:
				subMostrarMensajeError(process);
				break;
			}
		}else if(getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_MSG){
			this.cantIntentosErrorServer = 0;
		}else if(getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER){
			validarContadorError(getHttpConexion(process).getIiProcessKey());
		}
	}
	
	/**
	 * Reintenta la consulta ante un error del servidor; al superar el limite de intentos muestra un dialogo de error.
	 */
	private void validarContadorError(int process){
		// The check happens before the increment, so counts 0, 1, 2 and 3 each trigger a retry.
		// After four retries the count is 4, and the fifth consecutive server error shows the
		// error dialog and resets the count to 0.
		if(cantIntentosErrorServer <= 3){
			cantIntentosErrorServer++;
			HttpController.fnVolverConsultarPorErrorServidor(thisContext, process);
		}else{
			cantIntentosErrorServer = 0;
			HttpController.subShowDialogGcmError(thisContext);
		}
	}
	
	private void fnGoToServicioCurso() {
		Intent i = new Intent(this, ActFragServicioCurso.class);
		// Uses the same extra key that subBorrarNotificacion reads. finish removes this screen
		// from the back stack.
		i.putExtra("idMensajePush", "10");
		startActivity(i);
		finish();
	}
	
	/**
	 * Envia al servidor la asignacion de la oferta seleccionada al conductor actual
	 */
	public void subHttpAsignarServicio() {
		// Fills the request with the offer's service, client and company ids and with the current
		// driver's ids. The client is notified and the driver is not.
		BeanServicioDet beanServDetAsig =  new BeanServicioDet();
		try {
			beanServDetAsig.setIdServicio(itemSelectedServicioOferta.getIdServicio());
			beanServDetAsig.setIdCliente(itemSelectedServicioOferta.getIdCliente());
			beanServDetAsig.setIdEmpresa(itemSelectedServicioOferta.getIdEmpresa());
			beanServDetAsig.setIdConductor(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
			beanServDetAsig.setIdMovil(((ApplicationClass) getApplication()).getCurrentConductor().getIdMovil());
			beanServDetAsig.setNotificarCliente(true);
			beanServDetAsig.setNotificarConductor(false);
			
			// The bean is sent as JSON, and that same text is logged.
			String detBServicioJson = BeanMapper.toJson(beanServDetAsig);
			Log.e(this.getClass().getSimpleName(), "<subHttpAsignarServicio>, detBServicioJson : "+detBServicioJson);
			
			// The backup-server flag comes from the current driver. The reply is handled in
			// subAccDesMensaje, which matches it against this process key.
			new WSServiciosConductor(this, PROCESS_ASIGNAR_SERVICIO_OFERTA, ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup())
			.subAsignarServicio(detBServicioJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
		} catch (Exception e) {
			// Any exception while building or sending the request is only logged, and the user
			// sees no dialog.
			Log.e(this.getClass().getSimpleName(), "Error <subHttpAsignarServicio>: "+e.getMessage());
		}
	}
	
	private void subBorrarNotificacion() {
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			final String idBeanMensajePush = extras.getString("idMensajePush");
			if (idBeanMensajePush != null) {
				//Borrando el numero de notificacion
				NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				// The extra is a numeric string parsed into the int id of the notification to
				// cancel.
				nMgr.cancel(Integer.parseInt(idBeanMensajePush));
			} else {
				Log.i(this.getClass().getSimpleName(), "INFO: idBeanMensajePush: " + idBeanMensajePush);
			}
		}else{
			Log.i(this.getClass().getSimpleName(), "INFO: NO HAY NOTIFICACION POR LIMPIAR");
		}
	}


}
