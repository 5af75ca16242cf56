/*
 * Abstract background task that runs one HTTP exchange and reports its outcome to the screen or
 * service that started it. onPreExecute registers the task with its host under the key iiProcess
 * and may show a progress dialog. It then calls OnPreConnect, whose result decides whether
 * doInBackground calls OnConnect off the main thread. onPostExecute calls OnPostConnect, closes
 * the dialog, asks the host to handle the result and removes the registration. Status and message
 * go to the host under the same key, or stay in this object's fields when the host is not one of
 * the four known kinds.
 */
package pe.com.selnelia.conection;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import pe.com.selnelia.SieMultiDexApplication;
import pe.com.selnelia.actividad.SDActivity;
import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.actividad.SDFragmentActivity;
import pe.com.selnelia.service.SDService;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.ConfiguracionLib.EnumServerResponse;
import pe.com.selnelia.util.ConfiguracionLib.EnumTypeActivity;
import pe.com.selnelia.util.Utilitario;

public abstract class HttpConexion extends AsyncTask<Void, Void, String> {

    /**
     * Two minutes expressed in milliseconds: 2 * 60 * 1000 = 120000.
     */
    public static final int TIEMPOTIMEOUT = 2 * 60 * 1000;
    protected String isMensaje; //Mensaje de Aviso
    protected Context ioContext; //La actividad que llama al proceso de consulta o llamada
    protected ConfiguracionLib.EnumTypeActivity ioEnumTipActividad;
    /**
     * Holds the numeric value of an EnumServerResponse, not the enum itself; only the default
     * branches of subSetHttpResponseIdMessage write it after construction.
     */
    private int iiHttpResponseId;
    private String isHttpResponseMessage;
    /**
     * Taken from OnPreConnect's return value; while false, doInBackground skips OnConnect.
     */
    private boolean ibMakeConnection = false;
    private Object ioHttpResponseObject = null;
    private boolean ibShowProgress = false;
    /**
     * Key under which the host stores this task, its dialog and its result; it stays -1 unless one
     * of the constructors that take a process number ran.
     */
    private long iiProcess = -1;
    /**
     * Caller-supplied number kept apart from iiProcess; in this class it is only read and written
     * through its accessors.
     */
    private int iiProcessKey = -1;
    /**
     * Shared by every instance: the last key handed out by nextProcess.
     */
    private static long slLastProcess = -1;
    private String isPrefixError = "";
    private String isPrefixErrorHTTP = "";

    /*Constructores*/
    public HttpConexion(Context poContext) {
        // No message and no progress dialog.
        this(poContext, "", false);
    }

    public HttpConexion(Context poContext, String psMensaje) {
        // Supplying a message turns the progress dialog on.
        this(poContext, psMensaje, true);
    }

    public HttpConexion(Context poContext, String psMensaje, boolean showProgress) {
        this.ioContext = poContext;
        this.isMensaje = psMensaje;
        // The host kind is derived from the context itself, and iiProcess keeps its default of -1
        // here.
        this.ioEnumTipActividad = EnumTypeActivity.get(poContext);
        setHttpResponseMessage("");
        setHttpResponseId(EnumServerResponse.OK_NOMSG);
        this.ibShowProgress = showProgress;
    }

    public HttpConexion(Context poContext, String psMensaje, EnumTypeActivity poEnumTipActividad, int process) {
        this(poContext, psMensaje, poEnumTipActividad, process, true);
    }

    public HttpConexion(Context poContext, String psMensaje, EnumTypeActivity poEnumTipActividad, int process, boolean showProgress) {
        this.ioContext = poContext;
        this.isMensaje = psMensaje;
        // A null kind falls back to CUSTOM_ACTIVITY, for which onPreExecute registers nothing and
        // shows no dialog.
        this.ioEnumTipActividad = (poEnumTipActividad == null ? EnumTypeActivity.CUSTOM_ACTIVITY : poEnumTipActividad);
        setHttpResponseMessage("");
        setHttpResponseId(EnumServerResponse.OK_NOMSG);
        this.ibShowProgress = showProgress;
        this.iiProcessKey = process;
        // Creation time in milliseconds, raised past the last key handed out, becomes the key,
        // so each task created this way gets its own slot on the host.
        this.iiProcess = nextProcess();
    }

    /**
     * Synchronized so that two threads constructing tasks at once cannot read the same
     * slLastProcess and get equal keys.
     */
    private static synchronized long nextProcess() {
        // Example: two tasks created in the same millisecond 1000 get 1000 and then max(1000,
        // 1001) = 1001, so the keys stay unique and increasing.
        slLastProcess = Math.max(System.currentTimeMillis(), slLastProcess + 1);
        return slLastProcess;
    }

    /*Accesores*/
    public Context getContext() {
        return ioContext;
    }

    public String getHttpResponseMessage() {
        return isHttpResponseMessage;
    }

    public void setHttpResponseMessage(String psHttpMessageResponse) {
        this.isHttpResponseMessage = psHttpMessageResponse;
    }

    public void setHttpResponseId(EnumServerResponse poHttpIdResponse) {
        this.iiHttpResponseId = poHttpIdResponse.getValue();
    }

    /*Abstractos*/
    public abstract boolean OnPreConnect();

    /**
     * Runs on the background thread from doInBackground, so it must not touch views.
     */
    public abstract void OnConnect();

    /**
     * Runs on the main thread before the host is told about the result, so a subclass can store
     * its outcome here first.
     */
    public abstract void OnPostConnect();

    /*Virtuales*/
    @SuppressWarnings("unused")
    protected void subCallHttpResponse(boolean pbNewProgress) {
        // The default only logs a message; a subclass used with a host outside the four known
        // kinds must override this to deliver its result.
        Log.v("PRO", getClass().getName() + "=>Falta implementar subCallHttpResultado");
    }

    /**
     * Called from onPreExecute for hosts outside the four known kinds, with the message already
     * converted to HTML.
     */
    protected void subInitializeHttpConexion(CharSequence poMessageProgress, boolean pbNewProgress) {
        Log.v("PRO", getClass().getName() + "=>Falta implementar subInitializeHttpConexion");
    }

    /*Override AsynTask*/
    protected String doInBackground(Void... args) {
        // Skipped when OnPreConnect returned false or when onPreExecute threw before reaching it.
        if (ibMakeConnection)
            OnConnect();
        // The AsyncTask result is always null; outcomes travel through subSetHttpResponseIdMessage
        // and the response object instead.
        return null;
    }

    @Override
    protected void onPreExecute() {
        try {
            // Registration comes before the dialog, so the host already knows the task when it
            // shows the dialog under the same key.
            switch (ioEnumTipActividad) {
                case SD_COMPACT_ACTIVITY:
                    ((SDCompactActivity) getContext()).setHttpConexion(this, iiProcess);
                    if (ibShowProgress)
                        ((SDCompactActivity) getContext()).showProgressDialog(isMensaje, iiProcess);
                    break;
                case SD_ACTIVITY:
                    ((SDActivity) getContext()).setHttpConexion(this, iiProcess);
                    if (ibShowProgress)
                        ((SDActivity) getContext()).showProgressDialog(isMensaje, iiProcess);
                    break;
                case SD_SERVICE:
                    ((SDService) getContext()).setHttpConexion(this, iiProcess);
                    if (ibShowProgress)
                        ((SDService) getContext()).showProgressDialog(isMensaje, iiProcess);
                    break;
                case SD_FRAGMENT_ACTIVITY:
                    ((SDFragmentActivity) getContext()).setHttpConexion(this, iiProcess);
                    if (ibShowProgress)
                        ((SDFragmentActivity) getContext()).showProgressDialog(isMensaje, iiProcess);
                    break;
                case CUSTOM_ACTIVITY:
                    break;
                default:
                    subInitializeHttpConexion(Html.fromHtml(Utilitario.formatearTextDialogToHTML(isMensaje)), ibShowProgress); //Para mostrar mensajes
                    break;
            }
            // Clears any earlier response object before the subclass starts.
            setHttpResponseObject(null);
            // Both prefixes are set before OnPreConnect so the subclass can use them; by default
            // each is the application's name. This requires the application context to be a
            // SieMultiDexApplication, otherwise the cast fails and the catch below handles it.
            isPrefixError = iniPrefixError();
            isPrefixErrorHTTP = iniPrefixErrorHTTP();
            // Last step of the block, so any exception above leaves ibMakeConnection false and no
            // connection is made.
            ibMakeConnection = OnPreConnect();
        } catch (Exception exc) {
            exc.printStackTrace();
            // A setup failure is reported like any other result, as ERROR_SERVER carrying the
            // exception message.
            subSetHttpResponseIdMessage(EnumServerResponse.ERROR_SERVER, exc.getMessage());
        }
    }

    public Object getHttpResponseObject() {
        return ioHttpResponseObject;
    }

    public void setHttpResponseObject(Object httpResponseObject) {
        this.ioHttpResponseObject = httpResponseObject;
    }

    protected String iniPrefixError() {
        return ((SieMultiDexApplication) ioContext.getApplicationContext()).getNameApp();
    }

    protected String iniPrefixErrorHTTP() {
        return ((SieMultiDexApplication) ioContext.getApplicationContext()).getNameApp();
    }

    /**
     * Routes the status and message to the host under this task's key; other host kinds keep them
     * in this object's fields, where getHttpResponseMessage can read them.
     */
    public void subSetHttpResponseIdMessage(EnumServerResponse poHttpResponseId, String psHttpResponseMessage) {
        switch (ioEnumTipActividad) {
            case SD_COMPACT_ACTIVITY:
                ((SDCompactActivity) ioContext).setHttpResultado(psHttpResponseMessage, iiProcess);
                ((SDCompactActivity) ioContext).setIdHttpResultado(poHttpResponseId, iiProcess);
                break;
            case SD_ACTIVITY:
                ((SDActivity) ioContext).setHttpResultado(psHttpResponseMessage, iiProcess);
                ((SDActivity) ioContext).setIdHttpResultado(poHttpResponseId, iiProcess);
                break;
            case SD_SERVICE:
                ((SDService) ioContext).setHttpResultado(psHttpResponseMessage, iiProcess);
                ((SDService) ioContext).setIdHttpResultado(poHttpResponseId, iiProcess);
                break;
            case SD_FRAGMENT_ACTIVITY:
                ((SDFragmentActivity) ioContext).setHttpResultado(psHttpResponseMessage, iiProcess);
                ((SDFragmentActivity) ioContext).setIdHttpResultado(poHttpResponseId, iiProcess);
                break;
            default:
                setHttpResponseMessage(psHttpResponseMessage);
                setHttpResponseId(poHttpResponseId);
                break;
        }
    }

    /**
     * Same routing as the enum overload, but with a raw status number; the default branch turns it
     * back into an enum with EnumServerResponse.get before storing it.
     */
    public void subSetHttpResponseIdMessage(int poHttpResponseId, String psHttpResponseMessage) {
        switch (ioEnumTipActividad) {
            case SD_COMPACT_ACTIVITY:
                ((SDCompactActivity) ioContext).setHttpResultado(psHttpResponseMessage, iiProcess);
                ((SDCompactActivity) ioContext).setIdHttpResultado(poHttpResponseId, iiProcess);
                break;
            case SD_ACTIVITY:
                ((SDActivity) ioContext).setHttpResultado(psHttpResponseMessage, iiProcess);
                ((SDActivity) ioContext).setIdHttpResultado(poHttpResponseId, iiProcess);
                break;
            case SD_SERVICE:
                ((SDService) ioContext).setHttpResultado(psHttpResponseMessage, iiProcess);
                ((SDService) ioContext).setIdHttpResultado(poHttpResponseId, iiProcess);
                break;
            case SD_FRAGMENT_ACTIVITY:
                ((SDFragmentActivity) ioContext).setHttpResultado(psHttpResponseMessage, iiProcess);
                ((SDFragmentActivity) ioContext).setIdHttpResultado(poHttpResponseId, iiProcess);
                break;
            default:
                setHttpResponseMessage(psHttpResponseMessage);
                setHttpResponseId(EnumServerResponse.get(poHttpResponseId));
                break;
        }
    }

    @Override
    protected void onPostExecute(String res) {
        // Called before the dialog closes and before the host is notified.
        OnPostConnect();
        //Se guarda los datos para mostrar el resultado
        switch (ioEnumTipActividad) {
            case SD_COMPACT_ACTIVITY:
                // A failure while closing the dialog is logged and swallowed, so the host still
                // receives subHttpResultado.
                try {
                    if (ibShowProgress)
                        ((SDCompactActivity) ioContext).closeProgressDialog(iiProcess);
                } catch (Exception exc) {
                    Log.e("PRO", "HttpConexion.onPostExecute " + exc, exc);
                }
                ((SDCompactActivity) ioContext).subHttpResultado(iiProcess);
                // The entry is cleared only when the host returns a task whose iiProcess equals
                // this one's.
                if (((SDCompactActivity) ioContext).getHttpConexion(iiProcess) != null)
                    if (iiProcess == ((SDCompactActivity) ioContext).getHttpConexion(iiProcess).iiProcess)
                        ((SDCompactActivity) ioContext).setHttpConexion(null, iiProcess);
                break;
            case SD_ACTIVITY:
                try {
                    if (ibShowProgress)
                        ((SDActivity) ioContext).closeProgressDialog(iiProcess);
                } catch (Exception exc) {
                    Log.e("PRO", "HttpConexion.onPostExecute " + exc, exc);
                }
                ((SDActivity) ioContext).subHttpResultado(iiProcess);
                if (((SDActivity) ioContext).getHttpConexion(iiProcess) != null)
                    if (iiProcess == ((SDActivity) ioContext).getHttpConexion(iiProcess).iiProcess)
                        ((SDActivity) ioContext).setHttpConexion(null, iiProcess);
                break;
            case SD_SERVICE:
                try {
                    if (ibShowProgress)
                        ((SDService) ioContext).closeProgressDialog(iiProcess);
                } catch (Exception exc) {
                    Log.e("PRO", "HttpConexion.onPostExecute " + exc, exc);
                }
                ((SDService) ioContext).subHttpResultado(iiProcess);
                if (((SDService) ioContext).getHttpConexion(iiProcess) != null)
                    if (iiProcess == ((SDService) ioContext).getHttpConexion(iiProcess).iiProcess)
                        ((SDService) ioContext).setHttpConexion(null, iiProcess);
                break;
            case SD_FRAGMENT_ACTIVITY:
                try {
                    if (ibShowProgress)
                        ((SDFragmentActivity) ioContext).closeProgressDialog(iiProcess);
                } catch (Exception exc) {
                    Log.e("PRO", "HttpConexion.onPostExecute " + exc, exc);
                }
                ((SDFragmentActivity) ioContext).subHttpResultado(iiProcess);
                if (((SDFragmentActivity) ioContext).getHttpConexion(iiProcess) != null)
                    if (iiProcess == ((SDFragmentActivity) ioContext).getHttpConexion(iiProcess).iiProcess)
                        ((SDFragmentActivity) ioContext).setHttpConexion(null, iiProcess);
                break;
            default:
                // Hosts outside the four known kinds learn of the result only through
                // subCallHttpResponse.
                subCallHttpResponse(ibShowProgress);
                break;
        }
    }

    public int getIiProcessKey() {
        return iiProcessKey;
    }

    public void setIiProcessKey(int iiProcessKey) {
        this.iiProcessKey = iiProcessKey;
    }
}
