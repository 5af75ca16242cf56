/*
 * Central constants for the app: preference keys, intent extra names, server parameter keys, and
 * numeric or text codes for driver commands, push types, service states, payment and service
 * types, flights and notifications. It also holds timeouts, date formats, web-service settings and
 * fnUrl, which builds endpoint URLs from a base. Several fields are static but not final, so code
 * anywhere can reassign them at runtime and every reader sees the change.
 */
package com.fenlero.driver;

import java.text.SimpleDateFormat;

public class Configuracion {

    /**
     * Preference file name. The keys below are entry names inside that file.
     */
    public static final String PREFERENCE_NAME = "Actual";
    public static final String PREFERENCE_KEY_CLIENTEUSUARIO = "BeanUsuario";
    public static final String PREFERENCE_KEY_RETIRO_CONDUTOR = "RetiroConductor";
    public static final String PREFERENCE_KEY_MENSAJE_ALERTA = "MensajeAlerta";
    public static final String PREFERENCE_KEY_SUSCRIPTORCORP = "SusCorporativo";
    public static final String PREFERENCE_KEY_FECHA_DESCARGA_MAESTROS = "";
    public static final String PREFERENCE_KEY_MONTOS_ADICIONALES = "MontosAdicionales";
    public static final String PREFERENCE_KEY_MONTOS_RESUMEN_SERVICIO = "MontoResumenServicio";
    public static final String PREFERENCE_KEY_INICIO_FIN_JORNADA = "jornada";
    public static final String EXTRA_IS_RESULT = "isResult";
    public static final String EXTRA_TAB_POSITION = "isTabPosition";
    public static final String INFORMACION_EMPRESA_ID = "InformacionEmpresaId";
    public static final String INFORMACION_EMPRESA_NOMBRE = "InformacionEmpresaNombre";
    public static final String EXTRA_KEY_ID_MENSAJE_PUSH = "idMensajePush";
    public static final String EXTRA_ID_SERVICIO = "idServicio";
    public static final String PAREMETROS_KEY_OCULTAR_MENU_SERVICIO_PREASIGNADO = "OCULTAR_MENU_SERVICIO_PREASIGNADO";
    public static final String PAREMETROS_KEY_OCULTAR_MENU_SERVICIO_POR_ZONA = "OCULTAR_MENU_SERVICIO_POR_ZONA";
    public static final String PARAMETROS_KEY_OCULTAR_MENU_GANANCIA = "OCULTAR_MENU_GANANCIA";
    public static final String PARAMETROS_KEY_ESTADO_OCULTAR_OCUPADO = "ESTADO_OCULTAR_OCUPADO";
    public static final String PAREMETROS_KEY_OCULTAR_MENU_SERVICIO_OFERTA = "OCULTAR_MENU_SERVICIO_OFERTA";
    public static final String PAREMETROS_KEY_MOSTRAR_ZONA_POSICION = "MOSTRAR_ZONA_POSICION";
    public static final String PARAMETROS_KEY_ESTADO_MOSTRAR_INFORMACION_AUTO = "ESTADO_MOSTRAR_INFORMACION_AUTO";
    public static final String PAREMETROS_KEY_CONTADOR_SERVICIO = "CONDUCTOR_CONTADOR";
    public static final String PREFERENCE_KEY_DESPACHO_DESTINO = "PREFERENCE_KEY_DESPACHO_DESTINO";
    public static final String PARAMETROS_KEY_NOTIFICACION_MENSAJE_FUERA_TIEMPO = "NOTIFICACION_MENSAJE_FUERA_TIEMPO";
    public static final String PARAMETROS_KEY_CANTIDAD_SERVICIOS_NOTIFICAR = "CANTIDAD_SERVICIOS_NOTIFICAR";
    public static final String PARAMETROS_KEY_NOTIFICACION_MOSTRAR_BOTONES_GRANDES = "NOTIFICACION_MOSTRAR_BOTONES_GRANDES";
    public static final String PARAMETROS_KEY_NOTIFICACION_OLD_VERSION = "NOTIFICACION_OLD_VERSION";
    public static final String PARAMETROS_KEY_NOTIFICACION_OCULTAR_TIPO_PAGO = "NOTIFICACION_OCULTAR_TIPO_PAGO";

    /**
     * These flags are strings, not booleans or ints, so they must be compared with equals and not
     * with ==.
     */
    public static final String ESTADO_CONDUCTOR_ACTIVO = "1";
    public static final String ESTADO_CONDUCTOR_INACTIVO = "0";
    public static final String BUTTON_BACK_NOTIFICATION_TRUE = "true";
    public static final String TABLE_TRUE = "1";
    public static final String TABLE_FALSE = "0";
    public static final int SERVICIO_ACTIVO = 1;
    public static final int SERVICIO_CANCELADO = 0;
    /**
     * Command codes are not contiguous (0, 1, 2, 3, 13, 15), so they cannot serve as array indexes
     * or loop bounds.
     */
    public static final int COMANDO_NO_DEFINIDO = 0;
    public static final int COMANDO_LIBRE = 1;
    public static final int COMANDO_INICIO_JORNADA = 2;
    public static final int COMANDO_FIN_JORNADA = 3;
    public static final int COMANDO_REFRIGERIO = 13;
    public static final int COMANDO_OCUPADO = 15;
    /**
     * Text markers, separate from the integer commands COMANDO_INICIO_JORNADA (2) and
     * COMANDO_FIN_JORNADA (3).
     */
    public static final String INICIO_FIN_JORNADA_INICIO = "inicioJornada";
    public static final String INICIO_FIN_JORNADA_FIN = "finJornada";
    public static final int ANTICIPADA_TRUE = 1;
    public static final int ANTICIPADA_FALSE = 0;
    public static final int CONDUCTOR_TURNO_TRUE = 1;
    public static final int CONDUCTOR_TURNO_FALSE = 0;
    public static final int SERVICIO_MULTIDESTINO_TRUE = 1;
    public static final int SERVICIO_MULTIDESTINO_FALSE = 0;
    /**
     * Push message types run from 1 to 9 with no gaps.
     */
    public static final int PUSH_TIPO_BEAN_MENSAJE = 1;
    public static final int PUSH_TIPO_SERVICIO = 2;
    public static final int PUSH_TIPO_OFERTA = 3;
    public static final int PUSH_TIPO_SERVICIO_CANCELADO = 4;
    public static final int PUSH_TIPO_TERMINO_SERVICIO = 5;
    public static final int PUSH_TIPO_PROMOCIONES = 6;
    public static final int PUSH_TIPO_VISA_PAGADO = 7;
    public static final int PUSH_TIPO_RETIRO_CONDUCTOR = 8;
    public static final int PUSH_TIPO_INICIO_FIN_JORNADA = 9;
    public static final String STRING_SELECCIONE = "Seleccione";
    public static final String STRING_TODAS = "Todas";
    public static final String STRING_LIBRE = "Libre";
    public static final String STRING_INICIO_JORNADA = "Inicio de Jornada";
    public static final String STRING_FIN_JORNADA = "Fin de Jornada";
    public static final String STRING_REFRIGERIO = "Refrigerio";
    public static final String STRING_PAGO_VISA_NO_REALIZADO = "0";
    public static final String STRING_PAGO_VISA_REALIZADO = "1";
    /**
     * Server reply codes arrive as text from "1" to "4" and must be compared as strings.
     */
    public static final String RESPUESTA_SERVICIO_ACTIVO = "1";
    public static final String RESPUESTA_SERVICIO_YA_TERMINADO = "2";
    public static final String RESPUESTA_SERVICIO_NO_ENCONTRADO = "3";
    public static final String RESPUESTA_SERVICIO_ESTADO_ACTUALIZADO = "4";
    public static final String CONDUCTOR_RETIRADO = "ConductorRetirado";
    public static final int DESTINO_NO_PROCESADO = 0;
    public static final int DESTINO_PROCESADO = 1;
    /**
     * Mutable and true by default, so any code can switch it off at runtime.
     */
    public static boolean LOG_DB_WRITE = true;
    /**
     * Not final: these settings can be replaced at runtime, and every later reader sees the new
     * value.
     */
    public static String TIPO_CLIENTE_PARTICULAR = "P";
    public static String TIPO_CLIENTE_CORPORATIVO = "C";
    public static String WS_NAMESPACE = "http://tempuri.org/";
    public static String WS_SERVICE_NAME = "http://192.168.1.162/WSAloTaxiMovil/WServiceAloTaxiMovil.asmx";
    public static String URL_REPORTE_ERROR = "https://goo.gl/rre8Pq";
    public static String KEY_URL_REPORTE_ERROR = "KEY_URL_REPORTE_ERROR";
    /**
     * "hh" is a 12-hour clock with an AM/PM marker ("aa"), so 14:05:09 shows as 02:05:09 PM. The
     * marker text depends on the default locale.
     */
    public static SimpleDateFormat ioFormatoFechaAMPM = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
    /**
     * "HH" is a 24-hour clock, so the same time shows as 14:05:09.
     */
    public static SimpleDateFormat ioFormatoFechaCompleta = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * Default parameter values stored as strings. The GPS window runs from "06:00" to "20:00" in
     * HH:mm form, and the interval values must be parsed before use.
     */
    public static final String PAREMETROS_KEY_GPS_HORA_INICIO = "06:00";
    public static final String PAREMETROS_KEY_GPS_HORA_TERMINO = "20:00";
    public static final String PAREMETROS_KEY_INTERVALO_GPS_NAME = "IntervaloGps";
    public static final String PAREMETROS_KEY_INTERVALO_GPS = "1";
    public static final String PAREMETROS_KEY_INTERVALO_IGV = "3";
    public static final String PAREMETROS_KEY_INTERVALO_MIN_RESERVA = "2";
    public static final String PROJECT_NUMBER = "YOUR_PROJECT_NUMBER";
    public static final int NOTIFICATION_ID = 0;

    /**
     * Milliseconds: 180000 is 3 minutes for GPS and 120000 is 2 minutes for the server.
     */
    public static final int TIEMPO_TIMEOUT_GPS = 180000;
    public static final int TIEMPO_TIMEOUT_SERVIDOR = 120000;

    //SERVICIO_ESTADO
    public static int SERVICIO_ESTADO_LIBRE = 1;
    public static int SERVICIO_ESTADO_ASIGNADO = 2;
    public static int SERVICIO_ESTADO_PENDIENTE = 12;
    public static int SERVICIO_ESTADO_LECTURA = 3;
    public static int SERVICIO_ESTADO_LLEGADA = 4;
    public static int SERVICIO_ESTADO_CONTACTO = 5;
    public static int SERVICIO_ESTADO_INICIO = 6;
    public static int SERVICIO_ESTADO_TERMINO = 7;
    public static int SERVICIO_ESTADO_ANULADO_OPERADOR = 8;
    public static int SERVICIO_ESTADO_ANULADO_SUPERVISOR = 9;
    public static int SERVICIO_ESTADO_ANULADO_USUARIO = 10;
    public static int SERVICIO_ESTADO_LLEGO_AL_DESTINO = 14;
    public static int SERVICIO_ESTADO_ENVIO_TARIFA = 14;

    //TIPO PAGO
    public static final int TIPO_PAGO_VALE = 1;
    public static final int TIPO_PAGO_EFECTIVO = 2;
    public static final int TIPO_PAGO_TARJETA_DE_CREDITO = 3;
    public static final int TIPO_PAGO_ABONO = 4;
    public static final int TIPO_PAGO_POS = 5;
    public static final int TIPO_PAGO_VALE_ELECTRONICO = 6;
    public static final int TIPO_PAGO_PAYU = 7;

    /**
     * These reuse the numbers 1 to 3 of TIPO_PAGO_VALE, EFECTIVO and TARJETA_DE_CREDITO.
     */
    public static final int TSERVICIO_VALE = 1;
    public static final int TSERVICIO_EFECTIVO = 2;
    public static final int TSERVICIO_TARJETA_CREDIDO = 3;

    //TIPO_SERVICIO
    public static final int TIPO_SERVICIO_POR_ZONAS = 1;
    public static final int TIPO_SERVICIO_RECOJO_AEROPUERTO = 2;
    public static final int TIPO_SERVICIO_COURIER = 3;
    public static final int TIPO_SERVICIO_CARGA = 4;
    public static final int TIPO_SERVICIO_POR_TIEMPO = 5;
    public static final int TIPO_SERVICIO_RECOJO_EN_PLAYAS = 6;
    public static final int TIPO_SERVICIO_TAXIMETRO = 7;
    public static final int TIPO_SERVICIO_TARIFA_PLANA = 8;
    public static final int TIPO_SERVICIO_ROSA = 9;
    public static final int TIPO_SERVICIO_MOTO = 10;
    public static final int TIPO_SERVICIO_ESTANDAR = 11;
    public static final int TIPO_SERVICIO_PREMIUM = 12;

    //TIPO DE SERVICIOS
    public static final String SERVICIOUOFERTA_SERVICIO = "S";
    public static final String SERVICIOUOFERTA_OFERTA = "O";


    //VUELOS COMANDOS
    public static final String VUELOS_HINT_LLEGADA = "Procedencia";
    public static final String VUELOS_HINT_SALIDA = "Destino";
    public static final String VUELOS_LLEGADA = "L";
    public static final String VUELOS_SALIDA = "S";
    public static final String VUELOS_ORIGEN_NACIONAL = "N";
    public static final String VUELOS_ORIGEN_INTERNACIONAL = "I";
    public static final String VUELOS_ORIGEN_NAC_E_INTERNAC = "";
    public static String JSON_FILTRO_VUELO = "";
    public static String JSON_FILTRO_VUELO_RESPONSE = "";
    public final static int NOTIFICATION_STATUS_NO_READ = 0;
    public final static int NOTIFICATION_STATUS_READ = 1;
    /**
     * List item types, set far above the read/unread status values 0 and 1.
     */
    public final static int NOTIFICATION_TYPE_HEADER_LIST = 888;
    public final static int NOTIFICATION_TYPE_NO_ITEMS = 999;
    /**
     * Message priority: normal is 1, urgent is 2, urgent and answered is 3.
     */
    public static final int MENSAJE_NORMAL = 1;
    public static final int MENSAJE_URGENTE = 2;
    public static final int MENSAJE_URGENTE_RESPONDIDO = 3;
    public static final int NOTIFICACION_JORNADA_ESTADO_CON_MENSAJE = 1;
    public static final int NOTIFICACION_JORNADA_SIN_MENSAJE = 2;
    public static final int NOTIFICACION_JORNADA_CON_ACCION = 3;
    public static final int TIPO_MENSAJE_PREDETERMINADO_BASE = 1;
    public static final int TIPO_MENSAJE_PREDETERMINADO_USUARIO = 2;
    public static final int TIPO_MENSAJE_PREDETERMINADO_NUEVOS	 = 3;
    public static final int UTIL_GPS_DESHABILITADO = 1;
    public static final int UTIL_INCONSISTENCIA = 2;
    public static final int UTIL_DATOS_DESHABILITADO = 3;


    /**
     * The product is computed in int, giving 86,400,000, which fits before it widens to long.
     * TIME_SEMANA then multiplies as a long, giving 604,800,000. Adding another factor before
     * widening, such as ×30 (2,592,000,000), would overflow int.
     */
    public static final long TIME_DIA = 3600 * 24 * 1000;
    public static final long TIME_SEMANA = TIME_DIA * 7;
    /**
     * Two seconds, in milliseconds.
     */
    public static final int TIEMPO_ELIMINAR_NOTIFICACION = 2000;
    /**
     * Mutable, starting at 0.
     */
    public static int SIN_SERVICIO_EN_CURSO= 0;

    /**
     * Picks which path fnUrl appends to the base URL.
     */
    public static enum EnumUrl {
        GRABARGPS,
        DESCARGARFOTOCONDUCTOR
    }

    /**
     * The base is concatenated as given. A base of "B" gives
     * "B/posicionamiento/GuardaTracking.ashx" or "B/photo/", and a base ending in "/" produces a
     * double slash. A null enum returns "", and a null base yields text starting with "null".
     */
    public static String fnUrl(EnumUrl poEnumUrl, String poUrl) {

        String lsUrl = "";

        if (poEnumUrl == EnumUrl.GRABARGPS)
            lsUrl = poUrl + "/posicionamiento/GuardaTracking.ashx";
        else if (poEnumUrl == EnumUrl.DESCARGARFOTOCONDUCTOR)
            lsUrl = poUrl + "/photo/";

        return lsUrl;
    }


}
