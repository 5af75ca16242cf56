/*
 * Holds app-wide settings and user-facing text as static fields: a timeout, the app name, record
 * status values, server addresses, and nested groups of Spanish messages for progress, alerts,
 * confirmations and errors.
 */
package com.fenlero.driver.util;

public class Constants
{
	public static int TIMEOUT = 10000;
	public static String APP_NAME = "CITY RIDE";
    /**
     * Status values for records: 1 for active and 0 for disabled.
     */
    public static int REG_ACTIVO = 1;
    public static int REG_DESHABILITADO = 0;

	public static String TARGET_PROTOCOLO = "http://";
	public static String TARGET_IP = "203.0.113.10";
	/**
	 * Both URLs are concatenated once, at class initialization, from the two fields above, which
	 * must be declared first. Because those fields are not final, reassigning them later leaves
	 * these strings unchanged.
	 */
	public static String URL_SINCRONIZAR = Constants.TARGET_PROTOCOLO + Constants.TARGET_IP  +"/SISE/SloPeruGrifos/ListaEnvio.ashx"; 
	public static String servletSincro = Constants.TARGET_PROTOCOLO + Constants.TARGET_IP  +"/wsARCOMU/servletDescarga";

	public enum enuPerfil {
		SINCRONIZAR;
	}

	public static class show {
		public static String startSynchronization = "Sincronizando comisiones asignadas";
	}

	public static class alert {
		public static String successfulSynchronization = "Sincronizaci\ufffdn exitosa";
		public static String commissionInAtention = "No puede cerrar sesi\ufffdn mientras esta atendiendo una comisi\ufffdn";
	}
	public static class confirmation {
		public static String logout = "Est\ufffd seguro que desea cerrar la sesi\ufffdn?";
		public static String sincronizar = "\u00bfDesea Pagar El Servicio Ahora?";
		public static String setting = "Redireccionando a configuraci\ufffdn del dispositivo";
	}

	public static class error {
		public static String fail = "Se produjo un error con la conexi\ufffdn";
		public static String parseError = "Se produjo un error con la informaci\ufffdn";
		public static String serverError = "Estamos teniendo problemas. Hubo un problema al conectar con el servidor.";
		public static String dataBaseError = "Se producjo un error en la insercion de informacion en la BD local.";
		public static String internetConnectionFail = "Conexi\ufffdn no disponible. Se requiere una conexi\ufffdn a Internet para utilizar esta App";

        public static String timeOutError = "Tiempo de espera agotado, intente nuevamente";

	}

	public static class Config {
		/**
		 * As a compile-time constant, this value is inlined into the code that reads it, so
		 * changing it requires recompiling those callers.
		 */
		public static final boolean DEVELOPER_MODE = false;

	}

}
