/*
 * The operations of the backend stand-in (see Backend): one method per SOAP method or REST path,
 * each computing its reply from the in-memory state loaded from backend-seed.json and from the
 * request. Reply beans are plain maps with the JSON names of the app's beans (idResultado and
 * resultado first; codes as EnumServerResponse: 1 OK_MSG, 2 OK_NOMSG, -1 ERROR_MSG, -2 ERROR_NOMSG,
 * 0 ALGUNERROR, -3 ERROR_SERVER).
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Operations {

    static final int OK_NOMSG = 2;
    static final int ERROR_MSG = -1;
    static final int ERROR_NOMSG = -2;

    /** Service states, as Configuracion.SERVICIO_ESTADO_* in the app. */
    static final int SERVICIO_TERMINO = 7;
    static final int SERVICIO_ANULADO_OPERADOR = 8;
    static final int SERVICIO_ANULADO_USUARIO = 10;

    /** The address the app reaches this server at; seed values "{url}" stand for it. */
    private final String baseUrl;

    private final ObjectNode data;

    /** Every tracking point received, in order of arrival. */
    private final List<JsonNode> tracking = new ArrayList<>();

    /** The operator's notifications, of which a tracking reply carries a pending one. */
    private Operator operator;

    public Operations(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        try (InputStream in = Operations.class.getResourceAsStream("/backend-seed.json")) {
            data = (ObjectNode) Backend.JSON.readTree(in);
        }
    }

    /** The dispatch tables: SOAP method names and REST path patterns to their handlers. */
    void register(Map<String, Backend.SoapOperation> soap, Map<String, Backend.RestOperation> rest) {
        soap.put("wmGetParameters", this::wmGetParameters);
        soap.put("wmValidarConductor", this::wmValidarConductor);
        soap.put("wmDescMaestConductor", this::wmDescMaestConductor);
        soap.put("wmObtenerVersionApp", this::wmObtenerVersionApp);
        soap.put("wmVerificarEstadoServicio", this::wmVerificarEstadoServicio);

        rest.put("/wsrestfcomunidad/api/parametroEX1", this::parametrosEmpresa);
        rest.put("/api/usuario/wmValidarUsuarioPlaca/{placa}/{telefono}/{imei}/{activacion}", this::wmValidarUsuarioPlaca);
        rest.put("/api/usuario/wmValidarUsuarioPlaca/{placa}/{telefono}/{imei}/{email}/{clave}", this::wmValidarUsuarioPlaca);
        rest.put("/api/conductor/obtenerZonaConductor/{id}", this::obtenerZonaConductor);
        rest.put("/posicionamiento/GuardaTrackingNoXmlExtra.ashx", this::guardarTracking);
        rest.put("/posicionamiento/GuardaTrackingNoXmlExtraInfo.ashx", this::guardarTracking);
        new History(this, data).register(soap, rest);
        operator = new Operator(this, data);
        operator.register(soap, rest);
        new Rides(this, data).register(soap, rest);
        new Messages(this).register(soap, rest);
        new Offers(this, data, operator).register(soap);
        new MainScreen(this, data).register(soap, rest);
    }

    // ----------------------------------------------------------------- company parameters

    /** HttpGetParameters: a BeanEnvio whose Objeto names the company; the reply's lista holds its server settings. */
    synchronized Object parametrosEmpresa(Map<String, String> path, JsonNode envio) {
        JsonNode objeto = field(envio, "Objeto");
        JsonNode empresa = find("empresas", "codCliente", text(objeto, "CodCliente"));
        List<Object> lista = new ArrayList<>();
        if (empresa != null && number(envio, "Operacion") == 20) {
            for (Map.Entry<String, String> parametro : conexion(empresa).entrySet()) {
                Map<String, Object> gr = new LinkedHashMap<>();
                gr.put("CodParametro", parametro.getKey());
                gr.put("CodCliente", empresa.get("codCliente").asText());
                gr.put("CodProducto", empresa.get("codProducto").asText());
                gr.put("Valor", parametro.getValue());
                gr.put("CodTipoParametro", "CONEXION");
                gr.put("Habilitado", 1);
                lista.add(gr);
            }
        }
        Map<String, Object> respuesta = new LinkedHashMap<>();
        respuesta.put("lista", lista);
        return respuesta;
    }

    /** WSServiciosConductor.subObtenerIp: the same settings, as BeanGeneric values. */
    synchronized Object wmGetParameters(Map<String, String> params) throws IOException {
        JsonNode generic = Backend.JSON.readTree(params.get("wpBeanGeneric"));
        JsonNode empresa = find("empresas", "codCliente", text(field(generic, "values"), "CodigoCliente"));
        if (empresa == null) {
            return reply(ERROR_MSG, "Empresa no registrada");
        }
        Map<String, Object> bean = reply(OK_NOMSG, "");
        bean.put("values", conexion(empresa));
        return bean;
    }

    private Map<String, String> conexion(JsonNode empresa) {
        Map<String, String> values = new LinkedHashMap<>();
        empresa.get("conexion").fields().forEachRemaining(e -> values.put(e.getKey(), e.getValue().asText().replace("{url}", baseUrl)));
        return values;
    }

    // ----------------------------------------------------------------- driver sign-in

    /** BeanConductor with the activation code, or with email and password (ActLogin, which sends the email as the activation too). */
    synchronized Object wmValidarConductor(Map<String, String> params) throws IOException {
        JsonNode pedido = Backend.JSON.readTree(params.get("wpBeanConductor"));
        String activacion = text(pedido, "activacion");
        ObjectNode conductor;
        if (!activacion.isEmpty() && text(pedido, "clave").isEmpty()) {
            conductor = find("conductores", "activacion", activacion);
            if (conductor == null) {
                return reply(ERROR_MSG, "El código de activación no es válido");
            }
        } else {
            conductor = find("conductores", "email", text(pedido, "email"));
            if (conductor == null || !conductor.get("clave").asText().equals(text(pedido, "clave"))) {
                return reply(ERROR_MSG, "El correo o la contraseña no son correctos");
            }
        }
        return validado(conductor, pedido, null);
    }

    /** HttpValidarConductorPlaca: the plate must be a vehicle of the driver's company; it becomes the driver's vehicle. */
    synchronized Object wmValidarUsuarioPlaca(Map<String, String> path, JsonNode body) {
        ObjectNode conductor;
        if (path.containsKey("activacion")) {
            conductor = find("conductores", "activacion", path.get("activacion"));
            if (conductor == null) {
                return reply(ERROR_MSG, "El código de activación no es válido");
            }
        } else {
            conductor = find("conductores", "email", path.get("email"));
            if (conductor == null || !conductor.get("clave").asText().equals(path.get("clave"))) {
                return reply(ERROR_MSG, "El correo o la contraseña no son correctos");
            }
        }
        ObjectNode vehiculo = find("vehiculos", "placa", path.get("placa"));
        if (vehiculo == null || vehiculo.get("idEmpresa").asInt() != conductor.get("idEmpresa").asInt()) {
            return reply(ERROR_MSG, "La placa " + path.get("placa") + " no pertenece a su empresa");
        }
        ObjectNode pedido = Backend.JSON.createObjectNode();
        pedido.put("codigoIMEI", path.get("imei"));
        pedido.put("telefonoMovil", path.get("telefono"));
        return validado(conductor, pedido, vehiculo);
    }

    private Object validado(ObjectNode conductor, JsonNode pedido, ObjectNode vehiculo) {
        if (!"1".equals(conductor.get("estado").asText())) {
            return reply(ERROR_MSG, "El conductor se encuentra inactivo, comuníquese con su central");
        }
        if (!text(pedido, "codigoIMEI").isEmpty()) {
            conductor.put("codigoIMEI", text(pedido, "codigoIMEI"));
        }
        if (vehiculo != null) {
            conductor.put("idVehiculo", vehiculo.get("idVehiculo").asInt());
        }
        return conductorBean(conductor, OK_NOMSG, "");
    }

    Map<String, Object> conductorBean(JsonNode conductor, int idResultado, String resultado) {
        Map<String, Object> bean = reply(idResultado, resultado);
        for (String campo : new String[]{"idConductor", "idMovil", "nombreCompleto", "telefonoMovil", "email", "activacion",
                "horaInicioGps", "horaFinGps", "turno", "codigoIMEI"}) {
            bean.put(campo, text(conductor, campo));
        }
        bean.put("idEmpresaTaxi", conductor.get("idEmpresa").asInt());
        bean.put("estrellas", conductor.get("estrellas").asDouble());
        bean.put("puntuacion", conductor.get("puntuacion").asDouble());
        bean.put("enTurno", enTurno(conductor));
        JsonNode enCurso = servicioEnCurso(text(conductor, "idConductor"));
        bean.put("idServicioEnCurso", enCurso == null ? 0 : enCurso.get("idServicio").asInt());
        String hoy = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        bean.put("fecHoraIniGps", hoy + " " + text(conductor, "horaInicioGps") + ":00");
        bean.put("fecHoraFinGps", hoy + " " + text(conductor, "horaFinGps") + ":00");
        JsonNode vehiculo = find("vehiculos", "idVehiculo", text(conductor, "idVehiculo"));
        bean.put("marca", text(vehiculo, "marca"));
        bean.put("color", text(vehiculo, "color"));
        bean.put("placa", text(vehiculo, "placa"));
        return bean;
    }

    /** Commands Libre (1) and Inicio de jornada (2) put the driver on shift. */
    static boolean enTurno(JsonNode conductor) {
        int comando = conductor.get("estadoTurno").asInt();
        return comando == 1 || comando == 2;
    }

    // ----------------------------------------------------------------- master data

    /**
     * The parameters (the company's over the general ones) and predefined messages for the driver; an
     * empty id gets those of the company whose service path (SERVICE_NAME) the request came by.
     */
    synchronized Object wmDescMaestConductor(Map<String, String> params) {
        String idConductor = params.getOrDefault("wpIdConductor", "");
        int idEmpresa = 0;
        if (idConductor.isEmpty()) {
            for (JsonNode empresa : data.get("empresas")) {
                if (text(empresa.get("conexion"), "SERVICE_NAME").equals("{url}" + params.get(Backend.PATH))) {
                    idEmpresa = empresa.get("idEmpresa").asInt();
                }
            }
        } else {
            JsonNode conductor = find("conductores", "idConductor", idConductor);
            if (conductor == null) {
                return reply(ERROR_MSG, "Conductor no registrado");
            }
            idEmpresa = conductor.get("idEmpresa").asInt();
        }
        Map<String, JsonNode> parametros = new LinkedHashMap<>();
        data.get("parametros").forEach(p -> parametros.put(p.get("nombreParametro").asText(), p));
        JsonNode propios = data.get("parametrosPorEmpresa").get(String.valueOf(idEmpresa));
        if (propios != null) {
            propios.forEach(p -> parametros.put(p.get("nombreParametro").asText(), p));
        }
        List<JsonNode> base = new ArrayList<>();
        List<JsonNode> cliente = new ArrayList<>();
        for (JsonNode mensaje : data.get("mensajesPredefinidos")) {
            int empresa = mensaje.get("idEmpresa").asInt();
            if (empresa == 0) {
                base.add(mensajeBean(mensaje));
            } else if (empresa == idEmpresa) {
                cliente.add(mensajeBean(mensaje));
            }
        }
        Map<String, Object> bean = reply(OK_NOMSG, "");
        bean.put("listParametro", new ArrayList<>(parametros.values()));
        bean.put("listBeanMsgPredBase", base);
        bean.put("listBeanMsgPredCliente", cliente);
        return bean;
    }

    private static JsonNode mensajeBean(JsonNode mensaje) {
        ObjectNode bean = Backend.JSON.createObjectNode();
        bean.put("idMsgPreg", mensaje.get("idMsgPreg").asInt());
        bean.put("descripcion", mensaje.get("descripcion").asText());
        return bean;
    }

    // ----------------------------------------------------------------- main screen

    /** BeanInfoApp: the published version, the driver's status ("0" inactive or unknown) and last command; records a new IMEI when asked. */
    synchronized Object wmObtenerVersionApp(Map<String, String> params) throws IOException {
        JsonNode info = Backend.JSON.readTree(params.get("wpBeanInfoApp"));
        ObjectNode conductor = find("conductores", "idConductor", text(info, "idConductor"));
        Map<String, Object> bean = reply(OK_NOMSG, "");
        bean.put("idConductor", text(info, "idConductor"));
        bean.put("versionApp", data.get("versionApp").asText());
        if (conductor == null) {
            bean.put("estadoConductor", "0");
            bean.put("estadoTurno", 0);
        } else {
            if (field(info, "updateImei").asBoolean() && !text(info, "imei").isEmpty()) {
                conductor.put("codigoIMEI", text(info, "imei"));
            }
            bean.put("estadoConductor", conductor.get("estado").asText());
            bean.put("estadoTurno", conductor.get("estadoTurno").asInt());
        }
        return bean;
    }

    /** BeanVerificarTerminoServicio: resultado "1" still running for this driver, "2" finished, "3" cancelled or not this driver's. */
    synchronized Object wmVerificarEstadoServicio(Map<String, String> params) throws IOException {
        JsonNode pedido = Backend.JSON.readTree(params.get("wpBeanVerificarPago"));
        JsonNode servicio = find("servicios", "idServicio", text(pedido, "idServicio"));
        String resultado;
        if (servicio == null || !text(servicio, "idConductor").equals(text(pedido, "idConductor"))) {
            resultado = "3";
        } else if (servicio.get("estado").asInt() == SERVICIO_TERMINO) {
            resultado = "2";
        } else if (servicio.get("estado").asInt() >= SERVICIO_ANULADO_OPERADOR
                && servicio.get("estado").asInt() <= SERVICIO_ANULADO_USUARIO) {
            resultado = "3";
        } else {
            resultado = "1";
        }
        Map<String, Object> bean = reply(OK_NOMSG, resultado);
        bean.put("idServicio", servicio == null ? 0 : servicio.get("idServicio").asInt());
        bean.put("idConductor", text(pedido, "idConductor"));
        return bean;
    }

    /** BeanGeneric values zona (the zone holding the driver's last position) and orden (place in that zone's queue, by arrival). */
    synchronized Object obtenerZonaConductor(Map<String, String> path, JsonNode body) {
        ObjectNode conductor = find("conductores", "idConductor", path.get("id"));
        if (conductor == null) {
            return reply(ERROR_MSG, "Conductor no registrado");
        }
        Map<String, Object> bean = reply(OK_NOMSG, "");
        Map<String, String> values = new LinkedHashMap<>();
        JsonNode zona = zonaDe(conductor);
        if (zona != null) {
            int orden = 1;
            for (JsonNode otro : data.get("conductores")) {
                if (otro != conductor && enTurno(otro) && zonaDe(otro) == zona
                        && otro.path("enZonaDesde").asLong() < conductor.path("enZonaDesde").asLong()) {
                    orden++;
                }
            }
            values.put("zona", zona.get("nombre").asText());
            values.put("orden", String.valueOf(orden));
        }
        bean.put("values", values);
        return bean;
    }

    private JsonNode zonaDe(JsonNode conductor) {
        for (JsonNode zona : data.get("zonas")) {
            if (distanciaKm(zona.get("latitud").asDouble(), zona.get("longitud").asDouble(),
                    conductor.get("latitud").asDouble(), conductor.get("longitud").asDouble()) <= zona.get("radioKm").asDouble()) {
                return zona;
            }
        }
        return null;
    }

    static double distanciaKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ----------------------------------------------------------------- tracking

    /**
     * A list of BeanTracking (the app sends its newest first): stored, and the point with the latest
     * dtfecha (the first of equals) moves its driver (a zone change restarts the queue time). -2 for
     * a driver unknown or inactive. values KEY_NOTIFICATION carries the driver's pending
     * notification, if any (Operator.pendiente).
     */
    synchronized Object guardarTracking(Map<String, String> path, JsonNode puntos) throws IOException, ParseException {
        Map<String, Object> bean = reply(OK_NOMSG, "");
        Map<String, String> values = new LinkedHashMap<>();
        bean.put("values", values);
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        JsonNode ultimo = null;
        for (JsonNode punto : puntos) {
            ObjectNode conductor = find("conductores", "idConductor", text(punto, "idConductor"));
            if (conductor == null || !"1".equals(conductor.get("estado").asText())) {
                return reply(ERROR_NOMSG, "Conductor no habilitado");
            }
            tracking.add(punto);
            if (ultimo == null || formato.parse(text(punto, "dtfecha")).after(formato.parse(text(ultimo, "dtfecha")))) {
                ultimo = punto;
            }
        }
        if (ultimo != null) {
            ObjectNode conductor = find("conductores", "idConductor", text(ultimo, "idConductor"));
            JsonNode zonaAntes = zonaDe(conductor);
            conductor.put("latitud", field(ultimo, "latitud").asDouble());
            conductor.put("longitud", field(ultimo, "longitud").asDouble());
            if (zonaDe(conductor) != zonaAntes) {
                conductor.put("enZonaDesde", System.currentTimeMillis());
            }
        }
        ObjectNode pendiente = puntos.size() == 0 ? null : operator.pendiente(text(puntos.get(0), "idConductor"));
        if (pendiente != null) {
            values.put("KEY_NOTIFICATION", Backend.JSON.writeValueAsString(pendiente));
        }
        return bean;
    }

    // ----------------------------------------------------------------- state, for tests

    /** The tracking points received for a driver. */
    public synchronized List<JsonNode> trackingDe(String idConductor) {
        List<JsonNode> puntos = new ArrayList<>();
        for (JsonNode punto : tracking) {
            if (text(punto, "idConductor").equals(idConductor)) {
                puntos.add(punto);
            }
        }
        return puntos;
    }

    /** A driver's current record (a copy). */
    public synchronized JsonNode conductor(String idConductor) {
        ObjectNode conductor = find("conductores", "idConductor", idConductor);
        return conductor == null ? null : conductor.deepCopy();
    }

    /** A service's current record (a copy). */
    public synchronized JsonNode servicio(String idServicio) {
        ObjectNode servicio = find("servicios", "idServicio", idServicio);
        return servicio == null ? null : servicio.deepCopy();
    }

    // ----------------------------------------------------------------- helpers

    private JsonNode servicioEnCurso(String idConductor) {
        for (JsonNode servicio : data.get("servicios")) {
            int estado = servicio.get("estado").asInt();
            if (text(servicio, "idConductor").equals(idConductor) && estado != SERVICIO_TERMINO
                    && (estado < SERVICIO_ANULADO_OPERADOR || estado > SERVICIO_ANULADO_USUARIO)) {
                return servicio;
            }
        }
        return null;
    }

    static Map<String, Object> reply(int idResultado, String resultado) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("idResultado", idResultado);
        bean.put("resultado", resultado);
        return bean;
    }

    /** The record of a seed list whose key equals value (compared as text), or null. */
    ObjectNode find(String list, String key, String value) {
        for (JsonNode item : data.get(list)) {
            if (item.has(key) && item.get(key).asText().equals(value)) {
                return (ObjectNode) item;
            }
        }
        return null;
    }

    /** A member by name, ignoring case (the app's beans are written by two JSON libraries). */
    static JsonNode field(JsonNode node, String name) {
        if (node != null && node.isObject()) {
            for (Iterator<String> it = node.fieldNames(); it.hasNext(); ) {
                String key = it.next();
                if (key.equalsIgnoreCase(name)) {
                    return node.get(key);
                }
            }
        }
        return com.fasterxml.jackson.databind.node.MissingNode.getInstance();
    }

    static String text(JsonNode node, String name) {
        JsonNode value = field(node, name);
        return value.isValueNode() && !value.isNull() ? value.asText() : "";
    }

    static int number(JsonNode node, String name) {
        return field(node, name).asInt();
    }
}
