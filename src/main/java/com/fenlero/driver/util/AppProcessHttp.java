/*
 * Numbers the background requests each screen can run, with one group of ids per screen named by
 * its prefix. Ids are unique only within a group, so a value such as 1 means a different request
 * on each screen, and a caller must compare against its own screen's constants.
 */
package com.fenlero.driver.util;

public class AppProcessHttp {
    public static int ACT_FRAG_POSICION_ACTUAL_PROCESS_OBTENER_VERSION_APP = 5;
    public static int ACT_FRAG_POSICION_ACTUAL_PROCESS_DESCARGAR_MAESTROS = 6;
    /**
     * The main screen's keys are its own PROCESS_* values (5, 6, 7); its command ids 2, 3 and 15
     * are keys too. Combining values as bit flags would collide, since 1 | 2 equals 3.
     */
    public static int ACT_FRAG_POSICION_ACTUAL_PROCESS_VALIDAR_ESTADO_SERVICIO = 7;

    public static int ACT_COMANDOS_PROCESS_VER_COMANDO_ACTUAL = 1;
    public static int ACT_COMANDOS_PROCESS_REGISTAR_COMANDO = 2;

    public static int ACT_ENVIAR_MENSAJE_PROCESS_ENVIAR_MENSAJE = 1;

    public static int ACT_HISTORIAL_SERVICIOS_PROCESS_VER_HISTORIAL_SERVICIOS = 1;

    public static int ACT_MENSAJE_ENTRANTE_PROCESS_RESPONDER_MENSAJE = 1;

    public static int ACT_CONFIGURACION_PROCESS_REGISTRAR_GCM = 1;

    public static int ACT_OFERTAS_PROCESS_ASIGNAR_SERVICIO_OFERTA = 1;

    public static int ACT_PERFIL_CONDUCTOR_PROCESS_OBTENER_DATOS_CONDUCTOR = 1;

    public static int ACT_RESUMEN_SERVICIO_PROCESS_VER_TOTAL_DESTINO = 1;
    public static int ACT_RESUMEN_SERVICIO_PROCESS_GUARDAR_NUEVO_DESTINO = 2;
    public static int ACT_RESUMEN_SERVICIO_PROCESS_ACTUALIZAR_ESTADO_CONTACTO = 4;

    /**
     * Declaration order differs from numeric order. The values 1, 2, 3, 4, 5 and 7 each appear
     * once in this group, so a lookup by value stays unambiguous.
     */
    public static int ACT_RESUMEN_SERVICIO_FINAL_PROCESS_VER_TOTAL_SERVICIO = 1;
    public static int ACT_RESUMEN_SERVICIO_FINAL_PROCESS_SERVCIO_ESTADO_TERMINO = 2;
    public static int ACT_RESUMEN_SERVICIO_FINAL_PROCESS_GUARDAR_NUEVO_DESTINO = 4;
    public static int ACT_RESUMEN_SERVICIO_FINAL_PROCESS_SERVICIO_VERIFICADO = 3;
    public static int ACT_RESUMEN_SERVICIO_FINAL_PROCESS_ACTUALIZAR_TIPO_PAGO = 5;
    public static int ACT_RESUMEN_SERVICIO_FINAL_PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA = 7;


    /**
     * This group uses 1 to 4 with no gaps, one value per request.
     */
    public static int ACT_SERVICIO_DISPO_ZONAS_PROCESS_LISTAR_DEETALLES_SERVICIOS_DISPONIBLES = 1;
    public static int ACT_SERVICIO_DISPO_ZONAS_PROCESS_CONSULTAR_SERVICIOS_DISPONIBLES_POR_ZONA = 2;
    public static int ACT_SERVICIO_DISPO_ZONAS_PROCESS_CONSULTAR_ZONA = 3;
    public static int ACT_SERVICIO_DISPO_ZONAS_PROCESS_ASIGNAR_SERVICIO_OFERTA = 4;

    public static int ACT_SERVICIOS_PRE_ASIG_PROCESS_SERVICIOS_PRE_ASIGNADOS = 1;
}
