/*
 * Lets a driver browse the services waiting in each zone and take one. Every server call goes
 * through WSServiciosConductor, tagged with one of four process keys, and subAccDesMensaje routes
 * each response back by that key. The steps run in order. The zones response fills the spinner. A
 * spinner choice or the view button fetches the per-zone summary list. Tapping a summary row
 * fetches that zone's service details into a dialog, and tapping a detail asks for confirmation
 * before the assignment request. Selected rows are kept in fields between steps, and a successful
 * assignment closes the activity.
 */
package com.fenlero.driver.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.DetalleServiciosDisponiblesAdapter;
import com.fenlero.driver.activity.adapter.ServDisponiblesAdapter;
import com.fenlero.driver.activity.adapter.ZonasAdapter;
import com.fenlero.driver.bean.BeanDetalleServiciosPorZonas;
import com.fenlero.driver.bean.BeanDisponiblePorZonasDet;
import com.fenlero.driver.bean.BeanDisponiblesPorZonas;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.ConfiguracionLib.EnumServerResponse;
import pe.com.selnelia.util.ConfiguracionLib.EnumTypeActivity;
import pe.com.selnelia.util.ConfiguracionLib.EnumTypeDialog;
import pe.com.selnelia.util.SDAlertDialogYesNo;

public class ActServiciosDisponiblesPorZonas extends SDCompactActivity {

	//Data
	private ArrayList<BeanDisponiblePorZonasDet> itemsDisponiblePorZonasDets = new ArrayList<BeanDisponiblePorZonasDet>();
	/**
	 * Backs the zones spinner; position 0 is the synthetic 'Todas' entry, so spinner positions map
	 * directly to indexes in this list.
	 */
	private ArrayList<BeanDisponiblePorZonasDet> itemsSpinnerZonas = new ArrayList<BeanDisponiblePorZonasDet>();
	/**
	 * Backs the details dialog list; it is rebuilt from each details response and indexed by the
	 * dialog row position.
	 */
	private ArrayList<BeanDetalleServiciosPorZonas> itemsDetalleServiciosPorZonas = new ArrayList<BeanDetalleServiciosPorZonas>();
	/**
	 * Holds the most recent summary or details response; the zones response is read into a local
	 * variable and does not touch this field.
	 */
	private BeanDisponiblesPorZonas beanDisponiblesPorZonas;
	/**
	 * Detail row last tapped in the dialog; subHttpAsignarServicio reads its service, client and
	 * company ids.
	 */
	private BeanDetalleServiciosPorZonas itemDetalleServiciosPorZonas = new BeanDetalleServiciosPorZonas();
	private BeanDisponiblePorZonasDet itemDisponiblePorZonasDet = new BeanDisponiblePorZonasDet();
	/**
	 * Spinner entry last selected; it is an empty bean until the spinner reports a selection.
	 */
	private BeanDisponiblePorZonasDet itemSpinnerZonas = new BeanDisponiblePorZonasDet();
	/**
	 * Process keys tag each request and are compared with getIiProcessKey() in subAccDesMensaje to
	 * route the response, so they must stay distinct.
	 */
	private int PROCESS_LISTAR_DEETALLES_SERVICIOS_DISPONIBLES = 1;
	private int PROCESS_CONSULTAR_SERVICIOS_DISPONIBLES_POR_ZONA = 2;
	private int PROCESS_CONSULTAR_ZONA = 3;
	private int PROCESS_ASIGNAR_SERVICIO_OFERTA = 4;
	/**
	 * Zone id sent when listing summaries: 0 for 'Todas', otherwise the chosen zone's id.
	 */
	private int zonaSelectedOfSpinner = 0;
	/**
	 * Zone id of the tapped summary row, sent when requesting that zone's service details.
	 */
	private int diponiblePorZonaSelectedOfSpinner = 0;
	/**
	 * Counts consecutive ERROR_SERVER responses; any OK, ERROR_NOMSG or ERROR_MSG response resets
	 * it to 0.
	 */
	private int cantIntentosErrorServer = 0;
	
	// RPTA DESDE WEBSERVICE
	private String RESULTADO_1 = "1";
	/**
	 * Result codes compared with BeanServicio.getResultado() after a failed assignment; each one
	 * selects its own error message.
	 */
	private String RESULTADO_2 = "2";
	private String RESULTADO_3 = "3";
	private String RESULTADO_4 = "4";
	private String RESULTADO_5 = "5";
	private String RESULTADO_OTRO = "otro";
	
	//Context
	private Context thisContext = this;

	//Controles
	private ListView lv;
	private Spinner spnZonas;
	private TextView txvCantidadMoviles, txvCantidadServicios, txvNombreZona, txvTitle;
	private ImageButton imbBack, btnVer;

	//Dialog
	private Dialog dlgServiciosDisponibles;
	private ListView dialogListServDisponibles;
	private Button btnDlgServCerrar;
	private TextView txvDlgServTitle, txvDlgServSubtitle;

	/**
	 * Keeps the screen on for as long as this activity's window is showing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Override of the base-class setup hook: it inflates the layout, binds the views, starts the
	 * zones request and wires the listeners. The zones request is asynchronous, and its response
	 * arrives later through subAccDesMensaje.
	 */
	@Override
	protected void subSetControles() {
		setContentView(R.layout.activity_disponibles_por_zona);
		setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
		setCompactToolbar(R.id.adpz_toolbar, true);
		
		lv = (ListView) findViewById(R.id.disponibles_list);
		lv.setScrollbarFadingEnabled(false);
		spnZonas = (Spinner) findViewById(R.id.disponibles_spn_zonas);
		
		txvNombreZona = (TextView) findViewById(R.id.disponibles_txv_title_zona);
		
		txvCantidadMoviles = (TextView) findViewById(R.id.disponibles_txv_title_moviles);
		
		txvCantidadServicios = (TextView) findViewById(R.id.disponibles_txv_title_servicios);
		
		btnVer = (ImageButton) findViewById(R.id.disponibles_btn_ver);	
		
		/*Llamada al proceso PROCESS_CONSULTAR_ZONA
		 * En este proceso listaremos las zonas
		*/
		subHttpListarZonas();

		//Listener para el spinner
		spnZonas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes itemsSpinnerZonas, the same list given to ZonasAdapter, so
				// index 0 is 'Todas'.
				itemSpinnerZonas = itemsSpinnerZonas.get(position);
				subValidarSeleccionSpinner();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		//Listener para el btnVer
		btnVer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeats the request for the currently selected zone, giving a refresh without
				// changing the spinner.
				subValidarSeleccionSpinner();
			}
		});

		//Listener para cada item de la lista
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row position indexes itemsDisponiblePorZonasDets, the list given to the current
				// ServDisponiblesAdapter.
				itemDisponiblePorZonasDet = itemsDisponiblePorZonasDets.get(position);
				// The details request uses the row's own zone rather than the spinner's, so a row
				// listed under 'Todas' fetches details for its specific zone.
				diponiblePorZonaSelectedOfSpinner = itemDisponiblePorZonasDet.getZona();
				/*Llamada al proceso PROCESS_LISTAR_DEETALLES_SERVICIOS_DISPONIBLES
				 * En este proceso listaremos el detalle a cada item
				*/
				subHttpListarDetallesServiciosDisponibles();
			}
		});
		
	}
	
	private void subConfigStrings(){
		txvTitle.setText(getString(R.string.mp_disponibles_zona_title));
		txvNombreZona.setText(getString(R.string.mp_disponibles_zona_zona));
		txvCantidadMoviles.setText(getString(R.string.mp_disponible_zona_moviles));
		txvCantidadServicios.setText(getString(R.string.mp_disponible_zona_servicios));
	}


	//Valida la selección que se focusea en el spinner
	private void subValidarSeleccionSpinner() {
		// Both branches request the summary list and differ only in the zone id, which is forced
		// to 0 for the 'Todas' entry. Example: choosing a zone with id 7 sends idZona 7, while
		// choosing 'Todas' sends 0.
		if (itemSpinnerZonas.getNombreZona().equals("Todas")) {
			zonaSelectedOfSpinner = 0;
			subHttpListarServiciosPorZonas();
		} else {
			zonaSelectedOfSpinner = itemSpinnerZonas.getZona();
			subHttpListarServiciosPorZonas();
		}
	}
	
	//Valida que exiatan zonas al inicar esta activity
	private void subValidarCantidadZonas() {
		if (itemsSpinnerZonas.size() <= 0) {
			Util.showToastDialogCallBack(thisContext, getString(R.string.mg_title_company_name), getString(R.string.mp_disponible_zona_incoveniente), EnumTypeDialog.ERROR);
		}
	}

	//Llena el Spinner tras traer del WS los items
	private void subLlenarSpinnerZonas(long process) {
		try {
			// Reads the parsed zones response for this process; any exception, such as a failed
			// cast, is logged and leaves the spinner as it was.
			BeanDisponiblesPorZonas beanDisponiblesPorZonas = (BeanDisponiblesPorZonas) getHttpConexion(process).getHttpResponseObject();
			
			if (beanDisponiblesPorZonas != null) {
				// Server zones are appended in received order to whatever the list already holds.
				for (BeanDisponiblePorZonasDet beanServicioDet : beanDisponiblesPorZonas.getListDisponiblePorZonas()) {
					itemsSpinnerZonas.add(beanServicioDet);
				}

				BeanDisponiblePorZonasDet seleccionTodas = new BeanDisponiblePorZonasDet();
				seleccionTodas.setZona(0);
				seleccionTodas.setNombreZona("Todas");
				// "Todas" goes first, with zone id 0, ahead of every zone returned by the server.
				itemsSpinnerZonas.add(0, seleccionTodas);

					// On Android the spinner normally reports its initial selection once an
					// adapter is set, which sends the first summary request through
					// onItemSelected.
					ZonasAdapter adapter = new ZonasAdapter(this, itemsSpinnerZonas);	
					spnZonas.setAdapter(adapter);
					
					subValidarCantidadZonas();
				}			
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "error <subLlenarSpinnerZonas>: " + e.getMessage());
		}
	}
	
	//Crea el dialog donde listaremos los items y el detalle de los mismos
	private void subCreateDialogServDispoibles() {

		// Built once and reused; callers check dlgServiciosDisponibles or
		// dialogListServDisponibles for null before calling this.
		dlgServiciosDisponibles = new Dialog(thisContext);
		dlgServiciosDisponibles.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgServiciosDisponibles.setContentView(R.layout.dialog_servicios_disponibles);
		// A transparent window background lets the layout's own background show without the
		// default dialog frame.
		dlgServiciosDisponibles.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Not cancelable, so the dialog closes only through the close button or the assignment
		// error handlers.
		dlgServiciosDisponibles.setCancelable(false);

		dialogListServDisponibles = (ListView) dlgServiciosDisponibles.findViewById(R.id.dlg_serv_disponibles_list);
		dialogListServDisponibles.setScrollbarFadingEnabled(false);
		txvDlgServTitle = (TextView) dlgServiciosDisponibles.findViewById(R.id.dlg_serv_disponibles_txv_title);
		txvDlgServSubtitle = (TextView) dlgServiciosDisponibles.findViewById(R.id.dlg_serv_disponibles_txv_subtitle);
		btnDlgServCerrar = (Button) dlgServiciosDisponibles.findViewById(R.id.dlg_serv_disponibles_btn_cerrar);
		subConfigStringsDlg();
		

		dialogListServDisponibles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position indexes itemsDetalleServiciosPorZonas, the list given to the dialog's
				// adapter; the chosen row is kept for the assignment request.
				itemDetalleServiciosPorZonas = itemsDetalleServiciosPorZonas
						.get(position);
				subConfimAceptarOferta();

			}
		});

		btnDlgServCerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgServiciosDisponibles.dismiss();
			}
		});
	}
	
	private void subConfigStringsDlg(){
		txvDlgServTitle.setText(getString(R.string.mp_disponible_zona_disponibles));
		txvDlgServSubtitle.setText(getString(R.string.mp_disponible_zona_seleccione_servicio));
		btnDlgServCerrar.setText(getString(R.string.mp_disponible_zona_cerrar));
	}
	
	private void subConfimAceptarOferta() {
		// Confirmation dialog; only the accept button gets a listener here, and it dismisses the
		// dialog and sends the assignment request.
		final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(
				this, getString(R.string.mg_title_company_name),
				getString(R.string.mp_disponible_zona_tomar_servicio),
				EnumTypeDialog.CONFIRMATION);

		alertDialog.getBtnAccept().setText(getString(R.string.mp_disponible_zona_tomar_servicio_si));
		alertDialog.getBtnCancel().setText(getString(R.string.mp_disponible_zona_tomar_servicio_no));

		alertDialog.getBtnAccept().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						subHttpAsignarServicio();
					}
				});
	}

	
	
	private void subHttpAsignarServicio(){
		
		// Assignment payload: the service, client and company ids come from the tapped detail row,
		// and the driver and vehicle ids come from the current driver held by ApplicationClass.
		BeanServicioDet beanServDetAsig = new BeanServicioDet();
		
		try {
			beanServDetAsig.setIdServicio(itemDetalleServiciosPorZonas
					.getIdServicio());
			beanServDetAsig.setIdCliente(itemDetalleServiciosPorZonas
					.getIdCliente());
			beanServDetAsig.setIdEmpresa(itemDetalleServiciosPorZonas
					.getIdEmpresa());
			beanServDetAsig.setIdConductor(((ApplicationClass) getApplication())
					.getCurrentConductor().getIdConductor());
			beanServDetAsig.setIdMovil(((ApplicationClass) getApplication())
					.getCurrentConductor().getIdMovil());
			
			// Both notification flags are always set to true for this request.
			beanServDetAsig.setNotificarCliente(true);
			beanServDetAsig.setNotificarConductor(true);
			
			// Serialized to JSON and sent as the request body; any exception while building or
			// sending it is logged and swallowed.
			String detBServicioJson = BeanMapper.toJson(beanServDetAsig);
			
			Log.e(this.getClass().getSimpleName(), "<subHttpAsignarServicio>, detBServicioJson : "+detBServicioJson);
			
			// Tagged PROCESS_ASIGNAR_SERVICIO_OFERTA. The outcome returns through
			// subAccDesMensaje, which finishes the activity on success or calls
			// subMostrarMensajeErrorAsignacion on ERROR_NOMSG.
			new WSServiciosConductor(
					this,
					PROCESS_ASIGNAR_SERVICIO_OFERTA,
					((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup())
					.subAsignarServicio(
							detBServicioJson,
							EnumTypeActivity.SD_COMPACT_ACTIVITY);
			
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "Error <subHttpAsignarServicio>: "+ e.getMessage());
		}		
	}

	// DIALOG LISTA SERVICIOS DISPONIBLES
	private void subShowDialog() {
		// Creates the dialog lazily on first use; later calls reuse the same instance.
		if (dlgServiciosDisponibles == null) {
			subCreateDialogServDispoibles();
			dlgServiciosDisponibles.show();
		} else {
			dlgServiciosDisponibles.show();
		}
	}

	// HTTP TRAE EL LISTADO DE LOS SERVICIOS DISPONIBLES
	public void subHttpListarServiciosPorZonas() {
		try {
			
			// The request body carries only the zone id, so zonaSelectedOfSpinner must be set
			// first, as subValidarSeleccionSpinner does.
			BeanDisponiblesPorZonas beanDisponiblesPorZonas = new BeanDisponiblesPorZonas();
			beanDisponiblesPorZonas.setIdZona(zonaSelectedOfSpinner);
		
			String jsonBeanDisponibles = BeanMapper.toJson(beanDisponiblesPorZonas);

			Log.i(this.getClass().getSimpleName(),
					"INFO <subHttpListarServiciosPorZonas>:"
							+ jsonBeanDisponibles);

			new WSServiciosConductor(
					this,
					PROCESS_CONSULTAR_SERVICIOS_DISPONIBLES_POR_ZONA,
					((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup())
					.subListarServiciosPorZonas(jsonBeanDisponibles,
							EnumTypeActivity.SD_COMPACT_ACTIVITY);

		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(),
					"Error <subHttpListarServiciosPorZonas>: " + e.getMessage());
		}
	}
	
	// HTTP TRAE EL LISTADO DE LAS ZONAS DISPONIBLES
		public void subHttpListarZonas() {
			try {

				// The zones request needs no body; its response is routed to
				// subLlenarSpinnerZonas.
				new WSServiciosConductor(this, PROCESS_CONSULTAR_ZONA,
						((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup())
						.subListarZonas(EnumTypeActivity.SD_COMPACT_ACTIVITY);
			} catch (Exception e) {
				Log.e(this.getClass().getSimpleName(),
						"Error <subHttpListarZonas>: " + e.getMessage());
			}
		}

	// HTTP TRAE EL LISTADO DE LOS SERVICIOS DISPONIBLES con su detalle
		public void subHttpListarDetallesServiciosDisponibles() {
			try {
								
				// Uses diponiblePorZonaSelectedOfSpinner, which the list click handler sets from
				// the tapped row just before this call.
				BeanDisponiblesPorZonas beanDisponiblesPorZonas = new BeanDisponiblesPorZonas();
				beanDisponiblesPorZonas.setIdZona(diponiblePorZonaSelectedOfSpinner);
			
				String jsonBeanDisponibles = BeanMapper.toJson(beanDisponiblesPorZonas);

				Log.i(this.getClass().getSimpleName(),
						"INFO <subHttpListarDetallesServiciosDisponibles>:"
								+ jsonBeanDisponibles);

				new WSServiciosConductor(this,
						PROCESS_LISTAR_DEETALLES_SERVICIOS_DISPONIBLES, 
						((ApplicationClass) getApplication())
						.getCurrentConductor()
						.isUseServerBackup())
						.subListarDetallesServiciosPorZonas(jsonBeanDisponibles,
								EnumTypeActivity.SD_COMPACT_ACTIVITY);

			} catch (Exception e) {
				Log.e(this.getClass().getSimpleName(),
						"Error <subHttpListarDetallesServiciosDisponibles>: "
								+ e.getMessage());
			}
		}
	
	@Override
	public void subAccDesMensaje(long lnProceso) {
		Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");

		// OK_MSG and OK_NOMSG are handled alike. The process key picks which list to fill, and a
		// successful assignment closes the activity.
		if ((getIdHttpResultado(lnProceso) == EnumServerResponse.OK_MSG)
				|| (getIdHttpResultado(lnProceso) == EnumServerResponse.OK_NOMSG)) {
			cantIntentosErrorServer = 0;
			Log.v(this.getClass().getSimpleName(), "subAccDesMensaje_OK_MSG");
			if (getHttpConexion(lnProceso).getIiProcessKey() == PROCESS_LISTAR_DEETALLES_SERVICIOS_DISPONIBLES) {
				subLlenarAdapterDetalleServDisponibles(lnProceso);
			} else if (getHttpConexion(lnProceso).getIiProcessKey() == PROCESS_CONSULTAR_SERVICIOS_DISPONIBLES_POR_ZONA) {
				subLlenarAdapterServDisponibles(lnProceso);
			} else if (getHttpConexion(lnProceso).getIiProcessKey() == PROCESS_CONSULTAR_ZONA) {
				subLlenarSpinnerZonas(lnProceso);
			} else if (getHttpConexion(lnProceso).getIiProcessKey() == PROCESS_ASIGNAR_SERVICIO_OFERTA) {
				finish();
			}
		} else if (getIdHttpResultado(lnProceso) == EnumServerResponse.ERROR_NOMSG) {
			cantIntentosErrorServer = 0;
			Log.v(this.getClass().getSimpleName(), "subAccDesMensaje_ERROR_NOMSG");
			// ERROR_NOMSG for the zones request is ignored; each of the other keys gets its own
			// handling.
			if (getHttpConexion(lnProceso).getIiProcessKey() != PROCESS_CONSULTAR_ZONA) {
				if (getHttpConexion(lnProceso).getIiProcessKey() == PROCESS_CONSULTAR_SERVICIOS_DISPONIBLES_POR_ZONA) {
					subMostrarToastError();
				} else if (getHttpConexion(lnProceso).getIiProcessKey() == PROCESS_ASIGNAR_SERVICIO_OFERTA) {
					subMostrarMensajeErrorAsignacion(lnProceso);
				} else if (getHttpConexion(lnProceso).getIiProcessKey() == PROCESS_LISTAR_DEETALLES_SERVICIOS_DISPONIBLES) {
					// A failed details request re-sends the summary request using
					// zonaSelectedOfSpinner, the spinner's zone rather than the tapped row's zone.
					subHttpListarServiciosPorZonas();
				}
			}
		} else if (getIdHttpResultado(lnProceso) == EnumServerResponse.ERROR_MSG) {
			// ERROR_MSG only resets the retry counter; nothing else is done here.
			cantIntentosErrorServer = 0;
			Log.v(this.getClass().getSimpleName(), "subAccDesMensaje_ERROR_MSG");

		} else if (getIdHttpResultado(lnProceso) == EnumServerResponse.ERROR_SERVER){
			// Server errors are retried by process key through validarContadorError.
			validarContadorError(getHttpConexion(lnProceso).getIiProcessKey());			
		}

	}
	
	private void validarContadorError(int processKey){		
		// Retries while the counter is 0 to 3, incrementing it each time. Trace: errors one to
		// four each retry and bring the counter to 4. The fifth consecutive error finds 4 > 3, so
		// it resets the counter and shows the error dialog instead.
		if (cantIntentosErrorServer <= 3) {
			cantIntentosErrorServer++;
			HttpController.fnVolverConsultarPorErrorServidor(thisContext, processKey);
		}else{
			cantIntentosErrorServer = 0;
			HttpController.subShowDialogGcmError(thisContext);
		}		
	}
	
	private void subMostrarMensajeErrorAsignacion(long lnProceso){

		// The failed assignment's response is cast to BeanServicio, and its result code chooses
		// the message.
		BeanServicio beanServicio = (BeanServicio) getHttpConexion(lnProceso).getHttpResponseObject();

		// Each matched code builds an error dialog whose accept button closes it, the services
		// dialog and this activity. A code matching none of the six strings builds no dialog.
		if (beanServicio.getResultado().equals(RESULTADO_1)) {
			
			final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(
					this,
					getString(R.string.mg_title_company_name),
					getString(R.string.mp_ofertas_mssg_error1),
					ConfiguracionLib.EnumTypeDialog.ERROR);

			alertDialog.getBtnAccept().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							dlgServiciosDisponibles.dismiss();
							finish();
						}
					});

		} else if (beanServicio.getResultado().equals(RESULTADO_2)) {
			
			final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(
					this,
					getString(R.string.mg_title_company_name),
					getString(R.string.mp_ofertas_mssg_error2),
					ConfiguracionLib.EnumTypeDialog.ERROR);

			alertDialog.getBtnAccept().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							dlgServiciosDisponibles.dismiss();
							finish();
						}
					});
		} else if (beanServicio.getResultado().equals(RESULTADO_3)) {
			// Codes 3, 5 and 'otro' insert the company name into their message with String.format
			// and use the constructor that takes no separate title.
			String message_3 = String.format(getString(R.string.mp_ofertas_mssg_error_3), getString(R.string.mg_title_company_name));
			
			final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(
					this,
					message_3,
					ConfiguracionLib.EnumTypeDialog.ERROR);
			
			alertDialog.getBtnAccept().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							dlgServiciosDisponibles.dismiss();
							finish();
						}
					});
		} else if (beanServicio.getResultado().equals(RESULTADO_4)) {
			
			final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(
					this,
					getString(R.string.mg_title_company_name),
					getString(R.string.mp_ofertas_mssg_error_4),
					ConfiguracionLib.EnumTypeDialog.ERROR);
			
			alertDialog.getBtnAccept().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							dlgServiciosDisponibles.dismiss();
							finish();
						}
					});
		} else if (beanServicio.getResultado().equals(RESULTADO_5)) {
			String message_5 = String.format(getString(R.string.mp_ofertas_mssg_error_5), getString(R.string.mg_title_company_name));
			
			final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(
					this,
					message_5,
					ConfiguracionLib.EnumTypeDialog.ERROR);
			
			alertDialog.getBtnAccept().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							dlgServiciosDisponibles.dismiss();
							finish();
						}
					});
		} else if (beanServicio.getResultado().equals(RESULTADO_OTRO)) {
			String messageOtro = String.format(getString(R.string.mp_ofertas_mssg_error_otro), getString(R.string.mg_title_company_name));
			
			final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(
					this,
					messageOtro,
					ConfiguracionLib.EnumTypeDialog.ERROR);
			
			alertDialog.getBtnAccept().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							dlgServiciosDisponibles.dismiss();
							finish();
						}
					});
		}	

	}
	
	// Sin servicios disponibles: avisa y vacía la lista
	private void subMostrarToastError() {
		Util.showToastCustom(this, thisContext,
				getString(R.string.mp_disponible_zona_no_disponible));
		// Clearing the list and attaching a new adapter removes the old rows from the ListView.
		itemsDisponiblePorZonasDets.clear();
		ServDisponiblesAdapter adapter = new ServDisponiblesAdapter(this, itemsDisponiblePorZonasDets);
		lv.setAdapter(adapter);
	}

	private void subLlenarAdapterServDisponibles(long lnProceso) {
		try {
			// The response is stored in the shared field, replacing any earlier summary or details
			// response.
			beanDisponiblesPorZonas = (BeanDisponiblesPorZonas) getHttpConexion(
					lnProceso).getHttpResponseObject();

			// The list is cleared before the null check. A null response therefore leaves it
			// empty, and the adapter is replaced so the ListView drops the old rows.
			itemsDisponiblePorZonasDets.clear();
			lv.setAdapter(new ServDisponiblesAdapter(this, itemsDisponiblePorZonasDets));

			if (beanDisponiblesPorZonas != null) {
				for (BeanDisponiblePorZonasDet beanDisponiblePorZonasDet : beanDisponiblesPorZonas
						.getListDisponiblePorZonas()) {
					itemsDisponiblePorZonasDets.add(beanDisponiblePorZonasDet);
				}

				// An empty list from the server shows the same no-data message as a null response
				// and leaves the ListView empty.
				if (itemsDisponiblePorZonasDets.size() > 0) {
					ServDisponiblesAdapter adapter = new ServDisponiblesAdapter(
							this, itemsDisponiblePorZonasDets);
					lv.setAdapter(adapter);
				} else {
					Log.e(this.getClass().getSimpleName(),
							"INFO <subLlenarAdapterServDisponibles>: La cantidad de items de la lista es menor a 0 ");
					Util.showToastDialog(thisContext,
							getString(R.string.mg_title_company_name),
							getString(R.string.mp_disponible_zona_no_datos),
							EnumTypeDialog.ERROR);
				}

			} else {
				Log.e(this.getClass().getSimpleName(),
						"INFO <subLlenarAdapterServDisponibles>: La lista es NULL");
				Util.showToastDialog(thisContext,
						getString(R.string.mg_title_company_name),
						getString(R.string.mp_disponible_zona_no_datos),
						EnumTypeDialog.ERROR);
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(),
					"error <subLlenarAdapterServDisponibles>: "
							+ e.getMessage());
		}
	}

	// LLENA EL LIST DE UN ** DIALOG **
	private void subLlenarAdapterDetalleServDisponibles(long lnProceso) {
		
		// The dialog and its ListView are created before the response is read, so the adapter has
		// a target; subShowDialog then finds the dialog already built.
		if (dialogListServDisponibles == null) {
			subCreateDialogServDispoibles();
		} 
		
		try {
			beanDisponiblesPorZonas = (BeanDisponiblesPorZonas) getHttpConexion(lnProceso).getHttpResponseObject();
			// Cleared on every details response, so the dialog shows only the latest zone's
			// services.
			itemsDetalleServiciosPorZonas.clear();

			if (beanDisponiblesPorZonas != null) {
				for (BeanDetalleServiciosPorZonas beanDetalleServiciosPorZonas : beanDisponiblesPorZonas.getListDetalleServiciosPorZonas()) {
					itemsDetalleServiciosPorZonas.add(beanDetalleServiciosPorZonas);
				}

				if (itemsDetalleServiciosPorZonas.size() > 0) {
					DetalleServiciosDisponiblesAdapter adapter = new DetalleServiciosDisponiblesAdapter(
							this, itemsDetalleServiciosPorZonas);
					dialogListServDisponibles.setAdapter(adapter);
					// Shown only when at least one detail exists. On a null or empty response the
					// dialog stays hidden and a no-data message is shown instead.
					subShowDialog();

				} else {
					Log.e(this.getClass().getSimpleName(),
							"INFO <subLlenarAdapterDetalleServDisponibles>: La cantidad de items de la lista es menor a 0 ");
					Util.showToastDialog(thisContext,
							getString(R.string.mg_title_company_name),
							getString(R.string.mp_disponible_zona_no_datos),
							EnumTypeDialog.ERROR);
				}

			} else {
				Log.e(this.getClass().getSimpleName(),
						"INFO <subLlenarAdapterDetalleServDisponibles>: La lista es NULL");
				Util.showToastDialog(thisContext,
						getString(R.string.mg_title_company_name),
						getString(R.string.mp_disponible_zona_no_datos),
						EnumTypeDialog.ERROR);
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(),
					"error <subLlenarAdapterDetalleServDisponibles>: "
							+ e.getMessage());
		}
	}
}
