/*
 * Holds string constants used as keys; nothing here reads or writes them, so what each names is
 * set by the code that passes it. All values are distinct, so no two constants address the same
 * entry. They are compile-time constants, which Java copies into each class that uses them, so a
 * changed value reaches those classes only after they are recompiled.
 */
package pe.com.selnelia.util;

public class SDKeys {
    /**
     * Keys match on their string values, not on the constant names, so a lookup written as a
     * literal must use the value exactly.
     */
    public static final String EXTRA_KEY_IS_PAYMENT = "ExtraKeyIsPayment";
    public static final String EXTRA_KEY_TOKEN_ID = "ExtraKeyTokenId";
    public static final String EXTRA_KEY_TOKEN_NAME = "ExtraKeyTokenName";
    public static final String EXTRA_KEY_JSON_PAGO_VISA = "ExtraKeyJsonPagoVisa";
    public static final String EXTRA_KEY_FAVORITE_PLACE = "ExtraKeyFavoritePlace";
    public static final String EXTRA_KEY_RESPONSE_FAVORITE = "ExtraKeyResponseFavorite";
    public static final String EXTRA_KEY_RESPONSE_FAVORITE_PLACE = "ExtraKeyResponseFavoritePlace";

    /**
     * The value "prefkey_IntervaloConductor" does not follow the constant's name and differs from
     * PREF_KEY_INTERVALO_CONTADOR's value only in its last word.
     */
    public static final String PREF_KEY_DURACION_TIMER_CONDUCTOR = "prefkey_IntervaloConductor";
    public static final String PREF_KEY_INTERVALO_CONTADOR = "prefkey_IntervaloContador";
    public static final String PREF_KEY_CLIENTE_CONTADOR = "prefkey_ClienteContador";

    /**
     * These three values start with "key" instead of "ExtraKey", unlike the other EXTRA_KEY
     * constants above.
     */
    public static final String EXTRA_KEY_BROADCAST_CONTADOR = "keyBroadcastContador";
    public static final String EXTRA_KEY_CONTADOR = "keyContador";
    public static final String EXTRA_KEY_BROADCAST_BEANMENSAJEPUSH = "keyBroadcastBeanMensajePush";

    public static final String EXTRA_KEY_RESPONSE_PLACE = "ExtraKeyResponsePlace";
    public static final String EXTRA_KEY_RESPONSE_PLACE_RUTA = "ExtraKeyResponsePlaceRuta";
    /**
     * The value is spelled "ExtraKeyResposeDriversList"; code reading this key through a literal
     * must match that spelling.
     */
    public static final String EXTRA_KEY_RESPONSE_DRIVERS_LIST = "ExtraKeyResposeDriversList";
    public static final String EXTRA_KEY_DRIVERS_LIST = "ExtraKeyDriversList";
    public static final String EXTRA_KEY_PAGO_VISA_ACTIVIDAD = "ExtraKeyPagoVisaActividad";
    public static final String EXTRA_KEY_PAGO_VISA_CUSTOM = "ExtraKeyPagoVisaCustom";
    public static final String EXTRA_KEY_PAGO_VISA_HASH = "ExtraKeyPagoVisaHash";
    public static final String EXTRA_KEY_PAGO_VISA_SERVICIO_ANTICIPADO = "ExtraKeyPagoVisaServAnti";
    public static final String EXTRA_KEY_PAGO_VISA_JSON_CALIF = "ExtraKeyPagoVisaJsonCalif";
    public static final String PREF_KEY_SC_BEANGENERIC  = "key_beanGeneric";
    public static final String PREF_KEY_SC_BEAN_RPTA_SERVICIO = "key_beanRptaServicio";
    public static final String PREF_KEY_SC_BEAN_FAVORITO = "key_beanFavorito";
    /**
     * The value is spelled "ExtraKeyVerifiyRequirements", and a literal lookup must match it
     * exactly.
     */
    public static final String EXTRA_KEY_VERIFY_REQUIREMENTS = "ExtraKeyVerifiyRequirements";
    /**
     * Unlike its neighbours, this value repeats the constant name in upper case.
     */
    public static final String EXTRA_KEY_ACTUALIZACION = "EXTRA_KEY_ACTUALIZACION";
    public static final String PREF_KEY_SC_BEANSERVICIODET = "key_beanServicioEnCurso";
    public static final String PREF_KEY_SC_BEANMENSAJEPUSH = "key_beanMensajePush";
    public static final String KEY_HASH_MAP_PLACES = "KeyHashMapPlaces";
    public static final String EXTRA_KEY_BUTTON_BACK_NOTIFICATION = "key_ExtraButtonBackNot";
    public static final String EXTRA_KEY_NOTIFICATION = "key_Notification";

    //SharedPreference
    public static final String PREFERENCE_KEY_CAMBIO_MQTT = "key_CambioMqtt";
    /**
     * Every value from here down starts with "key_" except the two PROPERTIES_KEY constants, which
     * use upper case, and the last one, which starts with "sdkey_".
     */
    public static final String PREFERENCE_KEY_MQTT_PORT = "key_MqttPort";
    public static final String PREFERENCE_KEY_MQTT_HOST = "key_MqttHost";
    public static final String PREFERENCE_KEY_MQTT_AUTENTICAR = "key_MqttAutenticar";
    public static final String PREFERENCE_KEY_MQTT_USUARIO = "key_MqttUsuario";
    public static final String PREFERENCE_KEY_MQTT_PASSWORD = "key_MqttPassword";
    public static final String PREFERENCE_KEY_MQTT_TOPIC = "key_MqttTopic";
    public static final String PREFERENCE_KEY_MQTT_BROADCAST = "key_MqttBroadcast";
    public static final String PREFERENCE_KEY_SERVICE_NAME = "key_ServiceName";
    public static final String PREFERENCE_KEY_SERVER = "key_Server";
    public static final String PREFERENCE_KEY_URL_SERVER = "key_UrlName";
    public static final String PREFERENCE_KEY_SERVICE_NAME_BACKUP = "key_ServiceNameBackup";
    public static final String PREFERENCE_KEY_SERVER_BACKUP = "key_ServerBackup";
    public static final String PREFERENCE_KEY_URL_SERVER_BACKUP = "key_UrlNameBackup";
    public static final String PREFERENCE_KEY_MQTT_HOST_BACKUP = "key_MqttHostBackup";
    public static final String PREFERENCE_KEY_LAST_NOTIFICATION_TIME = "key_LastNotificationTime";
    public static final String PREFERENCE_KEY_DATE_DOWLOAD_LANGUAGE = "key_DateDownloadLanguage";
    /**
     * "key_CodCurrentLanguage" and PREFERENCE_KEY_CURRENT_LANGUAGE's "key_CurrentLanguage" are
     * separate keys despite the similar names.
     */
    public static final String PREFERENCE_KEY_COD_CURRENT_LANGUAGE = "key_CodCurrentLanguage";
    public static final String PREFERENCE_KEY_TTS_ENABLE = "key_TTSEnable";
    public static final String PREFERENCE_KEY_UPDATE_IMEI = "key_UpdateImei";
    public static final String PROPERTIES_KEY_COD_NEXUS_PRODUCT = "COD_NEXUS_PRODUCT";
    public static final String PROPERTIES_KEY_COD_NEXUS_CLIENT = "COD_NEXUS_CLIENT";
    public static final String PREFERENCE_KEY_CURRENT_LANGUAGE = "key_CurrentLanguage";
    public static final String PREFERENCE_KEY_PARAMETER_CONNECTION = "key_ParameterConnection";
    /**
     * These four share the "key_pc" prefix.
     */
    public static final String KEY_PARAMETER_CONNECTION_AMAZON = "key_pcAmazon";
    public static final String KEY_PARAMETER_CONNECTION_PROPERTIES = "key_pcProperties";
    public static final String KEY_PARAMETER_CONNECTION_COMPANY = "key_pcCompany";
    public static final String KEY_PARAMETER_INTERVAL_GPS = "key_pcIntervalGps";
    public static final String PREFERENCE_KEY_NOTIFICATION_SOUND = "sdkey_NotificationSound";
}
