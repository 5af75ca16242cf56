package com.fenlero.driver.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActNotification;
import com.fenlero.driver.activity.ActUtil;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanNotificationSqllite;
import com.fenlero.driver.broadcast.WakeUpServices;
import com.fenlero.driver.dao.DaoMaestros;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import pe.com.selnelia.actividad.SDActivity;
import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.actividad.SDFragmentActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.location.Gps;
import pe.com.selnelia.service.SDService;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogYesNo;
import pe.com.selnelia.util.Utilitario;

public class Util {

    /**
     * variables de clase
     */

    private static String TAG = Util.class.getSimpleName();

    //Variable con el mensaje que se mostrara como TOAST
    private static Toast msgToast;

    private static AudioManager am;
    private static TextToSpeech textToSpeech;
    private static CountDownTimer countDownTimer;
    private static Vibrator vibrator;
    private static int volumeStream = 0;
    private static int volumeRing = 0;
    private static Boolean flagIniciar;
    static Boolean aBoolean = false;

    /**
     * Variable que define el tipo de estilo que se seteara al Snackbar
     */
    public static enum SnackBarStyle {
        BLACK, WHITE
    }


    /**
     * Método que permite desencriptar cadenas de string
     *
     * @param textoEncriptado: Texto encriptado
     * @return String: Texto desencriptado
     */
    public static String Desencriptar(String textoEncriptado) {

        String secretKey = "SECRET_KEY_PLACEHOLDER"; //llave para encriptar datos
        String base64EncryptedString = "";

        try {

            byte[] message = org.apache.commons.codec.binary.Base64.decodeBase64(textoEncriptado.getBytes("utf-8"));
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digestOfPassword = md.digest(secretKey
                    .getBytes("utf-8"));
            byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
            SecretKey key = new SecretKeySpec(keyBytes, "DESede");

            Cipher decipher = Cipher.getInstance("DESede");
            decipher.init(Cipher.DECRYPT_MODE, key);

            byte[] plainText = decipher.doFinal(message);

            base64EncryptedString = new String(plainText, "UTF-8");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return base64EncryptedString;
    }


    /**
     * Método que permite mostrar un dialogo
     * dependiendo de su tipo de actividad
     *
     * @param context
     * @param msj
     * @param poEnumTipActividad
     */
    public static void showDialog(Context context, String msj, ConfiguracionLib.EnumTypeActivity poEnumTipActividad) {
        switch (poEnumTipActividad) {
            case SD_COMPACT_ACTIVITY:
                ((SDCompactActivity) context).showProgressDialog(msj, -1L);
                break;
            case SD_ACTIVITY:
                ((SDActivity) context).showProgressDialog(msj, -1L);
                break;
            case SD_SERVICE:
                ((SDService) context).showProgressDialog(msj, -1L);
                break;
            case SD_FRAGMENT_ACTIVITY:
                ((SDFragmentActivity) context).showProgressDialog(msj, -1L);
                break;
            default:
                break;
        }
    }


    /**
     * Método que permite ocultar un dialogo
     * dependiendo de su tipo de actividad
     *
     * @param context
     * @param poEnumTipActividad
     */
    public static void hideDialog(Context context, ConfiguracionLib.EnumTypeActivity poEnumTipActividad) {
        switch (poEnumTipActividad) {
            case SD_COMPACT_ACTIVITY:
                ((SDCompactActivity) context).closeProgressDialog(-1L);
                break;
            case SD_ACTIVITY:
                ((SDActivity) context).closeProgressDialog(-1L);
                break;
            case SD_SERVICE:
                ((SDService) context).closeProgressDialog(-1L);
                break;
            case SD_FRAGMENT_ACTIVITY:
                ((SDFragmentActivity) context).closeProgressDialog(-1L);
                break;
            default:
                break;
        }
    }


    /**
     * Método que muestra un mensaje simple en el activity
     *
     * @param pContext     : Contenedor de la actividad
     * @param pTextShow    : Mensaje a mostrar en el TOAST
     */
    public static void showToast(Context pContext, String pTextShow) {
        if (msgToast != null) {
            msgToast.cancel();
        }
        msgToast = Toast.makeText(pContext, pTextShow, Toast.LENGTH_LONG);
        msgToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
        msgToast.show();
    }


    /**
     * Método que muestra un Toast personalizado en el contenedor del layout
     *
     * @param pContext
     * @param pTextShow Mensaje que se mostrara en el Toast
     */
    public static void showToastCustom(Activity activity, Context pContext, String pTextShow) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View convertView = inflater.inflate(R.layout.toast_desing, null);
        TextView text = (TextView) convertView.findViewById(R.id.toast_desing_message);
        text.setText(pTextShow);

        if (msgToast != null) {
            msgToast.cancel();
            msgToast = Toast.makeText(pContext, pTextShow, Toast.LENGTH_LONG);
        } else {
            msgToast = Toast.makeText(pContext, pTextShow, Toast.LENGTH_LONG);
        }

        msgToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
        msgToast.setView(convertView);
        msgToast.show();
    }


    /**
     * Método que muestra un Toast personalizado en el contenedor del layout
     *
     * @param pContext
     * @param pTextShow Mensaje que se mostrara en el Toast
     */
    public static void showToastCustom(Context pContext, String pTextShow) {
        LayoutInflater inflater = LayoutInflater.from(pContext);
        View convertView = inflater.inflate(R.layout.toast_desing, null);
        TextView text = (TextView) convertView.findViewById(R.id.toast_desing_message);
        text.setText(pTextShow);

        if (msgToast != null) {
            msgToast.cancel();
            msgToast = Toast.makeText(pContext, pTextShow, Toast.LENGTH_LONG);
        } else {
            msgToast = Toast.makeText(pContext, pTextShow, Toast.LENGTH_LONG);
        }

        msgToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
        msgToast.setView(convertView);
        msgToast.show();
    }

    /**
     * Método que muestra un Toast personalizado en el contenedor del layout
     * @param pContext
     * @param pTextShow  Mensaje que se mostrara en el Toast
     * @param gravity   Posición a donde será posicionado el Toast
     */
    public static void showToastCustomWithPosition(Context pContext, String pTextShow, int gravity) {
        LayoutInflater inflater = LayoutInflater.from(pContext);
        View convertView = inflater.inflate(R.layout.toast_desing, null);
        TextView text = (TextView) convertView.findViewById(R.id.toast_desing_message);
        text.setText(pTextShow);

        if (msgToast != null) {
            msgToast.cancel();
            msgToast = Toast.makeText(pContext, pTextShow, Toast.LENGTH_LONG);
        } else {
            msgToast = Toast.makeText(pContext, pTextShow, Toast.LENGTH_LONG);
        }

        msgToast.setGravity(gravity, 0, 0);
        msgToast.setView(convertView);
        msgToast.show();
    }


    /**
     * Método que muestra un alertDialog como aviso con un boton de confirmación
     *
     * @param poContext
     * @param pTextTitulo
     * @param pTextShow   Mensaje que se mostrara en el alertDialog
     * @param typeDialog  Tipo de dialogo que se mostrara
     */
    public static SDAlertDialogYesNo showToastDialogButton(final Context poContext, String pTextTitulo, String pTextShow, ConfiguracionLib.EnumTypeDialog typeDialog) {
        return new SDAlertDialogYesNo(poContext, pTextTitulo, pTextShow, typeDialog);
    }


    /**
     * Método que muestra un alertDialog como aviso con un boton de confirmación
     *
     * @param poContext
     * @param pTextShow  Mensaje que se mostrara en el alertDialog
     * @param typeDialog Tipo de dialogo que se mostrara
     */
    public static void showToastDialog(final Context poContext, String pTextShow, ConfiguracionLib.EnumTypeDialog typeDialog) {
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(poContext, pTextShow, typeDialog);
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Método que muestra un alertDialog como aviso con un boton de confirmación
     *
     * @param poContext
     * @param pTextShow  Mensaje que se mostrara en el alertDialog
     * @param typeDialog Tipo de dialogo que se mostrara
     */
    public static void showToastDialog(final Context poContext, String pTextTitulo, String pTextShow, ConfiguracionLib.EnumTypeDialog typeDialog) {
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(poContext, pTextTitulo, pTextShow, typeDialog);
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Método que muestra un alertDialog con título como aviso a la pantalla que lo llama; el
     * boton de confirmación solo cierra el aviso y la pantalla sigue abierta
     *
     * @param poContext
     * @param pTextTitulo Título del alertDialog
     * @param pTextShow   Mensaje que se mostrara en el alertDialog
     * @param typeDialog  Tipo de dialogo que se mostrara
     */
    public static void showToastDialogCallBack(final Context poContext, String pTextTitulo, String pTextShow, ConfiguracionLib.EnumTypeDialog typeDialog) {
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(poContext, pTextTitulo, pTextShow, typeDialog);
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Método que muestra un alertDialog como aviso con un boton de confirmación
     *
     * @param poContext
     * @param pTextShow  Mensaje que se mostrara en el alertDialog
     * @param typeDialog Tipo de dialogo que se mostrara
     */
    public static void showToastDialogFinish(final Context poContext, String pTextShow, ConfiguracionLib.EnumTypeDialog typeDialog) {
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(poContext, poContext.getResources().getString(R.string.mg_title_company_name),
                pTextShow, typeDialog);
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) poContext).finish();
            }
        });
    }


    /**
     * Método que muestra un alertDialog como aviso con un boton de confirmación
     *
     * @param poContext
     * @param pTextShow  Mensaje que se mostrara en el alertDialog
     * @param typeDialog Tipo de dialogo que se mostrara
     */
    public static void showToastDialogCallIntent(final Context poContext, String pTextTitulo, String pTextShow, ConfiguracionLib.EnumTypeDialog typeDialog, final Intent intent) {
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(poContext, pTextTitulo, pTextShow, typeDialog);
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poContext.startActivity(intent);
                alertDialog.dismiss();
                ((Activity) poContext).finish();
            }
        });
    }


    /**
     * Método que permite validar si el GPS del celular se encuentra activo
     *
     * @return poReturnEstado: boolean (true : Esta Activo - false : No esta activo)
     */
    public static boolean verificaGPSActivo(Context context) {
        boolean poReturnEstado = false;
        try {
            poReturnEstado = Gps.startListening(context);
            if (!poReturnEstado) {
                Gps.showSettingsAlert(context);
            }
        } catch (Exception ex) {
            poReturnEstado = false;
        }
        return poReturnEstado;
    }


    /**
     * Método que permite validar si el GPS del celular se encuentra activo
     *
     * @return poReturnEstado: boolean (true : Esta Activo - false : No esta activo)
     */
    public static boolean verificaGPSActivoActivity(Context context) {
        boolean poReturnEstado = false;
        try {
            poReturnEstado = Gps.startListening(context);
            if (!poReturnEstado) {
                //Validar-Mostrar-mensaje-gps
                BeanMensajePush beanMensajePush = new BeanMensajePush();
                beanMensajePush.setCuerpoMensaje(context.getString(R.string.mp_util_active_gps));
                beanMensajePush.setTipoMensaje(1);
                beanMensajePush.setTituloMensaje(context.getString(R.string.mp_util_gps_deshabilitado));
                String prjson = BeanMapper.toJson(beanMensajePush);
                /*--Mostrar--*/
                Intent inte = new Intent(context, ActUtil.class);
                inte.putExtra("MensajeAlerta", prjson);
                context.startActivity(inte);
            }
        } catch (Exception ex) {
            poReturnEstado = false;
        }
        return poReturnEstado;
    }


    /**
     * Método que detiene la reproducción de voz y la vibración en curso
     */
    public static void fnDetenerNotificacionSpeak() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }


    /**
     * Método que reprocudie un mensaje a partir de su parametro
     *
     * @param pTextShow cadena de texto que será reproducida
     */
    public static void fnSpeakText(final Context context, final String pTextShow) {
        Util.fnDetenerNotificacionSpeak();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, 300, 200, 300, 500, 300, 200, 300};
        vibrator.vibrate(pattern, -1);

        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                //TextToSpeech.SUCCESS | TextToSpeech.ERROR.
                Log.i(getClass().getSimpleName(),"TextToSpeech.status: " + status);

                if (status!=TextToSpeech.ERROR) {
                    Log.i(getClass().getSimpleName(),"TextToSpeech.SUCCESS");
                    textToSpeech.setLanguage(Locale.ROOT);
                } else {
                    Log.i(getClass().getSimpleName(),"TextToSpeech.ERROR");
                }
            }
        });

        subIniciarSpeak(pTextShow);
    }


    /**
     * Método que reprocudie un mensaje a partir de su parametro
     *
     * @param pTextShow cadena de texto que será reproducida
     */
    private static void subIniciarSpeak(final String pTextShow) {

        countDownTimer = new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                textToSpeech.speak(pTextShow, TextToSpeech.QUEUE_FLUSH, null);
                textToSpeech.speak(pTextShow, TextToSpeech.QUEUE_ADD, null);
                textToSpeech.speak(pTextShow, TextToSpeech.QUEUE_ADD, null);
                textToSpeech.speak(pTextShow, TextToSpeech.QUEUE_ADD, null);
                textToSpeech.speak(pTextShow, TextToSpeech.QUEUE_ADD, null);
                textToSpeech.speak(pTextShow, TextToSpeech.QUEUE_ADD, null);
                textToSpeech.speak(pTextShow, TextToSpeech.QUEUE_ADD, null);
                textToSpeech.speak(pTextShow, TextToSpeech.QUEUE_ADD, null);
                textToSpeech.speak(pTextShow, TextToSpeech.QUEUE_ADD, null);
                textToSpeech.speak(pTextShow, TextToSpeech.QUEUE_ADD, null);
            }
        }.start();
    }


    /**
     * Método que obtiene el stream del volumen de media
     */
    public static void fnStreamVolume(Context context) {
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        volumeStream = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeRing = am.getStreamVolume(AudioManager.STREAM_RING);
        Log.i(TAG, "<fnStreamVolume> volumeStream: " + volumeStream);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        am.setStreamVolume(AudioManager.STREAM_RING, am.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
    }


    /**
     * Método que retorna al estado original el volumen del audio
     */
    public static void fnReturnStreamVolume() {
        if (am != null) {
            Log.i(TAG, "<fnReturnStreamVolume> volumeStream: " + volumeStream);
            am.setStreamVolume(AudioManager.STREAM_MUSIC, volumeStream, 0);
            am.setStreamVolume(AudioManager.STREAM_RING, volumeRing, 0);
        }
    }


    /**
     * Método que verifica si el teléfono posee habilitado el servicio
     * de TTS ( TEXT TO SPEECH )
     */
    public static void fnVerificarTTSEnable(final Context context) {

        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                Log.i(getClass().getSimpleName(),"TextToSpeech.status: " + status);

                //TextToSpeech.SUCCESS | TextToSpeech.ERROR.
                if (status!=TextToSpeech.ERROR) {

                    textToSpeech.setLanguage(Locale.ROOT);
                    Utilitario.fnWritePreference(context,"key_TTSEnable","1",Context.MODE_MULTI_PROCESS);
                } else {
                    Log.i(getClass().getSimpleName(),"TextToSpeech.ERROR");
                    Utilitario.fnWritePreference(context,"key_TTSEnable","",Context.MODE_MULTI_PROCESS);
                }

            }
        });

    }


    /**
     * Método que verifica si el teléfono posee habilitado el servicio
     * de TTS ( TEXT TO SPEECH )
     */
    public static boolean fnVerificarOnlyTTSEnable(final Context context) {

        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                Log.i(getClass().getSimpleName(),"TextToSpeech.status: " + status);

                //TextToSpeech.SUCCESS | TextToSpeech.ERROR.
                if (status != TextToSpeech.ERROR) {

                    textToSpeech.setLanguage(Locale.ROOT);
                    aBoolean = false;
                } else {
                    Log.i(getClass().getSimpleName(), "TextToSpeech.ERROR");
                    aBoolean = true;
                }

            }
        });

        // onInit comes later, so a phone with no engine at all is told apart here.
        return aBoolean || textToSpeech.getEngines().isEmpty();
    }


    /**
     * Método que permite obtener la url server desde las preferencias o el properties
     *
     * @param ioContext
     * @return
     */
    public static String fnGetUrlServer(Context ioContext) {

        String isUrlServer = "";
        // No driver is stored before the first activation: the main server then.
        BeanConductor conductor = ((ApplicationClass) ioContext.getApplicationContext()).getCurrentConductor();
        boolean useServerBackup = conductor != null && conductor.isUseServerBackup();

        if (fnValidarParameterConnection(ioContext)) {
            isUrlServer = Utilitario.fnReadPreference(ioContext, "key_UrlName", Context.MODE_MULTI_PROCESS);
            if (useServerBackup) {
                isUrlServer = Utilitario.fnReadPreference(ioContext, "key_UrlNameBackup", Context.MODE_MULTI_PROCESS);
            }
        } else {
            isUrlServer = Enums.ParamProperties.URL_SERVER.getProperty(ioContext);
            if (useServerBackup) {
                isUrlServer = Enums.ParamProperties.URL_SERVER_BACKUP.getProperty(ioContext);
            }
        }

        return isUrlServer;
    }


    /**
     * Método que permite verificar si el flujo de la aplicación utilizara lo enviado por el servidor
     *
     * @param ioContext
     * @return
     */
    public static Boolean fnValidarParameterConnection(Context ioContext) {

        String isStatus = Utilitario.fnReadPreference(ioContext, "key_ParameterConnection", Context.MODE_MULTI_PROCESS);
        return isStatus.equals("key_pcCompany") ? true : false;
    }


    /**
     * Método que obtiene el intervalo del GPS guardado en preferencias (30 por defecto)
     *
     * @param ioContext
     * @return
     */
    public static int fnObtnerParametroIntervaloGpsNexus(Context ioContext) {
        String isInterval = "";
        int intervalo = 30;
        try {

            isInterval = Utilitario.fnReadPreference(ioContext, "key_pcIntervalGps", Context.MODE_MULTI_PROCESS);
            if (!isInterval.equals("")) {
                intervalo = Integer.parseInt(isInterval);
            }
        } catch (Exception e) {
            Log.e(ioContext.getClass().getSimpleName(), "Error:" + e.getMessage());
        } finally {
            return intervalo;
        }
    }


    /**
     * Permite abrir la aplicacion para navegar en WAZE
     *
     * @param ioContext
     * @param latLngOrigen
     * @param latLngDestino
     */
    @Deprecated
    public static void fnSubGotoWaze(Context ioContext, LatLng latLngOrigen, LatLng latLngDestino) {

        String uri = "";
        try {
            if (latLngOrigen.latitude != 0.0 && latLngOrigen.longitude != 0.0) {
                if (latLngDestino.latitude != 0.0 && latLngDestino.longitude != 0.0) {
                    uri = "waze://?ll=" + latLngDestino.latitude + "," + latLngDestino.longitude + "&navigate=yes";
                    Log.i("Util/fnSubGotoWaze ", "uri waze: " + uri);
                    ioContext.startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse(uri)));
                } else {
                    uri = "waze://?ll=" + latLngOrigen.latitude + "," + latLngOrigen.longitude;
                    Log.i("Util/fnSubGotoWaze ", "uri waze: " + uri);
                    ioContext.startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse(uri)));

                }
            } else {
                if (latLngDestino.latitude != 0.0 && latLngDestino.longitude != 0.0) {
                    uri = "waze://?ll=" + latLngDestino.latitude + "," + latLngDestino.longitude + "&navigate=yes";
                    Log.i("Util/fnSubGotoWaze ", "uri waze: " + uri);
                    ioContext.startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse(uri)));
                } else {
                    Util.showToastCustomWithPosition(ioContext, "No se pudo obtener las coordenadas", Gravity.CENTER);
                }
            }
        } catch (ActivityNotFoundException ex) {
            Log.e("Util/fnSubGotoWaze ", "ERROR ActivityNotFoundException:" + ex.getMessage());
            if (latLngOrigen.latitude != 0.0 && latLngOrigen.longitude != 0.0) {
                if (latLngDestino.latitude != 0.0 && latLngDestino.longitude != 0.0) {
                    uri = "http://maps.google.com/maps?saddr=" + latLngOrigen.latitude + "," + latLngOrigen.longitude + "&daddr=" + latLngDestino.latitude + "," + latLngDestino.longitude;
                    Log.i("Util/fnSubGotoWaze ", "uri maps: " + uri);
                    ioContext.startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse(uri)));
                } else {
                    uri = "http://maps.google.com/maps?saddr=" + latLngOrigen.latitude + "," + latLngOrigen.longitude;
                    Log.i("Util/fnSubGotoWaze ", "uri maps: " + uri);
                    ioContext.startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse(uri)));

                }
            } else {
                Util.showToastCustomWithPosition(ioContext, "No se pudo obtener las coordenadas", Gravity.CENTER);
            }
        } catch (Exception e) {
            Log.e("Util/fnSubGotoWaze ", "ERROR Exception :" + e.getMessage());
            Util.showToastCustomWithPosition(ioContext, "Lo sentimos sucedio un inconveniente al intentar abrir las aplicaciones de navegacion", Gravity.CENTER);
        }
    }


    /**
     * Permite abrir la aplicacion para navegar
     *
     * @param ioContext
     * @param latLngOrigen
     * @param latLngDestino
     */
    public static void fnSubGotoAppsNavigation(Context ioContext, LatLng latLngOrigen, LatLng latLngDestino) {

        try {
            if (!Utilitario.isPackageExisted(ioContext, Enums.PackageAplications.WAZE.getPackage())) {
                if (!Utilitario.isPackageExisted(ioContext, Enums.PackageAplications.MAPS.getPackage())) {
                    ivShowConfirmDialogInstallApps(ioContext, Enums.PackageAplications.WAZE);
                } else {
                    ivShowConfirmDialogOpenWithMaps(ioContext, latLngOrigen, latLngDestino);
                }
            } else {
                ivGotoWaze(ioContext, latLngDestino);
            }

        } catch (Exception exception) {
            Log.e("Util", "fnValidateExistWazeApp Error" + exception.getMessage());
            Util.showToastCustomWithPosition(ioContext, "Sucedio un inconveniente al abrir la aplicacion", Gravity.CENTER);
        }

    }


    /**
     * Permite ir a navegar en WAZE
     *
     * @param ioContext
     * @param latLngDestino
     */
    private static void ivGotoWaze(Context ioContext, LatLng latLngDestino) {
        String uri = "";
        if (latLngDestino.latitude != 0.0 && latLngDestino.longitude != 0.0) {
            uri = "waze://?ll=" + latLngDestino.latitude + "," + latLngDestino.longitude + "&navigate=yes";
            Log.i("Util/fnSubGotoWaze ", "uri waze: " + uri);
            ioContext.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse(uri)));
        } else {
            Util.showToastCustomWithPosition(ioContext, "No se pudo obtener las coordenadas", Gravity.CENTER);
        }
    }


    /**
     * Permite ir a trazar la ruta en GOOGLE MAPS
     *
     * @param ioContext
     * @param latLngOrigen
     * @param latLngDestino
     */
    private static void ivGotoMap(Context ioContext, LatLng latLngOrigen, LatLng latLngDestino) {
        String uri = "";
        if (latLngOrigen.latitude != 0.0 && latLngOrigen.longitude != 0.0) {
            if (latLngDestino.latitude != 0.0 && latLngDestino.longitude != 0.0) {
                uri = "http://maps.google.com/maps?saddr=" + latLngOrigen.latitude + "," + latLngOrigen.longitude + "&daddr=" + latLngDestino.latitude + "," + latLngDestino.longitude;
                Log.i("Util/ivGotoMap ", "uri maps: " + uri);
                ioContext.startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse(uri)));
            } else {
                uri = "http://maps.google.com/maps?saddr=" + latLngOrigen.latitude + "," + latLngOrigen.longitude;
                Log.i("Util/ivGotoMap ", "uri maps: " + uri);
                ioContext.startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse(uri)));
            }
        } else {
            Util.showToastCustomWithPosition(ioContext, "No se pudo obtener las coordenadas", Gravity.CENTER);
        }
    }


    /**
     * Muestra un dialogo que ofrece instalar la aplicacion desde la tienda
     *
     * @param ioContext
     * @param packageAplications
     */
    private static void ivShowConfirmDialogInstallApps(final Context ioContext, final Enums.PackageAplications packageAplications) {

        String isMensaje;
        isMensaje = ioContext.getString(R.string.mp_util_gps_deshabilitado);
        if (packageAplications == Enums.PackageAplications.MAPS) {
            isMensaje = ioContext.getString(R.string.mp_util_no_aplication_waze);
        } else if (packageAplications == Enums.PackageAplications.WAZE) {
            isMensaje = ioContext.getString(R.string.mp_util_no_aplication_maps);
        }

        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(ioContext, ioContext.getString(R.string.mg_title_company_name), isMensaje,
                ConfiguracionLib.EnumTypeDialog.CONFIRMATION);
        alertDialog.getBtnAccept().setText(ioContext.getString(R.string.mp_enviar_mensaje_button_confirm_save_message_yes));
        alertDialog.getBtnCancel().setText(ioContext.getString(R.string.mp_enviar_mensaje_button_confirm_save_message_no));
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                ivGoToPlayStoreApp(ioContext, packageAplications.getPackage());

            }
        });
        alertDialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Muestra un dialogo que ofrece instalar WAZE o trazar la ruta en GOOGLE MAPS
     *
     * @param ioContext
     * @param latLngOrigen
     * @param latLngDestino
     * @throws Exception
     */
    private static void ivShowConfirmDialogOpenWithMaps(final Context ioContext, final LatLng latLngOrigen, final LatLng latLngDestino) throws Exception {
        String isMensaje = ioContext.getString(R.string.mp_util_no_aplication_waze_open_maps);
        String isButtonAcept = ioContext.getString(R.string.mp_util_no_aplication_waze_open_maps_instalar);
        String isButtonCancel = ioContext.getString(R.string.mp_util_no_aplication_waze_open_maps_abrir);

        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(ioContext, ioContext.getString(R.string.mg_title_company_name), isMensaje,
                ConfiguracionLib.EnumTypeDialog.CONFIRMATION);
        alertDialog.getBtnAccept().setText(isButtonAcept);
        alertDialog.getBtnCancel().setText(isButtonCancel);
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                ivGoToPlayStoreApp(ioContext, Enums.PackageAplications.WAZE.getPackage());

            }
        });
        alertDialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                ivGotoMap(ioContext, latLngOrigen, latLngDestino);
            }
        });
    }


    /**
     * Abre la aplicacion en la tienda; si no hay tienda instalada la abre en el navegador
     *
     * @param ioContext
     * @param packageAplication
     */
    private static void ivGoToPlayStoreApp(Context ioContext, String packageAplication) {
        try {
            ioContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + packageAplication)));
        } catch (ActivityNotFoundException anfe) {
            ioContext.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + packageAplication)));
        }
    }


    /**
     * Método que permite obtener el COD_NEXUS_CLIENT desde el archivo Properties
     *
     * @param ioContext
     * @return String : el codigo del Nexus Client del archivo Properties
     */
    public static String fnGetCodNexusClientProperties(Context ioContext) {
        return Utilitario.readProperties(ioContext).getProperty("COD_NEXUS_CLIENT");
    }


    /**
     * Método que permite obtener el COD_NEXUS_PRODUCT desde el archivo Properties
     *
     * @param ioContext
     * @return String : el codigo del Nexus Product del archivo Properties
     */
    public static String fnGetCodNexusProductProperties(Context ioContext) {
        return Utilitario.readProperties(ioContext).getProperty("COD_NEXUS_PRODUCT");
    }


    /**
     * Verifica si existe notificaciones pendientes por leer en la tabla de Notificaciones
     *
     * @param poContext
     * @return boolean : booleanResponse = true va a existir una notificacion / booleanResponse = false no existen notificaciones pendientes
     */
    public static boolean fnVerifyPendingNotifications(Context poContext) {
        boolean booleanResponse = false;
        try {
            //Listar las notificaciones disponibles ( no leidas )
            DaoMaestros daoMaestros = new DaoMaestros(poContext);
            List<BeanNotificationSqllite> beanNotificationSqlliteList = daoMaestros.fnSelectNoReadNotification();

            if (beanNotificationSqlliteList != null && beanNotificationSqlliteList.size() > 0) {
                booleanResponse = true;
            } else {
                booleanResponse = false;
            }

        } catch (Exception ex) {
            Log.e(poContext.getClass().getSimpleName(), "ERROR EXPECTION :" + ex.getMessage());
            booleanResponse = false;
        }

        return booleanResponse;
    }


    /**
     * Método que permite validar si es que existen notificaciones pendientes con prioridad "SERVICE", de ser existente abre el Activity Notification para su atención
     * inmediata.
     *
     * @param poContext
     */
    public static void fnVerifyPendingNotificationsPriorityService(Context poContext) {
        DaoMaestros daoMaestros = new DaoMaestros(poContext);
        try {

            //Significa que hay pendientes tipo "SERVICE"
            if (daoMaestros.fnIfExistNotifPriorityService()) {

                //Abrimos el Activity de notificaciones que atendera segun sea el caso.
                Intent intent = new Intent(poContext, ActNotification.class);
                poContext.startActivity(intent);

            } else {

                //Se consultan las notificaciones no leidas; cuando solo existe una no se realiza ninguna accion
                List<BeanNotificationSqllite> beanNotificationSqlliteList = daoMaestros.fnSelectNoReadNotification();

                if (beanNotificationSqlliteList != null && beanNotificationSqlliteList.size() > 0) {
                    if (beanNotificationSqlliteList.size() == 1) {
                    }
                }
            }


        } catch (Exception ex) {
            Log.e(poContext.getClass().getSimpleName(), "ERROR EXCEPTION: " + ex.getMessage());
        }
    }


    /**
     * Método que permite eliminar todas las notificaciones emergentes
     *
     * @param poContext
     */
    public static void fnCancelAllNotifications(Context poContext) {
        NotificationManager nMgr = (NotificationManager) poContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
    }


    /**
     * Método que verifica si debe actualizar el imei
     *
     * @param ioContext
     * @return
     */
    public static boolean fnIsUpdateImei(Context ioContext) {
        boolean isUpdateImei;

        if (Utilitario.fnVersion(ioContext).equals("1.5.0")) {
            String isImeiUpdate = Utilitario.fnReadPreference(ioContext, "key_UpdateImei", Context.MODE_MULTI_PROCESS);

            if (isImeiUpdate.equals("")) {
                isUpdateImei = true;
            } else {
                isUpdateImei = false;
            }
        } else {
            isUpdateImei = false;
        }
        return isUpdateImei;
    }


    /**
     * Método que permite actualizar la preferencia de actualizacion de imei
     *
     * @param ioContext
     */
    public static void fnUpdatePreferenceImeiUpdate(Context ioContext) {
        if (Utilitario.fnVersion(ioContext).equals("1.5.0")) {
            Utilitario.fnWritePreference(ioContext, "key_UpdateImei", "ConductorImeiActualizado", Context.MODE_MULTI_PROCESS);
        }
    }


    /**
     * Método que permite validar si el cliente de la aplicacion debe usar la version alterna
     *
     * @param ioContext
     * @return
     */
    public static boolean fnIfClientUseVersionAlterno(Context ioContext) {

        String codNexusClientProp = Util.fnGetCodNexusClientProperties(ioContext);
        boolean response;

        if (codNexusClientProp.equals(Enums.EnumNexusClients.OPEN_TAXI.getCodNexusClient(ioContext))) {
            response = true;
        } else {
            response = false;
        }

        return response;
    }


    /**
     * Asignamos un tinte a nuestro recurso bitmap
     *
     * @param bitmap el Bitmap al que deseas adicionarle una tinte
     * @param color  el color que hace de tinte
     * @return un Bitmap tinteado
     */
    public static Bitmap fnTintBitmap(Bitmap bitmap, int color) {
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(mutableBitmap, 0, 0, paint);
        return mutableBitmap;
    }


    /**
     * Permite mostrar un SnackBar
     *
     * @param poView
     * @param poContext
     * @param poTextShow
     * @param poSnackBarStyle
     */
    public static void showSnackbar(View poView, Context poContext, String poTextShow, SnackBarStyle poSnackBarStyle) {

        Snackbar snackbar = Snackbar.make(poView, poTextShow, Snackbar.LENGTH_LONG);

        View view = snackbar.getView();
        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);

        if (poSnackBarStyle == SnackBarStyle.WHITE) {
            textView.setTextColor(Color.BLACK);
            view.setBackgroundColor(poContext.getResources().getColor(R.color.background_white));
        }else if (poSnackBarStyle == SnackBarStyle.BLACK){
            textView.setTextColor(Color.WHITE);
            view.setBackgroundColor(poContext.getResources().getColor(R.color.background_black));
        }

        snackbar.show();
    }


    /**
     * Convierte una lista de objetos en una lista del tipo indicado mediante JSON
     *
     * @param poList
     * @param modelType
     * @param <T>
     * @return
     */
    public static <T> List<T> getListGenericCast(List<Object> poList, Class<T> modelType) {
        List<T> poListReturn = null;
        try {
            if(poList != null){
                if(poList.size() > 0){
                    poListReturn = new ArrayList<T>();
                    for (Iterator<Object> i = poList.iterator(); i.hasNext(); ) {
                        String jsonList =  BeanMapper.toJson(i.next());

                        Log.i("UTIL","jsonList:" + jsonList);
                        BeanMapper.fromJson(jsonList, modelType);
                        poListReturn.add(modelType.cast(BeanMapper.fromJson(jsonList, modelType)));
                    }
                }

            }
        } catch (Exception e) {
            Log.e("UTIL", "Exception:[" + e.getMessage() + "]");
            e.printStackTrace();
        }

        return poListReturn;
    }


    /**
     * Método que permite validar si el cliente de la aplicacion debe usar el tipo de servicio Taximetro
     *
     * @param ioContext
     * @return
     */
    public static boolean fnIfClientUseTipoServiceTaximetro(Context ioContext) {

        String codNexusClientProp = Util.fnGetCodNexusClientProperties(ioContext);
        boolean response;

        if (codNexusClientProp.equals(Enums.EnumNexusClients.OPEN_TAXI.getCodNexusClient(ioContext))) {
            response = true;
        } else {
            response = false;
        }

        return response;
    }


    /**
     * verifica si service ya esta corriendo
     *
     * @param ioContext
     * @param serviceClass
     * @return boolean response
     */
    public static Boolean fnValidateIfServiceListenerIsActive(Context ioContext, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) ioContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Método que permite eliminar caché de la app
     *
     * @param context
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    //Elimina recursivamente un archivo o directorio
    public static boolean deleteDir(File dir) {

        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }

            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    /**
     * Método que permite evaluar si una cadena se encuentra NULL y retornarlo como BLACK para evitar problemas en las consultas
     *
     * @param poStringNull
     * @return poStringReturn
     */
    public static String nullToBlack(String poStringNull) {
        return poStringNull == null ? "" : poStringNull.replace("'", "''");
    }


    /**
     * Método que permite cerrar el teclado del sistema
     *
     * @param context
     * @param editText el elemento EditText asociado al teclado
     */
    public static void subCerrarTecladoEditText(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    public static void subAbrirTecladoEditText(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }


    /**
     * Método que permite escribir en el archivos txt log cualquier tipo d eerror
     *
     * @param myContext
     * @param errorReport
     */
    public static void saveLog(Context myContext, StringBuilder errorReport) {

        File root = Environment.getExternalStorageDirectory();

        DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
        String currentDateTimeString = dateFormat.format(new Date());

        File dir = new File(root.getAbsolutePath() + "/" + myContext.getString(R.string.app_name) + "/log");
        if (!dir.exists())
            dir.mkdirs();

        SimpleDateFormat postFormater = new SimpleDateFormat("yyyyMMdd");


        File file = new File(dir, "log_" + postFormater.format(Calendar.getInstance().getTime()) + ".txt");
        BufferedWriter buf;
        try {
            buf = new BufferedWriter(new FileWriter(file, true));
            buf.append(currentDateTimeString + ":" + errorReport.toString());
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Programa una alarma que cada minuto envia el broadcast de verificacion de servicios
     *
     * @param context
     */
    public static void programarAlarmaWakeUp(Context context){
        try{
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent intentWakeUp  = new Intent(WakeUpServices.ACTION_VERIFY_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intentWakeUp,0);

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, 1);

            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),60000,pendingIntent);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Cancela la alarma de verificacion de servicios
     *
     * @param context
     */
    public static void detenerAlarmaWakeup(Context context){
        try{
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent intentWakeUp  = new Intent(WakeUpServices.ACTION_VERIFY_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intentWakeUp,0);

            alarmManager.cancel(pendingIntent);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Convierte dp a pixeles segun la densidad horizontal de la pantalla
     *
     * @param ioContext
     * @param dp
     * @return
     */
    public static int dpToPx(Context ioContext,int dp) {
        DisplayMetrics displayMetrics = ioContext.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }


}
