package pe.com.selnelia.bean;

import android.util.Log;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Convierte beans a JSON y de JSON con Jackson (codehaus), respetando sus anotaciones. Las
 * propiedades desconocidas se ignoran. Ningun metodo lanza excepciones: los errores dan null.
 */
public class BeanMapper {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private BeanMapper() {
    }

    /**
     * @return el JSON del objeto, o null si no se puede serializar
     */
    public static String toJson(Object poObject) {
        try {
            return MAPPER.writeValueAsString(poObject);
        } catch (Exception e) {
            Log.e("BeanMapper", "toJson: " + e.getMessage());
            return null;
        }
    }

    /**
     * @return el objeto leido, o null si el texto es nulo, vacio o no es JSON de esa clase
     */
    public static <T> T fromJson(String psJson, Class<T> poClass) {
        if (psJson == null || psJson.trim().isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(psJson, poClass);
        } catch (Exception e) {
            Log.e("BeanMapper", "fromJson: " + e.getMessage());
            return null;
        }
    }
}
