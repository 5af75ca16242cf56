package pe.com.selnelia.actividad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import java.util.HashMap;

import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDAlertDialog;
import pe.com.selnelia.util.SDProgressDialog;
import pe.com.selnelia.util.statusbar.LightStatusBarUtils;

/**
 * Clase que contiene la Clase actividad Compacta donde se extiende para todas
 */
public class SDCompactActivity extends AppCompatActivity {
    /**
     * Objetos globlales
     */
    private Object responseObject;
    /**
     * These three maps share the process id as key. Nothing in this class removes entries, so
     * reusing an id returns the values stored by its earlier run.
     */
    private HashMap<Long, Integer> dicIdHttpResultado = new HashMap<>();
    private HashMap<Long, String> dicHttpResultado = new HashMap<>();
    private HashMap<Long, HttpConexion> dicHttpConexion = new HashMap<>();
    protected SDProgressDialog ioProgressDialog;

    private boolean ibUsingDialogFragment = false;
    /**
     * One progress dialog serves all pending requests and closes only when completions catch up
     * with shows. Every showProgressDialog call must therefore be matched by exactly one
     * closeProgressDialog call.
     */
    private int cantidadSolicitudesDialog = 0;
    private int cantidadSolicitudesDialogCompletado = 0;
    /**
     * Constructor de la clase
     */
    public SDCompactActivity() {

    }
    @Deprecated
    public String getTitleDialog() {
        return "Información";
    }
    /**
     * Metodo que es inicializado cuando se crea la actividad
     * @param savedInstanceState flujo de estado de la actividad
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is enabled before the hooks below so vector resources used while building the
        // toolbar and controls can be inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The registration is handed back to the same manager in onDestroy. Subclasses overriding
        // either method must call super to keep the pair.
        SDActivityGestor.getInstance().addActivity(this);
        // The action bar hook runs before the controls hook, so controls can rely on the toolbar
        // already being set.
        subIniActionBar();
        subSetControles();
    }

    /**
     * selecciona un item del actionbar
     * @param item item del menu seleccionado
     * @return true si funciona
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow simply finishes this screen instead of navigating to a declared
            // parent.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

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
        // The count goes up even when this call creates the dialog, so that first show also needs
        // a matching close.
        cantidadSolicitudesDialog++;
        if (ioProgressDialog == null) {
            ioProgressDialog = new SDProgressDialog(this, message);
        } else {
            // runOnUiThread runs at once on the UI thread and is queued otherwise, so from another
            // thread the new text may appear after show().
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ioProgressDialog.setMessage(message);
                }
            });
        }
        // The shared dialog keeps only the latest process id, and earlier pending requests are not
        // tracked by it.
        ioProgressDialog.setProcess(process);
        ioProgressDialog.show();
    }
    /**
     * metodo que cierra la barra de carga de progreso sumando cantidad completadas
     * @param process parametro tipo entero que identifica al proceso
     */

    public void closeProgressDialog(long process) {
        cantidadSolicitudesDialogCompletado++;
        // With two shows and one close the counts are 2 and 1, so the dialog stays open. The
        // second close makes them equal and dismisses it. The counters are never reset, so they
        // keep matching only while shows and closes stay paired.
        if( ioProgressDialog!=null && cantidadSolicitudesDialog ==cantidadSolicitudesDialogCompletado){
            ioProgressDialog.dismiss();
            ioProgressDialog=null;
        }else {
            Log.e("TESTING", "no cerrado, aun hay mas procesos por completar :3 ");
        }
    }

    public ConfiguracionLib.EnumServerResponse getIdHttpResultado(long piProcess) {
        // A process with no stored status is reported as ERROR_SERVER.
        Integer status = dicIdHttpResultado.get(piProcess);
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
     * Metodo que devuelve la respuesta del servidor de un proceso,
     * ERROR_SERVER si no tiene ninguna
     * @param piProcess parametro tipo entero que identifica al proceso
     */

    public ConfiguracionLib.EnumServerResponse getEnumIdHttpResultado(long piProcess) {
        Integer status = dicIdHttpResultado.get(piProcess);
        return ConfiguracionLib.EnumServerResponse.get(status == null ? ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue() : dicIdHttpResultado.get(piProcess));
    }
    /**
     * Metodo que devuelve texto de un proceso en curso
     * @param piProcess parametro tipo entero que identifica al proceso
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
     * Metodo que muestra el mensaje segun la respuesta del servidor y
     * procede a seguir el flujo del aplicativo
     * @param piProcess parametro tipo entero que identifica al proceso
     */
    public void subHttpResultado(long piProcess) {
        SDAlertDialog loAlert;
        // Unrecorded processes land in ERROR_SERVER and reach subAccDesMensaje without any dialog.
        switch (getEnumIdHttpResultado(piProcess)) {
            case OK_MSG:
                loAlert = new SDAlertDialog(this, getHttpResultado(piProcess), ConfiguracionLib.EnumTypeDialog.INFORMATION);
                // The follow-up action runs only when the alert returns 1, and any other result
                // stops the flow here.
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


    public Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);

        if (Build.VERSION.SDK_INT < 21) {
            // Below API 21 the drawable is wrapped and mutated so changes to it do not reach other
            // users of the same resource.
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }

        // The bitmap takes the intrinsic size, so a 24dp icon on a 3x screen gives 72 by 72
        // pixels. A drawable without an intrinsic size reports -1, and createBitmap then throws.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole canvas so the drawable fills the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public Drawable getDrawable(Context c, int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 23) {
            return ContextCompat.getDrawable(c, id);
        } else {
            return c.getResources().getDrawable(id);
        }
    }

    public int getColor(Context c, int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 23) {
            return ContextCompat.getColor(c, id);
        } else {
            return getResources().getColor(id);
        }
    }

    public void subMantenerPantalla() {
        // The flag applies to this window only and stays set until cleared with clearFlags.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setCompactToolbar(int idToolbar, boolean setDisplayHomeAsUp) {
        // The id must exist in the layout already set with setContentView, or findViewById returns
        // null.
        Toolbar toolbar = (Toolbar) findViewById(idToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(setDisplayHomeAsUp);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    public void setCompactToolbar(Toolbar toolbar, boolean setDisplayHomeAsUp) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(setDisplayHomeAsUp);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    public void setStatusBarDark(boolean setLightStatusBar) {
        LightStatusBarUtils.setLightStatusBar(this, setLightStatusBar);
    }
}
