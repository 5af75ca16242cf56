package pe.com.selnelia.util;

import android.text.format.DateFormat;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public static final String DATE_FORMAT_DDMMYYYY1 = "dd/MM/yyyy" ;
	public static final String DATE_FORMAT_YYYYMMDD1 = "yyyy-MM-dd" ;

	public static String fnGetFechaActual(String psFormatFecha) {
		Calendar loCalendario = Calendar.getInstance();
		Date loDate = loCalendario.getTime(); // Now use today date.
		return DateFormat.format( psFormatFecha, loDate).toString() ;
	}
	
	public static String fnGetFechaHoraActual(String psFormatFecha) {
		Calendar loCalendario = Calendar.getInstance();
		Date loDate = loCalendario.getTime(); // Now use today date.
		// With Android DateFormat, kk is the hour from 1 to 24, so midnight prints as "24".
		return DateFormat.format(psFormatFecha+" kk:mm:ss", loDate).toString() ;
	}

	public static String fnGetFechaHoraActualWithDate(String psFormatFecha, Date loDate) {
		Calendar loCalendario = Calendar.getInstance();
		return DateFormat.format(psFormatFecha+" kk:mm:ss", loDate).toString() ;
	}

	/**
	 * psFecha must carry a time after a space in the form kk:mm:ss, e.g. pattern "dd/MM/yyyy
	 * kk:mm:ss". A date-only string throws ParseException.
	 */
	public static Date fnGetDateWithStringFormat(String psFormatFecha, String psFecha) throws Exception {
		Calendar loCalendario = Calendar.getInstance();
		SimpleDateFormat loSdf = new SimpleDateFormat(psFormatFecha+" kk:mm:ss");
		return loSdf.parse(psFecha);
	}

	public static String fnSetHora(boolean lbAutomatico, int hora , int minuto, int segundo) {
		Calendar c = Calendar.getInstance();

		// si automatico -> usamos la hora local!
		if (!lbAutomatico) {
		    c.set( Calendar.HOUR_OF_DAY, hora ) ;
		    c.set( Calendar.MINUTE , minuto ) ;
		    c.set( Calendar.SECOND, segundo ) ;
		}
	    Date time = c.getTime(); // Now use today date.
	
		// setear la horas y los minutos...
		return DateFormat.format("kk:mm:ss", time).toString();
	}
	
	
	public static String fnSetFecha(boolean lbAutomatico, int year ,int piMes, int piDia, String psFormatFecha) {
		Calendar c = Calendar.getInstance();
		// si automatico -> usamos la fecha local!
		if (!lbAutomatico) {
		    c.set( Calendar.YEAR, year) ;
		    // The calendar receives piDia as given, and piMes is zero-based as in Calendar.MONTH. A
		    // lenient calendar rolls an out-of-range day forward, e.g. piDia 30 with piMes 1 lands
		    // in March.
		    c.set( Calendar.DATE , piDia ) ;
		    c.set( Calendar.MONTH, piMes) ;
		}
		Date time = c.getTime(); // Now use today date.
		return DateFormat.format(psFormatFecha, time).toString();
	}

	public static String fnFormatearFecha( String psFechaInicial , String psFormatFecha) {
		String lsFechaRetorno = psFechaInicial ;
		try {
			SimpleDateFormat loSdf = new SimpleDateFormat(psFormatFecha);
			// Parses and reformats with the same pattern, which pads single-digit fields with
			// zeros. If parsing fails, the input is returned unchanged and the error is only
			// logged.
			Date newDate = loSdf.parse( psFechaInicial );
			loSdf = new SimpleDateFormat(psFormatFecha);
			lsFechaRetorno = loSdf.format(newDate);
		}
		catch(Exception e) {
			Log.e("DateUtils", "Error <fnFormatearFecha>: "+e.toString() );
		}
		return lsFechaRetorno ;
	}
	
}
