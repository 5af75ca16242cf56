/*
 * The dispatcher's side of the backend stand-in (PROJECT.md): an operator path that dispatches a
 * service, offer, message or command to a driver, stores it as a notification and publishes it as
 * the push library's BeanMensajePush JSON on the driver's MQTT topic (the broker is mosquitto on
 * this machine), and cancels a service, sending the cancel to the driver who holds it (Offers
 * sends through it a service a driver takes from a zone); and the REST paths the app calls about
 * those notifications: their values (wmObtenerNotificacionById), their receipt
 * (wmActualizarNotificacionById), the acceptance of a service shown on the overlay
 * (wmObtenerNotificacionByIdWithAService) and the state poll of the overlay's cards
 * (wmConsultarEstadoServicio).
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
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

public class Operator {

    /** The broker the app's settings name (MQTT_HOST, MQTT_PORT). */
    static final String BROKER = System.getProperty("mqtt.broker", "tcp://127.0.0.1:1883");

    /** How long a published push is left to MQTT and the app's receipt before a tracking reply carries it again. */
    public static final long REENVIO_MS = 5000;

    /** Message types, as the app's push handlers read them. */
    static final int MENSAJE = 1, SERVICIO = 2, OFERTA = 3, SERVICIO_TERMINADO = 4, RETIRO = 8, COMANDO = 9;

    /** Service states, as Configuracion.SERVICIO_ESTADO_* in the app. */
    static final int LIBRE = 1, ASIGNADO = 2;

    private final Operations operations;
    private final ObjectNode data;

    /** Every notification dispatched, by idNotificacion: the BeanMensajePush with its full value, idConductor, recibida. */
    private final Map<Integer, ObjectNode> notificaciones = new LinkedHashMap<>();
    /** The pushes as published, by idNotificacion, until a tracking reply carries them (see pendiente). */
    private final Map<Integer, ObjectNode> porEntregar = new LinkedHashMap<>();
    private int ultimoId = 9000;

    Operator(Operations operations, ObjectNode data) {
        this.operations = operations;
        this.data = data;
    }

    void register(Map<String, Backend.SoapOperation> soap, Map<String, Backend.RestOperation> rest) {
        rest.put("/operador/despachar", this::despachar);
        rest.put("/operador/anular/{idServicio}", this::anular);
        rest.put("/api/service/wmObtenerNotificacionById", this::wmObtenerNotificacionById);
        rest.put("/api/service/wmActualizarNotificacionById", this::wmActualizarNotificacionById);
        rest.put("/api/service/wmObtenerNotificacionByIdWithAService", this::wmObtenerNotificacionByIdWithAService);
        rest.put("/api/service/wmConsultarEstadoServicio", this::wmConsultarEstadoServicio);
    }

    // ----------------------------------------------------------------- operator path

    /**
     * Dispatches to the driver idConductor a message of type tipoMensaje with tituloMensaje and
     * cuerpoMensaje (a message, type 1, takes its own type from tipoMensajeEntrante: 2 is urgent; default 1). Type 2 (service) and 3 (offer) create a free service from origen, destino,
     * referencia, idTipoPago, tipoServicio, tarifa, cliente, telefonoCliente (and cancelable for type 2), pre-assigned
     * (state 12) to the driver idConductorPreAsignado if the request names one; type 2 with idServicio sends that
     * service as it is; type 4 ends the service idServicio; type 9 sends command idComando with estado; type 8 retires the driver.
     * The push carries the service preview for type 2 and the notification id for the others, whose
     * values the app then fetches. Replies idNotificacion (and idServicio).
     */
    synchronized Object despachar(Map<String, String> path, JsonNode pedido) throws Exception {
        ObjectNode conductor = operations.find("conductores", "idConductor", text(pedido, "idConductor"));
        if (conductor == null || text(conductor, "codigoIMEI").isEmpty()) {
            return reply(ERROR_MSG, "Conductor no registrado o sin equipo activado");
        }
        int tipo = number(pedido, "tipoMensaje");
        int id = ++ultimoId;
        ObjectNode servicio = null;
        String valor;
        if (tipo == SERVICIO || tipo == OFERTA) {
            servicio = tipo == SERVICIO && field(pedido, "idServicio").isNumber()
                    ? operations.find("servicios", "idServicio", text(pedido, "idServicio")) : nuevoServicio(conductor, pedido);
            if (servicio == null) {
                return reply(ERROR_MSG, "Servicio no registrado");
            }
            valor = Backend.JSON.writeValueAsString(servicioOferta(servicio, tipo == SERVICIO ? "S" : "O"));
        } else if (tipo == SERVICIO_TERMINADO) {
            servicio = operations.find("servicios", "idServicio", text(pedido, "idServicio"));
            if (servicio == null) {
                return reply(ERROR_MSG, "Servicio no registrado");
            }
            servicio.put("estado", Operations.SERVICIO_ANULADO_OPERADOR);
            valor = text(servicio, "idServicio");
        } else if (tipo == MENSAJE) {
            Map<String, Object> mensaje = new LinkedHashMap<>();
            mensaje.put("idMensaje", id);
            mensaje.put("tipoMensaje", field(pedido, "tipoMensajeEntrante").isNumber() ? number(pedido, "tipoMensajeEntrante") : tipo);
            mensaje.put("cuerpoMensaje", text(pedido, "cuerpoMensaje"));
            mensaje.put("idConductor", text(conductor, "idConductor"));
            mensaje.put("idMovil", text(conductor, "idMovil"));
            valor = Backend.JSON.writeValueAsString(mensaje);
        } else if (tipo == COMANDO) {
            conductor.put("estadoTurno", number(pedido, "idComando"));
            Map<String, Object> comando = new LinkedHashMap<>();
            comando.put("idComando", number(pedido, "idComando"));
            comando.put("estado", number(pedido, "estado"));
            comando.put("idConductor", text(conductor, "idConductor"));
            comando.put("idMovil", text(conductor, "idMovil"));
            valor = Backend.JSON.writeValueAsString(comando);
        } else {
            if (tipo == RETIRO) {
                conductor.put("estado", "0");
            }
            valor = text(pedido, "value");
        }
        String topic = text(conductor, "codigoIMEI");
        ObjectNode notificacion = mensajePush(id, tipo, pedido, valor, topic);
        notificacion.put("idConductor", text(conductor, "idConductor"));
        notificacion.put("recibida", false);
        notificacion.put("publicada", System.currentTimeMillis());
        notificaciones.put(id, notificacion);

        ObjectNode push = mensajePush(id, tipo, pedido, tipo == SERVICIO ? vistaPrevia(servicio, pedido) : String.valueOf(id), topic);
        porEntregar.put(id, push);
        publicar(topic, Backend.JSON.writeValueAsString(push));

        Map<String, Object> bean = reply(OK_NOMSG, "");
        bean.put("idNotificacion", id);
        if (servicio != null) {
            bean.put("idServicio", servicio.get("idServicio").asInt());
        }
        return bean;
    }

    /**
     * Cancels a service: its state becomes estado (default 10, cancelled by the customer; 8 by the
     * operator). A driver who holds it on an activated device is sent the cancel (type 4), whose
     * idNotificacion the reply carries.
     */
    synchronized Object anular(Map<String, String> path, JsonNode pedido) throws Exception {
        ObjectNode servicio = operations.find("servicios", "idServicio", path.get("idServicio"));
        if (servicio == null) {
            return reply(ERROR_MSG, "Servicio no registrado");
        }
        Object bean = reply(OK_NOMSG, "");
        if (!text(operations.find("conductores", "idConductor", text(servicio, "idConductor")), "codigoIMEI").isEmpty()) {
            ObjectNode aviso = Backend.JSON.createObjectNode();
            aviso.put("idConductor", text(servicio, "idConductor"));
            aviso.put("tipoMensaje", SERVICIO_TERMINADO);
            aviso.put("idServicio", servicio.get("idServicio").asInt());
            aviso.put("tituloMensaje", "Servicio anulado");
            aviso.put("cuerpoMensaje", "El servicio de " + text(servicio, "origen") + " fue anulado");
            bean = despachar(path, aviso);
        }
        int estado = number(pedido, "estado");
        servicio.put("estado", estado == 0 ? Operations.SERVICIO_ANULADO_USUARIO : estado);
        return bean;
    }

    // ----------------------------------------------------------------- the app's paths

    /** BeanGeneric values idNotificacion: value is the notification (a BeanMensajePush) with its full value. */
    synchronized Object wmObtenerNotificacionById(Map<String, String> path, JsonNode generic) throws Exception {
        ObjectNode notificacion = notificacionDe(generic);
        if (notificacion == null) {
            return reply(ERROR_MSG, "Notificación no encontrada");
        }
        Map<String, Object> bean = reply(OK_NOMSG, "");
        bean.put("value", Backend.JSON.writeValueAsString(sinEstado(notificacion)));
        return bean;
    }

    /** BeanGeneric values idNotificacion: the driver has received it. */
    synchronized Object wmActualizarNotificacionById(Map<String, String> path, JsonNode generic) {
        ObjectNode notificacion = notificacionDe(generic);
        if (notificacion == null) {
            return reply(ERROR_MSG, "Notificación no encontrada");
        }
        notificacion.put("recibida", true);
        return reply(OK_NOMSG, "");
    }

    /**
     * BeanGeneric values idNotificacion: the driver accepts the service the notification shows. A
     * free service becomes the driver's (one assigned to the driver stays his) and the reply's value
     * is the notification, whose value is the service; otherwise -2 with resultado 1 (taken by
     * another driver), 2 (no longer offered), 3 (cancelled), 5 (driver not enabled).
     */
    synchronized Object wmObtenerNotificacionByIdWithAService(Map<String, String> path, JsonNode generic) throws Exception {
        ObjectNode notificacion = notificacionDe(generic);
        ObjectNode servicio = notificacion == null || notificacion.get("tipoMensaje").asInt() != SERVICIO ? null
                : operations.find("servicios", "idServicio", text(Backend.JSON.readTree(notificacion.get("value").asText()), "idServicio"));
        ObjectNode conductor = operations.find("conductores", "idConductor", text(field(generic, "values"), "idConductor"));
        String idConductor = text(conductor, "idConductor");
        if (servicio == null) {
            return reply(ERROR_NOMSG, "2");
        }
        int estado = servicio.get("estado").asInt();
        if (estado >= Operations.SERVICIO_ANULADO_OPERADOR && estado <= Operations.SERVICIO_ANULADO_USUARIO) {
            return reply(ERROR_NOMSG, "3");
        }
        boolean suyo = text(servicio, "idConductor").equals(idConductor);
        if (estado != LIBRE && !(estado == ASIGNADO && suyo)) {
            return reply(ERROR_NOMSG, suyo ? "2" : "1");
        }
        if (conductor == null || !"1".equals(text(conductor, "estado"))) {
            return reply(ERROR_NOMSG, "5");
        }
        servicio.put("idConductor", idConductor);
        servicio.put("estado", ASIGNADO);
        ObjectNode mensaje = sinEstado(notificacion);
        mensaje.put("value", Backend.JSON.writeValueAsString(servicioOferta(servicio, "S")));
        Map<String, Object> bean = reply(OK_NOMSG, "");
        bean.put("value", Backend.JSON.writeValueAsString(mensaje));
        return bean;
    }

    /**
     * A list of BeanMensajePush (the overlay's cards): each comes back with its service's state; a
     * service that another driver took reads as no longer available (8).
     */
    synchronized Object wmConsultarEstadoServicio(Map<String, String> path, JsonNode mensajes) throws Exception {
        List<Object> estados = new ArrayList<>();
        for (JsonNode mensaje : mensajes) {
            ObjectNode notificacion = notificaciones.get(number(mensaje, "idMensajePush"));
            if (notificacion == null || notificacion.get("tipoMensaje").asInt() != SERVICIO) {
                continue;
            }
            ObjectNode servicio = operations.find("servicios", "idServicio", text(Backend.JSON.readTree(notificacion.get("value").asText()), "idServicio"));
            int estado = servicio.get("estado").asInt();
            if (estado >= ASIGNADO && estado < Operations.SERVICIO_ANULADO_OPERADOR
                    && !text(servicio, "idConductor").equals(notificacion.get("idConductor").asText())) {
                estado = Operations.SERVICIO_ANULADO_OPERADOR;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("idMensajePush", number(mensaje, "idMensajePush"));
            item.put("idServicio", servicio.get("idServicio").asInt());
            item.put("estadoServicio", estado);
            estados.add(item);
        }
        return estados;
    }

    /**
     * The tracking reply's KEY_NOTIFICATION (Operations.guardarTracking): the driver's oldest push
     * that the app has not yet confirmed received (wmActualizarNotificacionById), as it was
     * published, once REENVIO_MS have passed since it was published; each is carried once. A service's
     * or offer's push is no longer pending once its service is not free (a driver took it, or it was
     * cancelled). Null when none is pending.
     */
    synchronized ObjectNode pendiente(String idConductor) throws IOException {
        for (Iterator<Integer> ids = porEntregar.keySet().iterator(); ids.hasNext(); ) {
            Integer id = ids.next();
            ObjectNode notificacion = notificaciones.get(id);
            if (!ofrecida(notificacion)) {
                ids.remove();
            } else if (notificacion.get("idConductor").asText().equals(idConductor) && !notificacion.get("recibida").asBoolean()
                    && System.currentTimeMillis() - notificacion.get("publicada").asLong() >= REENVIO_MS) {
                return porEntregar.remove(id);
            }
        }
        return null;
    }

    /** False for the push of a service (or offer) that is no longer free. */
    private boolean ofrecida(ObjectNode notificacion) throws IOException {
        int tipo = notificacion.get("tipoMensaje").asInt();
        return tipo != SERVICIO && tipo != OFERTA || operations.find("servicios", "idServicio",
                text(Backend.JSON.readTree(notificacion.get("value").asText()), "idServicio")).get("estado").asInt() == LIBRE;
    }

    // ----------------------------------------------------------------- helpers

    private ObjectNode notificacionDe(JsonNode generic) {
        JsonNode values = field(generic, "values");
        ObjectNode notificacion = notificaciones.get(number(values, "idNotificacion"));
        return notificacion != null && notificacion.get("idConductor").asText().equals(text(values, "idConductor")) ? notificacion : null;
    }

    private static ObjectNode sinEstado(ObjectNode notificacion) {
        ObjectNode mensaje = notificacion.deepCopy();
        mensaje.remove("idConductor");
        mensaje.remove("recibida");
        return mensaje;
    }

    private static ObjectNode mensajePush(int id, int tipo, JsonNode pedido, String valor, String topic) {
        ObjectNode mensaje = Backend.JSON.createObjectNode();
        mensaje.put("idMensajePush", id);
        mensaje.put("tipoMensaje", tipo);
        mensaje.put("tituloMensaje", text(pedido, "tituloMensaje"));
        mensaje.put("cuerpoMensaje", text(pedido, "cuerpoMensaje"));
        mensaje.put("value", valor);
        mensaje.put("topic", topic);
        mensaje.put("idNotificacion", id);
        return mensaje;
    }

    /** A free (or pre-assigned) service of the company the dispatcher names (idEmpresa), else the driver's, kept with the seed's services. */
    private ObjectNode nuevoServicio(JsonNode conductor, JsonNode pedido) {
        ArrayNode servicios = (ArrayNode) data.get("servicios");
        int idServicio = 5001;
        for (JsonNode otro : servicios) {
            idServicio = Math.max(idServicio, otro.get("idServicio").asInt() + 1);
        }
        ObjectNode servicio = servicios.addObject();
        servicio.put("idServicio", idServicio);
        servicio.put("idConductor", "");
        servicio.put("idEmpresa", number(pedido, "idEmpresa") == 0 ? conductor.get("idEmpresa").asInt() : number(pedido, "idEmpresa"));
        servicio.put("estado", text(pedido, "idConductorPreAsignado").isEmpty() ? LIBRE : Offers.PENDIENTE);
        servicio.put("idConductorPreAsignado", text(pedido, "idConductorPreAsignado"));
        servicio.put("fecha", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
        for (String campo : new String[]{"cliente", "telefonoCliente", "origen", "destino", "referencia"}) {
            servicio.put(campo, text(pedido, campo));
        }
        for (String campo : new String[]{"latOrigen", "lngOrigen", "latDestino", "lngDestino", "tarifa"}) {
            servicio.put(campo, field(pedido, campo).asDouble());
        }
        servicio.put("idTipoPago", number(pedido, "idTipoPago") == 0 ? 1 : number(pedido, "idTipoPago"));
        servicio.put("tipoServicio", number(pedido, "tipoServicio"));
        return servicio;
    }

    /** The overlay's card (BeanPreviewNotification). */
    private static String vistaPrevia(JsonNode servicio, JsonNode pedido) throws Exception {
        Map<String, Object> vista = new LinkedHashMap<>();
        vista.put("idServicio", servicio.get("idServicio").asInt());
        vista.put("origen", text(servicio, "origen"));
        vista.put("destino", text(servicio, "destino"));
        vista.put("tipoPago", servicio.get("idTipoPago").asInt());
        vista.put("tipoServicio", servicio.path("tipoServicio").asInt());
        vista.put("cancelable", !field(pedido, "cancelable").isBoolean() || field(pedido, "cancelable").asBoolean());
        return Backend.JSON.writeValueAsString(vista);
    }

    /** The service as the app stores it (BeanServicioOferta with one BeanDestino). */
    private Map<String, Object> servicioOferta(JsonNode servicio, String servicioUOferta) {
        int idServicio = servicio.get("idServicio").asInt();
        Map<String, Object> destino = new LinkedHashMap<>();
        destino.put("idDestino", idServicio * 10 + 1);
        destino.put("idServicio", idServicio);
        destino.put("idEmpresa", servicio.get("idEmpresa").asInt());
        destino.put("numeroDestino", 1);
        destino.put("dirOrigen", text(servicio, "origen"));
        destino.put("dirDestino", text(servicio, "destino"));
        destino.put("origenLat", servicio.get("latOrigen").asDouble());
        destino.put("origenLong", servicio.get("lngOrigen").asDouble());
        destino.put("destinoLat", servicio.get("latDestino").asDouble());
        destino.put("destinoLong", servicio.get("lngDestino").asDouble());
        destino.put("tarifa", servicio.get("tarifa").asDouble());
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("idServicio", idServicio);
        bean.put("idEmpresa", servicio.get("idEmpresa").asInt());
        bean.put("nomEmpresa", text(operations.find("empresas", "idEmpresa", text(servicio, "idEmpresa")), "nombre"));
        bean.put("idTipoPago", servicio.get("idTipoPago").asInt());
        bean.put("dirOrigen", text(servicio, "origen"));
        bean.put("dirDestino", text(servicio, "destino"));
        bean.put("tipoServicio", servicio.path("tipoServicio").asInt());
        bean.put("referencia", text(servicio, "referencia"));
        bean.put("origenLatitud", servicio.get("latOrigen").asDouble());
        bean.put("origenLongitud", servicio.get("lngOrigen").asDouble());
        bean.put("destinoLatitud", servicio.get("latDestino").asDouble());
        bean.put("destinoLongitud", servicio.get("lngDestino").asDouble());
        bean.put("celular", text(servicio, "telefonoCliente"));
        bean.put("nombreCompleto", text(servicio, "cliente"));
        bean.put("totalServicio", servicio.get("tarifa").asDouble());
        bean.put("monto", servicio.get("tarifa").asDouble());
        bean.put("flagEstado", servicio.get("estado").asInt());
        bean.put("servicioUOferta", servicioUOferta);
        bean.put("dtfechaServicio", text(servicio, "fecha"));
        bean.put("idDestino", idServicio * 10 + 1);
        bean.put("beanDestinoList", List.of(destino));
        return bean;
    }

    /** Publishes on the broker at QoS 1, as a short-lived client of its own. */
    private static void publicar(String topic, String json) throws Exception {
        MqttClient client = new MqttClient(BROKER, MqttClient.generateClientId(), new MemoryPersistence());
        client.connect();
        try {
            MqttMessage message = new MqttMessage(json.getBytes("UTF-8"));
            message.setQos(1);
            client.publish(topic, message);
        } finally {
            client.disconnect();
            client.close();
        }
    }
}
