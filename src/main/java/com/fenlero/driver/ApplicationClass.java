/*
 * Application subclass that sets up process-wide services and gives screens and services one
 * shared access point to driver data. Before onCreate runs, attachBaseContext installs multidex.
 * onCreate then configures crash reporting, passes branding to the base library, initialises the
 * image loader and installs a default uncaught-exception handler. The driver record and the
 * properties are read fresh from the local database through DaoMaestros each time their getters
 * are called. Static helpers track whether an activity is visible and send start or stop intents
 * to GpsLoggingService, and the shift state is kept in shared preferences.
 */
package com.fenlero.driver;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanProperties;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.service.GpsLoggingService;
import com.fenlero.driver.util.ExceptionHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.fabric.sdk.android.Fabric;

import pe.com.selnelia.SieMultiDexApplication;
import pe.com.selnelia.util.Utilitario;

public class ApplicationClass extends SieMultiDexApplication {

    /**
     * Never assigned in this class, so it stays 0 unless other code sets it. It is separate from
     * Configuracion.NOTIFICATION_ID.
     */
    public int NOTIFICATION_ID;
    private BeanConductor currentConductor;
    private BeanProperties currentProperties;
    /**
     * Static, so one flag serves the whole process and keeps only the value from the latest
     * activityResumed or activityPaused call.
     */
    private static boolean activityVisible;
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * Starts nothing directly: it delivers an intent carrying the start action, and
     * GpsLoggingService decides what to do from that action.
     */
    public static void subIniciarServicioGps(Context poContext) {
        Log.v("ApplicationClass", "ApplicationClass.subIniciarServicioGps");
        {

            Intent loIntent = new Intent(poContext, GpsLoggingService.class);
            loIntent.setAction("alotaxiconductor.rennero.com.pe.action.start");
            poContext.startService(loIntent);
        }
    }

    /**
     * Stopping also goes through startService, with the stop action, so the service has to handle
     * that action itself. stopService is not called.
     */
    public static void subDetenerServicioGps(Context poContext) {
        Log.v("ApplicationClass", "ApplicationClass.subIniciarServicioGps");
        {
            Intent loIntent = new Intent(poContext, GpsLoggingService.class);
            loIntent.setAction("alotaxiconductor.rennero.com.pe.action.stop");
            poContext.startService(loIntent);
        }
    }

    //Metodos para la configuracion del ImageLoader
    public static void initImageLoader(Context context) {
        // Must run before the first ImageLoader use, and onCreate calls it. Thread priority is
        // NORM_PRIORITY 5 minus 2, which gives 3. The disk cache is 50·1024·1024 = 52,428,800
        // bytes, and cached files are named by MD5. LIFO means the newest request loads first.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs(); // Remove for release app
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Reloads from the database on every call and overwrites the cached field, so a value set with
     * setCurrentConductor lasts only until the next call. Returns null when the read fails or
     * finds no driver.
     */
    public BeanConductor getCurrentConductor() {

        currentConductor = subObtenerDatosConductor();

        return currentConductor;
    }

    /**
     * Changes only the in-memory field and writes nothing to the database.
     */
    public void setCurrentConductor(BeanConductor currentConductor) {

        this.currentConductor = currentConductor;

    }

    /**
     * Catches every exception and logs it, so callers get null instead of an error.
     */
    private BeanConductor subObtenerDatosConductor() {

        BeanConductor loBeanConductor = null;

        try {
            DaoMaestros loDaoMaestros = new DaoMaestros(getApplicationContext());
            loBeanConductor = loDaoMaestros.fnListarConductor();
        } catch (Exception e) {
            Log.e("ApplicacionClass", "error <subObtenerDatosConductor>: " + e.getMessage());
        }

        return loBeanConductor;

    }

    public BeanProperties getCurrentProperties() {
        currentProperties = subObtenerProperties();
        return currentProperties;
    }

    /**
     * Inserts when no properties row can be read and updates otherwise. A failed read also returns
     * null, which leads to an insert. Errors are logged and swallowed.
     */
    public void setCurrentProperties(BeanProperties currentProperties) {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            if (subObtenerProperties() == null)
                daoMaestros.fnGrabarProperties(currentProperties);
            else
                daoMaestros.fnActualizarProperties(currentProperties);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <setCurrentProperties>:" + e.getMessage());
        }

    }

    private BeanProperties subObtenerProperties() {
        BeanProperties loBeanProperties = null;

        try {
            DaoMaestros loDaoMaestros = new DaoMaestros(getApplicationContext());
            loBeanProperties = loDaoMaestros.fnObtenerProperties();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subObtenerProperties>: " + e.getMessage());
        }

        return loBeanProperties;
    }

    /**
     * The uncaught-exception handler is installed last, so it replaces any default handler set by
     * the earlier steps.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        configCrashlytics();
        configSielib();
        ApplicationClass.initImageLoader(getApplicationContext());
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ApplicationClass.this));
    }

    private void configCrashlytics() {

        Fabric loConfigFabric = new Fabric.Builder(this)
                .kits(new Crashlytics(), new Answers())
                .debuggable(true)  // Enables Crashlytics debugger
                .build();
        Fabric.with(loConfigFabric);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so that classes in secondary dex files can be loaded
        // before onCreate.
        MultiDex.install(this);
    }

    private void configSielib() {
        String msgAppName, msgColor;
        int colorLib;
        // From API 23, ContextCompat is used. Older versions use the older Resources.getColor.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            colorLib = ContextCompat.getColor(this, R.color.colorAccentLib);
        } else {
            colorLib = getResources().getColor(R.color.colorAccentLib);
        }

        msgAppName = getString(R.string.mg_title_company_name);
        // toHexString prints the full ARGB value without zero padding. Opaque red 0xFFFF0000 gives
        // "#ffff0000", while 0x00FF0000 gives "#ff0000" because its zero alpha is dropped.
        msgColor = "#" + Integer.toHexString(colorLib);

        setNameApp(msgAppName);
        setColorPrimary(msgColor);

        Log.e("ApplicationClass", "AppName = " + msgAppName);
        Log.e("ApplicationClass", "Color = " + msgColor);
    }

    /**
     * Reloads the driver first so that only the service id changes. If no driver can be read, the
     * call does nothing. Unlike the getters, database errors in the update are not caught here.
     */
    public void fnUpdateIdServicioEnCurso(int poIdServicioEnCurso) {

        currentConductor = getCurrentConductor();
        if (currentConductor == null)
            return;
        currentConductor.setIdServicioEnCurso(poIdServicioEnCurso);

        DaoMaestros loDaoMaestros = new DaoMaestros(getApplicationContext());
        loDaoMaestros.fnActualizarConductor(currentConductor);

    }

    /**
     * Reads the value stored under the key "jornada", passing MODE_MULTI_PROCESS to the
     * shared-preference helper.
     */
    public String getInicioFinJornada() {
        return Utilitario.fnReadPreference(getApplicationContext(), Configuracion.PREFERENCE_KEY_INICIO_FIN_JORNADA, Context.MODE_MULTI_PROCESS);
    }

    public void setInicioFinJornada(String poKeyInicioFinJornada) {
        Log.i(getClass().getSimpleName(), "REGISTRANDO JORNADA = " + poKeyInicioFinJornada);
        Utilitario.fnWritePreference(getApplicationContext(), Configuracion.PREFERENCE_KEY_INICIO_FIN_JORNADA, poKeyInicioFinJornada, Context.MODE_MULTI_PROCESS);
    }


}
