package pe.com.selnelia.actividad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib.EnumServerResponse;
import pe.com.selnelia.util.ConfiguracionLib.EnumTypeDialog;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDAlertDialog;
import pe.com.selnelia.util.SDProgressDialog;

/**
 * Works like SDActionBarActivity, except that process ids are long throughout.
 */
@Deprecated
public class SDActivity extends Activity {
	
	protected SDProgressDialog ioProgressDialog;
	private Object responseObject;
	/**
	 * Long process ids box straight to Long, so lookups need no cast.
	 */
	private HashMap<Long, Integer> dicIdHttpResultado = new HashMap<>();
	private HashMap<Long, String> dicHttpResultado = new HashMap<>();
	private HashMap<Long, HttpConexion> dicHttpConexion = new HashMap<>();
	private boolean ibUsingDialogFragment = false;
	private int cantidadSolicitudesDialog = 0;
	private int cantidadSolicitudesDialogCompletado = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The hooks run after registration and before the subclass's own onCreate continues. The
		// action bar hook runs first.
		super.onCreate(savedInstanceState);
		SDActivityGestor.getInstance().addActivity(this);
		subIniActionBar();
		subSetControles();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDActivityGestor.getInstance().finishActivity(this);
	}

	/**
	 * Inicializacion de eventos.
	 */
	protected void subSetControles() {
		Log.v("PRO", this.getClass().getName()+"=>Sobreescribir metodo subSetControles()");
	}
	
	/**
	 * Configuracion del ActionBar.
	 */
	protected void subIniActionBar() {
		Log.v("PRO", this.getClass().getName()+"=>Sobreescribir metodo subIniActionBar()");
	}

	/**
	 * Objeto que permite tener en cuenta el cliente http de cada proceso que se lanza.
	 * */
	public HttpConexion getHttpConexion(long piProcess) {return dicHttpConexion.get(piProcess);}

	/**
	 * Objeto que permite tener en cuenta el cliente http de cada proceso que se lanza.
	 * */
	public void setHttpConexion(HttpConexion httpConexion, long piProcess) {dicHttpConexion.put(piProcess, httpConexion);}

	/**
	 * Establecer resultado del codigo de respuesta del servidor.
	 */
	public void setIdHttpResultado(int idHttpResultado, long piProcess) { dicIdHttpResultado.put(piProcess, idHttpResultado); }

	public void showProgressDialog(final String message,long process){
		// One dialog is shared by all processes. Every show must be matched by exactly one close,
		// because the counters are never reset.
		cantidadSolicitudesDialog++;
		if (ioProgressDialog==null) {
			ioProgressDialog = new SDProgressDialog(this, message);
		}else{
			// A reused dialog gets its new message on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ioProgressDialog.setMessage(message);
				}
			});
		}
		ioProgressDialog.setProcess(process);
		ioProgressDialog.show();
	}
	public void closeProgressDialog(long process){
		cantidadSolicitudesDialogCompletado++;
		// After two shows, the first close leaves 2 against 1 and the dialog stays open. The
		// second close makes 2 equal 2 and dismisses it.
		if (ioProgressDialog!=null &&
				cantidadSolicitudesDialog==cantidadSolicitudesDialogCompletado){
			ioProgressDialog.dismiss();
			ioProgressDialog=null;
		}else{
			Log.e("TESTING", "no cerrado, aun hay mas procesos por completar :3 ");
		}
	}

	/**
	 * Tomar resultado del codigo de respuesta del servidor.
	 * @return Si no hay resultado para el proceso se utilizará el codigo de error generico  EnumServerResponse.ERROR_SERVER
	 */
	public EnumServerResponse getIdHttpResultado(long piProcess) {
		// A process with no stored code is treated as ERROR_SERVER.
		return EnumServerResponse.get(dicIdHttpResultado.get(piProcess) == null ? EnumServerResponse.ERROR_SERVER.getValue() : dicIdHttpResultado.get(piProcess));
	}

	public void setIdHttpResultado(EnumServerResponse idHttpResultado, long piProcess) {
		dicIdHttpResultado.put(piProcess,idHttpResultado.getValue());
	}

	public EnumServerResponse getEnumIdHttpResultado(long piProcess) {
		return EnumServerResponse.get(dicIdHttpResultado.get(piProcess) == null ? EnumServerResponse.ERROR_SERVER.getValue() : dicIdHttpResultado.get(piProcess));
	}

	/**
	 * Obtener mensaje enviado por el servidor.
	 * @return null si no tiene mensaje.
	 */
	public String getHttpResultado(long piProcess) {
		return dicHttpResultado.get(piProcess);
	}

	/**
	 * Configurar mensaje enviado por el servidor.
	 * @param httpResultado String.
	 */
	public void setHttpResultado(String httpResultado, long piProcess){
		dicHttpResultado.put(piProcess, httpResultado);
	}

	/**
	 * Titulo personalizado para los mensajes a mostrar.
	 * @return Devuelve el titulo del mensaje predeterminado "Informacion".
	 */
	public String getTitleDialog(){
		return "Información";
	}

	/**
	 * El subHttpResulado es un metodo predeterminado para mostrar los mensajes de respuesta del servidor.
	 * Empleando la logica de la libreria
	 */
	public void subHttpResultado(long process){

		SDAlertDialog loAlert;
		Log.e("PROCESO", "subHttpResultado Proceso : "+process);
		// For OK_MSG and ERROR_MSG, the hook runs only when showDialog returns 1. For OK_NOMSG,
		// ERROR_NOMSG and ERROR_SERVER, it runs with no dialog.
		switch (getEnumIdHttpResultado(process)) {
			case OK_MSG:
				loAlert = new SDAlertDialog(this,
						SDActivity.this.getHttpResultado(process), EnumTypeDialog.INFORMATION);
				if(loAlert.showDialog()==1){
					subAccDesMensaje(process);
				}
				break;
			case OK_NOMSG:
				subAccDesMensaje(process);
				break;
			case ERROR_MSG:
				loAlert = new SDAlertDialog(this,
						SDActivity.this.getHttpResultado(process), EnumTypeDialog.ERROR);
				if(loAlert.showDialog() == 1){
					subAccDesMensaje(process);
				}
				break;
			case ERROR_NOMSG:
				subAccDesMensaje(process);
				break;
			case ERROR_SERVER:
				subAccDesMensaje(process);
				break;
			case ALGUNERROR:
				loAlert = new SDAlertDialog(this,
						SDActivity.this.getHttpResultado(process),
						EnumTypeDialog.WARNING);
				if(loAlert.showDialog()==1){
					subAccDesMensaje(process);
				}
				break;
		}
	}

	/**
	 * Logica de mensajes del servidor.
	 * SobreEscribir este metodo para colocar la logica al finalizar el mensaje recibido por el servidor.
	 *
	 */
	protected void subAccDesMensaje(long process){
		Log.v("PRO", this.getClass().getName()+"=>Sobreescribir metodo subAccDesMensaje()");
	}

	/**
	 * Indica si se usa un dialog fragment.
	 * @return {@link boolean}
	 */
	public boolean isUsingDialogFragment(){
		return ibUsingDialogFragment;
	}

}
