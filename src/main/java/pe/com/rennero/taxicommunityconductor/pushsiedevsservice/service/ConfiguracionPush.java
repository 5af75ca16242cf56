/*
 * Holds the push service's configuration in static fields shared across the whole process. The
 * constants name preference keys, intent actions, bundle extras and Messenger codes. The mutable
 * fields hold broker, MQTT, authentication and storage settings. initialize overwrites the client
 * id, topics, broker address, credentials and communication mode in one call and logs them. Every
 * other setting keeps its field default unless its setter changes it, and code that reads values
 * before initialize runs sees the defaults.
 */
package pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service;

import android.content.Context;
import android.telephony.TelephonyManager;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.util.LoggerPush;

/**
 * @see Datos estaticos globales para realizar la iniciacion de los valores de configuración del servicio
 */
public class ConfiguracionPush {

    public static final String PREF_NOMBRE = "PushRenneRoService";
    public static final String PREF_STARTED = "keyPreStarted";
    public static final String PREF_CONNECTED = "keyPreConnected";
    public static final String PREF_CONNECTION_DATE = "keyPreConnectionDate";
    public static final String PREF_KEEPALIVE_DATE = "keyPreKeepAliveDate";
    public static final String PREF_MENSAJE = "keyPreMessage";
    public static final int ID_MENSAJE_PUSH_ERROR = 13;

    /**
     * PushBroadcastReceiver matches these dotted strings whole and without regard to case.
     * ACTION_KEEP_ALIVE is protected, so only this package and subclasses can reach it.
     */
    public static final String ACTION_START = ".START";
    public static final String ACTION_STOP = ".STOP";
    public static final String ACTION_FASTSTART = ".FASTSTART";
    protected static final String ACTION_KEEP_ALIVE = ".KEEP_ALIVE";
    public static final String ACTION_RECONNECT = ".RECONNECT";
    public static final String ACTION_VERIFY = ".VERIFY";
    public static final String ACTION_PUBLISH = ".PUBLISH";
    public static final String ACTION_SUBSCRIBE = ".SUBSCRIBE";
    public static final String ACTION_UNSUBSCRIBE = ".UNSUBSCRIBE";
    /**
     * Unlike the dotted actions, this is a full action name, and PushBroadcastReceiver routes it
     * to actionNotifyLastStatus.
     */
    public static final String ACTION_GET_LAST_STATUS = "action.push.service.receiver.requeststatus";
    public static final String BUNDLE_MENSAJE = "bunMensaje";
    public static final String BUNDLE_TOPICNAME = "bunTopicName";
    public static final String BUNDLE_BEAN_MENSAJE = "bunBeanMensaje";
    public static final String BUNDLE_CODMENSAJE = "bunCodMensaje";

    public static final String BROADCAST_MESSAGE = "pe.com.rennero.alotaxichoer.push.action.message";
    public static final String BROADCAST_START = "pe.com.rennero.alotaxichoer.push.action.start";
    public static final String BROADCAST_STOP = "pe.com.rennero.alotaxichoer.push.action.stop";
    public static final String BROADCAST_FASTSTART = "pe.com.rennero.alotaxichoer.push.action.faststart";

    /**
     * PushIncomingHandler switches on these what codes. MSG_SEND_MESSAGE is also the code of the
     * reply it sends back to the client.
     */
    public static final int MSG_REGISTER_CLIENT = 0;
    public static final int MSG_UNREGISTER_CLIENT = 1;
    public static final int MSG_SEND_MESSAGE = 2;

    /**
     * These are the broker defaults until initialize or the setters replace them. 1883 is the
     * standard unencrypted MQTT port.
     */
    private static String brokerIP = "m2m.eclipse.org";
    private static int brokerPuerto = 1883;
    /**
     * Stays null until initialize or setMqttClientId assigns it.
     */
    private static String mqttClientId = null;
    private static String mqttTopicPersonal = null;
    /**
     * Only group 1 has a non-null default topic. initialize always overwrites it, so passing null
     * there clears it.
     */
    private static String mqttTopicGrupo1 = "CHOFERES";
    private static String mqttTopicGrupo2 = null;
    private static boolean mqttInicioLimpio = true;
    private static short mqttKeepAlive = 0;
    /**
     * QoS 2 is MQTT's exactly-once delivery level.
     */
    private static int mqttQOS = 2;
    private static boolean mqttRetener = false;
    /**
     * Authentication is flagged by a string rather than a boolean, with "F" as the default.
     * initialize stores whatever string it receives.
     */
    private static String authHabilitada = "F";
    private static String authUsuario = "admin";
    private static String authPassword = "admin";
    private static int retryInterval = 40000;
    private static int totalMensajesDB = 750;
    /**
     * The default of true makes PushIncomingHandler ignore all Messenger messages until this
     * becomes false.
     */
    private static boolean comunicacionBroadcast = true;
    private static String dbName = "db_alochofer";

    public static void initialize(String clientId,
                                  String topicName,
                                  String topicNameGrupo1,
                                  String topicNameGrupo2,
                                  String serverIP,
                                  String serverPort,
                                  String autenticar,
                                  String usuario,
                                  String password,
                                  String modoComunicacion){
        mqttClientId = clientId;
        mqttTopicPersonal = topicName;
        mqttTopicGrupo1 = topicNameGrupo1;
        mqttTopicGrupo2 = topicNameGrupo2;
       
        brokerIP = serverIP;
        // The port arrives as text and is parsed here. A non-numeric value throws
        // NumberFormatException after the client id and topics were already assigned, so those
        // fields keep their new values while the broker IP has changed and the port and
        // credentials have not.
        brokerPuerto = Integer.parseInt(serverPort);

        authHabilitada = autenticar;
        authUsuario = usuario;
        authPassword = password;

        // Only the exact, case-sensitive "T" selects broadcast mode. Any other string, such as "t"
        // or "F", switches PushIncomingHandler to Messenger handling.
        comunicacionBroadcast = modoComunicacion.equals("T");

        LoggerPush.v("mqttClientId: "+mqttClientId);
        LoggerPush.v("mqttTopicPersonal: "+mqttTopicPersonal);
        LoggerPush.v("mqttTopicGrupo1: "+mqttTopicGrupo1);
        LoggerPush.v("mqttTopicGrupo2: "+mqttTopicGrupo2);
        LoggerPush.v("brokerIP: "+brokerIP);
        LoggerPush.v("brokerPuerto: "+brokerPuerto);
        LoggerPush.v("authHabilitada: "+authHabilitada);
        LoggerPush.v("authUsuario: "+authUsuario);
        // The password is logged as a fixed mask, while the user name is logged in full.
        LoggerPush.v("authPassword: ****");
        // initialize does not set the QoS, retry interval or message total logged in the next
        // three lines, so they show defaults or values from earlier setter calls.
        LoggerPush.v("qos: "+mqttQOS);
        LoggerPush.v("retryInterval: "+retryInterval);
        LoggerPush.v("totalMensajesDB: "+totalMensajesDB);
        LoggerPush.v("comunicacionBroadcast: "+comunicacionBroadcast);

    }

    public static String getMqttClientId() {
        return mqttClientId;
    }

    public static void setMqttClientId(String mqttClientId) {
        ConfiguracionPush.mqttClientId = mqttClientId;
    }

    /**
     * Appends the character "1" to the result of TelephonyManager.getDeviceId, so a device id of
     * 123 yields "1231". If getDeviceId returns null, string concatenation gives "null1".
     */
    public static String getClientIdImei(Context ctx){

        TelephonyManager telephonyManager = ((TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE ));

        return telephonyManager.getDeviceId()+"1";

    }


    public static String getBrokerIP() {
        return brokerIP;
    }

    public static void setBrokerIP(String brokerIP) {
        ConfiguracionPush.brokerIP = brokerIP;
    }

    public static int getBrokerPuerto() {
        return brokerPuerto;
    }

    public static void setBrokerPuerto(int brokerPuerto) {
        ConfiguracionPush.brokerPuerto = brokerPuerto;
    }

    public static boolean isMqttInicioLimpio() {
        return mqttInicioLimpio;
    }

    public static void setMqttInicioLimpio(boolean mqttInicioLimpio) {
        ConfiguracionPush.mqttInicioLimpio = mqttInicioLimpio;
    }

    public static short getMqttKeepAlive() {
        return mqttKeepAlive;
    }

    public static void setMqttKeepAlive(short mqttKeepAlive) {
        ConfiguracionPush.mqttKeepAlive = mqttKeepAlive;
    }

    public static int getMqttQOS() {
        return mqttQOS;
    }

    public static void setMqttQOS(int mqttQOS) {
        ConfiguracionPush.mqttQOS = mqttQOS;
    }

    public static boolean isMqttRetener() {
        return mqttRetener;
    }

    public static void setMqttRetener(boolean mqttRetener) {
        ConfiguracionPush.mqttRetener = mqttRetener;
    }

    public static int getRetryInterval() {
        return retryInterval;
    }

    public static void setRetryInterval(int retryInterval) {
        ConfiguracionPush.retryInterval = retryInterval;
    }

    public static String getAuthHabilitada() {
        return authHabilitada;
    }

    public static void setAuthHabilitada(String authHabilitada) {
        ConfiguracionPush.authHabilitada = authHabilitada;
    }

    public static String getAuthUsuario() {
        return authUsuario;
    }

    public static void setAuthUsuario(String authUsuario) {
        ConfiguracionPush.authUsuario = authUsuario;
    }

    public static String getAuthPassword() {
        return authPassword;
    }

    public static void setAuthPassword(String authPassword) {
        ConfiguracionPush.authPassword = authPassword;
    }

    public static int getTotalMensajesDB() {
        return totalMensajesDB;
    }

    public static void setTotalMensajesDB(int totalMensajesDB) {
        ConfiguracionPush.totalMensajesDB = totalMensajesDB;
    }

    public static String getMqttTopicPersonal() {
        return mqttTopicPersonal;
    }

    public static void setMqttTopicPersonal(String mqttTopicPersonal) {
        ConfiguracionPush.mqttTopicPersonal = mqttTopicPersonal;
    }

    /**
     * PushIncomingHandler reads this on every message, so a change through the setter applies from
     * the next message onward.
     */
    public static boolean isComunicacionBroadcast() {
        return comunicacionBroadcast;
    }

    public static void setComunicacionBroadcast(boolean comunicacionBroadcast) {
        ConfiguracionPush.comunicacionBroadcast = comunicacionBroadcast;
    }

    public static String getMqttTopicGrupo1() {
        return mqttTopicGrupo1;
    }

    public static void setMqttTopicGrupo1(String mqttTopicGrupo1) {
        ConfiguracionPush.mqttTopicGrupo1 = mqttTopicGrupo1;
    }

    public static String getMqttTopicGrupo2() {
        return mqttTopicGrupo2;
    }

    public static void setMqttTopicGrupo2(String mqttTopicGrupo2) {
        ConfiguracionPush.mqttTopicGrupo2 = mqttTopicGrupo2;
    }

    /**
     * initialize never touches the database name, so it stays at its default unless setDbName is
     * called.
     */
    public static String getDbName() {
        return dbName;
    }

    public static void setDbName(String dbName) {
        ConfiguracionPush.dbName = dbName;
    }
}
