/*
 * Retries a failed server request after switching between the main and backup server. It flips the
 * conductor's backup flag, waits one second, saves the flag and restarts the push service. Then it
 * calls the request method of the activity passed as context, chosen by its type and a process
 * code. Helper methods toggle the flag, start or stop the push service, and build an error dialog.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActComandos;
import com.fenlero.driver.activity.ActConfiguration;
import com.fenlero.driver.activity.ActEnviarMensajes;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActHistorialServicios;
import com.fenlero.driver.activity.ActMensajes;
import com.fenlero.driver.activity.ActMensajesEntrantes;
import com.fenlero.driver.activity.ActOfertas;
import com.fenlero.driver.activity.ActPerfilConductor;
import com.fenlero.driver.activity.ActResumenServicio;
import com.fenlero.driver.activity.ActResumenServicioFinal;
import com.fenlero.driver.activity.ActServiciosDisponiblesPorZonas;
import com.fenlero.driver.activity.ActServiciosPreAsig;
import com.fenlero.driver.util.AppProcessHttp;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.dao.DaoPushService;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogYesNo;

public class HttpController {
	/**
	 * Shared by all callers, so it only holds the most recently started timer. An earlier one is
	 * not cancelled here and still fires.
	 */
	private static CountDownTimer countDownTimer;
	private static String TAG = "[HttpController]";
	
	/**
	 * Passes frag -1, so an ActMensajes context re-runs nothing, because only frag 0 and 1 are
	 * handled.
	 */
	public static void fnVolverConsultarPorErrorServidor(final Context ioContext, final int process) {
		fnVolverConsultarPorErrorServidor(ioContext, process, -1);
	}

	public static void fnVolverConsultarPorErrorServidor(final Context ioContext, final int process, final int frag) {
		Log.w(TAG,"[fnVolverConsultarPorErrorServidor]-> ioContext: " + ioContext);
		Log.w(TAG,"[fnVolverConsultarPorErrorServidor]-> process: " + process);
		// The toggle happens right away, before the delay, so the in-memory conductor already
		// reflects the new server choice during the wait.
		final boolean isServerBackUp = subVerificarUseServer(ioContext);
		// Total and interval are both 1000 ms, so onTick adds nothing and onFinish runs once after
		// about a second. The callbacks use a Handler, so the creating thread needs a Looper.
		countDownTimer = new CountDownTimer(1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}
		
				@Override
				public void onFinish() {
					// This runs even when no branch below matches the context and process, so the
					// server switch and push restart happen without any retry.
					subUsarServerBackUp(isServerBackUp, ioContext);
					if (ioContext instanceof ActConfiguration) {
						if (process == AppProcessHttp.ACT_CONFIGURACION_PROCESS_REGISTRAR_GCM) {
							((ActConfiguration) ioContext).subHttpRegistrarGcm();
						}
					} else if (ioContext instanceof ActFragPosicionActual) {
						if (process == AppProcessHttp.ACT_FRAG_POSICION_ACTUAL_PROCESS_OBTENER_VERSION_APP) {
							((ActFragPosicionActual) ioContext).subHttpObtenerVersionApp();
						} else if (process == AppProcessHttp.ACT_FRAG_POSICION_ACTUAL_PROCESS_DESCARGAR_MAESTROS) {
							((ActFragPosicionActual) ioContext).subHttpDescargarMaestros();
						} else if (process == AppProcessHttp.ACT_FRAG_POSICION_ACTUAL_PROCESS_VALIDAR_ESTADO_SERVICIO) {
							((ActFragPosicionActual) ioContext).subHttpVerificarEstadoServicio();
						} else if (process == 2 || process == 3 || process == 15) {
							((ActFragPosicionActual) ioContext).subHttpRegistrarComando(process);
						}
					} else if (ioContext instanceof ActComandos) {
						if (process == AppProcessHttp.ACT_COMANDOS_PROCESS_REGISTAR_COMANDO) {
							((ActComandos) ioContext).subHttpRegistrarComando();
						} else if (process == AppProcessHttp.ACT_COMANDOS_PROCESS_VER_COMANDO_ACTUAL) {
							((ActComandos) ioContext).subHttpVerComandoActual();
						}
					} else if (ioContext instanceof ActEnviarMensajes) {
						if (process == AppProcessHttp.ACT_ENVIAR_MENSAJE_PROCESS_ENVIAR_MENSAJE) {
							((ActEnviarMensajes) ioContext).subHttpEnviarMensaje();
						}
					} else if (ioContext instanceof ActMensajesEntrantes) {
						if (process == AppProcessHttp.ACT_MENSAJE_ENTRANTE_PROCESS_RESPONDER_MENSAJE) {
							((ActMensajesEntrantes) ioContext).subHttpResponderMensaje();
						}
					} else if (ioContext instanceof ActMensajes) {
						// For ActMensajes, this process code is shared and frag decides the
						// action: 0 re-sends a message and 1 re-sends a reply.
						if (process == AppProcessHttp.ACT_MENSAJE_ENTRANTE_PROCESS_RESPONDER_MENSAJE) {
							if (frag == 0) {
								((ActMensajes) ioContext).subHttpEnviarMensaje();
							} else if (frag == 1) {
								((ActMensajes) ioContext).subHttpResponderMensaje();
							}
						}
					} else if (ioContext instanceof ActFragServicioCurso) {
						// Here the process code is a service status constant, and the same value
						// is handed back to subHttpActualizarEstado.
						if (process == Configuracion.SERVICIO_ESTADO_LLEGADA) {
							((ActFragServicioCurso) ioContext)
									.subHttpActualizarEstado(Configuracion.SERVICIO_ESTADO_LLEGADA);
						} else if (process == Configuracion.SERVICIO_ESTADO_CONTACTO) {
							((ActFragServicioCurso) ioContext)
									.subHttpActualizarEstado(Configuracion.SERVICIO_ESTADO_CONTACTO);
						} else if (process == Configuracion.SERVICIO_ESTADO_INICIO) {
							((ActFragServicioCurso) ioContext)
									.subHttpActualizarEstado(Configuracion.SERVICIO_ESTADO_INICIO);
						} else if (process == Configuracion.SERVICIO_ESTADO_LLEGO_AL_DESTINO) {
							((ActFragServicioCurso) ioContext)
									.subHttpActualizarEstado(Configuracion.SERVICIO_ESTADO_LLEGO_AL_DESTINO);
						}
					} else if (ioContext instanceof ActHistorialServicios) {
						if (process == AppProcessHttp.ACT_HISTORIAL_SERVICIOS_PROCESS_VER_HISTORIAL_SERVICIOS) {
							((ActHistorialServicios) ioContext).subHttpListarHistorialServicios();
						}
					} else if (ioContext instanceof ActOfertas) {
						if (process == AppProcessHttp.ACT_OFERTAS_PROCESS_ASIGNAR_SERVICIO_OFERTA) {
							((ActOfertas) ioContext).subHttpAsignarServicio();
						}
					} else if (ioContext instanceof ActPerfilConductor) {
						if (process == AppProcessHttp.ACT_PERFIL_CONDUCTOR_PROCESS_OBTENER_DATOS_CONDUCTOR) {
							((ActPerfilConductor) ioContext).subHttpObtenerDatosConductor();
						}
					} else if (ioContext instanceof ActResumenServicio) {
						if (process == AppProcessHttp.ACT_RESUMEN_SERVICIO_PROCESS_VER_TOTAL_DESTINO) {
							((ActResumenServicio) ioContext).subHttpActualizarDestino();
						} else if (process == AppProcessHttp.ACT_RESUMEN_SERVICIO_PROCESS_GUARDAR_NUEVO_DESTINO) {
							((ActResumenServicio) ioContext).subHttpGuardarNuevoDestino();
						} else if (process == AppProcessHttp.ACT_RESUMEN_SERVICIO_PROCESS_ACTUALIZAR_ESTADO_CONTACTO) {
							((ActResumenServicio) ioContext).subHttpActualizarEstadoContacto();
						}
					} else if (ioContext instanceof ActResumenServicioFinal) {
						if (process == AppProcessHttp.ACT_RESUMEN_SERVICIO_FINAL_PROCESS_VER_TOTAL_SERVICIO) {
							((ActResumenServicioFinal) ioContext).subHttpActualizarServicio();
						} else if (process == AppProcessHttp.ACT_RESUMEN_SERVICIO_FINAL_PROCESS_SERVICIO_VERIFICADO) {
							((ActResumenServicioFinal) ioContext).subHttpVerificarTerminoServicio();
						} else if (process == AppProcessHttp.ACT_RESUMEN_SERVICIO_FINAL_PROCESS_ACTUALIZAR_TIPO_PAGO) {
							((ActResumenServicioFinal) ioContext).subHttpActualizarTipoPago();
						} else if (process == AppProcessHttp.ACT_RESUMEN_SERVICIO_FINAL_PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA) {
							((ActResumenServicioFinal) ioContext).subHttpObtenerTipoPagoPorEmpresa();
						}
					} else if (ioContext instanceof ActServiciosDisponiblesPorZonas) {
						if (process == AppProcessHttp.ACT_SERVICIO_DISPO_ZONAS_PROCESS_LISTAR_DEETALLES_SERVICIOS_DISPONIBLES) {
							((ActServiciosDisponiblesPorZonas) ioContext).subHttpListarDetallesServiciosDisponibles();
						} else if (process == AppProcessHttp.ACT_SERVICIO_DISPO_ZONAS_PROCESS_CONSULTAR_SERVICIOS_DISPONIBLES_POR_ZONA) {
							((ActServiciosDisponiblesPorZonas) ioContext).subHttpListarServiciosPorZonas();
						} else if (process == AppProcessHttp.ACT_SERVICIO_DISPO_ZONAS_PROCESS_CONSULTAR_ZONA) {
							((ActServiciosDisponiblesPorZonas) ioContext).subHttpListarZonas();
						}
					} else if (ioContext instanceof ActServiciosPreAsig) {
						if (process == AppProcessHttp.ACT_SERVICIOS_PRE_ASIG_PROCESS_SERVICIOS_PRE_ASIGNADOS) {
							((ActServiciosPreAsig) ioContext).subHttpServiciosPreAsig();
						}
					}
				}
		}.start();
	}

	/**
	 * Saves the flag through DaoPushService and then restarts the push service, so it reconnects
	 * with the saved setting.
	 */
	public static void subUsarServerBackUp(boolean isServerBackUp, Context ioContext){
		DaoPushService daoPushService = new DaoPushService(ioContext);
		daoPushService.fnActualizarUseServerBackUp(isServerBackUp);
		subIniciarServicioPush(ioContext);
	}

	public static void subDetenerServicioPush(Context ioContext){
		Intent loIntent = new Intent(ioContext, PushServicePaho.class);
		// The application context is used so the stop does not depend on the calling activity's
		// lifetime.
		loIntent.setAction(".STOP");
		ioContext.getApplicationContext().stopService(loIntent);
	}

	public static void subIniciarServicioPush(Context ioContext){
		Intent loIntent = new Intent(ioContext, PushServicePaho.class);
		// Started with the ".FASTSTART" action on the application context, so the service is not
		// bound to the activity that asked for the retry.
		loIntent.setAction(".FASTSTART");
		ioContext.getApplicationContext().startService(loIntent);
	}

	/**
	 * Flips the current conductor's backup flag and returns the new value. If the flag was true,
	 * it becomes false and false is returned; if it was false, it becomes true and true is
	 * returned.
	 */
	public static boolean subVerificarUseServer(Context ioContext){
		boolean lbFlag = false;
		// Relies on the application context being ApplicationClass with a current conductor set;
		// otherwise the cast or the call fails.
		if (((ApplicationClass) ioContext.getApplicationContext()).getCurrentConductor().isUseServerBackup()) {
			((ApplicationClass) ioContext.getApplicationContext()).getCurrentConductor().setUseServerBackup(false);
		} else {
			((ApplicationClass) ioContext.getApplicationContext()).getCurrentConductor().setUseServerBackup(true);
			lbFlag = true;
		}
		return lbFlag;
	}

	/**
	 * Builds an error-type dialog with the company title and the too-many-server-errors text.
	 */
	public static void subShowDialogGcmError(Context context) {
		final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(context,
				context.getString(R.string.mg_title_company_name),
				context.getString(R.string.mg_title_muchos_intentos_error_server), ConfiguracionLib.EnumTypeDialog.ERROR);

		// The accept button only dismisses the dialog and triggers no retry.
		alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
}
