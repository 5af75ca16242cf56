/*
 * Gates app start on runtime and overlay permissions, then fetches remote connection parameters
 * and stores them as shared preferences before handing off to ActSplash. Control runs onCreate →
 * validatePermission → onRequestPermissionsResult or onActivityResult → go → subHttpObtenerIp. The
 * server reply comes back through subAccDesMensaje, which dispatches on the process key given to
 * each HTTP task. Most failures write the key_pcProperties marker under key_ParameterConnection,
 * so later code uses default properties, while a good reply writes key_pcCompany. A language
 * branch either opens a picker dialog or lets AsyncSaveLanguage store downloaded gzip properties
 * off the main thread, with fields such as lstIdiomas, ioBeanRespuesta and the stored stream
 * carrying state between these steps.
 */
package com.fenlero.driver.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.idescout.sql.SqlScoutServer;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterLanguage;
import com.fenlero.driver.bean.BeanEnvio;
import com.fenlero.driver.bean.BeanRespuesta;
import com.fenlero.driver.bean.GrIdioma;
import com.fenlero.driver.bean.GrParametro;
import com.fenlero.driver.http.HttpDownloadLanguage;
import com.fenlero.driver.http.HttpGetParameters;
import com.fenlero.driver.util.Enums.EnumNexusClients;
import com.fenlero.driver.util.Enums.ParamProperties;
import com.fenlero.driver.util.Permission;
import com.fenlero.driver.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;
import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib.EnumServerResponse;
import pe.com.selnelia.util.ConfiguracionLib.EnumTypeActivity;
import pe.com.selnelia.util.ConfiguracionLib.EnumTypeDialog;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDAlertDialogYesNo;
import pe.com.selnelia.util.Utilitario;

/**
 * Activity mostrado en el splash, esta activity primero valida el servidor, y pide permisos para ejecutar la app
 */
public class ActCloudSync extends SDCompactActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code is handed to the superclass.
     */
    private static final int PERMISSION_REQUEST = 100;
    /**
     * Request code for the overlay settings screen; onActivityResult reacts only to this value.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;
    /**
     * Runtime permissions requested together; the overlay check runs only when
     * Permission.verifyPermissions accepts this whole set or its grant results.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.CAMERA,
    };

    //---VARIABLES SERVICIO---//
    private int PROCESS_OBTENER_IP = 1;
    /**
     * Process keys tag each HTTP task so subAccDesMensaje can tell the parameter reply (1) from a
     * language reply (2); the two values must stay distinct.
     */
    private int PROCESS_DESGARCAR_IDIOMA = 2;

    /**
     * Language code read from key_CodCurrentLanguage before a download, written back by
     * subSaveCodLanguage when no new language was picked.
     */
    private String isPreferenceCodLanguage = "";
    /**
     * Code chosen in the language dialog; written by subSaveCodLanguage only while
     * ibCodLanguageUpdate is true.
     */
    private String isPreferenceCodLanguageToUpdate = "";
    /**
     * Starts false and is flipped on each call to subVerificarUseServer.
     */
    private boolean isUseServerBackupFlag = false;
    private Context thisContext = this;
    private int cantIntentosErrorServer = 0;
    /**
     * Holds the one-second retry timer started by fnVolverConsultarPorErrorServidor.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set to true once a language is picked in the dialog; selects which code subSaveCodLanguage
     * stores.
     */
    private boolean ibCodLanguageUpdate = false;

    //--- SHOW LANGUAGE ---//
    private List<GrIdioma> lstIdiomas;
    /**
     * Language picker dialog, kept in a field so the accept button's listener can dismiss it.
     */
    private Dialog dialogTipoPago;

    /**
     * Stays null until a row is tapped; while it is null the accept button refuses to continue.
     */
    private GrIdioma itemGrIdiomaSelected;
    private AdapterLanguage adapterLanguage;

    /**
     * Last language reply, read by AsyncSaveLanguage on a background thread to decide whether to
     * save.
     */
    private BeanRespuesta ioBeanRespuesta;
    /**
     * Gzip-compressed language properties stream, consumed by subSaveLanguage.
     */
    private InputStream ioInputStreamLanguages;
    /**
     * Header value saved as key_DateDownloadLanguage after the language is stored.
     */
    private String ioJsonFechaActualizacionHeaders = "";
    private ListView lsvLanguages;

    /**
     * On API 23 and up either requests the missing permissions, whose answer arrives in
     * onRequestPermissionsResult, or goes straight to the overlay check. Older versions skip both
     * checks, since there permissions are granted at install.
     */
    private void validatePermission() {
        //En esta activity validamos si tenemos permiso o no
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Permission.verifyPermissions(ActCloudSync.this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(ActCloudSync.this,
                        PERMISSIONS,
                        PERMISSION_REQUEST);
            } else {
                validadPermisoSobrePosicion();
            }
        } else {
            go();
        }
    }

    /**
     * Builds a dialog whose accept button opens the system overlay settings page for this package;
     * the outcome comes back in onActivityResult under OVERLAY_PERMISSION_REQ_CODE.
     */
    public void requestPermissionWindowsManager() {
        // Solicitamos permiso para realizar el overlay de cualquier app
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this,
                "La aplicación necesita el permiso para sobreponerse sobre las demás aplicaciones, por favor habilítelo.",
                EnumTypeDialog.ERROR);
        alertDialog.getBtnAccept().setText("Ir a configurar");
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @TargetApi(23)
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // startActivityForResult is used so the activity is called back when the user
                // leaves the settings page.
                startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only this activity's request code is handled here; if any permission is refused the
        // denial dialog is shown, and it closes the activity.
        if (requestCode == PERMISSION_REQUEST) {
            if (Permission.verifyPermissions(grantResults)) {
                validadPermisoSobrePosicion();

            } else {
                permissionsDenied();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Acts only on API 23 and up, where Settings.canDrawOverlays exists; it is reached only from
     * the API 23+ paths of the permission flow.
     */
    public void validadPermisoSobrePosicion() {
        //Overlay Permission Check
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                requestPermissionWindowsManager();
            } else {
                go();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored; the current overlay permission state alone decides between go and
        // the denial dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
                if (!Settings.canDrawOverlays(this)) {
                    // ANDROID 6: user denied the permission
                    permissionsDenied();
                } else {
                    go();
                }
            }
        }
    }

    /**
     * Error dialog whose accept button finishes the activity, so the app does not move past this
     * screen without the permissions.
     */
    public void permissionsDenied() {
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this,
                "La aplicación no funcionará correctamente sin algunos de estos permisos.",
                EnumTypeDialog.ERROR);
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void subSetControles() {
        // The no-title feature must be requested before setContentView, otherwise Android throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_could_sync);
    }

    /**
     * The demo client (code "NXVDEMO") needs a saved demo client code first. Without one the user
     * is sent to ActCodigoDemo and this activity ends; otherwise, and for every other client, the
     * parameter request starts.
     */
    private void go() {

        if (Util.fnGetCodNexusClientProperties(ActCloudSync.this).equalsIgnoreCase("NXVDEMO")) {
            if (EnumNexusClients.NEXUS_TAXI.getCodNexusClient(this).equals("")) {//verificamos si es que hay ruc demo guardado
                Intent intent = new Intent(ActCloudSync.this, ActCodigoDemo.class);
                startActivity(intent);
                finish();
            } else {
                subHttpObtenerIp();
            }
        } else {
            subHttpObtenerIp();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts SqlScoutServer for this package before the permission flow begins.
        SqlScoutServer.create(this, getPackageName());
        validatePermission();
    }

    /**
     * atan2 gives an angle between -180 and 180 degrees, and negatives are shifted up by 360.
     * Example: C=(0,0), U=(0,-1) gives atan2(-1,0) = -90, returned as 270.
     */
    public static double CalculateAngleFromHorizontal(double Cx, double Cy, double Ux, double Uy) {
        // Calculates the angle, in degrees, of the line from the center C to the point U,
        // measured from the positive X horizontal.
        // Cx: the center X
        // Cy: the center Y
        // Ux: the X of the point
        // Uy: the Y of the point
        // Returns: 0..360, in degrees.
        double angle_rad = Math.atan2(Uy - Cy, Ux - Cx);
        double angle_deg = 180.0 / Math.PI * angle_rad;
        if (angle_deg < 0.0) angle_deg += 360.0;
        return angle_deg;
    }

    /**
     * Sweep from ray CU to ray CV in the direction of increasing angle, kept in [0, 360); adding
     * 360 before the modulo keeps the difference non-negative. Example: U=(0,1) at 90 and V=(1,0)
     * at 0 give (0 + 360 - 90) % 360 = 270.
     */
    public static double CalculateAngle0To360(double Cx, double Cy, double Ux, double Uy, double Vx, double Vy) {
        double angle1 = CalculateAngleFromHorizontal(Cx, Cy, Ux, Uy);
        double angle2 = CalculateAngleFromHorizontal(Cx, Cy, Vx, Vy);
        double diff = angle2 + 360.0 - angle1;
        diff = diff % 360.0;
        return diff;
    }

    /**
     * Folds the sweep into [0, 180] so it is the smaller angle between the two rays; the 270 from
     * the example above becomes 90.
     */
    public static double CalculateAngle0To180(double Cx, double Cy, double Ux, double Uy, double Vx, double Vy) {
        double diff = CalculateAngle0To360(Cx, Cy, Ux, Uy, Vx, Vy);
        if (diff > 180.0) diff = 360.0 - diff;
        return diff;
    }

    /**
     * The numerator is the cross product of P1→P2 and P1→P3, and the denominator is the negated
     * dot product of the same vectors. atan of their ratio lies in (-90, 90) and is lifted to [0,
     * 180) by adding 180 when negative. Example: P1=(0,0), P2=(1,0), P3=(0,1) gives 1/0 =
     * +Infinity, so atan gives 90. Coincident points give 0/0 = NaN, which passes through
     * unchanged.
     */
    private double calculateAngle(double P1X, double P1Y, double P2X, double P2Y, double P3X, double P3Y) {
        double numerator = P2Y * (P1X - P3X) + P1Y * (P3X - P2X) + P3Y * (P2X - P1X);
        double denominator = (P2X - P1X) * (P1X - P3X) + (P2Y - P1Y) * (P1Y - P3Y);
        double ratio = numerator / denominator;

        double angleRad = Math.atan(ratio);
        double angleDeg = (angleRad * 180) / Math.PI;

        if (angleDeg < 0) {
            angleDeg += 180;
        }

        return angleDeg;
    }

    //region ciclo de vida
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Empty body, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //endregion

    //region configurar beans servicio
    private void subHttpObtenerIp() {
        // Builds the request envelope for the remote-parameter query and starts HttpGetParameters
        // under PROCESS_OBTENER_IP; the reply returns through subAccDesMensaje. An exception here
        // is only logged, and the screen then stays where it is without navigating.
        try {

            //create Bean of Envio
            BeanEnvio beanEnvio = new BeanEnvio();
            GrParametro grParametro = new GrParametro();

            // SETEAMOS EL COD CLIENT DEMO
            if (Util.fnGetCodNexusClientProperties(ActCloudSync.this).equals("NXVDEMO")) {
                // The demo client sends the code saved in preferences instead of
                // ParamProperties.COD_NEXUS_CLIENT; the product code is the same in both branches.
                grParametro.setCodCliente(Utilitario.fnReadPreference(ActCloudSync.this, "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO", Context.MODE_MULTI_PROCESS));
                grParametro.setCodProducto(ParamProperties.COD_NEXUS_PRODUCT.getProperty(thisContext));
            } else {
                grParametro.setCodCliente(ParamProperties.COD_NEXUS_CLIENT.getProperty(thisContext));
                grParametro.setCodProducto(ParamProperties.COD_NEXUS_PRODUCT.getProperty(thisContext));
            }

            grParametro.setOperacion(20);

            //set bean of Envio
            beanEnvio.setObjeto(grParametro);
            beanEnvio.setOperacion(20);

            String json = BeanMapper.toJson(beanEnvio);

            Log.i(getClass().getSimpleName(), "json" + json);

            new HttpGetParameters(thisContext, json, EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_OBTENER_IP).execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR" + e.getMessage());
        }
    }
    //endregion

    //region encargado de las respuestas del servicio.
    @Override
    public void subAccDesMensaje(long process) {

        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:" + process);
        Log.v(getClass().getSimpleName(), "getIdHttpResultado() :" + getIdHttpResultado(process));
        // Dispatches first on the HTTP result, then on the process key. Success routes to
        // parameter or language handling. An ERROR_MSG on the parameter request goes to
        // subValidateAppDemo, and the other error results on it fall back to default properties
        // and ActSplash. For the language request only ERROR_MSG is handled; its other failures
        // leave the screen as it is.
        if (getIdHttpResultado(process) == EnumServerResponse.OK_MSG || getIdHttpResultado(process) == EnumServerResponse.OK_NOMSG) {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                subConfigurarAmazon_ex1(process);
            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_DESGARCAR_IDIOMA) {
                subConfigurarIdioma(process);
            }
        } else if (getIdHttpResultado(process) == EnumServerResponse.ERROR_MSG) {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                subValidateAppDemo();
            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_DESGARCAR_IDIOMA) {
                Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                // A language error also writes the default-properties marker before moving on to
                // the splash.
                Utilitario.fnWritePreference(getApplicationContext(), "key_ParameterConnection", "key_pcProperties", Context.MODE_MULTI_PROCESS);
                fnGoToCodigoSplash();
            }
        } else if (getIdHttpResultado(process) == EnumServerResponse.ERROR_NOMSG) {
           if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                Utilitario.fnWritePreference(getApplicationContext(), "key_ParameterConnection", "key_pcProperties", Context.MODE_MULTI_PROCESS);
                fnGoToCodigoSplash();
            }
        } else if (getIdHttpResultado(process) == EnumServerResponse.ERROR_SERVER) {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                Utilitario.fnWritePreference(getApplicationContext(), "key_ParameterConnection", "key_pcProperties", Context.MODE_MULTI_PROCESS);
                fnGoToCodigoSplash();
            }
        } else if (getIdHttpResultado(process) == EnumServerResponse.ALGUNERROR) {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");

                Utilitario.fnWritePreference(getApplicationContext(), "key_ParameterConnection", "key_pcProperties", Context.MODE_MULTI_PROCESS);
                fnGoToCodigoSplash();
            }
        }
    }

    /**
     * Flips the backup-server flag and stops the push service, then reruns the parameter request
     * one second later. Any process value other than PROCESS_OBTENER_IP only flips the flag and
     * stops the service.
     */
    public void fnVolverConsultarPorErrorServidor(final int process) {

        Log.w("ewe", "[fnVolverConsultarPorErrorServidor]-> process: " + process);

        subVerificarUseServer();
        subDetenerServicioPush();//detener el servicio si esta corriendo

        // CountDownTimer(1000, 1000) calls onFinish once after one second; onTick has nothing to
        // do.
        countDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if (process == PROCESS_OBTENER_IP) {
                    subHttpObtenerIp();
                }
            }
        }.start();
    }

    public void subDetenerServicioPush() {
        Log.i(getClass().getSimpleName(), "INFO subDetenerServicioPush");
        // The stop request is sent with action ".STOP" to PushServicePaho through the application
        // context.
        Intent loIntent = new Intent(thisContext, PushServicePaho.class);
        loIntent.setAction(".STOP");
        getApplication().getApplicationContext().stopService(loIntent);
    }

    /**
     * Flips isUseServerBackupFlag and returns true only when the flip turned it on: false→true
     * returns true, true→false returns false.
     */
    private boolean subVerificarUseServer() {
        boolean lbResult = false;
        // Alterna entre el servidor principal y el de respaldo
        if (isUseServerBackupFlag == true) {
            isUseServerBackupFlag = false;
        } else {
            isUseServerBackupFlag = true;
            lbResult = true;
        }
        return lbResult;
    }

    /**
     * Writes each non-empty value to preferences under its own key. An empty value leaves any
     * stored preference untouched, so earlier values survive a partial server reply.
     */
    private void subValidateAndwritePreference(HashMap<String, String> hmProperties) {
        for (String keyMap : hmProperties.keySet()) {
            String isPreference = Utilitario.fnReadPreference(getApplicationContext(), keyMap, Context.MODE_MULTI_PROCESS);
            if (!hmProperties.get(keyMap).equals("")) {
                Utilitario.fnWritePreference(getApplicationContext(), keyMap, hmProperties.get(keyMap), Context.MODE_MULTI_PROCESS);
            } else {
                if (isPreference.equals("")) {
                }
            }
        }
    }

    /**
     * Returns false as soon as a key has an empty new value and no stored preference to fall back
     * on. A non-empty value, or an empty one backed by a stored value, passes. Example: an empty
     * key_MqttHostBackup with nothing stored yields false.
     */
    private boolean subValidateErrorProperties(HashMap<String, String> hmProperties) {
        for (String keyMap : hmProperties.keySet()) {
            String isPreference = Utilitario.fnReadPreference(getApplicationContext(), keyMap, Context.MODE_MULTI_PROCESS);
            if (hmProperties.get(keyMap).equals("")) {
                if (isPreference.equals("")) {
                    return false;
                }
            }
        }
        return true;
    }

    //---Configuración Remota de la app---///
    private void subConfigurarAmazon_ex1(long process) {
        // Turns the reply list into a code→value map by round-tripping each item through JSON into
        // GrParametro, so a duplicate code keeps its last value. Eight required codes are then
        // copied to the preference keys for the main and backup servers.
        try {
            BeanRespuesta respuesta = (BeanRespuesta) getHttpConexion(process).getHttpResponseObject();
            List<Object> ltsParametros = respuesta.getLista();
            HashMap<String, String> hmProperties = new HashMap<>();
            if (ltsParametros != null) {
                if (ltsParametros.size() > 0) {
                    for (Object itemaux : ltsParametros) {
                        String mccObject = BeanMapper.toJson(itemaux);
                        Log.i(getClass().getSimpleName(), "jsonList:" + mccObject);
                        GrParametro grParametro = BeanMapper.fromJson(mccObject, GrParametro.class);
                        hmProperties.put(grParametro.getCodParametro(), grParametro.getValor());
                    }
                    // key_pcCompany is written before validation; the failure branch below
                    // overwrites it with key_pcProperties.
                    Utilitario.fnWritePreference(getApplicationContext(), "key_ParameterConnection", "key_pcCompany", Context.MODE_MULTI_PROCESS);

                    HashMap<String, String> hmPropertiesAux = new HashMap<>();
                    // A code missing from the reply makes get return null and trim throw, which
                    // lands in the catch block and takes the default-properties path.
                    hmPropertiesAux.put("key_ServiceName", hmProperties.get("SERVICE_NAME").trim());
                    hmPropertiesAux.put("key_UrlName", hmProperties.get("URL_SERVER").trim());
                    hmPropertiesAux.put("key_Server", hmProperties.get("SERVER").trim());
                    hmPropertiesAux.put("key_MqttHost", hmProperties.get("MQTT_HOST").trim());

                    hmPropertiesAux.put("key_ServiceNameBackup", hmProperties.get("SERVICE_NAME_BACKUP").trim());
                    hmPropertiesAux.put("key_UrlNameBackup", hmProperties.get("URL_SERVER_BACKUP").trim());
                    hmPropertiesAux.put("key_ServerBackup", hmProperties.get("SERVER_BACKUP").trim());
                    hmPropertiesAux.put("key_MqttHostBackup", hmProperties.get("MQTT_HOST_BACKUP").trim());

                    // VALIDAMOS CON EL AUXILIAR: SI FALTA ALGUN VALOR SIN RESPALDO EN LAS PREFERENCIAS SE USAN LAS PROPERTIES POR DEFECTO
                    if (subValidateErrorProperties(hmPropertiesAux)) {
                        subValidateAndwritePreference(hmPropertiesAux);

                        Log.i(getClass().getSimpleName(), "ACTUALIZADO CORRECTAMENTE");

                        Utilitario.fnWritePreference(getApplicationContext(), "key_ParameterConnection", "key_pcCompany", Context.MODE_MULTI_PROCESS);

                        fnGoToCodigoSplash();
                    } else {
                        Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                        Utilitario.fnWritePreference(getApplicationContext(), "key_ParameterConnection", "key_pcProperties", Context.MODE_MULTI_PROCESS);
                        fnGoToCodigoSplash();
                    }

                } else {
                    // An empty parameter list is treated the same as a failed reply.
                    Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                    Utilitario.fnWritePreference(getApplicationContext(), "key_ParameterConnection", "key_pcProperties", Context.MODE_MULTI_PROCESS);
                    fnGoToCodigoSplash();
                }
            } else {
                Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                Utilitario.fnWritePreference(getApplicationContext(), "key_ParameterConnection", "key_pcProperties", Context.MODE_MULTI_PROCESS);
                fnGoToCodigoSplash();
            }
        } catch (Exception e) {
            // Any exception, including a reply that is not a BeanRespuesta, takes the same
            // default-properties path, so startup still continues to ActSplash.
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR <subConfigurarAmazon> " + e.getMessage());
            Utilitario.fnWritePreference(getApplicationContext(), "key_ParameterConnection", "key_pcProperties", Context.MODE_MULTI_PROCESS);
            fnGoToCodigoSplash();
        }
    }
    //endregion

    private void subCreateAndShowDialogIdioma() {
        // Builds the language picker over lstIdiomas. Tapping a row records it and marks it in the
        // adapter. The accept button downloads the chosen language under PROCESS_DESGARCAR_IDIOMA,
        // so that reply also returns to subConfigurarIdioma.
        dialogTipoPago = new Dialog(ActCloudSync.this);
        dialogTipoPago.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTipoPago.setContentView(R.layout.dialog_languages);
        dialogTipoPago.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back or an outside touch cannot close it without a choice.
        dialogTipoPago.setCancelable(false);

        lsvLanguages = (ListView) dialogTipoPago.findViewById(R.id.dlg_languages_lst);
        Button btnAceptar = (Button) dialogTipoPago.findViewById(R.id.dlg_languages_btn_elegir);
        adapterLanguage = new AdapterLanguage(ActCloudSync.this, lstIdiomas);

        lsvLanguages.setAdapter(adapterLanguage);

        lsvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemGrIdiomaSelected = lstIdiomas.get(position);
                adapterLanguage.notifyDataSetInvalidated();
                // The adapter gets the tapped position so it can show which row is selected.
                adapterLanguage.setPositionSelected(position);
            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemGrIdiomaSelected != null) {
                    dialogTipoPago.dismiss();

                    isPreferenceCodLanguageToUpdate = itemGrIdiomaSelected.getCodIdioma();
                    // Tells subSaveCodLanguage to store this picked code instead of the previously
                    // current one.
                    ibCodLanguageUpdate = true;

                    // DESCARGAMOS EL IDIOMA
                    HttpDownloadLanguage httpDownloadLanguage = new HttpDownloadLanguage(
                            thisContext,
                            isPreferenceCodLanguageToUpdate,
                            EnumTypeActivity.SD_COMPACT_ACTIVITY,
                            PROCESS_DESGARCAR_IDIOMA);
                    httpDownloadLanguage.execute();
                } else {
                    // With no row chosen the dialog stays open and a centered toast asks for a
                    // choice.
                    Util.showToastCustomWithPosition(thisContext, getResources().getString(R.string.mg_seleccione_un_idioma), Gravity.CENTER);
                }
            }
        });
        dialogTipoPago.show();
    }

    private void fnGoToCodigoSplash() {
        Intent i = new Intent(ActCloudSync.this, ActSplash.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);//FLAG_ACTIVITY_NO_HISTORY, the new Activity is not kept in the history stack once the user leaves it
        startActivity(i);
        // finish removes this activity, so leaving ActSplash does not come back to this screen.
        finish();
    }

    private void subHttpDownloadLanguage() {
        // Downloads the language stored under key_CodCurrentLanguage; the code is kept in
        // isPreferenceCodLanguage so subSaveCodLanguage can write it back after the save.
        try {
            /* OBTENEMOS EL COD LANGUAGE RECIEN USADO PARA
             * LUEGO DE CREAR EL ARCHIVO DE PROPERTIES SE PUEDA LEER Y HACER LAS VERIFICACIONES HEADERS*/
            Log.i(getClass().getSimpleName(), "subHttpDownloadLanguage: ingreso");
            isPreferenceCodLanguage = Utilitario.fnReadPreference(thisContext, "key_CodCurrentLanguage", Context.MODE_MULTI_PROCESS);
            // DESCARGAMOS EL IDIOMA
            HttpDownloadLanguage httpDownloadLanguage = new HttpDownloadLanguage(
                    thisContext,
                    isPreferenceCodLanguage,
                    EnumTypeActivity.SD_COMPACT_ACTIVITY,
                    PROCESS_DESGARCAR_IDIOMA);
            httpDownloadLanguage.execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR:" + e.getMessage());
        }
    }

    /**
     * Decompresses the gzip stream and stores each key=value line as a preference. Blank lines and
     * lines with fewer than two tokens are skipped; StringTokenizer drops empty tokens, so "=x" is
     * skipped and "a=b=c" stores b under a. Each key of three or more characters also overwrites
     * key_CurrentLanguage with its first three characters, so the last such line wins: "abcd=x"
     * sets it to "abc". Returns true on every path; an IOException is only printed.
     */
    private boolean subSaveLanguage(InputStream ioInputStreamLanguages) {
        try {
            final int PROPERTY_FILE_LENGTH = 3;

            InputStream fileInputStream = new GZIPInputStream(ioInputStreamLanguages);
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(fileInputStream));
            for (String line = inputReader.readLine(); line != null; line = inputReader.readLine()) {
                Log.i(getClass().getSimpleName(), "subSaveLanguage-line: " + line);
                if (!line.trim().isEmpty()) {
                    StringTokenizer tokens = new StringTokenizer(line, "=");
                    if (tokens.countTokens() < 2) {
                        continue;
                    }
                    String first = tokens.nextToken();
                    String second = tokens.nextToken();

                    Log.i(getClass().getSimpleName(), "subSaveLanguage.first[" + first + "] second[" + second + "]");

                    //Escribimos el id de idioma actual
                    if (first.length() >= PROPERTY_FILE_LENGTH) {
                        Utilitario.fnWritePreference(this, "key_CurrentLanguage", first.substring(0, PROPERTY_FILE_LENGTH), Context.MODE_MULTI_PROCESS);
                    }
                    //guardamos el valor de cada mensaje con su respectiva clave
                    Utilitario.fnWritePreference(this, first, second, Context.MODE_MULTI_PROCESS);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    private void subSaveDateUpdateLanguage(String jsonFechaActualizacionHeader) {
        Utilitario.fnWritePreference(this, "key_DateDownloadLanguage", jsonFechaActualizacionHeader, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Holds the header value and stream that AsyncSaveLanguage saves; both must be set before that
     * task runs, since the save reads the stream.
     */
    public void subSetValuesResponseHttpDownloadLanguage(String jsonFechaActualizacionHeaders, InputStream inputStreamLanguages) {
        ioJsonFechaActualizacionHeaders = jsonFechaActualizacionHeaders;
        ioInputStreamLanguages = inputStreamLanguages;
    }

    /**
     * A reply with more than one language opens the picker. A null, empty or single-item list goes
     * straight to AsyncSaveLanguage, which saves only when the list is not null. Exceptions are
     * logged and the screen stays as it is.
     */
    private void subConfigurarIdioma(long ilProcess) {
        try {
            ioBeanRespuesta = (BeanRespuesta) getHttpConexion(ilProcess).getHttpResponseObject();

            if (ioBeanRespuesta.getLista() != null && ioBeanRespuesta.getLista().size() > 1) {
                lstIdiomas = new ArrayList<>();
                for (Object itemAux : ioBeanRespuesta.getLista()) {
                    String mccObject = BeanMapper.toJson(itemAux);
                    Log.i(getClass().getSimpleName(), "jsonList:" + mccObject);
                    GrIdioma grIdioma = BeanMapper.fromJson(mccObject, GrIdioma.class);
                    lstIdiomas.add(grIdioma);
                }
                subCreateAndShowDialogIdioma();
            } else {
                new AsyncSaveLanguage().execute();
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stores the code chosen in the dialog when ibCodLanguageUpdate is set, otherwise the code
     * read before the download.
     */
    private void subSaveCodLanguage() {
        if (ibCodLanguageUpdate) {
            Utilitario.fnWritePreference(ActCloudSync.this, "key_CodCurrentLanguage", isPreferenceCodLanguageToUpdate, Context.MODE_MULTI_PROCESS);
        } else {
            Utilitario.fnWritePreference(ActCloudSync.this, "key_CodCurrentLanguage", isPreferenceCodLanguage, Context.MODE_MULTI_PROCESS);
        }
    }

    /**
     * For the demo client, a yes/no dialog offers to retry the parameter request or to leave the
     * app through SDActivityGestor. Any other client falls back to the default properties and
     * opens ActSplash.
     */
    private void subValidateAppDemo() {

        if (Util.fnGetCodNexusClientProperties(ActCloudSync.this).equals("NXVDEMO")) {
            final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this,
                    "Lo sentimos, no se pudo conectar con el servidor, ¿Desea volver a intentar?",
                    EnumTypeDialog.CONFIRMATION);
            alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    subHttpObtenerIp();
                }
            });
            alertDialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    SDActivityGestor sdActivityGestor;
                    sdActivityGestor = new SDActivityGestor();
                    sdActivityGestor.exitApplication(ActCloudSync.this, false);
                }
            });
        } else {
            Utilitario.fnWritePreference(getApplicationContext(), "key_ParameterConnection", "key_pcProperties", Context.MODE_MULTI_PROCESS);
            fnGoToCodigoSplash();
        }
    }

    /**
     * Saves the language off the main thread, then opens ActSplash in onPostExecute whether or not
     * anything was saved.
     */
    private class AsyncSaveLanguage extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i(getClass().getSimpleName(), "INFO: AsyncSaveLanguage/onPreExecute ");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.i(getClass().getSimpleName(), "INFO: AsyncSaveLanguage/doInBackground ");

            // DESACTIVAMOS EL BLOQUEO DE PANTALLA
            KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // The screen lock is disabled around the save and re-enabled afterwards through this
            // same KeyguardLock instance.
            KeyguardManager.KeyguardLock loKeyguardLock = myKM.newKeyguardLock("keyHoliMasterFinalxd");
            loKeyguardLock.disableKeyguard();

            //guardamos el idioma
            if (ioBeanRespuesta.getLista() != null) {
                subSaveLanguage(ioInputStreamLanguages);
                subSaveDateUpdateLanguage(ioJsonFechaActualizacionHeaders);
                subSaveCodLanguage();
            } else {
                Log.e(getClass().getSimpleName(), "ERROR ioBeanRespuesta.getLista() = null se usara por defecto de la app");
            }

            // REACTIVAMOS EL BLOQUEO DE PANTALLA
            loKeyguardLock.reenableKeyguard();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.i(getClass().getSimpleName(), "INFO: AsyncSaveLanguage/onPostExecute ");
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground, so navigation happens only once the
            // preferences are written.
            fnGoToCodigoSplash();
        }
    }
}
