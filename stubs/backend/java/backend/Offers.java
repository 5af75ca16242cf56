/*
 * Part of the backend stand-in (see Backend): the work a driver takes from a list. It adds the
 * services of seed-offers.json to the "servicios" list of the seed state and answers from that
 * state: the services pre-assigned to a driver, the zones with their drivers on shift and open
 * services, the open services of a zone, and the taking of a service (an offer or one from a zone),
 * which gives it to one driver only; a refusal is -2 with the code the app's screens tell apart.
 * A service taken with notificarConductor is sent to the driver by push (Operator), which is how
 * the app opens the ride.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Operations.ERROR_MSG;
import static backend.Operations.ERROR_NOMSG;
import static backend.Operations.OK_NOMSG;
import static backend.Operations.field;
import static backend.Operations.number;
import static backend.Operations.reply;
import static backend.Operations.text;

public class Offers {

    /** Service states, as Configuracion.SERVICIO_ESTADO_* in the app. */
    static final int LIBRE = 1, ASIGNADO = 2, PENDIENTE = 12;

    private final Operations operations;
    private final ObjectNode data;
    private final Operator operator;

    /** The service each driver last took here, by idConductor. */
    private final Map<String, JsonNode> tomados = new LinkedHashMap<>();

    Offers(Operations operations, ObjectNode data, Operator operator) {
        this.operations = operations;
        this.data = data;
        this.operator = operator;
        try (InputStream in = Offers.class.getResourceAsStream("/seed-offers.json")) {
            Backend.JSON.readTree(in).get("servicios").forEach(((ArrayNode) data.get("servicios"))::add);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void register(Map<String, Backend.SoapOperation> soap) {
        soap.put("wmListarServPreAsig", p -> { synchronized (operations) { return wmListarServPreAsig(p); } });
        soap.put("wmListarZonas", p -> { synchronized (operations) { return wmListarZonas(p); } });
        soap.put("wmListarServiciosPorZonas", p -> { synchronized (operations) { return wmListarServiciosPorZonas(p); } });
        soap.put("wmListarDetalleServiciosPorZonas", p -> { synchronized (operations) { return wmListarDetalleServiciosPorZonas(p); } });
        soap.put("wmAsignarServicio", p -> { synchronized (operations) { return wmAsignarServicio(p); } });
    }

    /** BeanServicio: the services pre-assigned to the driver and still pending; -2 when there are none. */
    Object wmListarServPreAsig(Map<String, String> params) {
        String idConductor = params.getOrDefault("wpidConductor", "");
        if (operations.find("conductores", "idConductor", idConductor) == null) {
            return reply(ERROR_MSG, "Conductor no registrado");
        }
        List<Object> lista = new ArrayList<>();
        for (JsonNode servicio : data.get("servicios")) {
            if (text(servicio, "idConductorPreAsignado").equals(idConductor) && number(servicio, "estado") == PENDIENTE) {
                lista.add(servicioDet(servicio));
            }
        }
        if (lista.isEmpty()) {
            return reply(ERROR_NOMSG, "No cuenta con servicios preasignados");
        }
        Map<String, Object> bean = reply(OK_NOMSG, "");
        bean.put("lstDetBeanServ", lista);
        return bean;
    }

    /** BeanDisponiblesPorZonas: every zone, with its drivers on shift and open services. */
    Object wmListarZonas(Map<String, String> params) {
        List<Object> zonas = new ArrayList<>();
        for (JsonNode zona : data.get("zonas")) {
            zonas.add(resumen(zona));
        }
        Map<String, Object> bean = reply(OK_NOMSG, "");
        bean.put("listDisponiblePorZonas", zonas);
        return bean;
    }

    /** BeanDisponiblesPorZonas idZona (0 for all): the zones among them holding open services; -2 when none does. */
    Object wmListarServiciosPorZonas(Map<String, String> params) throws IOException {
        int idZona = number(Backend.JSON.readTree(params.get("wpBeanDisponiblesPorZonas")), "idZona");
        List<Object> zonas = new ArrayList<>();
        for (JsonNode zona : data.get("zonas")) {
            if ((idZona == 0 || zona.get("idZona").asInt() == idZona) && !abiertos(zona).isEmpty()) {
                zonas.add(resumen(zona));
            }
        }
        if (zonas.isEmpty()) {
            return reply(ERROR_NOMSG, "No hay servicios disponibles");
        }
        Map<String, Object> bean = reply(OK_NOMSG, "");
        bean.put("idZona", idZona);
        bean.put("listDisponiblePorZonas", zonas);
        return bean;
    }

    /** BeanDisponiblesPorZonas idZona (0 for all): the open services there; -2 when there are none. */
    Object wmListarDetalleServiciosPorZonas(Map<String, String> params) throws IOException {
        int idZona = number(Backend.JSON.readTree(params.get("wpBeanDisponiblesPorZonas")), "idZona");
        List<Object> detalle = new ArrayList<>();
        for (JsonNode zona : data.get("zonas")) {
            if (idZona == 0 || zona.get("idZona").asInt() == idZona) {
                for (JsonNode servicio : abiertos(zona)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("idServicio", servicio.get("idServicio").asInt());
                    item.put("idCliente", number(servicio, "idCliente"));
                    item.put("idEmpresa", number(servicio, "idEmpresa"));
                    item.put("dirOrigen", text(servicio, "origen"));
                    item.put("dirDestino", text(servicio, "destino"));
                    detalle.add(item);
                }
            }
        }
        if (detalle.isEmpty()) {
            return reply(ERROR_NOMSG, "No hay servicios disponibles en esta zona");
        }
        Map<String, Object> bean = reply(OK_NOMSG, "");
        bean.put("idZona", idZona);
        bean.put("listDetalleServiciosPorZonas", detalle);
        return bean;
    }

    /**
     * BeanServicioDet idServicio, idConductor, idMovil: an open service (or one pre-assigned to this
     * driver) becomes the driver's. Otherwise -2 with resultado 1 (another driver has it), 2 (no
     * longer offered), 3 (cancelled), 4 (the driver has not ended the service taken before),
     * 5 (driver not enabled), otro (a service of another company). With notificarConductor, the
     * service is sent to the driver as a service push that he cannot refuse.
     */
    Object wmAsignarServicio(Map<String, String> params) throws Exception {
        JsonNode pedido = Backend.JSON.readTree(params.get("wpDetBeanServ"));
        ObjectNode servicio = operations.find("servicios", "idServicio", text(pedido, "idServicio"));
        ObjectNode conductor = operations.find("conductores", "idConductor", text(pedido, "idConductor"));
        String rechazo = rechazo(servicio, conductor);
        if (rechazo != null) {
            return reply(ERROR_NOMSG, rechazo);
        }
        servicio.put("idConductor", text(conductor, "idConductor"));
        servicio.put("idMovil", text(pedido, "idMovil"));
        servicio.put("estado", ASIGNADO);
        servicio.put("fechaAsignado", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
        tomados.put(text(conductor, "idConductor"), servicio);
        if (field(pedido, "notificarConductor").asBoolean()) {
            ObjectNode push = Backend.JSON.createObjectNode();
            push.put("idConductor", text(conductor, "idConductor"));
            push.put("tipoMensaje", Operator.SERVICIO);
            push.put("idServicio", servicio.get("idServicio").asInt());
            push.put("tituloMensaje", "Servicio asignado");
            push.put("cuerpoMensaje", text(servicio, "origen"));
            push.put("cancelable", false);
            operator.despachar(null, push);
        }
        return reply(OK_NOMSG, "");
    }

    private String rechazo(JsonNode servicio, JsonNode conductor) {
        if (servicio == null) {
            return "2";
        }
        int estado = number(servicio, "estado");
        if (estado >= Operations.SERVICIO_ANULADO_OPERADOR && estado <= Operations.SERVICIO_ANULADO_USUARIO) {
            return "3";
        }
        String idConductor = text(conductor, "idConductor");
        if (!text(servicio, "idConductor").isEmpty() && !text(servicio, "idConductor").equals(idConductor)) {
            return "1";
        }
        String preAsignado = text(servicio, "idConductorPreAsignado");
        if (!(estado == LIBRE && preAsignado.isEmpty()) && !(estado == PENDIENTE && preAsignado.equals(idConductor))) {
            return "2";
        }
        if (conductor == null || !"1".equals(text(conductor, "estado"))) {
            return "5";
        }
        JsonNode anterior = tomados.get(idConductor);
        if (anterior != null && enCurso(anterior)) {
            return "4";
        }
        if (number(servicio, "idEmpresa") != number(conductor, "idEmpresa")) {
            return "otro";
        }
        return null;
    }

    private static boolean enCurso(JsonNode servicio) {
        int estado = number(servicio, "estado");
        return estado != Operations.SERVICIO_TERMINO
                && (estado < Operations.SERVICIO_ANULADO_OPERADOR || estado > Operations.SERVICIO_ANULADO_USUARIO);
    }

    /** BeanDisponiblePorZonasDet. */
    private Map<String, Object> resumen(JsonNode zona) {
        int moviles = 0;
        for (JsonNode conductor : data.get("conductores")) {
            if (Operations.enTurno(conductor) && zonaDe(conductor, "latitud", "longitud") == zona) {
                moviles++;
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("zona", zona.get("idZona").asInt());
        item.put("nombreZona", zona.get("nombre").asText());
        item.put("cantidadMoviles", moviles);
        item.put("cantidadServicios", abiertos(zona).size());
        return item;
    }

    /** The free services, offered to every driver, whose pick-up point lies in the zone. */
    private List<JsonNode> abiertos(JsonNode zona) {
        List<JsonNode> abiertos = new ArrayList<>();
        for (JsonNode servicio : data.get("servicios")) {
            if (number(servicio, "estado") == LIBRE && text(servicio, "idConductor").isEmpty()
                    && text(servicio, "idConductorPreAsignado").isEmpty() && zonaDe(servicio, "latOrigen", "lngOrigen") == zona) {
                abiertos.add(servicio);
            }
        }
        return abiertos;
    }

    /** The first zone holding the point, or null. */
    private JsonNode zonaDe(JsonNode punto, String latitud, String longitud) {
        for (JsonNode zona : data.get("zonas")) {
            if (Operations.distanciaKm(zona.get("latitud").asDouble(), zona.get("longitud").asDouble(),
                    field(punto, latitud).asDouble(), field(punto, longitud).asDouble()) <= zona.get("radioKm").asDouble()) {
                return zona;
            }
        }
        return null;
    }

    /** BeanServicioDet. */
    private static Map<String, Object> servicioDet(JsonNode servicio) {
        Map<String, Object> det = new LinkedHashMap<>();
        det.put("idServicio", servicio.get("idServicio").asInt());
        det.put("idCliente", number(servicio, "idCliente"));
        det.put("idEmpresa", number(servicio, "idEmpresa"));
        det.put("estado", number(servicio, "estado"));
        det.put("dtfechaServicio", text(servicio, "fecha"));
        det.put("dirOrigen", text(servicio, "origen"));
        det.put("dirDestino", text(servicio, "destino"));
        det.put("origenLatitud", field(servicio, "latOrigen").asDouble());
        det.put("origenLongitud", field(servicio, "lngOrigen").asDouble());
        det.put("destinoLatitud", field(servicio, "latDestino").asDouble());
        det.put("destinoLongitud", field(servicio, "lngDestino").asDouble());
        det.put("idTipoPago", number(servicio, "idTipoPago"));
        det.put("totalServicio", field(servicio, "tarifa").asDouble());
        det.put("pasajero", text(servicio, "cliente"));
        return det;
    }
}
