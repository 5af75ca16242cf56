/*
 * The backend stand-in's operations for the drawer's history screens (see Backend and Operations):
 * the driver's finished services, the earnings of a week or month, the companies and their
 * information, the driver's data and photo (a placeholder image, foto-conductor.jpg, for every known
 * driver), the flights search and the testing screen's file. Each answer is computed from the
 * services, companies, drivers and flights held in state and from the request.
 * seed-history.json adds the commission rate of each company and finished services dated relative
 * to the day the stand-in starts ("diasAtras" days before, at "hora"), so this week has some.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class History {

    /** Payment types, as Configuracion.TIPO_PAGO_* in the app. */
    static final int TIPO_PAGO_VALE = 1;
    static final int TIPO_PAGO_EFECTIVO = 2;
    static final int TIPO_PAGO_VALE_ELECTRONICO = 6;

    /** The services' "fecha" format. */
    static final String FECHA = "dd/MM/yyyy HH:mm:ss";

    private final Operations operations;
    private final ObjectNode data;
    private final JsonNode comisiones;

    History(Operations operations, ObjectNode data) {
        this.operations = operations;
        this.data = data;
        JsonNode seed;
        try (InputStream in = History.class.getResourceAsStream("/seed-history.json")) {
            seed = Backend.JSON.readTree(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        comisiones = seed.get("comisionPorcentaje");
        for (JsonNode servicio : seed.get("servicios")) {
            ObjectNode copia = servicio.deepCopy();
            Calendar dia = Calendar.getInstance();
            dia.add(Calendar.DAY_OF_MONTH, -copia.remove("diasAtras").asInt());
            copia.put("fecha", new SimpleDateFormat("dd/MM/yyyy").format(dia.getTime()) + " " + copia.remove("hora").asText());
            ((ArrayNode) data.get("servicios")).add(copia);
        }
    }

    void register(Map<String, Backend.SoapOperation> soap, Map<String, Backend.RestOperation> rest) {
        soap.put("wmListarHistorialServ", this::wmListarHistorialServ);
        soap.put("wmObtenerDatosConductor", this::wmObtenerDatosConductor);
        rest.put("/api/service/wmDescargaHistorialServicio", this::descargaHistorialServicio);
        rest.put("/api/empresa/GetEmpresas", this::getEmpresas);
        rest.put("/api/empresa/GetEmpresaInformacion", this::getEmpresaInformacion);
        rest.put("/api/vuelos/wmListarVuelos", this::listarVuelos);
        rest.put("/hola.txt", this::archivo);
        rest.put("/photo/{archivo}", this::foto);
    }

    // ----------------------------------------------------------------- services history

    /** BeanHistorialServicio: the driver's finished services, newest first; -2 when there are none. */
    synchronized Object wmListarHistorialServ(Map<String, String> params) {
        List<JsonNode> servicios = terminados(params.getOrDefault("wpidConductor", ""));
        servicios.sort((a, b) -> Long.compare(fecha(b).getTime(), fecha(a).getTime()));
        List<Object> lista = new ArrayList<>();
        for (JsonNode servicio : servicios) {
            Map<String, Object> det = new LinkedHashMap<>();
            det.put("idServicio", servicio.get("idServicio").asInt());
            det.put("dirOrigen", Operations.text(servicio, "origen"));
            det.put("dirDestino", Operations.text(servicio, "destino"));
            det.put("dtfecha", Operations.text(servicio, "fecha"));
            det.put("idTipoPago", servicio.get("idTipoPago").asInt());
            det.put("tipoServicio", Operations.text(servicio, "tipoServicio"));
            det.put("total", total(servicio));
            det.put("haveFoto", servicio.path("foto").asBoolean());
            lista.add(det);
        }
        if (lista.isEmpty()) {
            return Operations.reply(Operations.ERROR_NOMSG, "No tiene servicios realizados");
        }
        Map<String, Object> bean = Operations.reply(Operations.OK_NOMSG, "");
        bean.put("listBeanHistServ", lista);
        return bean;
    }

    /**
     * BeanGeneric values idConductor, fecha (yyyy-MM-dd HH:mm:ss), tipo (1 the week from Monday to
     * Sunday holding fecha, 2 its month): the list holds one BeanGanancia with the counts and sums of
     * the driver's finished services in that period by payment (cash, voucher, the rest as credit),
     * their total and the company's commission on it; an empty list when there are none.
     */
    synchronized Object descargaHistorialServicio(Map<String, String> path, JsonNode generic) throws ParseException {
        JsonNode values = Operations.field(generic, "values");
        Calendar desde = Calendar.getInstance();
        desde.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Operations.text(values, "fecha")));
        desde.set(Calendar.HOUR_OF_DAY, 0);
        desde.set(Calendar.MINUTE, 0);
        desde.set(Calendar.SECOND, 0);
        desde.set(Calendar.MILLISECOND, 0);
        Calendar hasta = (Calendar) desde.clone();
        if ("2".equals(Operations.text(values, "tipo"))) {
            desde.set(Calendar.DAY_OF_MONTH, 1);
            hasta.setTime(desde.getTime());
            hasta.add(Calendar.MONTH, 1);
        } else {
            desde.add(Calendar.DAY_OF_MONTH, -((desde.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            hasta.setTime(desde.getTime());
            hasta.add(Calendar.DAY_OF_MONTH, 7);
        }
        String idConductor = Operations.text(values, "idConductor");
        int efectivo = 0, vale = 0, credito = 0;
        BigDecimal totalEfectivo = BigDecimal.ZERO, totalVale = BigDecimal.ZERO, totalCredito = BigDecimal.ZERO;
        for (JsonNode servicio : terminados(idConductor)) {
            Date fecha = fecha(servicio);
            if (fecha.before(desde.getTime()) || !fecha.before(hasta.getTime())) {
                continue;
            }
            BigDecimal total = BigDecimal.valueOf(total(servicio));
            int tipoPago = servicio.get("idTipoPago").asInt();
            if (tipoPago == TIPO_PAGO_EFECTIVO) {
                efectivo++;
                totalEfectivo = totalEfectivo.add(total);
            } else if (tipoPago == TIPO_PAGO_VALE || tipoPago == TIPO_PAGO_VALE_ELECTRONICO) {
                vale++;
                totalVale = totalVale.add(total);
            } else {
                credito++;
                totalCredito = totalCredito.add(total);
            }
        }
        Map<String, Object> bean = Operations.reply(Operations.OK_NOMSG, "");
        List<Object> lista = new ArrayList<>();
        if (efectivo + vale + credito > 0) {
            JsonNode conductor = operations.find("conductores", "idConductor", idConductor);
            BigDecimal producido = totalEfectivo.add(totalVale).add(totalCredito);
            BigDecimal porcentaje = new BigDecimal(comisiones.path(conductor.get("idEmpresa").asText()).asText("0"));
            Map<String, Object> ganancia = new LinkedHashMap<>();
            ganancia.put("totalServicios", efectivo + vale + credito);
            ganancia.put("efectivo", efectivo);
            ganancia.put("vale", vale);
            ganancia.put("credito", credito);
            ganancia.put("totalEfectivo", totalEfectivo);
            ganancia.put("totalVale", totalVale);
            ganancia.put("totalCredito", totalCredito);
            ganancia.put("totalProducido", producido);
            ganancia.put("comision", producido.multiply(porcentaje).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
            lista.add(ganancia);
        }
        bean.put("list", lista);
        return bean;
    }

    private List<JsonNode> terminados(String idConductor) {
        List<JsonNode> servicios = new ArrayList<>();
        for (JsonNode servicio : data.get("servicios")) {
            if (Operations.text(servicio, "idConductor").equals(idConductor)
                    && servicio.get("estado").asInt() == Operations.SERVICIO_TERMINO) {
                servicios.add(servicio);
            }
        }
        return servicios;
    }

    private static Date fecha(JsonNode servicio) {
        try {
            return new SimpleDateFormat(FECHA).parse(Operations.text(servicio, "fecha"));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The fare and the extras (toll, parking, others). */
    private static double total(JsonNode servicio) {
        return servicio.path("tarifa").asDouble() + servicio.path("peaje").asDouble()
                + servicio.path("parqueo").asDouble() + servicio.path("otros").asDouble();
    }

    // ----------------------------------------------------------------- companies

    /** BeanGeneric whose list holds a BeanSpinner (id, descripcion) for each company. */
    synchronized Object getEmpresas(Map<String, String> path, JsonNode body) {
        List<Object> lista = new ArrayList<>();
        for (JsonNode empresa : data.get("empresas")) {
            Map<String, Object> spinner = new LinkedHashMap<>();
            spinner.put("id", empresa.get("idEmpresa").asText());
            spinner.put("descripcion", empresa.get("nombre").asText());
            lista.add(spinner);
        }
        Map<String, Object> bean = Operations.reply(Operations.OK_NOMSG, "");
        bean.put("list", lista);
        return bean;
    }

    /** BeanGeneric value idEmpresa: the value back is that company's information text. */
    synchronized Object getEmpresaInformacion(Map<String, String> path, JsonNode generic) {
        JsonNode empresa = operations.find("empresas", "idEmpresa", Operations.text(generic, "value"));
        if (empresa == null) {
            return Operations.reply(Operations.ERROR_MSG, "Empresa no registrada");
        }
        Map<String, Object> bean = Operations.reply(Operations.OK_NOMSG, "");
        bean.put("value", empresa.get("informacion").asText());
        return bean;
    }

    // ----------------------------------------------------------------- driver

    /** BeanConductor with idConductor: the driver's current record, as sign-in gives it. */
    synchronized Object wmObtenerDatosConductor(Map<String, String> params) throws IOException {
        JsonNode pedido = Backend.JSON.readTree(params.get("wpBeanConductor"));
        JsonNode conductor = operations.find("conductores", "idConductor", Operations.text(pedido, "idConductor"));
        if (conductor == null) {
            return Operations.reply(Operations.ERROR_NOMSG, "Conductor no registrado");
        }
        return operations.conductorBean(conductor, Operations.OK_NOMSG, "");
    }

    // ----------------------------------------------------------------- flights

    /**
     * BeanVuelosFiltro: operacion S departures (destino matches the destination) or L arrivals
     * (destino matches the origin), origen N national, I international, empty both; vuelo part of
     * the flight number; fecha the day asked for. A search that finds nothing has no Resultados.
     */
    synchronized Object listarVuelos(Map<String, String> path, JsonNode filtro) {
        String operacion = Operations.text(filtro, "operacion");
        String origen = Operations.text(filtro, "origen");
        List<Object> resultados = new ArrayList<>();
        for (JsonNode vuelo : data.get("vuelos")) {
            boolean salida = vuelo.get("tipo").asText().equals("SALIDA");
            String ciudad = salida ? vuelo.get("destino").asText() : vuelo.get("origen").asText();
            String ambito = vuelo.get("ambito").asText().substring(0, 1);
            if (salida != operacion.equals("S") || (!origen.isEmpty() && !origen.equals(ambito))
                    || !contiene(ciudad, Operations.text(filtro, "destino"))
                    || !contiene(vuelo.get("numeroVuelo").asText(), Operations.text(filtro, "vuelo"))) {
                continue;
            }
            Map<String, Object> det = new LinkedHashMap<>();
            det.put("nrovuelo", vuelo.get("numeroVuelo").asText());
            det.put("aerolinea", vuelo.get("aerolinea").asText());
            det.put("codvuelo", vuelo.get("numeroVuelo").asText());
            det.put("horaprogramada", vuelo.get("fecha").asText());
            det.put("horaestimada", vuelo.get("fecha").asText());
            det.put("destino", ciudad);
            det.put("tipope", salida ? "S" : "L");
            det.put("estado", vuelo.get("estado").asText());
            det.put("fechaprogramada", Operations.text(filtro, "fecha"));
            det.put("tiporigen", ambito);
            resultados.add(det);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("Yesterday", false);
        bean.put("Today", true);
        bean.put("Tomorrow", false);
        if (!resultados.isEmpty()) {
            bean.put("Resultados", resultados);
        }
        return bean;
    }

    private static boolean contiene(String texto, String parte) {
        return texto.toLowerCase(Locale.ROOT).contains(parte.trim().toLowerCase(Locale.ROOT));
    }

    // ----------------------------------------------------------------- testing screen

    /** The file that ActTesting asks for (JSON of BeanTest). */
    Object archivo(Map<String, String> path, JsonNode body) throws IOException {
        try (InputStream in = History.class.getResourceAsStream("/hola.txt")) {
            return Backend.JSON.readTree(in);
        }
    }

    /** The driver's photo, <idConductor>.jpg (ActPerfilConductor); null (no such file) for another name. */
    Object foto(Map<String, String> path, JsonNode body) throws IOException {
        String archivo = path.get("archivo");
        if (!archivo.endsWith(".jpg") || operations.conductor(archivo.substring(0, archivo.length() - 4)) == null) {
            return null;
        }
        try (InputStream in = History.class.getResourceAsStream("/foto-conductor.jpg")) {
            return in.readAllBytes();
        }
    }
}
