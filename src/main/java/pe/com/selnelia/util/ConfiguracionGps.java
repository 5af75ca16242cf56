/*
 * Holds location-tracking state in static fields shared by the whole process. These fields cover
 * the last location, satellite count, first-fix time, a status string, and whether network and GPS
 * are enabled, along with timing, distance and schedule values. Only the started flag is
 * persisted, through the default SharedPreferences. Everything else lives in memory and resets
 * when the process restarts. Callers store a fix with setCurrentLocation and then read it back
 * through the latitude, longitude, validity and origin helpers, which all derive from that stored
 * Location.
 */
package pe.com.selnelia.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import pe.com.selnelia.R;

/**
 * Extends Application yet every member is static, so values are reached through the class rather
 * than through an instance.
 */
public class ConfiguracionGps extends Application {

	private static int currentNroSatelites ;
	
	private static int currentTiempoPrimerFix;

	private static String currentEstadoLocation ;
	
	public static int CAPTURA_UPDATE_TIME      = 10000 ; // 10 segundos
	/**
	 * 2000 ms, one fifth of CAPTURA_UPDATE_TIME.
	 */
	public static int CAPTURA_UPDATE_TIME_2_SEC= 2000 ;
	public static int CAPTURA_SEND_TIME        = 60000 ; // 1 minuto

	/**
	 * Schedule bounds as 24-hour HH:mm strings; the defaults span the whole day.
	 */
	public static String HORARIO_HORA_INICIO   = "00:00" ;
	public static String HORARIO_HORA_FIN      = "23:59" ;
	
	public static final long TOLERANCIA_DISTANCIA_GPS = 10 ;  // 10 metros
	public static final long TOLERANCIA_DISTANCIA_GPS_1_M = 1 ;  // 1 metro
	public static final int TOLERANCIA_ANTIGUEDAD_GPS = 2 * (60 * 1000 ) ; // 2 minutos

	public static String URL_SEND_DEFAULT = "" ;
	public static String URL_SEND_DEFAULT_BACKUP = "" ;
	
	public static final String ACTION_START = "alotaxiconductor.rennero.com.pe.action.start";
	public static final String ACTION_STOP  = "alotaxiconductor.rennero.com.pe.action.stop";
	public static final String ACTION_ENVIO  = "alotaxiconductor.rennero.com.pe.action.envio";
	public static final String ACTION_SINCRONIZAR  = "alotaxiconductor.rennero.com.pe.action.sincronizar";
	
	
	//
	// propiedades de la tarea
	//
	private static boolean networkHabilitado = false ;//  'torrehabilitado
	private static boolean gpsHabilitado     = false ;//  'gpshabilitado

	/**
	 * Null until the first setCurrentLocation call, and never null again after it, because a null
	 * argument is replaced by an empty Location.
	 */
	private static Location currentLocation ;
	
	/**
	 * The Tower accessors read and write networkHabilitado; like gpsHabilitado it is kept only in
	 * memory and starts false in each process.
	 */
	public static boolean isTowerEnabled() {
		return networkHabilitado ;
	}
	
	public static void setTowerEnabled(boolean pbTorre) {
		networkHabilitado = pbTorre ;
	}

	public static boolean isGpsEnabled() {
		return gpsHabilitado ;
	}
	
	public static void setGpsEnabled(boolean pbTorre) {
		gpsHabilitado = pbTorre ;
	}

	/**
	 * Reads the flag under the key held in R.string.keyPreGpsIniciado and defaults to false, so
	 * unlike the static fields it survives a process restart.
	 */
	public static boolean isStarted(Context poContext) {
		SharedPreferences loSharedPreferences = PreferenceManager.getDefaultSharedPreferences(poContext);
		return loSharedPreferences.getBoolean( poContext.getString( R.string.keyPreGpsIniciado ), false) ;
	}

	public static void setStarted(Context poContext, boolean pbStarted) {
		Log.v("ConfiguracionGps", "setStarted: "+pbStarted);
		SharedPreferences loSharedPreferences = PreferenceManager.getDefaultSharedPreferences(poContext);
		SharedPreferences.Editor loEditor = loSharedPreferences.edit();
		loEditor.putBoolean( poContext.getString( R.string.keyPreGpsIniciado ), pbStarted) ;
		// commit() writes synchronously on the calling thread before returning.
		loEditor.commit() ;
	}
	
	public static double getCurrentLatitud() {
		// Gives 0.0 while no location has been stored.
		return ( getCurrentLocation() != null ? getCurrentLocation().getLatitude() : 0.0d) ;
	}

	/**
	 * After setCurrentLocation(null) the stored empty Location has latitude and longitude 0.0, so
	 * this returns false; any fix with a zero coordinate is likewise rejected.
	 */
	public static boolean fnLocationValido() {
		return (ConfiguracionGps.getCurrentLocation() != null) && (ConfiguracionGps.getCurrentLatitud() != 0) && (ConfiguracionGps.getCurrentLongitud() != 0);
	}

	public static double getCurrentLongitud() {
		return ( getCurrentLocation() != null ? getCurrentLocation().getLongitude() : 0.0d) ;
	}	
	
	public static Location getCurrentLocation() {
		return currentLocation;
	}

	public static void setCurrentLocation(Location poCurrentLocation) {
		Log.v("ConfiguracionGps", "setCurrentLocation" ); 
		if (poCurrentLocation != null)
			currentLocation = poCurrentLocation;
		else {
			// Keeps currentLocation non-null for getOrigenCoordenada while fnLocationValido still
			// reports the position as invalid.
			Location loNuevoLocation = new Location("gps");
			currentLocation = loNuevoLocation;
		}
	}

	public static String getCurrentEstadoLocation() {
		return currentEstadoLocation;
	}

	public static void setCurrentEstadoLocation(String currentEstadoLocation) {
		ConfiguracionGps.currentEstadoLocation = currentEstadoLocation;
	}

	public static int getCurrentNroSatelites() {
		return currentNroSatelites;
	}

	public static void setCurrentNroSatelites(int piNumSatelites) {
		currentNroSatelites = piNumSatelites ;
	}
	
	// "C" si el proveedor es de red (celda), "S" en otro caso
	public static String getOrigenCoordenada() {
		// Only the first letter is checked, so "network" gives "C" and "gps" gives "S". Requires
		// setCurrentLocation to have run, since currentLocation starts null.
		return ( currentLocation.getProvider().substring(0, 1).equals("n") ? "C" : "S" ) ;
	}

	public static int getCurrentTiempoPrimerFix() {
		return currentTiempoPrimerFix;
	}

	public static void setCurrentTiempoPrimerFix(int currentTiempoPrimerFix) {
		ConfiguracionGps.currentTiempoPrimerFix = currentTiempoPrimerFix;
	}

}
