/*
 * Runs the driver app's startup screen: it decides whether startup may go on, waits three seconds,
 * downloads master data from the server, then opens the map screen or the login/activation screen
 * depending on whether a driver is stored on the application object. Two blocking cases are
 * checked first: an installed older package, or a retired-driver mark in the "Actual" preferences,
 * each showing a dialog that leads to uninstalling instead of starting the countdown. Every server
 * call goes through WSServiciosConductor built with a process key, and every reply arrives in
 * subAccDesMensaje, which routes by that key and by the response kind. The IP lookup path writes
 * main and backup connection settings into multi-process preferences, retrying with an alternating
 * backup flag up to a limit, and on success or after the limit restarts the countdown that
 * downloads master data.
 */
package com.fenlero.driver.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterLanguage;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDescMaestConduc;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.GrIdioma;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.dao.DaoPushService;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.ConfiguracionPush;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;
import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.dao.DaoConfiguracion;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogYesNo;
import pe.com.selnelia.util.SDDate;
import pe.com.selnelia.util.Utilitario;

public class ActSplash extends SDCompactActivity
{

    /**
     * Holds the most recently started timer; both the three-second splash delay and the one-second
     * retry delay are stored here, each new one replacing the previous reference.
     */
    private CountDownTimer countDownTimer;

    /**
     * Process keys given to WSServiciosConductor and read back in subAccDesMensaje through
     * getIiProcessKey to tell a master-data reply (6) from an IP lookup reply (1); the two values
     * must stay distinct or replies would be routed to the wrong handler.
     */
    private int PROCESS_DESCARGAR_MAESTROS = 6;

    private int PROCESS_OBTENER_IP = 1;
    /**
     * Backup flag passed to the IP lookup request; subVerificarUseServer flips it before every
     * retry, so consecutive retries alternate between true and false.
     */
    private boolean isUseServerBackupFlag = false;
    /**
     * Activity reference used from anonymous listeners and timers, where this would point to the
     * inner class instead.
     */
    private Context  thisContext = this;

    // Reintentos tras un error del servidor al obtener la IP; superado el límite se continúa con los valores por defecto
    private int cantIntentosErrorServer = 0;

    /**
     * Picks one of three startup branches in order: old package installed, driver marked retired,
     * or normal start. Only the last starts the countdown that leads to the master-data download
     * and navigation; the first two end in dialogs whose accept button starts an uninstall and
     * finishes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Whether the status bar uses dark styling is decided per client by UtilClient.
        setStatusBarDark(UtilClient.fnIfClientUseSplashStatusBarDark(ActSplash.this));

        DaoConfiguracion ioDaoConfiguracion = new DaoConfiguracion(this);
        // Configures the shared framework for this package before any DAO or web-service work done
        // later in this screen.
        ioDaoConfiguracion.subDataFramework(getPackageName());


        // The push library's database name comes from app resources and is set before any push
        // service intent is sent later in the flow.
        ConfiguracionPush.setDbName(getString(R.string.db_name));
        ((ApplicationClass)getApplication()).getCurrentProperties();

        // Checked before the retired-driver preference, so an installed old package takes
        // precedence even when the driver is also marked retired.
        boolean isAppPaliativosOld = Utilitario.isPackageExisted(this, "pe.com.rennero.rymremisse");
        // Runs on every launch, whatever branch follows, overwriting key_TTSEnable in the
        // multi-process preferences with an empty value.
        Utilitario.fnWritePreference(getApplicationContext(), "key_TTSEnable", "", Context.MODE_MULTI_PROCESS);
        if(isAppPaliativosOld)
        {
            // The message text is a format string filled with this app's name.
            final String msg = String.format(getString(R.string.mg_desinstalar_app_antigua), getString(R.string.app_name));
            final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, msg, ConfiguracionLib.EnumTypeDialog.INFORMATION);

            alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The dialog is dismissed first so it does not outlive the activity that
                    // finish ends below.
                    alertDialog.dismiss();

                    Uri packageUri = Uri.parse("package:pe.com.rennero.leveltaxi");
                    Intent uninstallIntent =
                            new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                    startActivity(uninstallIntent);

                    // Finishing here means this launch never reaches the countdown; startup only
                    // resumes on a new launch.
                    finish();
                }
            });


        } else if (subVerificarPreferenciaConductor())
        {
            // Built with a title and a message, unlike the old-package dialog, which passes only
            // the message.
            final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this,
                    getString(R.string.mg_title_company_name),
                    getString(R.string.mg_ya_no_labora), ConfiguracionLib.EnumTypeDialog.INFORMATION);

            alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    alertDialog.dismiss();

                    // The uninstall target is this app's own package, read at runtime rather than
                    // written as a literal.
                    String appPackageName = getPackageName();
                    Log.i(getClass().getSimpleName(), "INFO appPackageName: " + appPackageName );

                    Uri packageUri = Uri.parse("package:" + appPackageName);
                    Intent uninstallIntent =
                            new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                    startActivity(uninstallIntent);
                    finish();
                }
            });

        } else
            {
                // Normal path and the only branch of onCreate that reaches
                // subHttpDescargarMaestros.
                subIniciarContador();
            }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Left empty so the back key cannot close the splash while a timer or request is pending; the
     * screen leaves only through its own navigation or the uninstall dialogs.
     */
    @Override
    public void onBackPressed()
    {

    }


    /**
     * Called after every master-data reply, success or error, so navigation happens even when the
     * download failed. A stored driver leads to the map screen after the backup-server and workday
     * checks; no stored driver leads to login or activation. Exceptions are only logged, leaving
     * the splash on screen.
     */
    private void subValidarConductorLogeado()
    {
        try
        {
            BeanConductor beanConductor = ((ApplicationClass) getApplication()).getCurrentConductor();
            Log.i(getClass().getSimpleName(), "<subValidarConductorLogeado> jsonConductor = " + BeanMapper.toJson(beanConductor));

            if (beanConductor != null)
            {

                // Runs before fnGoToMapsActivity because it may clear the stored driver and
                // restart the push service.
                subVerificarUseServerBackup();
                subValidarJornada();


                fnGoToMapsActivity();
            } else
            {
                fnGoToNextActivity();
            }
        } catch (Exception ex)
        {
            Log.e(getClass().getSimpleName(),"ERROR <subValidarConductorLogeado> : " + ex.getMessage().toString());
        }
    }

    /**
     * UtilClient decides per client whether the entry point is ActLogin or ActCodigoActivacion;
     * finish removes the splash from the back stack so Back cannot return to it.
     */
    private void fnGoToNextActivity()
    {
        Intent i;

        if (UtilClient.fnIfClientUseLogin(this))
        {
             i = new Intent(this, ActLogin.class);
        } else
        {
             i = new Intent(this, ActCodigoActivacion.class);
        }
        startActivity(i);
        finish();
    }

    private void fnGoToMapsActivity()
    {
        // Used only when a driver is already stored; finish likewise drops the splash from the
        // back stack.
        Intent i = new Intent(this, ActFragPosicionActual.class);
        startActivity(i);
        finish();
    }

    private void fnGoServicioCursoActivity()
    {
        Intent i = new Intent(this, ActFragServicioCurso.class);
        startActivity(i);
        finish();
    }

    /**
     * Reads a flag from the push library's database telling whether the last connection came
     * through the backup server. When true, it clears that flag, sets the current driver on the
     * application object to null and restarts the push service; exceptions are only logged, so
     * navigation continues either way.
     */
    private void subVerificarUseServerBackup()
    {
        try
        {
            DaoPushService daoPushService = new DaoPushService(this);
            boolean isServerBackup = daoPushService.fnVerUseServerBackup();

            if (isServerBackup) // si es true vino del backup
            {
                Log.i(getClass().getSimpleName(), "Info <subVerificarUseServerBackup>: ServerBackup = true" );
                //Si vino del server backUp, lo cambiamos pq ya se conecto
                daoPushService.fnActualizarUseServerBackUp(false);
                // reiniciar / conectarse al server principal
                ((ApplicationClass) getApplication()).setCurrentConductor(null);


                // Stop is sent before start so a running service is restarted rather than only
                // told to start again.
                subDetenerServicioPush();
                subIniciarServicioPush();
            } else
            {
                Log.i(getClass().getSimpleName(), "Info <subVerificarUseServerBackup>: ServerBackup = false" );
            }


        } catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "Error <subVerificarUseServerBackup>:" + e.getMessage());
        }
    }

    /**
     * stopService acts on the component named in the intent, so the service stops whatever action
     * is set; it is called alone before each IP retry and together with subIniciarServicioPush in
     * the backup check.
     */
    public void subDetenerServicioPush()
    {
        Log.i(getClass().getSimpleName(), "INFO subDetenerServicioPush");


        Intent loIntent = new Intent(this, PushServicePaho.class);
        loIntent.setAction(".STOP");
        getApplication().getApplicationContext().stopService(loIntent);


    }

    /**
     * Starts PushServicePaho through the application context with the .FASTSTART action set on the
     * intent.
     */
    public void subIniciarServicioPush()
    {
        Log.i(getClass().getSimpleName(), "INFO subIniciarServicioPush");

        Intent loIntent = new Intent(this, PushServicePaho.class);
        loIntent.setAction(".FASTSTART");
        getApplication().getApplicationContext().startService(loIntent);


    }
    /** * ======================================================================== */
    /**
     * Esperamos unos segundos antes de descargar los maestros */ /*
     * ======================================================================== */
    private void subIniciarContador()
    {
        Log.i(getClass().getSimpleName(), "subIniciarContador descarga ");
        // 3000 ms total with 1000 ms ticks; onTick does nothing, so only onFinish matters and it
        // fires once after about three seconds. It is started from onCreate, after new connection
        // settings are written and after the retry limit, so each of those leads to a fresh
        // master-data download.
        countDownTimer = new CountDownTimer(3000, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
            }

            public void onFinish()
            {
                subHttpDescargarMaestros();


            }
        }.start();
    }

    /**
     * Returns true only when "RetiroConductor" in the private "Actual" preferences equals exactly
     * "ConductorRetirado"; a missing key, any other text or a thrown exception all give false, so
     * startup proceeds normally.
     */
    private boolean subVerificarPreferenciaConductor()
    {
        boolean isConductorRetirado = false;
        try
        {
            String jsonRetiroConductor = getSharedPreferences("Actual", MODE_PRIVATE).getString("RetiroConductor", "");
            Log.e(getClass().getSimpleName(), "jsonBeanResumenServ : " + jsonRetiroConductor);

            if (!jsonRetiroConductor.isEmpty() && jsonRetiroConductor != null)
            {
                if(jsonRetiroConductor.equals("ConductorRetirado"))
                {
                    isConductorRetirado = true;
                }
            }
        } catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "ERROR <subVerificarPreferenciaConductor> " + e.getMessage());
        }

        return isConductorRetirado;
    }

    /**
     * Normalizes the workday state on the application object: only "finJornada" and
     * "inicioJornada" are kept, and anything else, for example "abc", is rewritten to
     * "finJornada".
     */
    private void subValidarJornada()
    {
        String estadoJornada = ((ApplicationClass) getApplication()).getInicioFinJornada();
        Log.i(getClass().getSimpleName(), "INFO <subValidarJornada> : ESTADO_JORNADA " + estadoJornada);

        if (estadoJornada.isEmpty() || estadoJornada == null)
        {
            ((ApplicationClass) getApplication()).setInicioFinJornada("finJornada");
        }else
            {
                if (!estadoJornada.equals("finJornada") && !estadoJornada.equals("inicioJornada"))
                {
                    ((ApplicationClass) getApplication()).setInicioFinJornada("finJornada");
                }
            }
    }

    /*===========================================================================*/
    /**
     *=========================================================================== *
     * Obtenemos la ip para luego configurar los servidores */
   /*========================================================================== */

    private void subHttpObtenerIp()
    {
        // Builds a BeanGeneric whose values map carries the product and client codes read from the
        // app properties, serializes it to JSON and sends it under PROCESS_OBTENER_IP with the
        // current backup flag; the reply lands in subAccDesMensaje. Within this class it is called
        // only from the retry timer in fnVolverConsultarPorErrorServidor.
        try
        {
            Properties loProperties = Utilitario.readProperties(thisContext);
            BeanGeneric ioBeanGeneric = new BeanGeneric();
            HashMap<String, String> imHashMap = new HashMap<>();
            imHashMap.put("CodigoProducto" , loProperties.getProperty("COD_NEXUS_PRODUCT"));

            imHashMap.put("CodigoCliente" , loProperties.getProperty("COD_NEXUS_CLIENT"));


            ioBeanGeneric.setValues(imHashMap);
            String jsonBeanGeneric = BeanMapper.toJson(ioBeanGeneric);
            Log.i(getClass().getSimpleName(), "INFO <subHttpObtenerIp>: jsonBeanGeneric" + jsonBeanGeneric);

            WSServiciosConductor wsServiciosConductor = new WSServiciosConductor(this, PROCESS_OBTENER_IP, isUseServerBackupFlag);
            wsServiciosConductor.subObtenerIp(jsonBeanGeneric, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "Error <subHttpObtenerIp>: " + e.getMessage());
        }
    }


    /**
     * Retries while the counter is at most 3: starting at 0, failures seen with values 0, 1, 2 and
     * 3 each schedule a retry, so the fifth consecutive failure resets the counter to 0, records
     * key_pcProperties under key_ParameterConnection and starts the master-download countdown.
     */
    private void validarContadorError(int processKey)
    {
        if (cantIntentosErrorServer <= 3)
        {
            cantIntentosErrorServer++;

            fnVolverConsultarPorErrorServidor(processKey);

        } else
        {
            cantIntentosErrorServer = 0;
            Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");

            Utilitario.fnWritePreference(getApplicationContext(), "key_ParameterConnection", "key_pcProperties", Context.MODE_MULTI_PROCESS);
            subIniciarContador();
        }
    }

    /**
     * Flips the backup flag and stops the push service, then waits one second before re-sending;
     * only PROCESS_OBTENER_IP is re-sent, and any other key just runs the toggle and the stop.
     */
    public void fnVolverConsultarPorErrorServidor(final int process)
    {
        Log.w("ewe","[fnVolverConsultarPorErrorServidor]-> process: " + process);
        subVerificarUseServer();
        subDetenerServicioPush();
        countDownTimer = new CountDownTimer(1000, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
            }

            public void onFinish()
            {
                // volver a consultar la ip

                if (process == PROCESS_OBTENER_IP)
                {
                    subHttpObtenerIp();
                }



            }
        }.start();
    }

    /**
     * Toggles isUseServerBackupFlag and returns true only when the flag has just been switched on;
     * from false it returns true and leaves the flag true, and the next call returns false and
     * leaves it false.
     */
    private boolean subVerificarUseServer()
    {
        boolean isUseServerBackup = false;
        if (isUseServerBackupFlag)
        {
            isUseServerBackupFlag = false;
        } else
        {
            isUseServerBackupFlag = true;
            isUseServerBackup = true;
        }
        return isUseServerBackup;
    }

    /**
     * Single callback for every request made from this screen, dispatched first on response kind,
     * then on process key. For master data every outcome ends in subValidarConductorLogeado, with
     * the data saved first only on success. For the IP lookup, success configures the server
     * settings, ERROR_NOMSG and ERROR_SERVER go to the retry counter, and ERROR_MSG has no branch,
     * so nothing further happens.
     */
    @Override
    public void subAccDesMensaje(long process)
    {

        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:" + getHttpConexion(process).getIiProcessKey());

        Log.v(getClass().getSimpleName(), "getIdHttpResultado() :" + getIdHttpResultado(process));

        if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_MSG || getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_NOMSG)
        {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP)
            {
                subConfigurarAmazon(process);
            }else if(getHttpConexion(process).getIiProcessKey()==PROCESS_DESCARGAR_MAESTROS)
            {
                // Saving comes before subValidarConductorLogeado so the data is stored before the
                // splash navigates away and finishes.
                subGuardarDataMaestra(process);
                subValidarConductorLogeado();
            }
        } else  if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_MSG)
        {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS)
            {
                subValidarConductorLogeado();
            }
        }else  if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) // ERROR NO RETORNO MENSAJE
        {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS)
            {
                subValidarConductorLogeado();
            } else
                {
                    validarContadorError(getHttpConexion(process).getIiProcessKey());
                }
        } else  if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER)
        {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS)
            {
                subValidarConductorLogeado();
            } else
            {
                validarContadorError(getHttpConexion(process).getIiProcessKey());
            }
        }


    }

    /**
     * Writes each non-empty value under its key in the multi-process preferences; for an empty
     * value the stored one is left as it is. Called only after subValidateErrorProperties passed,
     * so every key ends up with some value.
     */
    private void subValidateAndwritePreference(HashMap<String, String> hmData)
    {

        for (String keyMap : hmData.keySet())
        {
            String paramOldValue = Utilitario.fnReadPreference(getApplicationContext(), keyMap, Context.MODE_MULTI_PROCESS);

            if (hmData.get(keyMap).equals(""))
            {
                if (paramOldValue.equals(""))
                {
                }
                continue;
            } else
            // guardar en preferencia
            {
                Utilitario.fnWritePreference(getApplicationContext(), keyMap, hmData.get(keyMap), Context.MODE_MULTI_PROCESS);
            }
        }
    }

    /**
     * Returns false as soon as any key has both an empty new value and an empty stored preference;
     * a key empty in the reply but already stored still passes, for example an empty
     * key_ServerBackup with a value kept from an earlier run. An empty map returns true.
     */
    private boolean subValidateErrorProperties(HashMap<String, String> hmData)
    {
        boolean isValidate = true;

        for (String keyMap : hmData.keySet())
        {
            String paramOldValue = Utilitario.fnReadPreference(getApplicationContext(), keyMap, Context.MODE_MULTI_PROCESS);

            if (hmData.get(keyMap).equals(""))
            {
                if (paramOldValue.equals(""))
                {
                    // sin valor nuevo ni valor guardado en preferencia
                    isValidate = false;
                    break;
                }
            }
        }
        return isValidate;
    }

    /**
     * Turns the IP lookup reply into connection settings: records key_pcCompany under
     * key_ParameterConnection, collects the trimmed main and backup values, and writes them only
     * if every key has a new or a stored value, then starts the master-download countdown. If
     * validation fails it only logs. Any exception, such as a value absent from the reply making
     * trim throw, records key_pcProperties instead and still starts the countdown.
     */
    private void subConfigurarAmazon(long process)
    {
        try
        {

            BeanGeneric ioBeanGeneric = (BeanGeneric) getHttpConexion(process).getHttpResponseObject();
            String jsonBeanGeneric = BeanMapper.toJson(ioBeanGeneric);
            Log.i(getClass().getSimpleName(), "INFO <subConfigurarAmazon>: jsonBeanGeneric" + jsonBeanGeneric);


            Utilitario.fnWritePreference(getApplicationContext(), "key_ParameterConnection", "key_pcCompany", Context.MODE_MULTI_PROCESS);

            HashMap<String, String> myMap = new HashMap<String, String>();
            // Values are trimmed so surrounding whitespace is not stored; trimming a value that is
            // absent from the reply throws and falls through to the catch.
            myMap.put("key_ServiceName", ioBeanGeneric.getValues().get("SERVICE_NAME").trim());
            myMap.put("key_UrlName", ioBeanGeneric.getValues().get("URL_SERVER").trim());
            myMap.put("key_Server", ioBeanGeneric.getValues().get("SERVER").trim());
            myMap.put("key_MqttHost", ioBeanGeneric.getValues().get("MQTT_HOST").trim());

            //Back Up
            myMap.put("key_ServiceNameBackup", ioBeanGeneric.getValues().get("SERVICE_NAME_BACKUP").trim());
            myMap.put("key_UrlNameBackup", ioBeanGeneric.getValues().get("URL_SERVER_BACKUP").trim());
            myMap.put("key_ServerBackup", ioBeanGeneric.getValues().get("SERVER_BACKUP").trim());
            myMap.put("key_MqttHostBackup", ioBeanGeneric.getValues().get("MQTT_HOST_BACKUP").trim());

            if (subValidateErrorProperties(myMap))
            {
                subValidateAndwritePreference(myMap);
                Log.i(getClass().getSimpleName(), "ACTUALIZADO CORRECTAMENTE");
                subIniciarContador();
            } else
            {
                Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
            }

        } catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "ERROR <subConfigurarAmazon> " + e.getMessage());
            Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");

            // Same fallback as the one taken after the retry limit in validarContadorError.
            Utilitario.fnWritePreference(getApplicationContext(), "key_ParameterConnection", "key_pcProperties", Context.MODE_MULTI_PROCESS);
            subIniciarContador();
        }
    }

    private void subMedirDistancia()
    {
        Location locationA = new Location("point A");

        locationA.setLatitude(-12.1371878);
        locationA.setLongitude(-76.9953258);

        Location locationB = new Location("point B");

        locationB.setLatitude(-12.1372493);
        locationB.setLongitude(-76.9952629);

        double  distance = locationA.distanceTo(locationB);
        Log.i(getClass().getSimpleName(), "Distancia:" + distance);

    }

    private AdapterLanguage adapterLanguage;
    private List<GrIdioma> lstIdiomas;
    private Dialog dialogTipoPago;
    private GrIdioma itemGrIdiomaSelected;
    private ListView lsvLanguages;
    private void subCreateAndShowDialogIdioma(List<GrIdioma> lstIdioma)
    {
            /*===========================================================================*/
            /**
             * Configuramos Dialog
             */
            /*===========================================================================*/
        dialogTipoPago = new Dialog(this);
        dialogTipoPago.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTipoPago.setContentView(R.layout.dialog_languages);
        dialogTipoPago.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogTipoPago.setCancelable(false);

        lsvLanguages = (ListView)dialogTipoPago.findViewById(R.id.dlg_languages_lst);
        Button btnAceptar = (Button)dialogTipoPago.findViewById(R.id.dlg_languages_btn_elegir);

        lstIdiomas = lstIdioma;

        adapterLanguage = new AdapterLanguage(this, lstIdiomas);
        lsvLanguages.setAdapter(adapterLanguage);

            /*===========================================================================*/
            /**
             * Eventos  */
            /*===========================================================================*/
        lsvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                itemGrIdiomaSelected = lstIdiomas.get(position);
                adapterLanguage.notifyDataSetInvalidated();
                adapterLanguage.setPositionSelected(position);
            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if(itemGrIdiomaSelected == null)
                {
                    Util.showToastCustomWithPosition(thisContext, getResources().getString(R.string.mg_seleccione_un_idioma), Gravity.CENTER);
                }
            }
        });
    }




    /**
     * Replaces rather than merges: stored master data and offers are deleted first, then
     * parameters, base messages (type 1), client messages (type 2), commands and the download date
     * are saved. The && chain stops at the first step that returns false, skips the later ones and
     * shows an error toast; the deleted data is not restored in that case.
     */
    private void subGuardarDataMaestra(long process)
    {
        Log.v(getClass().getSimpleName(), "subGuardarDataMaestra");
        BeanDescMaestConduc beanDataMaestra = (BeanDescMaestConduc)getHttpConexion(process).getHttpResponseObject();



        DaoMaestros dbNexusDrive = new DaoMaestros(this);
        dbNexusDrive.fnBorrarDatosBD();
        dbNexusDrive.fnEliminarOferta();
        if(dbNexusDrive.fnGrabarParametro(beanDataMaestra.getListParametro())
                && dbNexusDrive.fnGrabarMsgPred(beanDataMaestra.getListBeanMsgPredBase(), 1)
                && dbNexusDrive.fnGrabarMsgPred(beanDataMaestra.getListBeanMsgPredCliente(), 2)
                && dbNexusDrive.fnGrabarComandos()
                && subFnGrabarFechaDescargaMaestros())
        {
            Log.i(getClass().getSimpleName(), "INFO: <subGuardarDataMaestra>: DATOS ACTUALIZADOS CORRECTAMENTE");
        }else
        {
            Util.showToastCustom(ActSplash.this, ActSplash.this, "Sucedio algun inconveniente, intente en otra vez");
        }
    }

    /**
     * Stores today's date, formatted by SDDate as DATE, in the private "Actual" preferences;
     * commit writes synchronously, so the value is persisted before the method returns true. It
     * returns false only when an exception is thrown.
     */
    private boolean subFnGrabarFechaDescargaMaestros()
    {
        boolean isGrabo = false;
        try
        {
            SharedPreferences pref = getSharedPreferences("Actual", MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();

            String fechaDescargaMaestros = SDDate.getCurrentStringDate(SDDate.FORMAT.DATE);
            Log.i(getClass().getSimpleName(), "INFO <subFnGrabarFechaDescargaMaestros>: fechaDescargaMaestros " + fechaDescargaMaestros );

            edit.putString("", fechaDescargaMaestros);
            edit.commit();

            isGrabo = true;
        } catch (Exception e)
        {
            Log.e(getClass().getSimpleName(),"ERROR <subFnGrabarFechaDescargaMaestros>: " + e.getMessage() );

        }

        return isGrabo;
    }

    /**
     * Sends the driver id and app version under PROCESS_DESCARGAR_MAESTROS with the backup flag
     * fixed to false, independent of isUseServerBackupFlag. With no driver on the application
     * object the id is sent as an empty string; exceptions are only logged, and no reply then
     * reaches subAccDesMensaje.
     */
    public void subHttpDescargarMaestros()
    {
        try {
            String idConductor;
            if (((ApplicationClass) getApplication()).getCurrentConductor() == null) {
                idConductor = "";

            } else {
                idConductor = ((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor();

            }
            Log.e(getClass().getSimpleName(), "idConductor yyyyy: " + idConductor);
            String versionApp = Utilitario.fnVersion(this);
            WSServiciosConductor wsServiciosConductor = new WSServiciosConductor(this, PROCESS_DESCARGAR_MAESTROS, false);
                wsServiciosConductor.subDescMaestConduc(idConductor, versionApp, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        } catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "Error <subHttpDescargarMaestros>: " + e.getMessage());
        }
    }
}
