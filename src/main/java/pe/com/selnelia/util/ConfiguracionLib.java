/*
 * Defines shared constants and enums. These include a preference name, a properties file name, a
 * classifier that maps a Context to the kind of base activity or service it is, and two enums that
 * map integer codes to server-response and dialog types. Each code enum fills a static
 * code-to-constant map once at class load and looks constants up by code or by exact name.
 */
package pe.com.selnelia.util;

import android.content.Context;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pe.com.selnelia.actividad.SDActivity;
import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.actividad.SDFragmentActivity;
import pe.com.selnelia.service.SDService;

public class ConfiguracionLib {


    public static final String PREFERENCE_NAME = "Actual" ;
    public static String CONS_PROPERTY_FILE = "params.properties" ;

    public static enum EnumTypeActivity {
        SD_COMPACT_ACTIVITY, SD_ACTIVITY, SD_SERVICE, SD_FRAGMENT_ACTIVITY, CUSTOM_ACTIVITY;

        /**
         * Types are tested in order, and a Context matching none of them, null included, yields
         * CUSTOM_ACTIVITY.
         */
        public static EnumTypeActivity get(Context poContext) {
            return poContext instanceof SDActivity ? SD_ACTIVITY : poContext instanceof SDCompactActivity ? SD_COMPACT_ACTIVITY : poContext instanceof SDFragmentActivity ? SD_FRAGMENT_ACTIVITY : poContext instanceof SDService ? SD_SERVICE : CUSTOM_ACTIVITY;
        }
    }

    public enum EnumServerResponse {
        /**
         * Codes must stay distinct, because lookup is keyed by code and a duplicate would replace
         * the earlier constant.
         */
        ERROR_SERVER(-3), ERROR_MSG(-1), ERROR_NOMSG(-2), ALGUNERROR(0), OK_MSG(1), OK_NOMSG(2);

        private int value;

        private static final Map<Integer, EnumServerResponse> lookup = new HashMap<Integer, EnumServerResponse>();

        static {
            for (EnumServerResponse loEnum : EnumSet.allOf(EnumServerResponse.class))
                lookup.put(loEnum.getValue(), loEnum);
        }

        EnumServerResponse(int value) {
            this.value = value;
        }

        /**
         * Returns null for a code with no constant, for example get(5).
         */
        public static EnumServerResponse get(int value) {
            return lookup.get(value);
        }

        /**
         * Scans the map values for an exact, case-sensitive name: "OK_MSG" gives OK_MSG, while
         * "ok_msg" or null gives null.
         */
        public static EnumServerResponse get(String pcValor) {
            EnumServerResponse loEnumServerResponse;
            for (Iterator<EnumServerResponse> iter = lookup.values().iterator(); iter.hasNext(); ) {
                loEnumServerResponse = iter.next();
                if (loEnumServerResponse.toString().equals(pcValor)) {
                    return loEnumServerResponse;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

    /*
        Tipo de dialogo a mostrar
     */
    public enum EnumTypeDialog {
        /**
         * As with EnumServerResponse, get(int) returns null for an unknown code such as 4, and
         * get(String) matches the exact constant name.
         */
        INFORMATION(0), ERROR(1), WARNING(2), CONFIRMATION(3);

        private int value;

        private static final Map<Integer, EnumTypeDialog> lookup = new HashMap<Integer, EnumTypeDialog>();

        static {
            for (EnumTypeDialog loEnum : EnumSet.allOf(EnumTypeDialog.class))
                lookup.put(loEnum.getValue(), loEnum);
        }

        EnumTypeDialog(int value) {
            this.value = value;
        }

        public static EnumTypeDialog get(int value) {
            return lookup.get(value);
        }

        public static EnumTypeDialog get(String pcValor) {
            EnumTypeDialog loEnumTypeDialog;
            for (Iterator<EnumTypeDialog> iter = lookup.values().iterator(); iter.hasNext(); ) {
                loEnumTypeDialog = iter.next();
                if (loEnumTypeDialog.toString().equals(pcValor)) {
                    return loEnumTypeDialog;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

}
