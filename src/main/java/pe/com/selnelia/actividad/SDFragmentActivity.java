package pe.com.selnelia.actividad;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.HashMap;

import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDAlertDialog;
import pe.com.selnelia.util.SDProgressDialog;

/**
 * This class uses the same request bookkeeping as SDCompactActivity, but on a plain
 * FragmentActivity, with no toolbar or vector resource setup.
 */
@Deprecated
public class SDFragmentActivity extends FragmentActivity {




    /**
     * Objetos globlales
     */
    private Object responseObject;
    /**
     * These maps are keyed by process id and entries are never removed here, so a reused id sees
     * its previous status and text.
     */
    private HashMap<Long, Integer> dicIdHttpResultado = new HashMap<>();
    private HashMap<Long, String> dicHttpResultado = new HashMap<>();
    private HashMap<Long, HttpConexion> dicHttpConexion = new HashMap<>();
    /**
     * Dialogo de progreso mostrado mientras hay procesos en curso
     *
     * @see SDProgressDialog
     */
    protected SDProgressDialog ioProgressDialog;

    private boolean ibUsingDialogFragment = false;
    /**
     * These counters drive the shared progress dialog. Each showProgressDialog must be paired with
     * one closeProgressDialog or the dialog stays open.
     */
    private int cantidadSolicitudesDialog = 0;
    private int cantidadSolicitudesDialogCompletado = 0;


    /**
     * Constructor de la clase
     */
    public SDFragmentActivity() {
        super();

    }


    /**
     * Metodo que es inicializado cuando se crea la actividad
     * @param savedInstanceState flujo de estado de la actividad
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration is undone in onDestroy, so overrides of either method must call super.
        SDActivityGestor.getInstance().addActivity(this);
        // The action bar hook runs before the controls hook.
        subIniActionBar();
        subSetControles();
    }

    protected void onDestroy() {
        super.onDestroy();
        SDActivityGestor.getInstance().finishActivity(this);
    }

    /**
     * Metodo que inicializa los controles de la pantalla
     */
    protected void subSetControles() {
        Log.v("PRO", getClass().getName() + "=>Sobreescribir metodo subSetControles()");
    }

    /**
     * Metodo que inicializa el actionbar
     */
    protected void subIniActionBar() {
        Log.v("PRO", getClass().getName() + "=>Sobreescribir metodo subIniActionBar()");
    }

    /**
     * @param process identificador de cada proceso
     * @return objeto de tipo HttpConexion
     */
    public HttpConexion getHttpConexion(long process) {
        return dicHttpConexion.get(process);
    }

    /**
     * @param httpConexion   objeto de tipo HttpConexion
     * @param piProcess parametro tipo entero que identifica al proceso
     */
    public void setHttpConexion(HttpConexion httpConexion, long piProcess) {
        this.dicHttpConexion.put(piProcess, httpConexion);
    }


    /**
     * @param idHttpResultado representa el id de status de tipo entero
     * @param piProcess parametro tipo entero que identifica al proceso
     */
    public void setIdHttpResultado(int idHttpResultado, long piProcess) {
        this.dicIdHttpResultado.put(piProcess, idHttpResultado);
    }

    /**
     * Metodo usado para mostrar mensajes emergentes
     * @param message mensaje en forma de Objeto de String
     * @param process parametro tipo entero que identifica al proceso
     */
    public void showProgressDialog(final String message, long process)  {
        cantidadSolicitudesDialog++;
        if (ioProgressDialog == null) {
            // The count was already raised above, so the show that creates the dialog also needs a
            // close.
            ioProgressDialog = new SDProgressDialog(this, message);
        } else {
            // When called off the UI thread the message change is queued and may appear after
            // show() below.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ioProgressDialog.setMessage(message);
                }
            });
        }
        // Only the most recent process id is kept by the shared dialog.
        ioProgressDialog.setProcess(process);
        ioProgressDialog.show();
    }

    /**
     * metodo que cierra la barra de carga de progreso sumando cantidad completadas
     * @param process parametro tipo entero que identifica al proceso
     */

    public void closeProgressDialog(long process) {
        cantidadSolicitudesDialogCompletado++;
        // Three shows followed by three closes dismiss the dialog only on the third close. Because
        // the counters are never reset, an extra close leaves completions ahead and later dialogs
        // stay open.
        if( ioProgressDialog!=null && cantidadSolicitudesDialog ==cantidadSolicitudesDialogCompletado){
            ioProgressDialog.dismiss();
            ioProgressDialog=null;
        }else {
            Log.e("TESTING", "no cerrado, aun hay mas procesos por completar :3 ");
        }
    }

    /**
     * @param piProcess parametro tipo entero que identifica al proceso
     * @return devuelve un objeto del enumerador
     */

    public ConfiguracionLib.EnumServerResponse getIdHttpResultado(long piProcess) {
        Integer status = dicIdHttpResultado.get(piProcess);
        // A missing status falls back to ERROR_SERVER.
        return ConfiguracionLib.EnumServerResponse.get(status == null ? ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue() : dicIdHttpResultado.get(piProcess));
    }

    /**
     * @param idHttpResultado devuelve una respuesta del Servidor
     * @param piProcess parametro tipo entero que identifica al proceso
     */

    public void setIdHttpResultado(ConfiguracionLib.EnumServerResponse idHttpResultado, long piProcess) {
        this.dicIdHttpResultado.put(piProcess, idHttpResultado.getValue());
    }

    /**
     * @param piProcess parametro tipo entero que identifica al proceso
     * @return devuelve un objeto del enumerador
     */
    public ConfiguracionLib.EnumServerResponse getEnumIdHttpResultado(long piProcess) {
        Integer status = dicIdHttpResultado.get(piProcess);
        return ConfiguracionLib.EnumServerResponse.get(status == null ? ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue() : dicIdHttpResultado.get(piProcess));
    }

    /**
     * @param piProcess parametro tipo entero que identifica al proceso
     * @return devuelve una respuesta en formato de String
     */
    public String getHttpResultado(long piProcess) {
        return dicHttpResultado.get(piProcess);
    }


    /**
     * Metodo que asigna texto de un proceso en curso
     *
     * @param httpResultado representa al mensaje de resultado
     * @param piProcess parametro tipo entero que identifica al proceso
     */
    public void setHttpResultado(String httpResultado, long piProcess) {
        this.dicHttpResultado.put(piProcess, httpResultado);
    }

    /**
     * @return titulo del Dialog
     */
    public String getTitleDialog() {
        return "Información";
    }

    /**
     * Metodo que muestra el mensaje segun la respuesta del servidor y
     * procede a seguir el flujo del aplicativo
     *
     */
    public void subHttpResultado(long piProcess) {
        SDAlertDialog loAlert;
        // Missing statuses go to ERROR_SERVER, which continues to subAccDesMensaje without showing
        // a dialog.
        switch (getEnumIdHttpResultado(piProcess)) {
            case OK_MSG:
                loAlert = new SDAlertDialog(this, getHttpResultado(piProcess), ConfiguracionLib.EnumTypeDialog.INFORMATION);
                // The follow-up runs only if the alert returns 1.
                if (loAlert.showDialog() == 1) {
                    subAccDesMensaje(piProcess);
                }
                break;
            case OK_NOMSG:
                subAccDesMensaje(piProcess);
                break;
            case ERROR_MSG:
                loAlert = new SDAlertDialog(this, getHttpResultado(piProcess), ConfiguracionLib.EnumTypeDialog.ERROR);
                if (loAlert.showDialog() == 1) {
                    subAccDesMensaje(piProcess);
                }
                break;
            case ERROR_NOMSG:
                subAccDesMensaje(piProcess);
                break;

            case ALGUNERROR:
                loAlert = new SDAlertDialog(this, getHttpResultado(piProcess), ConfiguracionLib.EnumTypeDialog.WARNING);
                if (loAlert.showDialog() == 1) {
                    subAccDesMensaje(piProcess);
                }
                break;
            case ERROR_SERVER:
                subAccDesMensaje(piProcess);
                break;
            default:
                break;
        }
    }

    /**
     * Metodo con flujo de aplicativo de las respuestas del servidor
     * @param piProcess parametro tipo entero que identifica al proceso
     */
    protected void subAccDesMensaje(long piProcess) {
        Log.v("PRO", getClass().getName() + "=>Sobreescribir metodo subAccDesMensaje()");
    }

    public boolean isUsingDialogFragment() {
        return ibUsingDialogFragment;
    }
}
