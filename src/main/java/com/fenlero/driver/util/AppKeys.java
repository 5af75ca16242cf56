/*
 * Defines string key names: four primary entries for service name, URL, server and MQTT host, each
 * with a matching backup key, plus keys for a demo client code and an inconsistency entry.
 */
package com.fenlero.driver.util;

public class AppKeys {
    public static final String PREFERENCE_KEY_SERVICE_NAME = "appkey_ServiceName";
    public static final String PREFERENCE_KEY_URL_SERVER = "appkey_UrlName";
    public static final String PREFERENCE_KEY_SERVER = "appkey_Server";
    public static final String PREFERENCE_KEY_MQTT_HOST = "appkey_MqttHost";

    /**
     * Each backup key pairs with the primary key above that has the same name without the Backup
     * suffix.
     */
    public static final String PREFERENCE_KEY_SERVICE_NAME_BACKUP = "appkey_ServiceNameBackup";
    public static final String PREFERENCE_KEY_URL_SERVER_BACKUP = "appkey_UrlNameBackup";
    public static final String PREFERENCE_KEY_SERVER_BACKUP = "appkey_ServerBackup";
    public static final String PREFERENCE_KEY_MQTT_HOST_BACKUP = "appkey_MqttHostBackup";

    public static final String PREFERENCE_KEY_DEMO_COD_CLIENTE = "appkey_CodClienteDemo";
    public static final String PREFERENCE_KEY_INCONSISTENCIA = "appkey_Inconsistencia";

}
