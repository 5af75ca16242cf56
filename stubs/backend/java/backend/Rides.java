/*
 * Part of the backend stand-in (see Backend): a ride run to its end. It keeps each service's state,
 * destinations (legs) and amounts in the "servicios" list of the seed state, adds the services of
 * seed-rides.json to it, and computes every answer from that state and the request: state changes,
 * new destinations, the fare of each leg (the company's base fare plus a rate per km), the summary,
 * the payment type, the end of the service (a card payment is charged through the PayU stand-in,
 * which declines unless a test makes it approve), the voucher photo and the route between two points.
 */
package backend;

import backend.payu.PayUGateway;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Rides {

    /** Service states, as Configuracion.SERVICIO_ESTADO_* in the app. */
    static final int CONTACTO = 5;
    static final int INICIO = 6;
    static final int LLEGO_AL_DESTINO = 14;

    /** Payment types, as UtilResource.subMetodoPagoName in the app: 1 voucher, 7 card (PayU). */
    static final int PAGO_VALE = 1;
    static final int PAGO_TARJETA = 7;

    private static Rides current;

    private final Operations operations;
    private final ArrayNode servicios;
    private final JsonNode tarifas;
    /** The voucher photos received, by service. */
    private final Map<Integer, byte[]> fotos = new LinkedHashMap<>();

    Rides(Operations operations, ObjectNode data) {
        this.operations = operations;
        this.servicios = (ArrayNode) data.get("servicios");
        try (InputStream in = Rides.class.getResourceAsStream("/seed-rides.json")) {
            JsonNode seed = Backend.JSON.readTree(in);
            tarifas = seed.get("tarifas");
            seed.get("servicios").forEach(servicios::add);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        current = this;
    }

    /** The rides of the running stand-in, for tests. */
    public static Rides current() {
        return current;
    }

    void register(Map<String, Backend.SoapOperation> soap, Map<String, Backend.RestOperation> rest) {
        soap.put("wmActualizarEstado", this::wmActualizarEstado);
        soap.put("wmGuardarNuevoDestino", this::wmGuardarNuevoDestino);
        soap.put("wmActualizarDestino", this::wmActualizarDestino);
        soap.put("wmObtenerTiposPagoPorEmpresa", this::wmObtenerTiposPagoPorEmpresa);
        soap.put("wmActualizarTipoPago", this::wmActualizarTipoPago);
        rest.put("/api/destino/wmActualizarEstado", this::wmActualizarEstado);
        rest.put("/api/service/wmActualizarServicio", this::wmActualizarServicio);
        rest.put("/api/service/wmActualizarServicioX2", this::wmActualizarServicio);
        rest.put("/api/service/wmVerificarTerminoServicio", this::wmVerificarTerminoServicio);
        rest.put("/api/foto/saveImageService", this::saveImageService);
        rest.put("/api/direction/wmObtenerPuntosRuta", this::puntosRuta);
    }

    // ----------------------------------------------------------------- states and destinations

    /**
     * BeanServActEstado: resultado "2" the service is finished, "3" cancelled or not this driver's,
     * "4" the state was applied (contact, start and arrival at the destination stamp the current leg).
     */
    synchronized Object wmActualizarEstado(Map<String, String> params) throws IOException {
        return wmActualizarEstado(params, Backend.JSON.readTree(params.get("wpBeanServActEstado")));
    }

    /** The same as a REST path, whose body is the BeanServActEstado (with the users dispatched, which the answer does not use). */
    synchronized Object wmActualizarEstado(Map<String, String> path, JsonNode pedido) {
        ObjectNode servicio = servicio(Operations.text(pedido, "idServicio"));
        String cerrado = cerrado(servicio, Operations.text(pedido, "idConductor"));
        if (cerrado != null) {
            return Operations.reply(Operations.OK_NOMSG, cerrado);
        }
        int estado = Operations.number(pedido, "estado");
        servicio.put("estado", estado);
        ObjectNode destino = destino(servicio, Operations.number(pedido, "idDestino"));
        String hora = new SimpleDateFormat("HH:mm").format(new Date());
        if (destino != null && estado == CONTACTO) {
            destino.put("horaContacto", hora);
        } else if (destino != null && estado == INICIO) {
            destino.put("horaInicio", hora);
        } else if (destino != null && estado == LLEGO_AL_DESTINO) {
            destino.put("horaTermino", hora);
        }
        return Operations.reply(Operations.OK_NOMSG, "4");
    }

    /** BeanDestino: a new leg starting where the current one ended; the reply carries its idDestino. */
    synchronized Object wmGuardarNuevoDestino(Map<String, String> params) throws IOException {
        JsonNode pedido = Backend.JSON.readTree(params.get("wpBeanDestino"));
        ObjectNode servicio = servicio(Operations.text(pedido, "idServicio"));
        if (servicio == null || cerrado(servicio, Operations.text(servicio, "idConductor")) != null) {
            return Operations.reply(Operations.ERROR_NOMSG, "El servicio ya no está en curso");
        }
        int idDestino = 0;
        for (JsonNode otro : servicios) {
            for (JsonNode destino : destinos((ObjectNode) otro)) {
                idDestino = Math.max(idDestino, destino.get("idDestino").asInt());
            }
        }
        ArrayNode destinos = destinos(servicio);
        ObjectNode destino = destinos.addObject();
        destino.put("idDestino", idDestino + 1);
        destino.put("numeroDestino", destinos.size());
        destino.put("origen", Operations.text(pedido, "dirOrigen"));
        destino.put("destino", Operations.text(pedido, "dirDestino"));
        destino.put("latOrigen", Operations.field(pedido, "origenLat").asDouble());
        destino.put("lngOrigen", Operations.field(pedido, "origenLong").asDouble());
        destino.put("latDestino", Operations.field(pedido, "destinoLat").asDouble());
        destino.put("lngDestino", Operations.field(pedido, "destinoLong").asDouble());
        destino.put("tarifa", 0.0);
        destino.put("horaContacto", new SimpleDateFormat("HH:mm").format(new Date()));
        destino.put("horaInicio", "");
        destino.put("horaTermino", "");
        servicio.put("idDestino", idDestino + 1);
        Map<String, Object> bean = Operations.reply(Operations.OK_NOMSG, "");
        bean.put("idDestino", idDestino + 1);
        bean.put("idServicio", servicio.get("idServicio").asInt());
        bean.put("numeroDestino", destinos.size());
        return bean;
    }

    /** BeanDestino: where the leg ended; the reply carries its fare (the company's base plus a rate per km). */
    synchronized Object wmActualizarDestino(Map<String, String> params) throws IOException {
        JsonNode pedido = Backend.JSON.readTree(params.get("wpBeanDestino"));
        ObjectNode servicio = servicio(Operations.text(pedido, "idServicio"));
        ObjectNode destino = servicio == null ? null : destino(servicio, Operations.number(pedido, "idDestino"));
        if (destino == null) {
            return Operations.reply(Operations.ERROR_NOMSG, "El destino no pertenece al servicio");
        }
        destino.put("destino", Operations.text(pedido, "dirDestino"));
        destino.put("latDestino", Operations.field(pedido, "destinoLat").asDouble());
        destino.put("lngDestino", Operations.field(pedido, "destinoLong").asDouble());
        JsonNode tarifa = tarifas.get(Operations.text(servicio, "idEmpresa"));
        double km = Operations.distanciaKm(destino.get("latOrigen").asDouble(), destino.get("lngOrigen").asDouble(),
                destino.get("latDestino").asDouble(), destino.get("lngDestino").asDouble());
        destino.put("tarifa", redondeo(tarifa.get("base").asDouble() + tarifa.get("porKm").asDouble() * km));
        servicio.put("tarifa", total(servicio));
        Map<String, Object> bean = destinoBean(destino);
        bean.putAll(Operations.reply(Operations.OK_NOMSG, ""));
        bean.put("idServicio", servicio.get("idServicio").asInt());
        bean.put("idEmpresa", servicio.get("idEmpresa").asInt());
        return bean;
    }

    // ----------------------------------------------------------------- summary and payment

    /**
     * BeanServicioDet with the extra amounts: stored, and the summary (BeanResumenServicio) of the service back. The X2
     * path takes it with the users dispatched besides (BeanServicioDetWithUsers), which the summary does not use.
     */
    synchronized Object wmActualizarServicio(Map<String, String> path, JsonNode pedido) {
        ObjectNode servicio = servicio(Operations.text(pedido, "idServicio"));
        if (servicio == null || !Operations.text(servicio, "idConductor").equals(Operations.text(pedido, "idConductor"))) {
            return Operations.reply(Operations.ERROR_NOMSG, "El servicio no pertenece al conductor");
        }
        servicio.put("parqueo", Operations.field(pedido, "totalParqueo").asDouble());
        servicio.put("peaje", Operations.field(pedido, "totalPeaje").asDouble());
        servicio.put("otros", Operations.field(pedido, "totalOtro").asDouble());
        if (Operations.number(pedido, "tipoServicio") == 7) {
            servicio.put("tarifa", Operations.field(pedido, "totalPagar").asDouble());
        } else {
            servicio.put("tarifa", total(servicio));
        }
        ArrayNode destinos = destinos(servicio);
        List<Object> lista = new ArrayList<>();
        destinos.forEach(destino -> lista.add(destinoBean(destino)));
        Map<String, Object> bean = Operations.reply(Operations.OK_NOMSG, "");
        bean.put("dirOrigen", destinos.get(0).get("origen").asText());
        bean.put("dirDestino", destinos.get(destinos.size() - 1).get("destino").asText());
        bean.put("idTipoPago", servicio.get("idTipoPago").asInt());
        bean.put("tipoServicio", servicio.path("tipoServicio").asInt(1));
        bean.put("totalParqueo", servicio.get("parqueo").asDouble());
        bean.put("totalPeaje", servicio.get("peaje").asDouble());
        bean.put("totalOtro", servicio.get("otros").asDouble());
        bean.put("totalPagar", redondeo(servicio.get("tarifa").asDouble() + servicio.get("parqueo").asDouble()
                + servicio.get("peaje").asDouble() + servicio.get("otros").asDouble()));
        bean.put("factura", servicio.path("factura").asBoolean());
        bean.put("listBeanDestino", lista);
        bean.put("totalEspera", 0.0);
        bean.put("numeroVale", Operations.text(servicio, "nroVale"));
        bean.put("totalMinutosEspera", "");
        bean.put("totalVisa", 0.0);
        bean.put("stringFlagPagoVisa", "0");
        bean.put("idToken", Operations.text(servicio, "idToken"));
        return bean;
    }

    /** BeanTipoPagoPorEmpresa: the payment types the company accepts. */
    synchronized Object wmObtenerTiposPagoPorEmpresa(Map<String, String> params) throws IOException {
        JsonNode pedido = Backend.JSON.readTree(params.get("wpBeanTipoPagoPorEmpresa"));
        JsonNode empresa = operations.find("empresas", "idEmpresa", Operations.text(pedido, "idEmpresa"));
        if (empresa == null) {
            return Operations.reply(Operations.ERROR_NOMSG, "Empresa no registrada");
        }
        List<Object> lista = new ArrayList<>();
        for (JsonNode tipo : empresa.get("tiposPago")) {
            Map<String, Object> tipoPago = Operations.reply(0, "");
            tipoPago.put("idTipoPago", tipo.asInt());
            lista.add(tipoPago);
        }
        Map<String, Object> bean = Operations.reply(Operations.OK_NOMSG, "");
        bean.put("idEmpresa", empresa.get("idEmpresa").asInt());
        bean.put("listTipoPago", lista);
        return bean;
    }

    /** BeanServicioDet with the new payment type: it must be one the service's company accepts. */
    synchronized Object wmActualizarTipoPago(Map<String, String> params) throws IOException {
        JsonNode pedido = Backend.JSON.readTree(params.get("wpDetBeanServicio"));
        ObjectNode servicio = servicio(Operations.text(pedido, "idServicio"));
        if (servicio == null || cerrado(servicio, Operations.text(pedido, "idConductor")) != null) {
            return Operations.reply(Operations.ERROR_NOMSG, "El servicio ya no está en curso");
        }
        int idTipoPago = Operations.number(pedido, "idTipoPago");
        if (!acepta(servicio, idTipoPago)) {
            return Operations.reply(Operations.ERROR_NOMSG, "La empresa no acepta ese tipo de pago");
        }
        servicio.put("idTipoPago", idTipoPago);
        Map<String, Object> bean = Operations.reply(Operations.OK_NOMSG, "");
        bean.put("idTipoPago", idTipoPago);
        return bean;
    }

    /**
     * BeanVerificarTerminoServicio: the payment checked (a voucher needs its number; a card is charged
     * through the PayU stand-in), then the service is finished with its payment data.
     */
    synchronized Object wmVerificarTerminoServicio(Map<String, String> path, JsonNode pedido) {
        ObjectNode servicio = servicio(Operations.text(pedido, "idServicio"));
        String cerrado = cerrado(servicio, Operations.text(pedido, "idConductor"));
        int idTipoPago = Operations.number(pedido, "idTipoPago");
        String rechazo = null;
        if ("2".equals(cerrado)) {
            rechazo = "El servicio ya fue terminado";
        } else if (cerrado != null) {
            rechazo = "El servicio fue anulado o no le pertenece";
        } else if (!acepta(servicio, idTipoPago)) {
            rechazo = "La empresa no acepta ese tipo de pago";
        } else if (idTipoPago == PAGO_VALE && Operations.text(pedido, "nroVale").isEmpty()) {
            rechazo = "Ingrese el número de vale";
        } else if (idTipoPago == PAGO_TARJETA && !PayUGateway.isApproving()) {
            servicio.put("estadoPago", "DECLINED");
            rechazo = "El pago con tarjeta fue rechazado, cobre con otro tipo de pago";
        }
        Map<String, Object> bean = Operations.reply(rechazo == null ? Operations.OK_NOMSG : Operations.ERROR_NOMSG,
                rechazo == null ? "" : rechazo);
        bean.put("idServicio", Operations.number(pedido, "idServicio"));
        if (rechazo == null) {
            servicio.put("estado", Operations.SERVICIO_TERMINO);
            servicio.put("idTipoPago", idTipoPago);
            servicio.put("nroVale", Operations.text(pedido, "nroVale"));
            servicio.put("nroFactura", Operations.text(pedido, "nroFactura"));
            if (idTipoPago == PAGO_TARJETA) {
                servicio.put("estadoPago", "APPROVED");
            }
        }
        return bean;
    }

    /** BeanFotoVale: the voucher photo (an image, Base64) is kept and the service marked as having one. */
    synchronized Object saveImageService(Map<String, String> path, JsonNode pedido) {
        ObjectNode servicio = servicio(Operations.text(pedido, "idServicio"));
        byte[] foto = Base64.getDecoder().decode(Operations.text(pedido, "photoVale"));
        boolean imagen = foto.length > 3 && ((foto[0] & 0xff) == 0xff && (foto[1] & 0xff) == 0xd8
                || (foto[0] & 0xff) == 0x89 && foto[1] == 'P' && foto[2] == 'N' && foto[3] == 'G');
        if (servicio == null || !imagen) {
            throw new IllegalArgumentException(servicio == null ? "Servicio no registrado" : "La foto no es una imagen");
        }
        fotos.put(servicio.get("idServicio").asInt(), foto);
        servicio.put("foto", true);
        return Operations.reply(Operations.OK_NOMSG, "");
    }

    // ----------------------------------------------------------------- directions

    /**
     * DirectionRequest: two routes between the points (straight, and along the two sides of the
     * box), as DirectionResult: per route one leg with distance (m) and duration (s, at 25 km/h)
     * and the overview polyline (encoded).
     */
    synchronized Object puntosRuta(Map<String, String> path, JsonNode pedido) {
        double[] origen = {Operations.field(pedido, "latitudOrigen").asDouble(), Operations.field(pedido, "longitudOrigen").asDouble()};
        double[] destino = {Operations.field(pedido, "latitudDestino").asDouble(), Operations.field(pedido, "longitudDestino").asDouble()};
        Map<String, Object> resultado = new LinkedHashMap<>();
        List<Object> rutas = new ArrayList<>();
        if (origen[0] == 0 || origen[1] == 0 || destino[0] == 0 || destino[1] == 0) {
            resultado.put("status", "ZERO_RESULTS");
        } else {
            resultado.put("status", "OK");
            rutas.add(ruta(origen, destino));
            rutas.add(ruta(origen, new double[]{origen[0], destino[1]}, destino));
        }
        resultado.put("routes", rutas);
        return resultado;
    }

    private static Map<String, Object> ruta(double[]... puntos) {
        double metros = 0;
        for (int i = 1; i < puntos.length; i++) {
            metros += 1000 * Operations.distanciaKm(puntos[i - 1][0], puntos[i - 1][1], puntos[i][0], puntos[i][1]);
        }
        Map<String, Object> distancia = new LinkedHashMap<>();
        distancia.put("text", String.format(java.util.Locale.US, "%.1f km", metros / 1000));
        distancia.put("value", Math.round(metros));
        Map<String, Object> duracion = new LinkedHashMap<>();
        long segundos = Math.round(metros / (25000.0 / 3600));
        duracion.put("text", (segundos + 59) / 60 + " min");
        duracion.put("value", segundos);
        Map<String, Object> tramo = new LinkedHashMap<>();
        tramo.put("distance", distancia);
        tramo.put("duration", duracion);
        Map<String, Object> polilinea = new LinkedHashMap<>();
        polilinea.put("points", codificar(puntos));
        Map<String, Object> ruta = new LinkedHashMap<>();
        ruta.put("legs", List.of(tramo));
        ruta.put("overview_polyline", polilinea);
        return ruta;
    }

    /** The encoded polyline format: each coordinate's difference from the last, in 1e-5 degrees, in 5-bit chunks. */
    private static String codificar(double[]... puntos) {
        StringBuilder texto = new StringBuilder();
        long latAnterior = 0;
        long lngAnterior = 0;
        for (double[] punto : puntos) {
            long lat = Math.round(punto[0] * 1e5);
            long lng = Math.round(punto[1] * 1e5);
            for (long valor : new long[]{lat - latAnterior, lng - lngAnterior}) {
                long v = valor < 0 ? ~(valor << 1) : valor << 1;
                while (v >= 0x20) {
                    texto.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                texto.append((char) (v + 63));
            }
            latAnterior = lat;
            lngAnterior = lng;
        }
        return texto.toString();
    }

    // ----------------------------------------------------------------- state, for tests

    /** A service's current record (a copy), or null. */
    public synchronized JsonNode servicio(int idServicio) {
        ObjectNode servicio = servicio(String.valueOf(idServicio));
        return servicio == null ? null : servicio.deepCopy();
    }

    /** The voucher photo received for a service, or null. */
    public synchronized byte[] foto(int idServicio) {
        return fotos.get(idServicio);
    }

    /** A service as the driver receives it when it is assigned (the app's BeanServicioOferta, JSON). */
    public synchronized String servicioOferta(int idServicio) throws IOException {
        ObjectNode servicio = servicio(String.valueOf(idServicio));
        JsonNode empresa = operations.find("empresas", "idEmpresa", Operations.text(servicio, "idEmpresa"));
        Map<String, Object> bean = new LinkedHashMap<>();
        for (String campo : new String[]{"idServicio", "idCliente", "idEmpresa", "idTipoPago", "idDestino", "tipoServicio"}) {
            bean.put(campo, servicio.path(campo).asInt());
        }
        bean.put("dirOrigen", Operations.text(servicio, "origen"));
        bean.put("dirDestino", Operations.text(servicio, "destino"));
        bean.put("origenLatitud", servicio.get("latOrigen").asDouble());
        bean.put("origenLongitud", servicio.get("lngOrigen").asDouble());
        bean.put("destinoLatitud", servicio.get("latDestino").asDouble());
        bean.put("destinoLongitud", servicio.get("lngDestino").asDouble());
        bean.put("referencia", Operations.text(servicio, "referencia"));
        bean.put("celular", Operations.text(servicio, "telefonoCliente"));
        bean.put("nombreCompleto", Operations.text(servicio, "cliente"));
        bean.put("nomEmpresa", Operations.text(empresa, "nombre"));
        bean.put("flagEstado", servicio.get("estado").asInt());
        bean.put("dtfechaServicio", Operations.text(servicio, "fecha"));
        List<Object> destinos = new ArrayList<>();
        for (JsonNode destino : destinos(servicio)) {
            Map<String, Object> destinoBean = destinoBean(destino);
            destinoBean.put("idServicio", idServicio);
            destinos.add(destinoBean);
        }
        bean.put("beanDestinoList", destinos);
        return Backend.JSON.writeValueAsString(bean);
    }

    // ----------------------------------------------------------------- helpers

    private ObjectNode servicio(String idServicio) {
        return operations.find("servicios", "idServicio", idServicio);
    }

    /** Why the service can take no more changes from this driver ("2" finished, "3" cancelled or not the driver's), or null. */
    private static String cerrado(JsonNode servicio, String idConductor) {
        if (servicio == null || !Operations.text(servicio, "idConductor").equals(idConductor)) {
            return "3";
        }
        int estado = servicio.get("estado").asInt();
        if (estado == Operations.SERVICIO_TERMINO) {
            return "2";
        }
        return estado >= Operations.SERVICIO_ANULADO_OPERADOR && estado <= Operations.SERVICIO_ANULADO_USUARIO ? "3" : null;
    }

    private boolean acepta(JsonNode servicio, int idTipoPago) {
        JsonNode empresa = operations.find("empresas", "idEmpresa", Operations.text(servicio, "idEmpresa"));
        for (JsonNode tipo : empresa.get("tiposPago")) {
            if (tipo.asInt() == idTipoPago) {
                return true;
            }
        }
        return false;
    }

    /** The service's legs; a service recorded without them has one, from its origin to its destination (as Operator sends it). */
    private static ArrayNode destinos(ObjectNode servicio) {
        if (!servicio.has("destinos")) {
            ObjectNode destino = servicio.putArray("destinos").addObject();
            destino.put("idDestino", servicio.path("idDestino").asInt(servicio.get("idServicio").asInt() * 10 + 1));
            destino.put("numeroDestino", 1);
            destino.put("origen", Operations.text(servicio, "origen"));
            destino.put("destino", Operations.text(servicio, "destino"));
            for (String campo : new String[]{"latOrigen", "lngOrigen", "latDestino", "lngDestino", "tarifa"}) {
                destino.put(campo, servicio.path(campo).asDouble());
            }
        }
        return (ArrayNode) servicio.get("destinos");
    }

    private static ObjectNode destino(ObjectNode servicio, int idDestino) {
        for (JsonNode destino : destinos(servicio)) {
            if (destino.get("idDestino").asInt() == idDestino) {
                return (ObjectNode) destino;
            }
        }
        return null;
    }

    private static double total(ObjectNode servicio) {
        double total = 0;
        for (JsonNode destino : destinos(servicio)) {
            total += destino.get("tarifa").asDouble();
        }
        return redondeo(total);
    }

    private static double redondeo(double monto) {
        return Math.round(monto * 10) / 10.0;
    }

    /** A leg as the app's BeanDestino. */
    private static Map<String, Object> destinoBean(JsonNode destino) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("idDestino", destino.get("idDestino").asInt());
        bean.put("numeroDestino", destino.get("numeroDestino").asInt());
        bean.put("dirOrigen", Operations.text(destino, "origen"));
        bean.put("dirDestino", Operations.text(destino, "destino"));
        bean.put("origenLat", destino.get("latOrigen").asDouble());
        bean.put("origenLong", destino.get("lngOrigen").asDouble());
        bean.put("destinoLat", destino.get("latDestino").asDouble());
        bean.put("destinoLong", destino.get("lngDestino").asDouble());
        bean.put("tarifa", destino.get("tarifa").asDouble());
        bean.put("horaContacto", Operations.text(destino, "horaContacto"));
        bean.put("horaInicio", Operations.text(destino, "horaInicio"));
        bean.put("horaTermino", Operations.text(destino, "horaTermino"));
        return bean;
    }
}
