/*
 * The backend stand-in's messaging and commands (see Operations): the messages a driver sends to
 * the dispatcher (wmEnviarMensaje) and the answers to urgent messages (wmResponderMensaje), kept in
 * order of arrival in the driver's record as "mensajes"; and the driver's current command, kept as
 * the driver's estadoTurno (which wmObtenerVersionApp also reads), shown by wmVerComandoActual and
 * set by wmRegistrarComando (ActComandos and the main screen's state buttons) with the position it
 * was given at.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backend.Operations.ERROR_MSG;
import static backend.Operations.OK_NOMSG;
import static backend.Operations.field;
import static backend.Operations.number;
import static backend.Operations.reply;
import static backend.Operations.text;

public class Messages {

    /** The commands a driver may give: libre, inicio de jornada, fin de jornada, refrigerio, ocupado. */
    static final List<Integer> COMANDOS = Arrays.asList(1, 2, 3, 13, 15);

    private final Operations operations;
    private int ultimoId = 0;

    Messages(Operations operations) {
        this.operations = operations;
    }

    void register(Map<String, Backend.SoapOperation> soap, Map<String, Backend.RestOperation> rest) {
        soap.put("wmEnviarMensaje", this::wmEnviarMensaje);
        soap.put("wmResponderMensaje", this::wmResponderMensaje);
        soap.put("wmVerComandoActual", this::wmVerComandoActual);
        soap.put("wmRegistrarComando", this::wmRegistrarComando);
    }

    /** A BeanMensajeEntrante from the driver: kept with an id of its own, which the reply carries. */
    synchronized Object wmEnviarMensaje(Map<String, String> params) throws IOException {
        return recibir(Backend.JSON.readTree(params.get("wpBeanMensaje")), 0);
    }

    /** A BeanMensajeEntrante answering the message idMensaje: kept as the answer to that message. */
    synchronized Object wmResponderMensaje(Map<String, String> params) throws IOException {
        JsonNode mensaje = Backend.JSON.readTree(params.get("wpBeanMensaje"));
        if (number(mensaje, "idMensaje") <= 0) {
            return reply(ERROR_MSG, "No se indicó el mensaje que se responde");
        }
        return recibir(mensaje, number(mensaje, "idMensaje"));
    }

    private Object recibir(JsonNode mensaje, int respondeA) {
        ObjectNode conductor = habilitado(mensaje);
        if (conductor == null) {
            return reply(ERROR_MSG, "Conductor no habilitado");
        }
        if (text(mensaje, "cuerpoMensaje").trim().isEmpty()) {
            return reply(ERROR_MSG, "El mensaje está vacío");
        }
        ObjectNode recibido = Backend.JSON.createObjectNode();
        recibido.put("idMensaje", ++ultimoId);
        recibido.put("respondeA", respondeA);
        recibido.put("cuerpoMensaje", text(mensaje, "cuerpoMensaje"));
        recibido.put("idMovil", text(mensaje, "idMovil"));
        recibido.put("fechaHora", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
        conductor.withArray("mensajes").add(recibido);
        Map<String, Object> bean = reply(OK_NOMSG, "");
        bean.put("idMensaje", ultimoId);
        bean.put("fechaHora", recibido.get("fechaHora").asText());
        return bean;
    }

    /** A BeanComando naming the driver: the driver's current command. */
    synchronized Object wmVerComandoActual(Map<String, String> params) throws IOException {
        ObjectNode conductor = habilitado(Backend.JSON.readTree(params.get("wpBeanComando")));
        if (conductor == null) {
            return reply(ERROR_MSG, "Conductor no habilitado");
        }
        return comando(conductor);
    }

    /** A BeanComando with idComando and the position: becomes the driver's current command and position. */
    synchronized Object wmRegistrarComando(Map<String, String> params) throws IOException {
        JsonNode pedido = Backend.JSON.readTree(params.get("wpBeanComando"));
        ObjectNode conductor = habilitado(pedido);
        if (conductor == null) {
            return reply(ERROR_MSG, "Conductor no habilitado");
        }
        if (!COMANDOS.contains(number(pedido, "idComando"))) {
            return reply(ERROR_MSG, "Comando no válido");
        }
        conductor.put("estadoTurno", number(pedido, "idComando"));
        if (field(pedido, "latitud").asDouble() != 0 || field(pedido, "longitud").asDouble() != 0) {
            conductor.put("latitud", field(pedido, "latitud").asDouble());
            conductor.put("longitud", field(pedido, "longitud").asDouble());
        }
        return comando(conductor);
    }

    private static Map<String, Object> comando(JsonNode conductor) {
        Map<String, Object> bean = reply(OK_NOMSG, "");
        bean.put("idComando", conductor.get("estadoTurno").asInt());
        bean.put("estado", 1);
        bean.put("idConductor", text(conductor, "idConductor"));
        bean.put("idMovil", text(conductor, "idMovil"));
        return bean;
    }

    /** The active driver the bean names by idConductor, or null. */
    private ObjectNode habilitado(JsonNode bean) {
        ObjectNode conductor = operations.find("conductores", "idConductor", text(bean, "idConductor"));
        return conductor != null && "1".equals(text(conductor, "estado")) ? conductor : null;
    }
}
