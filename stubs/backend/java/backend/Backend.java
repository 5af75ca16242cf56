/*
 * Stand-in for the driver app's backend (the company's SOAP service and REST paths, not served
 * anywhere): a small program on 127.0.0.1 with the JDK's HTTP server and Jackson. It loads
 * backend-seed.json (drivers, vehicles, companies, payment types, zones, flights, predefined
 * messages, services) into memory and computes every answer from that state and the request
 * (see Operations). Tests start it in process with start()/stop(); main() runs it alone.
 * Port: main's first argument, else the system property backend.port, else 8089 (the port that
 * assets/params.properties names).
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.NullNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class Backend {

    public static final int DEFAULT_PORT = 8089;

    /** The SOAP namespace of the service (WSServiciosConductor's WS_NAMESPACE). */
    public static final String NAMESPACE = "http://tempuri.org/";

    static final ObjectMapper JSON = new ObjectMapper();

    /** The pseudo-parameter that holds the path a SOAP request came by (no XML element has this name). */
    static final String PATH = "@path";

    /** A SOAP method: its parameters by name (and the request's path under PATH), the reply bean back. */
    interface SoapOperation {
        Object call(Map<String, String> params) throws Exception;
    }

    /** A REST path: the values of its {placeholders} by name and the JSON body, the reply back (bytes: a JPEG image; null: no such file). */
    interface RestOperation {
        Object call(Map<String, String> path, JsonNode body) throws Exception;
    }

    /** The system property that holds the running server, whichever class loader started it. */
    private static final String RUNNING = "backend.running";

    private static HttpServer server;
    private static Operations operations;
    private static final Map<String, SoapOperation> soap = new LinkedHashMap<>();
    private static final Map<String, RestOperation> rest = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", DEFAULT_PORT));
        System.out.println("backend stand-in on http://127.0.0.1:" + port());
    }

    public static void start() throws IOException {
        start(Integer.getInteger("backend.port", DEFAULT_PORT));
    }

    /**
     * Starts on 127.0.0.1:port with fresh seed state; a second call while it runs does nothing. Each
     * Robolectric sandbox loads this class anew: a server that another class loader's copy left
     * running (the JVM-wide RUNNING property) is stopped first, so the port is free for this one.
     */
    public static synchronized void start(int port) throws IOException {
        Object running = System.getProperties().get(RUNNING);
        if (server != null && running == server) {
            return;
        }
        if (running instanceof HttpServer) {
            ((HttpServer) running).stop(0);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        System.getProperties().put(RUNNING, server);
        operations = new Operations("http://127.0.0.1:" + server.getAddress().getPort());
        soap.clear();
        rest.clear();
        operations.register(soap, rest);
        server.createContext("/", Backend::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            System.getProperties().remove(RUNNING, server);
            server.stop(0);
            server = null;
        }
    }

    public static int port() {
        return server.getAddress().getPort();
    }

    /** The running state, for tests that check what the app sent. */
    public static Operations operations() {
        return operations;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.endsWith(".asmx")) {
                handleSoap(exchange, body);
            } else {
                handleRest(exchange, path, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void handleSoap(HttpExchange exchange, byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Element request = firstElement(firstElement(document.getDocumentElement(), "Body"), null);
        String method = request.getLocalName();
        Map<String, String> params = new LinkedHashMap<>();
        params.put(PATH, exchange.getRequestURI().getPath());
        for (Node node = request.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                params.put(node.getLocalName(), node.getTextContent());
            }
        }
        SoapOperation operation = soap.get(method);
        if (operation == null) {
            answer(exchange, 500, "text/xml", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + escape("Unknown method " + method) + "</faultstring></soap:Fault>"));
            return;
        }
        String json = JSON.writeValueAsString(operation.call(params));
        answer(exchange, 200, "text/xml", envelope("<" + method + "Response xmlns=\"" + NAMESPACE + "\"><"
                + method + "Result>" + escape(json) + "</" + method + "Result></" + method + "Response>"));
    }

    private static void handleRest(HttpExchange exchange, String path, byte[] body) throws Exception {
        JsonNode json = body.length == 0 ? NullNode.getInstance() : JSON.readTree(body);
        for (Map.Entry<String, RestOperation> entry : rest.entrySet()) {
            Map<String, String> values = match(entry.getKey(), path);
            if (values != null) {
                Object reply = entry.getValue().call(values, json);
                if (reply instanceof byte[]) {
                    exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                    send(exchange, 200, (byte[]) reply);
                    return;
                } else if (reply != null) {
                    answer(exchange, 200, "application/json", JSON.writeValueAsString(reply));
                    return;
                }
            }
        }
        answer(exchange, 404, "text/plain", "No path " + path);
    }

    /** The {placeholder} values when path matches pattern segment by segment, else null. */
    private static Map<String, String> match(String pattern, String path) {
        String[] want = pattern.split("/");
        String[] got = path.split("/");
        if (want.length != got.length) {
            return null;
        }
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < want.length; i++) {
            if (want[i].startsWith("{")) {
                values.put(want[i].substring(1, want[i].length() - 1),
                        java.net.URLDecoder.decode(got[i], StandardCharsets.UTF_8));
            } else if (!want[i].equalsIgnoreCase(got[i])) {
                return null;
            }
        }
        return values;
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static Element firstElement(Element parent, String localName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
                return (Element) node;
            }
        }
        throw new IllegalArgumentException("No element " + localName + " in " + parent.getLocalName());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
