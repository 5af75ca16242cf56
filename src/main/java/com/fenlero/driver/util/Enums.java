/*
 * Groups the app's enumerations: map-app packages, property keys, client codes and service types.
 * ParamProperties and EnumNexusClients both resolve at call time against a context. The first
 * reads the properties through Utilitario on every call and looks up the constant's name. The
 * second maps each client to a fixed code string, except NEXUS_TAXI, whose code comes from a
 * stored preference. Client compares these two results to tell which client the build is
 * configured for.
 */
package com.fenlero.driver.util;

import android.content.Context;

import java.util.Properties;

import pe.com.selnelia.util.Utilitario;

/**
 * Modela todas los enumerados de uso generico para la App.
 *
 */
public class Enums {
    /**
     * Define todos los paquetes de aplicaciones que puede usar la App.
     *
     */
    public enum PackageAplications {
        WAZE, MAPS;

        /**
         * Aplicaciones soportadas para el manejo de mapas
         */
        public String getPackage() {
            // The value stays empty only for a constant with no case, and both current constants
            // have one.
            String packageName = "";
            switch (this) {
                case WAZE:
                    packageName = "com.waze";
                    break;
                case MAPS:
                    packageName = "com.google.android.apps.maps";
                    break;
            }
            return packageName;
        }
    }

    /**
     * Define las propiedades para el consumo de la API
     *
     */
    public enum ParamProperties {
        SERVICE_NAME,
        URL_SERVER,
        SERVER,
        MQTT_HOST,
        SERVICE_NAME_BACKUP,
        URL_SERVER_BACKUP,
        SERVER_BACKUP,
        MQTT_HOST_BACKUP,
        COD_NEXUS_PRODUCT,
        COD_NEXUS_CLIENT;

        /**
         * The whole properties set is read on each call, and the key is the constant's name, for
         * example "MQTT_HOST". The result is null when that key is absent.
         */
        public String getProperty(Context ioContext) {
            Properties loProperties = Utilitario.readProperties(ioContext);
            return loProperties.getProperty(this.toString());
        }
    }

    /**
     * Clientes de nexus admitidos en la App.
     *
     */
    public enum EnumNexusClients {
        NOTHING,
        ALO_NEWAY,
        ALO_TAXI,
        BLACKCAB,
        DELCORP_EXPRESS,
        LEVEL_TAXI,
        RYM_REMISSE,
        LUDA_TAXI,
        GLOBAL_CARS,
        NEXUS_TAXI,
        OPEN_TAXI,
        EXECUTIVE_TAXI,
        FULL_TOUR,
        FASTINY,
        MOTOTAXI_SATELITAL,
        DEMO,
        TAXI_DIRECTO,
        DESTINY;

        public String getCodNexusClient(Context ioContext) {
            // Every constant has a case, so an empty result can come only from NEXUS_TAXI.
            String codNexusClient = "";
            switch (this) {
                case ALO_NEWAY:
                    codNexusClient = "NXVNEWAY";
                    break;
                case ALO_TAXI:
                    codNexusClient = "NXVALO";
                    break;
                case BLACKCAB:
                    codNexusClient = "NXVBLACKCAB";
                    break;
                case DELCORP_EXPRESS:
                    codNexusClient = "NXVDELCORPEXP";
                    break;
                case LEVEL_TAXI:
                    codNexusClient = "NXVLEVEL";
                    break;
                case RYM_REMISSE:
                    codNexusClient = "NXVRYM";
                    break;
                case LUDA_TAXI:
                    codNexusClient = "NXVLUDA";
                    break;
                case GLOBAL_CARS:
                    codNexusClient = "NXVGLOBAL";
                    break;
                case NEXUS_TAXI:
                    // NEXUS_TAXI's code is whatever is stored under this preference key. If
                    // nothing is stored the code is empty, and it then matches only an empty
                    // configured property.
                    String codDemo = Utilitario.fnReadPreference(ioContext, "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO", 4);
                    if (codDemo.isEmpty())
                        codNexusClient = "";
                    else
                        codNexusClient = codDemo;
                    break;
                case OPEN_TAXI:
                    codNexusClient = "NXVOPENTAXI";
                    break;
                case EXECUTIVE_TAXI:
                    codNexusClient = "NXVEXECUTIVE";
                    break;
                case FULL_TOUR:
                    codNexusClient = "NXVFULLTOUR";
                    break;
                case FASTINY:
                    codNexusClient = "NXVFASTINY";
                    break;
                case MOTOTAXI_SATELITAL:
                    codNexusClient = "NXVMOTOTAXISATELITAL";
                    break;
                case NOTHING:
                    // NOTHING maps to the literal text "NOTHING", not to an empty string, so it
                    // matches a property holding that text.
                    codNexusClient = "NOTHING";
                    break;
                case DEMO:
                    codNexusClient = "NXVDEMO";
                    break;
                case TAXI_DIRECTO:
                    codNexusClient = "NXVDIRECTO";
                    break;
                case DESTINY:
                    codNexusClient = "NXVDESTINY";
                    break;
            }
            return codNexusClient;
        }
    }

    /**
     * Usado para el control de tipo de servicio.
     *
     */
    public enum ProcessService {
        /**
         * These constants carry no fields or methods and are distinguished only by identity.
         */
        SERVICIO_POR_RECALCULO_ZONAS,
        SERVICIO_POR_TAXIMETRO,
        SERVICIO_POR_DISTANCIA;
    }
}
