/*
 * Stand-in for the PayU payment gateway (a billing service, not rebuilt here), on 127.0.0.1 with the
 * JDK's HTTP server, for pe.com.melvono.payulib. The payments path answers XML, the reports path
 * JSON, in the shapes the library's HttpConnection parses. It keeps the orders, transactions and
 * card tokens it made. Every payment is declined (unpaid) unless a test calls setApproving(true).
 */
package backend.payu;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class PayUGateway {

    private static HttpServer server;
    /**
     * Approval in this stub rests on this one flag, false until a test sets it, whereas PayU
     * decides each transaction on its own, by the card, the issuer and its fraud screening.
     */
    private static volatile boolean approving = false;
    private static final AtomicLong nextOrderId = new AtomicLong(840000001L);
    /** Orders by id: referenceCode, status and their transactions (id to state). */
    private static final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Card tokens by id, as CREATE_TOKEN answered them. */
    private static final Map<String, JsonObject> tokens = new LinkedHashMap<>();

    /** Starts the gateway on 127.0.0.1:port; a second call while it runs does nothing. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/payments-api/4.0/service.cgi", exchange -> answer(exchange, "application/xml", payments(read(exchange))));
        server.createContext("/reports-api/4.0/service.cgi", exchange -> answer(exchange, "application/json", reports(read(exchange))));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** For tests only: true makes the gateway approve the payments it gets from then on. */
    public static void setApproving(boolean approve) {
        approving = approve;
    }

    /** Whether a payment made now would be approved (the backend stand-in charges its card services here). */
    public static boolean isApproving() {
        return approving;
    }

    private static JsonObject read(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void answer(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static synchronized String payments(JsonObject request) {
        String command = text(request, "command");
        if ("CREATE_TOKEN".equals(command)) {
            return createToken(request.getAsJsonObject("creditCardToken"));
        } else if ("REMOVE_TOKEN".equals(command)) {
            return removeToken(request.getAsJsonObject("removeCreditCardToken"));
        } else if ("SUBMIT_TRANSACTION".equals(command)) {
            return submitTransaction(request.getAsJsonObject("merchant"), request.getAsJsonObject("transaction"));
        }
        // Only the token and transaction commands are answered here. PayU's other payments
        // commands, such as PING or GET_PAYMENT_METHODS, get this error in this stub.
        return error("Comando no válido: " + command);
    }

    private static String createToken(JsonObject card) {
        String number = text(card, "number");
        if (number == null || !number.matches("\\d{13,19}")) {
            return error("Número de tarjeta no válido");
        }
        if (text(card, "expirationDate") == null || !text(card, "expirationDate").matches("\\d{4}/\\d{2}")) {
            return error("Fecha de expiración no válida");
        }
        JsonObject token = new JsonObject();
        token.addProperty("creditCardTokenId", UUID.randomUUID().toString());
        token.addProperty("name", text(card, "name"));
        token.addProperty("payerId", text(card, "payerId"));
        token.addProperty("paymentMethod", text(card, "paymentMethod"));
        token.addProperty("maskedNumber", number.substring(0, 6) + "*****" + number.substring(number.length() - 4));
        tokens.put(text(token, "creditCardTokenId"), token);
        return tokenResponse(token);
    }

    private static String removeToken(JsonObject remove) {
        JsonObject token = tokens.get(text(remove, "creditCardTokenId"));
        if (token == null || !Objects.equals(text(token, "payerId"), text(remove, "payerId"))) {
            return error("El token no existe para el pagador");
        }
        tokens.remove(text(token, "creditCardTokenId"));
        return tokenResponse(token);
    }

    private static String submitTransaction(JsonObject merchant, JsonObject transaction) {
        String type = text(transaction, "type");
        JsonObject order = transaction.getAsJsonObject("order");
        if ("VOID".equals(type)) {
            JsonObject stored = orders.get(text(order, "id"));
            String parent = text(transaction, "parentTransactionId");
            if (stored == null || !stored.getAsJsonObject("transactions").has(parent)) {
                return error("La orden o la transacción no existe");
            }
            // A void goes through only on an authorized order; a declined payment has nothing to void.
            boolean voided = "AUTHORIZED".equals(text(stored, "status"));
            return transactionResponse(stored, voided ? "CANCELLED" : text(stored, "status"), voided);
        }
        if (!"AUTHORIZATION".equals(type) && !"AUTHORIZATION_AND_CAPTURE".equals(type)) {
            return error("Tipo de transacción no válido: " + type);
        }
        if (!transaction.has("creditCardTokenId") && !transaction.has("creditCard")) {
            return error("Faltan los datos de la tarjeta");
        }
        if (transaction.has("creditCardTokenId") && !tokens.containsKey(text(transaction, "creditCardTokenId"))) {
            return error("El token de la tarjeta no existe");
        }
        JsonObject value = order.getAsJsonObject("additionalValues").getAsJsonObject("TX_VALUE");
        // The merchant's apiLogin and apiKey are not checked against any account here. The key
        // only enters the signature, whereas PayU rejects credentials it does not know.
        String signed = text(merchant, "apiKey") + "~" + text(order, "accountId") + "~" + text(order, "referenceCode")
                + "~" + value.get("value").getAsDouble() + "~" + text(value, "currency");
        if (!md5(signed).equals(text(order, "signature"))) {
            return error("Firma no válida");
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("id", String.valueOf(nextOrderId.getAndIncrement()));
        stored.addProperty("referenceCode", text(order, "referenceCode"));
        stored.add("transactions", new JsonObject());
        orders.put(text(stored, "id"), stored);
        String status = !approving ? "DECLINED" : "AUTHORIZATION".equals(type) ? "AUTHORIZED" : "CAPTURED";
        return transactionResponse(stored, status, approving);
    }

    /** Records a new transaction on the order, sets the order's status and answers it. */
    private static String transactionResponse(JsonObject order, String status, boolean approved) {
        String transactionId = UUID.randomUUID().toString();
        String state = approved ? "APPROVED" : "DECLINED";
        order.getAsJsonObject("transactions").addProperty(transactionId, state);
        order.addProperty("status", status);
        // The answer carries only the order id, transaction id, state and response code. PayU's
        // transactionResponse also holds fields such as the authorization code and operation date,
        // which this stub leaves out.
        return "<paymentResponse><code>SUCCESS</code><error/><transactionResponse>"
                + element("orderId", text(order, "id")) + element("transactionId", transactionId)
                + element("state", state) + element("responseCode", approved ? "APPROVED" : "ENTITY_DECLINED")
                + "</transactionResponse></paymentResponse>";
    }

    private static String tokenResponse(JsonObject token) {
        StringBuilder xml = new StringBuilder("<creditCardTokenResponse><code>SUCCESS</code><error/><creditCardToken>");
        for (String key : token.keySet()) {
            xml.append(element(key, text(token, key)));
        }
        return xml.append("</creditCardToken></creditCardTokenResponse>").toString();
    }

    private static String error(String message) {
        return "<paymentResponse><code>ERROR</code>" + element("error", message) + "</paymentResponse>";
    }

    private static synchronized String reports(JsonObject request) {
        JsonObject answer = new JsonObject();
        // Only ORDER_DETAIL_BY_REFERENCE_CODE is served. PayU's other reports commands, such as
        // PING or ORDER_DETAIL, answer ERROR in this stub.
        if (!"ORDER_DETAIL_BY_REFERENCE_CODE".equals(text(request, "command"))) {
            answer.addProperty("code", "ERROR");
            answer.addProperty("error", "Comando no válido: " + text(request, "command"));
            return new Gson().toJson(answer);
        }
        String referenceCode = text(request.getAsJsonObject("details"), "referenceCode");
        JsonArray payload = new JsonArray();
        for (JsonObject order : orders.values()) {
            if (Objects.equals(text(order, "referenceCode"), referenceCode)) {
                JsonObject found = new JsonObject();
                found.addProperty("id", text(order, "id"));
                found.addProperty("referenceCode", referenceCode);
                found.addProperty("status", text(order, "status"));
                payload.add(found);
            }
        }
        answer.addProperty("code", "SUCCESS");
        if (payload.size() > 0) {
            JsonObject result = new JsonObject();
            result.add("payload", payload);
            answer.add("result", result);
        }
        return new Gson().toJson(answer);
    }

    private static String text(JsonObject object, String key) {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? null : object.get(key).getAsString();
    }

    private static String element(String name, String value) {
        String escaped = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
