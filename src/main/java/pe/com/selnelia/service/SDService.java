/*
 * Keeps, per process id, the HttpConexion, its status and its response text in three maps with no
 * locking; an entry stays until it is overwritten. subHttpResultado routes the status: statuses
 * with a message open a system alert whose accept button continues to subAccDesMensaje, while
 * statuses without a message go there directly. Subclasses override subAccDesMensaje to carry on
 * their own flow.
 */
package pe.com.selnelia.service;

import android.app.Service;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

import pe.com.selnelia.SieMultiDexApplication;
import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogSystem;
import pe.com.selnelia.util.SDProgressDialogSystem;

/**
 * Servicio base que aloja procesos HttpConexion como SDCompactActivity. Un servicio no tiene
 * ventana, asi que el progreso y los mensajes usan los dialogos de sistema.
 */
public abstract class SDService extends Service {

    /**
     * Mapas por id de proceso, como en SDCompactActivity.
     */
    private HashMap<Long, Integer> dicIdHttpResultado = new HashMap<>();
    /**
     * This text becomes the body of the alert that subMostrarMensaje shows.
     */
    private HashMap<Long, String> dicHttpResultado = new HashMap<>();
    private HashMap<Long, HttpConexion> dicHttpConexion = new HashMap<>();
    protected SDProgressDialogSystem ioProgressDialog;
    /**
     * Un dialogo de progreso para todos los procesos; se cierra cuando cada show tuvo su close.
     */
    private int cantidadSolicitudesDialog = 0;
    /**
     * Neither counter is ever reset; only their equality matters.
     */
    private int cantidadSolicitudesDialogCompletado = 0;

    public HttpConexion getHttpConexion(long process) {
        return dicHttpConexion.get(process);
    }

    public void setHttpConexion(HttpConexion httpConexion, long piProcess) {
        this.dicHttpConexion.put(piProcess, httpConexion);
    }

    public void setIdHttpResultado(int idHttpResultado, long piProcess) {
        this.dicIdHttpResultado.put(piProcess, idHttpResultado);
    }

    public void setIdHttpResultado(ConfiguracionLib.EnumServerResponse idHttpResultado, long piProcess) {
        this.dicIdHttpResultado.put(piProcess, idHttpResultado.getValue());
    }

    /**
     * @return el estado del proceso, ERROR_SERVER si no tiene ninguno
     */
    public ConfiguracionLib.EnumServerResponse getIdHttpResultado(long piProcess) {
        Integer status = dicIdHttpResultado.get(piProcess);
        // A process with no stored status counts as ERROR_SERVER, so it goes straight to
        // subAccDesMensaje without a message.
        return ConfiguracionLib.EnumServerResponse.get(status == null ? ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue() : status);
    }

    public String getHttpResultado(long piProcess) {
        return dicHttpResultado.get(piProcess);
    }

    public void setHttpResultado(String httpResultado, long piProcess) {
        this.dicHttpResultado.put(piProcess, httpResultado);
    }

    public void showProgressDialog(String message, long process) {
        cantidadSolicitudesDialog++;
        if (ioProgressDialog == null) {
            // A single dialog is reused, so each later show replaces its message and process with
            // the newest ones.
            ioProgressDialog = new SDProgressDialogSystem(this, message);
        } else {
            ioProgressDialog.setMessage(message);
        }
        ioProgressDialog.setProcess(process);
        ioProgressDialog.show();
    }

    public void closeProgressDialog(long process) {
        cantidadSolicitudesDialogCompletado++;
        // Example: show for A and B makes 2 requests; closing A makes 1 completed, so the dialog
        // stays; closing B makes 2 completed, so it is dismissed.
        if (ioProgressDialog != null && cantidadSolicitudesDialog == cantidadSolicitudesDialogCompletado) {
            ioProgressDialog.dismiss();
            // Clearing the field makes the next show build a new dialog.
            ioProgressDialog = null;
        }
    }

    /**
     * Muestra el mensaje segun la respuesta del servidor y sigue con subAccDesMensaje; con mensaje,
     * al aceptarlo.
     */
    public void subHttpResultado(final long piProcess) {
        switch (getIdHttpResultado(piProcess)) {
            case OK_MSG:
                subMostrarMensaje(piProcess, ConfiguracionLib.EnumTypeDialog.INFORMATION);
                break;
            case ERROR_MSG:
                subMostrarMensaje(piProcess, ConfiguracionLib.EnumTypeDialog.ERROR);
                break;
            case ALGUNERROR:
                subMostrarMensaje(piProcess, ConfiguracionLib.EnumTypeDialog.WARNING);
                break;
            case OK_NOMSG:
            case ERROR_NOMSG:
            case ERROR_SERVER:
                subAccDesMensaje(piProcess);
                break;
            // Any other status gets neither a message nor a call to subAccDesMensaje.
            default:
                break;
        }
    }

    private void subMostrarMensaje(final long piProcess, ConfiguracionLib.EnumTypeDialog poType) {
        // The application must be a SieMultiDexApplication or a subclass of it, otherwise this
        // cast throws ClassCastException.
        String lsTitulo = ((SieMultiDexApplication) getApplicationContext()).getNameApp();
        final SDAlertDialogSystem loAlert = new SDAlertDialogSystem(this, lsTitulo, getHttpResultado(piProcess), poType);
        loAlert.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loAlert.dismiss();
                // The alert is dismissed before the flow continues, so a subclass that opens
                // another dialog does not stack it on this one.
                subAccDesMensaje(piProcess);
            }
        });
    }

    /**
     * Flujo del servicio segun la respuesta del servidor.
     */
    protected void subAccDesMensaje(long piProcess) {
        // The default only logs a reminder, so a subclass that does not override it does nothing
        // after a response.
        Log.v("PRO", getClass().getName() + "=>Sobreescribir metodo subAccDesMensaje()");
    }
}
