/*
 * The main screen's other drivers in the backend stand-in (see Operations): api/service/
 * wmConsultaConductores, which both the nearby-drivers search (HttpGetConductoresCercanos, with the
 * driver's own id) and the live driver poll (AsyncHttpGetDrivers, with id "0") call with a
 * BeanTracking position. The reply's list holds a BeanTracking for each active driver on shift
 * near that position, with the service of the driver's last tracking point (0 for none). The
 * shift-state buttons' wmRegistrarComando is served by Messages. The drawer's settings screen
 * registers for GCM with wmRegistrarGcm: the id (and whether it is new) is kept in the driver's record.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Operations.ERROR_MSG;
import static backend.Operations.OK_NOMSG;
import static backend.Operations.field;
import static backend.Operations.reply;
import static backend.Operations.text;

public class MainScreen {

    /** Drivers within this distance of the position asked about are near. */
    static final double RADIO_CERCANOS_KM = 3.0;

    private final Operations operations;
    private final ObjectNode data;

    MainScreen(Operations operations, ObjectNode data) {
        this.operations = operations;
        this.data = data;
    }

    void register(Map<String, Backend.SoapOperation> soap, Map<String, Backend.RestOperation> rest) {
        rest.put("/api/service/wmConsultaConductores", this::wmConsultaConductores);
        soap.put("wmRegistrarGcm", this::wmRegistrarGcm);
    }

    /** A BeanGcm: its registrationId and isNewRegistration are kept in its driver's record. */
    Object wmRegistrarGcm(Map<String, String> params) throws IOException {
        JsonNode gcm = Backend.JSON.readTree(params.get("wpBeanGcm"));
        synchronized (operations) {
            ObjectNode conductor = operations.find("conductores", "idConductor", text(gcm, "idConductor"));
            if (conductor == null) {
                return reply(ERROR_MSG, "Conductor no registrado");
            }
            conductor.put("registrationId", text(gcm, "registrationId"));
            conductor.put("isNewRegistration", field(gcm, "isNewRegistration").asBoolean());
            return reply(OK_NOMSG, "");
        }
    }

    /** The other drivers (not the one asking) that are active, on shift and near the position. */
    Object wmConsultaConductores(Map<String, String> path, JsonNode pedido) {
        synchronized (operations) {
            double latitud = field(pedido, "latitud").asDouble();
            double longitud = field(pedido, "longitud").asDouble();
            List<Object> cercanos = new ArrayList<>();
            for (JsonNode conductor : data.get("conductores")) {
                if (text(conductor, "idConductor").equals(text(pedido, "idConductor"))
                        || !"1".equals(text(conductor, "estado")) || !Operations.enTurno(conductor)
                        || Operations.distanciaKm(latitud, longitud, conductor.get("latitud").asDouble(),
                        conductor.get("longitud").asDouble()) > RADIO_CERCANOS_KM) {
                    continue;
                }
                List<JsonNode> puntos = operations.trackingDe(text(conductor, "idConductor"));
                Map<String, Object> punto = new LinkedHashMap<>();
                punto.put("idConductor", text(conductor, "idConductor"));
                punto.put("idServicio", puntos.isEmpty() ? 0 : field(puntos.get(puntos.size() - 1), "idServicio").asInt());
                punto.put("latitud", conductor.get("latitud").asDouble());
                punto.put("longitud", conductor.get("longitud").asDouble());
                cercanos.add(punto);
            }
            Map<String, Object> bean = reply(OK_NOMSG, "");
            bean.put("list", cercanos);
            return bean;
        }
    }
}
