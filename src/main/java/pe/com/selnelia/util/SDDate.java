package pe.com.selnelia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fechas como texto en los formatos de la libreria.
 */
public class SDDate {

    public enum FORMAT {
        /** dd/MM/yyyy */
        DATE("dd/MM/yyyy"),
        /** dd/MM/yyyy HH:mm:ss, hora de 0 a 23 */
        DEFAULT_FORMAT_24H("dd/MM/yyyy HH:mm:ss"),
        /** yyyy-MM-dd HH:mm:ss, fecha y hora militar del servidor */
        MILITAR_DATE_HOUR_POOL("yyyy-MM-dd HH:mm:ss");

        private final String pattern;

        FORMAT(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    private SDDate() {
    }

    private static SimpleDateFormat fnFormat(FORMAT poFormat) {
        return new SimpleDateFormat(poFormat.getPattern(), Locale.US);
    }

    /**
     * @return la fecha y hora actual en DEFAULT_FORMAT_24H
     */
    public static String getCurrentStringDate() {
        return getCurrentStringDate(FORMAT.DEFAULT_FORMAT_24H);
    }

    public static String getCurrentStringDate(FORMAT poFormat) {
        return convertToString(new Date(), poFormat);
    }

    public static String convertToString(Date poDate, FORMAT poFormat) {
        return fnFormat(poFormat).format(poDate);
    }

    /**
     * Lee la fecha desde el inicio del texto; lo que sigue al formato se ignora.
     * @throws IllegalArgumentException si el texto no tiene el formato
     */
    public static Date convertToDate(String psDate, FORMAT poFormat) {
        try {
            return fnFormat(poFormat).parse(psDate);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Fecha invalida [" + psDate + "] para " + poFormat.getPattern(), e);
        }
    }

    /**
     * @return negativo si la primera fecha es anterior a la segunda, 0 si son iguales, positivo si
     * es posterior
     */
    public static int Compare(String psDate1, FORMAT poFormat1, String psDate2, FORMAT poFormat2) {
        return convertToDate(psDate1, poFormat1).compareTo(convertToDate(psDate2, poFormat2));
    }
}
