/*
 * Static helpers for Android apps. They read properties from assets and SharedPreferences, query
 * device, network, battery and package state, format numbers and text, and show toasts. Property
 * lookups flow from fnReadParamProperty through fnReadProperty to readProperties, each falling
 * back to an empty string or null on failure. All preference reads and writes use one preferences
 * file named "Actual". The only shared state is the single phone-state listener kept by
 * fnSignalState.
 */
package pe.com.selnelia.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilitario {
    /**
     * Created and registered at most once per process by fnSignalState.
     */
    private static SDPhoneStateListener ioListenerTelefono = null;

    public static String formatearTextDialogToHTML(String text) {
        return "<font color='white'>" + text + "</font>";
    }

    /**
     * Reads from the property file named by ConfiguracionLib.CONS_PROPERTY_FILE.
     */
    public static String fnReadParamProperty(Context poContext, String propertyName) {
        return fnReadProperty(poContext, ConfiguracionLib.CONS_PROPERTY_FILE, propertyName);
    }

    /**
     * Returns "" when the key is absent or the file cannot be loaded; a null Properties from
     * readProperties fails inside the try and is swallowed.
     */
    public static String fnReadProperty(Context poContext, String arc, String propertyName) {
        String lsvalor = "";
        try {
            Properties archPropiedades = Utilitario.readProperties(poContext, arc);
            lsvalor = archPropiedades.getProperty(propertyName, lsvalor);
        } catch (Exception e) {

        }
        return lsvalor;
    }

    /**
     * Returns null if the asset cannot be opened or parsed; the error is only logged.
     */
    public static Properties readProperties(Context ctx, String arc) {
        Properties prop = null;
        AssetManager am;
        InputStream is;
        try {
            am = ctx.getAssets();
            is = am.open(arc);
            prop = new Properties();
            prop.load(is);

        } catch (Exception e) {
            Log.e("readProperties", "Error", e);
        }
        return prop;
    }

    public static Properties readProperties(Context ctx) {
        return Utilitario.readProperties(ctx, ConfiguracionLib.CONS_PROPERTY_FILE);
    }

    /**
     * Returns 0 if the package cannot be found.
     */
    public static int fnVersionCode(Context poContext) {
        int lsVersion = 0;
        try {
            lsVersion = poContext.getPackageManager().getPackageInfo(poContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return lsVersion;
    }

    /**
     * Locale.ENGLISH fixes '.' as the decimal separator whatever the device locale; for example
     * 3.14159 with 2 gives "3.14".
     */
    public static String fnFormatDecimal(double number, int numDecimales) {
        return String.format(Locale.ENGLISH, "%." + numDecimales + "f", number);
    }

    /**
     * Returns true if any of three checks passes: the telephony data state is connected, the
     * active network is connected, or Wi-Fi is connected.
     */
    public static boolean fnVerSignal(Context poContext) {
        boolean lbCon3g = false, lbWifi = false, lbconData = false;

        ConnectivityManager loConnectivityManager = null;
        NetworkInfo loNetworkInfo = null;
        loConnectivityManager = (ConnectivityManager) poContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager loTelephonyManager = (TelephonyManager) poContext.getSystemService(Context.TELEPHONY_SERVICE);

        Log.v("Utilitario", "Operador Net:" + loTelephonyManager.getNetworkOperator());
        Log.v("Utilitario", "Operador Net Name:" + loTelephonyManager.getNetworkOperatorName());
        Log.v("Utilitario", "Operador Sim:" + loTelephonyManager.getSimOperator());
        Log.v("Utilitario", "Operador Sim Name:" + loTelephonyManager.getSimOperatorName());

        // Any data state other than connected or disconnected leaves lbCon3g false.
        if (loTelephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED) {
            lbCon3g = true;
        } else if (loTelephonyManager.getDataState() == TelephonyManager.DATA_DISCONNECTED) {
            lbCon3g = false;
        }

        try {
            // getActiveNetworkInfo returns null with no network; the resulting
            // NullPointerException is caught and leaves lbconData false.
            loNetworkInfo = loConnectivityManager.getActiveNetworkInfo();
            if (loNetworkInfo.isConnected()) {
                lbconData = true;
            } else {
                lbconData = false;
            }
        } catch (SecurityException s) {
        } catch (NullPointerException s) {
        }

        try {
            loNetworkInfo = loConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (loNetworkInfo.isConnected())
                lbWifi = true;
            else
                lbWifi = false;
        } catch (SecurityException s) {
            Log.v("XXX", s.getMessage());
        } catch (NullPointerException s) {
            Log.v("XXX", s.getMessage());
        }

        if (!lbCon3g && !lbconData && !lbWifi)
            return false;
        else
            return true;

    }

    /**
     * Joins brand and model with "-" and URI-encodes the result, so spaces become %20.
     */
    public static String fnModeloEquipo(Context poContext) {
        String lsDispositivo = Build.BRAND + "-" + Build.MODEL;
        return Uri.encode(lsDispositivo);
    }

    /**
     * Keeps only the last 9 characters of the line number; for example "+51123456789" becomes
     * "123456789". A null number becomes "".
     */
    public static String fnNumEquipo(Context poContext) {
        TelephonyManager loTelephonyManager;
        String lsRespuesta = "";

        loTelephonyManager = (TelephonyManager) poContext.getSystemService(Context.TELEPHONY_SERVICE);

        //Get Nro Telefono
        lsRespuesta = loTelephonyManager.getLine1Number();
        if (lsRespuesta != null) {
            if (lsRespuesta.length() > 9)
                lsRespuesta = lsRespuesta.substring(lsRespuesta.length() - 9);
        } else
            lsRespuesta = "";

        return lsRespuesta;
    }

    public static String fnNumIMEI(Context poContext) {
        TelephonyManager loTelephonyManager = (TelephonyManager) poContext.getSystemService(Context.TELEPHONY_SERVICE);
        String lsRespuesta = loTelephonyManager.getDeviceId();
        // Devices that report no ID get a fixed placeholder string instead of null.
        if (lsRespuesta == null)
            lsRespuesta = "Emulador-PC-Sinael";

        return lsRespuesta;
    }

    public static String fnNumSim(Context poContext) {
        TelephonyManager loTelephonyManager = (TelephonyManager) poContext.getSystemService(Context.TELEPHONY_SERVICE);
        return loTelephonyManager.getSimSerialNumber();
    }

    /**
     * Long duration, centered vertically.
     */
    public static void showToast(Context context, String mensaje) {
        Toast toast = Toast.makeText(context, mensaje, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * timeInterval is passed to Toast as the duration constant.
     */
    public static void showToast(Context context, String mensaje, int timeInterval) {
        Toast toast = Toast.makeText(context, mensaje, timeInterval);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    public static boolean fnIsValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Only the first call registers for signal strength updates, using that call's context; later
     * calls return the same listener and ignore their context.
     */
    public static SDPhoneStateListener fnSignalState(Context poContext) {
        TelephonyManager loManagerTelefono = null;

        if (ioListenerTelefono == null) {
            ioListenerTelefono = new SDPhoneStateListener();
            loManagerTelefono = (TelephonyManager) poContext.getSystemService(Context.TELEPHONY_SERVICE);
            loManagerTelefono.listen(ioListenerTelefono, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        return ioListenerTelefono;
    }

    /**
     * Reads the sticky battery broadcast without registering a receiver, because the receiver is
     * null.
     */
    public static String fnBattery(Context context) {

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        int prcnt = 0;

        try {
            float status = (float) batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            float scale = (float) batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            // Level scaled to percent; for example level 45 with scale 100 gives 45. A null intent
            // fails inside the try and leaves "0".
            prcnt = Math.round(status * 100 / scale);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return prcnt + "";
    }

    /**
     * Returns "" if the package cannot be found.
     */
    public static String fnVersion(Context poContext) {
        String lsVersion = "";
        try {
            lsVersion = poContext.getPackageManager().getPackageInfo(poContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return lsVersion;

    }

    /**
     * Replaces a fixed list of two-character sequences with single accented letters, in the listed
     * order; text not containing them is returned unchanged.
     */
    public static String fnConvertStringToUnicode(String string) {
        string = string.replace("Ã¡", "á");
        string = string.replace("Ã\u20AC", "À");
        string = string.replace("Ã¤", "ä");
        string = string.replace("Ã©", "é");
        string = string.replace("Ã¨", "è");
        string = string.replace("Ã\u2030", "É");
        string = string.replace("Ãª", "ê");
        string = string.replace("Ã¦", "æ");
        string = string.replace("Ã\u00AD", "í");
        string = string.replace("Ã³", "ó");
        string = string.replace("Ã“", "Ó");
        string = string.replace("Ã¶", "ö");
        string = string.replace("Ãº", "ú");
        string = string.replace("Ã¼", "ü");
        string = string.replace("Ã±", "ñ");
        string = string.replace("Ã‘", "Ñ");
        string = string.replace("Ã§", "ç");

        return string;

    }

    /**
     * Linear scan of all installed applications, stopping at the first exact package name match.
     */
    public static boolean isPackageExisted(Context context, String targetPackage){
        boolean lbIsExists = false;
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(targetPackage)){
                lbIsExists = true;
                break;
            }
        }
        return lbIsExists;
    }

    /**
     * Reads from the "Actual" preferences file and returns "" when the key is missing.
     */
    public static String fnReadPreference(Context context, String keyPreference, int contextMode) {
        Log.i("Util/Utilitario", "-> /subReadPreference -> Context:[" + context + "], keyPreference:[" + keyPreference + "]");
        SharedPreferences preferences = context.getSharedPreferences("Actual", contextMode);
        return preferences.getString(keyPreference, "");
    }

    /**
     * Same as the other overload; actividad is used only in the log line.
     */
    public static String fnReadPreference(String actividad,
                                          Context context, String keyPreference, int contextMode) {
        Log.i("Util/Utilitario", "-> Actividad:[" + actividad + "]/subReadPreference -> Context:[" + context + "],"
                + " keyPreference:[" + keyPreference + "]");
        SharedPreferences preferences = context.getSharedPreferences("Actual", contextMode);
        return preferences.getString(keyPreference, "");
    }

    /**
     * preferencesName is the value stored under keyPreference, not a file name. commit writes
     * synchronously before returning.
     */
    public static void fnWritePreference(Context context, String keyPreference,
                                       String preferencesName, int contextMode) {
        Log.i("Util/Utilitario", "-> /subWritePreference -> Context:[" + context + "],"
                + " keyPreference:[" + keyPreference + "],"
                + " value:["+  preferencesName  + "]");
        SharedPreferences preferences = context.getSharedPreferences("Actual", contextMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(keyPreference, preferencesName);
        editor.commit();
    }

    /**
     * Same write as the other overload, with actividad added to the log.
     */
    public static void fnWritePreference(String actividad,
                                       Context context, String keyPreference, String preferencesName, int contextMode) {
        Log.i("Util/Utilitario", "-> Actividad:[" + actividad + "]/subWritePreference -> Context:[" + context + "], keyPreference:["
                + keyPreference + "], preferencesName:[" + preferencesName + "]");
        SharedPreferences preferences = context.getSharedPreferences("Actual", contextMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(keyPreference, preferencesName);
        editor.commit();
    }

    /**
     * True only when both automatic time zone and automatic time are on; a missing setting raises
     * an exception that is swallowed, giving false.
     */
    public static boolean fnIsAutoTimeZone(Context context){
        boolean lbIsAuto = false;
        try{
            if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE) != 0
                    && Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME) != 0)
                lbIsAuto = true;
        }catch (Exception e){
        }
        return lbIsAuto;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker: manufacturer "acme" with model "acme X1" gives "Acme X1",
        // and with model "X1" gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and leaves the other
     * characters as they are; for example "1abc def" becomes "1Abc Def". Null or empty input is
     * returned unchanged.
     */
    private static String capitalize(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

}
