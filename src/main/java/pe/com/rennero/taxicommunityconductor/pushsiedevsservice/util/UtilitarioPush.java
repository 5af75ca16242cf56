/*
 * Static helpers that work from an Android Context. fnVerSignal checks three sources for a data
 * connection: the mobile data state from TelephonyManager, the active network, and the Wi-Fi
 * network from ConnectivityManager. readProperties loads a properties file from the app's assets.
 * The fnGetCodNexus methods read single keys from the properties returned by
 * Utilitario.readProperties. fnNumIMEITopicPush joins those two codes with the device id to build
 * a topic identifier.
 */
package pe.com.rennero.taxicommunityconductor.pushsiedevsservice.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

import pe.com.selnelia.util.Utilitario;

public class UtilitarioPush {

    /**
     * Returns true when mobile data, the active network or the Wi-Fi network reports a connection,
     * and false only when all three flags stay false.
     */
    public static boolean fnVerSignal(Context poContext){
        boolean lbRespuesta=true,
                conData=false,
                lbWifi=false,lbGPRS=false;
        NetworkInfo loNetworkInfo = null;
        ConnectivityManager loConnectivityManager = (ConnectivityManager) poContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager loTelephonyManager = (TelephonyManager) poContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        Log.v("Utilitario", "Operador:"+loTelephonyManager.getNetworkOperator());
        Log.v("Utilitario", "Operador sim:"+loTelephonyManager.getSimOperatorName());
        // 0 desconectado, 2 conectado.
        if(loTelephonyManager.getDataState()== TelephonyManager.DATA_CONNECTED){
            lbGPRS=true;
        }else if(loTelephonyManager.getDataState()== TelephonyManager.DATA_DISCONNECTED){
            lbGPRS=false;
        }
        // With no active network, isConnected throws NullPointerException; it is swallowed and
        // conData stays false, and a SecurityException is handled the same way.
        try{
            loNetworkInfo = loConnectivityManager.getActiveNetworkInfo();
            if (loNetworkInfo.isConnected()) {
                conData=true;
            }else{
                conData=false;
            }
        }catch(SecurityException  | java.lang.NullPointerException e){
        }
        // Applies the same check to the Wi-Fi network; if an exception is thrown, lbWifi stays
        // false and the exception message is logged.
        try{
            loNetworkInfo = loConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (loNetworkInfo.isConnected()) {
                lbWifi=true;
            }else{
                lbWifi=false;
            }
        }catch(SecurityException e){
            Log.v("XXX",e.getMessage());
        }catch(java.lang.NullPointerException e){
            Log.v("XXX",e.getMessage());
        }
        // Example: mobile data disconnected, no active network, Wi-Fi connected gives lbWifi true,
        // so the method returns true.
        if(lbGPRS||conData||lbWifi){
            lbRespuesta=true;
        }else{
            lbRespuesta=false;
        }

        return lbRespuesta;
    }

    public static void showOneShotNotification(Context ctx, String title, String msg, int icono,
                                               NotificationManager notifMan) {
    }

    /**
     * Returns null if the asset cannot be opened; if loading fails after that, a partly filled or
     * empty Properties object is returned instead.
     */
    public static Properties readProperties(Context ctx,String arc) {
        Properties prop = null;
        try {
            AssetManager am = ctx.getAssets();
            InputStream is = am.open(arc);
            prop = new Properties();
            prop.load(is);
        } catch (Exception e) {
            Log.e("readProperties", "Error", e);
        }
        return prop;
    }

    /**
     * The empty initial value is always overwritten, so this returns null when COD_NEXUS_CLIENT is
     * absent.
     */
    public static String fnGetCodNexusClientProperties(Context ioContext){
        String codNexusClientProperties="";
        Properties loProperties = Utilitario.readProperties(ioContext);
        codNexusClientProperties = loProperties.getProperty("COD_NEXUS_CLIENT");
        return codNexusClientProperties;
    }

    public static String fnGetCodNexusProductProperties(Context ioContext){
        String codNexusClientProperties="";
        Properties loProperties = Utilitario.readProperties(ioContext);
        codNexusClientProperties = loProperties.getProperty("COD_NEXUS_PRODUCT");
        return codNexusClientProperties;
    }

    /**
     * Example: client code C, product code P and device id D give "C-P-D"; any null part is
     * concatenated as the text "null".
     */
    public static String fnNumIMEITopicPush(Context poContext){
        TelephonyManager loTelephonyManager =
                (TelephonyManager) poContext.getSystemService(
                        Context.TELEPHONY_SERVICE);
        String lsRespuesta = loTelephonyManager.getDeviceId();
        return fnGetCodNexusClientProperties(poContext)+"-"+
                fnGetCodNexusProductProperties(poContext)+"-"+lsRespuesta  ;
    }

    /**
     * Passes null as the default, so a missing MQTT_TOPIC_PREFIX_GRUPO1 key returns null.
     */
    public static String fnGetPropertyGrupo1(Properties params, Context poContext){
        String idTopicGrupo1="";
        idTopicGrupo1 = params.getProperty(
                "MQTT_TOPIC_PREFIX_GRUPO1",
                null);
        return idTopicGrupo1;
    }


}
