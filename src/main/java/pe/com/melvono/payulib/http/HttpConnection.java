/*
 * Sends one request to the payment gateway and turns its answer into the result objects that
 * clients receive. A caller stores the request bean with setData, optionally marks it as a query
 * with setQueries, and then calls execute with an operation name. execute first runs sendRequest,
 * which serializes the bean to JSON, posts it, and leaves the raw and JSON-converted answers in
 * instance fields. It then runs the matching readResponse method, which parses that JSON with Gson
 * into payUResponse, or builds an ERROR placeholder when errorValue is set. Last, the caller reads
 * the outcome through the getter for the same operation, which casts payUResponse to the type that
 * read method stored. Each instance holds the state of a single exchange, while the server host is
 * static and shared by all instances.
 */
package pe.com.melvono.payulib.http;

import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

import pe.com.melvono.payulib.bean.authorization.PayUResponseAuthorization;
import pe.com.melvono.payulib.bean.authorization_capture.PayUResponseAuthorizationCapture;
import pe.com.melvono.payulib.bean.cancellation.PayUResponseCancellation;
import pe.com.melvono.payulib.bean.common.PayUPayment;
import pe.com.melvono.payulib.bean.common.PayUTransaction;
import pe.com.melvono.payulib.bean.queries.PayUResponseQueries;
import pe.com.melvono.payulib.bean.queries.responseQueries.PayUPayload;
import pe.com.melvono.payulib.bean.queries.responseQueries.PayUResult;
import pe.com.melvono.payulib.bean.tokenization.PayUResponseTokenization;
import pe.com.melvono.payulib.bean.tokenization.responseTokenization.PayUCreditCardToken;
import pe.com.melvono.payulib.bean.tokenization.responseTokenization.PayUCreditCardTokenResponse;
import pe.com.melvono.payulib.bean.tokenization_delete.PayUResponseTokenizationDelete;
import pe.com.melvono.payulib.client.authorization.PayUDataAuthorizationResponse;
import pe.com.melvono.payulib.client.authorization_capture.PayUDataAuthorizationCaptureResponse;
import pe.com.melvono.payulib.client.cancellation.PayUDataCancellationResponse;
import pe.com.melvono.payulib.client.queries.PayUDataQueriesResponse;
import pe.com.melvono.payulib.client.tokenization.PayUDataTokenizationResponse;
import pe.com.melvono.payulib.client.tokenization_delete.PayUDataTokenizationDeleteResponse;
import pe.com.melvono.payulib.util.UtilResponse;

public class HttpConnection {

    /**
     * Used for both the connect timeout and the read timeout, in milliseconds, so each phase may
     * wait up to 20 seconds before the resulting exception marks the exchange as failed.
     */
    private static final int TIMEOUT = 20000;
    private final String TAG = "PayULib";
    /**
     * Request bean stored by setData; sendRequest serializes it to JSON with Gson.
     */
    private Object payURequest;
    /**
     * Parsed answer stored by the readResponse method that execute picks; its runtime type depends
     * on the operation, and each getter casts it to the type it expects.
     */
    private Object payUResponse;
    /**
     * Raw response body as read from the connection; showLog reports its length and the XML
     * conversion reads it.
     */
    private String response = "";
    /**
     * JSON text that the readResponse methods parse: the raw body for queries, and the XML body
     * converted to JSON for every other operation.
     */
    private String jsonResponse = "";
    private String url;
    /**
     * Serialized request body; its byte length also sets the fixed streaming length of the
     * connection.
     */
    private String request = "";
    /**
     * Stays 0 on success; sendRequest sets it to 1 when any exception is thrown, and the
     * readResponse methods then build an ERROR placeholder instead of parsing.
     */
    private int errorValue = 0;
    /**
     * When true, sendRequest targets the reports path, sends an Accept header for JSON and keeps
     * the body as JSON; otherwise it targets the payments path and converts an XML body.
     */
    private Boolean isQueries = false;
    private static final String APPROVED = "APPROVED";
    /**
     * Gateway host; the screen sets it from the URL_PAYU setting of params.properties.
     */
    private static String urlServer = "https://api.payulatam.com";

    private static final String SUCCESS = "SUCCESS";
    private static final String ERROR = "ERROR";

    /*
    * Metodo para convertir a String el InputStream
    *
    * @param is parametro de tipo InputStream
    * */
    static String convertStreamToString(InputStream is) {
        // The \A delimiter matches only at the start of input, so a single next() returns the
        // whole stream; an empty stream has no token and yields an empty string.
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /*
    * Metodo para recibir la Trama
    *
    * @param Object payRequest parametro de tipo Object
    * */
    public void setData(Object payRequest) {
        // Must be called before execute, because sendRequest serializes whatever is stored here.
        this.payURequest = payRequest;
    }

    /*
    * Retorna la respuesta convertidas en PayUDataCancellationResponse
    * */
    public PayUDataCancellationResponse getPayUDataCancellation() {
        // Requires execute("VOID") to have run first, so that payUResponse holds a
        // PayUResponseCancellation for the cast below.
        PayUDataCancellationResponse payUDataCancellationResponse = new PayUDataCancellationResponse();
        PayUPayment payUPayment = ((PayUResponseCancellation) payUResponse).getPaymentResponse();

        // On SUCCESS the transaction details are copied, and UtilResponse turns the response code
        // and the state into messages; otherwise only the payment flag and the error text are set.
        // A network failure takes the else branch, because readResponseCancellation stores a
        // payment with code ERROR.
        if (payUPayment.getCode().equalsIgnoreCase(SUCCESS)) {
            UtilResponse util = new UtilResponse();
            PayUTransaction payUTransaction = payUPayment.getTransactionResponse();


            payUDataCancellationResponse.setIdOrder(payUTransaction.getOrderId());
            payUDataCancellationResponse.setIdTransaction(payUTransaction.getTransactionId());
            payUDataCancellationResponse.setMessageResponseCode(util.getParamsResponse(payUTransaction.getResponseCode()));
            payUDataCancellationResponse.setMessageState(util.getStateTransaction(payUTransaction.getState()));
            payUDataCancellationResponse.setPayment(payUPayment.getCode().equals(SUCCESS));
            // The transaction flag is true only when the state is exactly APPROVED, separately
            // from the payment flag, so a call can succeed while its transaction is not approved.
            payUDataCancellationResponse.setTransaction(payUTransaction.getState().equals(APPROVED));
        } else {
            payUDataCancellationResponse.setPayment(payUPayment.getCode().equals(SUCCESS));
            payUDataCancellationResponse.setMessageError(payUPayment.getError());
        }
        return payUDataCancellationResponse;
    }

    /*
    * Retorna la respuesta convertidas en PayUDataTokenizationDeleteResponse
    * */
    public PayUDataTokenizationDeleteResponse getPayUDataTokenizationDelete() {
        PayUDataTokenizationDeleteResponse payUDataTokenizationDeleteResponse = new PayUDataTokenizationDeleteResponse();
        // The error payment is checked first and the credit payment is the fallback. After a
        // network failure, readResponseTokenizationDelete puts its ERROR payment in the error
        // slot, so that payment is the one found here.
        PayUPayment payUPayment = ((PayUResponseTokenizationDelete) payUResponse).getErrorPaymentResponse();

        if (payUPayment == null) {
            payUPayment = ((PayUResponseTokenizationDelete) payUResponse).getCreditPaymentResponse();
        }

        // The delete flag follows the code; the error text is copied only when the code is not
        // SUCCESS.
        if (payUPayment.getCode().equalsIgnoreCase(SUCCESS)) {
            payUDataTokenizationDeleteResponse.setDeleteToken(payUPayment.getCode().equals(SUCCESS));
        } else {
            payUDataTokenizationDeleteResponse.setDeleteToken(payUPayment.getCode().equals(SUCCESS));
            payUDataTokenizationDeleteResponse.setMessageError(payUPayment.getError());
        }
        return payUDataTokenizationDeleteResponse;
    }

    /*
    * Retorna la respuesta convertidas en PayUDataAuthorizationResponse
    * */
    public PayUDataAuthorizationResponse getPayUDataAuthorization() {
        PayUDataAuthorizationResponse payUDataAuthorizationResponse = new PayUDataAuthorizationResponse();
        // Requires execute("AUTHORIZATION") to have run first, so that payUResponse is a
        // PayUResponseAuthorization.
        PayUPayment payUPayment = ((PayUResponseAuthorization) payUResponse).getPaymentResponse();

        if (payUPayment.getCode().equalsIgnoreCase(SUCCESS)) {
            UtilResponse util = new UtilResponse();
            PayUTransaction payUTransaction = payUPayment.getTransactionResponse();


            payUDataAuthorizationResponse.setIdOrder(payUTransaction.getOrderId());
            payUDataAuthorizationResponse.setIdTransaction(payUTransaction.getTransactionId());
            payUDataAuthorizationResponse.setMessageResponseCode(util.getParamsResponse(payUTransaction.getResponseCode()));
            payUDataAuthorizationResponse.setMessageState(util.getStateTransaction(payUTransaction.getState()));
            payUDataAuthorizationResponse.setPayment(payUPayment.getCode().equals(SUCCESS));
            // Same rule as for cancellation: an APPROVED state sets the transaction flag,
            // independently of the payment flag.
            payUDataAuthorizationResponse.setTransaction(payUTransaction.getState().equals(APPROVED));
        } else {
            payUDataAuthorizationResponse.setPayment(payUPayment.getCode().equals(SUCCESS));
            payUDataAuthorizationResponse.setMessageError(payUPayment.getError());
        }
        return payUDataAuthorizationResponse;
    }

    /*
    * Retorna la respuesta convertidas en PayUDataAuthorizationCaptureResponse
    * */
    public PayUDataAuthorizationCaptureResponse getPayUDataAuthorizationCapture() {
        PayUDataAuthorizationCaptureResponse payUDataAuthorizationCaptureResponse = new PayUDataAuthorizationCaptureResponse();
        // Requires execute("AUTHORIZATION_AND_CAPTURE"), so that the cast matches the type stored
        // by readResponseAuthorizationCapture.
        PayUPayment payUPayment = ((PayUResponseAuthorizationCapture) payUResponse).getPaymentResponse();

        if (payUPayment.getCode().equalsIgnoreCase(SUCCESS)) {
            UtilResponse util = new UtilResponse();
            PayUTransaction payUTransaction = payUPayment.getTransactionResponse();


            payUDataAuthorizationCaptureResponse.setIdOrder(payUTransaction.getOrderId());
            payUDataAuthorizationCaptureResponse.setIdTransaction(payUTransaction.getTransactionId());
            payUDataAuthorizationCaptureResponse.setMessageResponseCode(util.getParamsResponse(payUTransaction.getResponseCode()));
            payUDataAuthorizationCaptureResponse.setMessageState(util.getStateTransaction(payUTransaction.getState()));
            payUDataAuthorizationCaptureResponse.setPayment(payUPayment.getCode().equals(SUCCESS));
            payUDataAuthorizationCaptureResponse.setTransaction(payUTransaction.getState().equals(APPROVED));
        } else {
            payUDataAuthorizationCaptureResponse.setPayment(payUPayment.getCode().equals(SUCCESS));
            payUDataAuthorizationCaptureResponse.setMessageError(payUPayment.getError());
        }
        return payUDataAuthorizationCaptureResponse;
    }

    /*
    * Retorna la respuesta convertidas en PayUDataQueriesResponse
    * */
    public PayUDataQueriesResponse getPayUDataQueries() {
        PayUDataQueriesResponse payUDataQueriesResponse = new PayUDataQueriesResponse();
        List<PayUDataQueriesResponse.PayUPayload> lstPayUPayload = new ArrayList<>();
        // Query responses carry code, error and result at the top level, unlike the other
        // operations, which nest them inside a payment response.
        PayUResponseQueries payUPayment = (PayUResponseQueries) payUResponse;

        if (payUPayment.getCode().equalsIgnoreCase(SUCCESS)) {
            UtilResponse util = new UtilResponse();
            PayUResult payUTransaction = payUPayment.getResult();
            // A missing result still yields an empty list, so callers get a non-null list whenever
            // the code is SUCCESS.
            if (payUTransaction != null) {
                for (PayUPayload payUPayload : payUTransaction.getPayload()) {
                    PayUDataQueriesResponse.PayUPayload payload = new PayUDataQueriesResponse.PayUPayload();
                    payload.setIdPayload(payUPayload.getId());
                    payload.setState(payUPayload.getStatus());
                    // Each payload keeps its raw status and gets a message from the order-state
                    // lookup getStateOrder, not the transaction-state lookup used by the other
                    // getters.
                    payload.setMessageState(util.getStateOrder(payUPayload.getStatus()));
                    lstPayUPayload.add(payload);
                }
            }

            payUDataQueriesResponse.setLstPayUPayload(lstPayUPayload);
            payUDataQueriesResponse.setPayment(payUPayment.getCode().equals(SUCCESS));
        } else {
            payUDataQueriesResponse.setPayment(payUPayment.getCode().equals(SUCCESS));
            payUDataQueriesResponse.setMessageError(payUPayment.getError());
        }
        return payUDataQueriesResponse;
    }

    /*
    * Retorna la respuesta convertidas en PayUDataTokenizationResponse
    * */
    public PayUDataTokenizationResponse getPayUDataTokenization() {
        PayUDataTokenizationResponse payUDataAuthorizationResponse = new PayUDataTokenizationResponse();

        // readResponseTokenization stores either a token response or an authorization-shaped
        // response, so the branch is chosen by runtime type. A token response copies the card
        // token fields, while the other shape reports only the flag and the error text. A
        // payUResponse of neither type leaves the result empty.
        if (payUResponse instanceof PayUResponseTokenization) {
            PayUCreditCardTokenResponse payUPayment = ((PayUResponseTokenization) payUResponse).getCreditCardTokenResponse();
            PayUCreditCardToken creditCardToken = payUPayment.getCreditCardToken();

            payUDataAuthorizationResponse.setTokenized(payUPayment.getCode().equals(SUCCESS));
            payUDataAuthorizationResponse.setIdTokenCard(creditCardToken.getCreditCardTokenId());
            payUDataAuthorizationResponse.setCardName(creditCardToken.getName());
            payUDataAuthorizationResponse.setIdContact(creditCardToken.getPayerId());
            payUDataAuthorizationResponse.setCardPayMethod(creditCardToken.getPaymentMethod());
            payUDataAuthorizationResponse.setCardMaskNumber(creditCardToken.getMaskedNumber());
        } else if (payUResponse instanceof PayUResponseAuthorization) {
            PayUPayment payUPayment = ((PayUResponseAuthorization) payUResponse).getPaymentResponse();

            payUDataAuthorizationResponse.setTokenized(payUPayment.getCode().equals(SUCCESS));
            payUDataAuthorizationResponse.setMessageError(payUPayment.getError());
        }

        return payUDataAuthorizationResponse;
    }

    /*
    * Metodo de execute para enviar y recibir la respuesta del servidor
    *
    * */
    public void execute(String method) {
        // The request is always sent first, and the method name then picks the type the JSON is
        // parsed into. Any other name sends the request but leaves payUResponse unset, so a later
        // getter has nothing to cast.
        sendRequest();
        switch (method) {
            case "AUTHORIZATION":
                readResponseAuthorization();
                break;
            case "TOKENIZATION":
                readResponseTokenization();
                break;
            case "REMOVE_TOKEN":
                readResponseTokenizationDelete();
                break;
            case "VOID":
                readResponseCancellation();
                break;
            case "AUTHORIZATION_AND_CAPTURE":
                readResponseAuthorizationCapture();
                break;
            case "QUERIES":
                readResponseQueries();
                break;
        }
    }

    private void readResponseTokenization() {
        if (errorValue == 0) {
            // A token response is tried first. When its creditCardTokenResponse part is absent,
            // the same JSON is parsed again as an authorization-shaped response, so that
            // getPayUDataTokenization can read its code and error.
            PayUResponseTokenization payUResponse = new Gson().fromJson(jsonResponse, PayUResponseTokenization.class);
            if (payUResponse.getCreditCardTokenResponse() == null) {
                PayUResponseAuthorization payUResponseAuthorization = new Gson().fromJson(jsonResponse, PayUResponseAuthorization.class);
                this.payUResponse = payUResponseAuthorization;
            } else {
                this.payUResponse = payUResponse;
            }
        } else {
            // On failure the placeholder uses the authorization shape, which
            // getPayUDataTokenization reports as not tokenized, with the generic error message.
            PayUResponseAuthorization payUResponse = new PayUResponseAuthorization();
            PayUPayment payUPayment = new PayUPayment();
            payUPayment.setCode(ERROR);
            payUPayment.setError("Ocurrió un error en el proceso");
            payUResponse.setPaymentResponse(payUPayment);
            this.payUResponse = payUResponse;
        }
    }

    private void readResponseTokenizationDelete() {
        if (errorValue == 0) {
            // The JSON alone decides which of the two payment slots is filled; the getter chooses
            // between them.
            PayUResponseTokenizationDelete payUResponse = new Gson().fromJson(jsonResponse, PayUResponseTokenizationDelete.class);
            this.payUResponse = payUResponse;
        } else {
            // The placeholder goes into the error slot, which getPayUDataTokenizationDelete checks
            // first.
            PayUResponseTokenizationDelete payUResponse = new PayUResponseTokenizationDelete();
            PayUPayment payUPayment = new PayUPayment();
            payUPayment.setCode(ERROR);
            payUPayment.setError("Ocurrió un error en el proceso");
            payUResponse.setErrorPaymentResponse(payUPayment);
            this.payUResponse = payUResponse;
        }
    }

    private void readResponseAuthorization() {
        if (errorValue == 0) {
            PayUResponseAuthorization payUResponse = new Gson().fromJson(jsonResponse, PayUResponseAuthorization.class);
            this.payUResponse = payUResponse;
        } else {
            // Same placeholder pattern as the other operations: code ERROR plus a generic message,
            // so the getter takes its error branch without touching a transaction.
            PayUResponseAuthorization payUResponse = new PayUResponseAuthorization();
            PayUPayment payUPayment = new PayUPayment();
            payUPayment.setCode(ERROR);
            payUPayment.setError("Ocurrió un error en el proceso");
            payUResponse.setPaymentResponse(payUPayment);
            this.payUResponse = payUResponse;
        }
    }

    private void readResponseAuthorizationCapture() {
        if (errorValue == 0) {
            PayUResponseAuthorizationCapture payUResponse = new Gson().fromJson(jsonResponse, PayUResponseAuthorizationCapture.class);
            this.payUResponse = payUResponse;
        } else {
            PayUResponseAuthorizationCapture payUResponse = new PayUResponseAuthorizationCapture();
            PayUPayment payUPayment = new PayUPayment();
            payUPayment.setCode(ERROR);
            payUPayment.setError("Ocurrió un error en el proceso");
            payUResponse.setPaymentResponse(payUPayment);
            this.payUResponse = payUResponse;
        }
    }

    private void readResponseQueries() {
        if (errorValue == 0) {
            PayUResponseQueries payUResponse = new Gson().fromJson(jsonResponse, PayUResponseQueries.class);
            this.payUResponse = payUResponse;
        } else {
            // The query placeholder sets code and error directly on the top-level response, which
            // is where getPayUDataQueries reads them.
            PayUResponseQueries payUResponse = new PayUResponseQueries();
            payUResponse.setCode(ERROR);
            payUResponse.setError("Ocurrió un error en el proceso");
            this.payUResponse = payUResponse;
        }
    }

    private void readResponseCancellation() {
        if (errorValue == 0) {
            PayUResponseCancellation payUResponse = new Gson().fromJson(jsonResponse, PayUResponseCancellation.class);
            this.payUResponse = payUResponse;
        } else {
            PayUResponseCancellation payUResponse = new PayUResponseCancellation();
            PayUPayment payUPayment = new PayUPayment();
            payUPayment.setCode(ERROR);
            payUPayment.setError("Ocurrió un error en el proceso");
            payUResponse.setPaymentResponse(payUPayment);
            this.payUResponse = payUResponse;
        }
    }

    private void sendRequest() {
        try {
            // Queries go to the reports path and every other operation goes to the payments path,
            // both appended to the shared urlServer.
            if (isQueries) {
                url = urlServer + "/reports-api/4.0/service.cgi";
            } else {
                url = urlServer + "/payments-api/4.0/service.cgi";
            }

            URL obj = new URL(url);
            // Serialization happens here, so the request bean must be set before execute is
            // called.
            request = new Gson().toJson(payURequest);

            HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
            conn.setReadTimeout(TIMEOUT);
            conn.setConnectTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // The declared length is taken from the same getBytes() array that is written below,
            // so the two match. It counts bytes in the platform charset (UTF-8 on Android), not
            // characters: for example, a 10-character body containing one two-byte character
            // declares 11.
            conn.setFixedLengthStreamingMode(request.getBytes().length);

            // Only queries ask for JSON; the payments answer is expected as XML and is converted
            // below.
            if (isQueries) {
                conn.setRequestProperty("Accept", "application/json");
            }

            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");

            //send the POST out
            conn.connect();

            // Flushing pushes the buffered bytes to the connection before the response is read.
            OutputStream os = new BufferedOutputStream(conn.getOutputStream());
            os.write(request.getBytes());
            os.flush();

            // getInputStream throws for HTTP error statuses, and the outer catch turns that into
            // errorValue 1.
            InputStream is = conn.getInputStream();


            String response = convertStreamToString(is);
            this.response = response;

            String sampleXml = this.response;

            // The payments API answers in XML; it is converted to JSON for Gson
            JSONObject jsonObj = null;
            // A conversion error is only printed and leaves jsonObj null. On the payments path,
            // the toString call below then throws, and the outer catch sets errorValue.
            try {
                jsonObj = XML.toJSONObject(sampleXml);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (isQueries) {
                this.jsonResponse = this.response;
            } else {
                this.jsonResponse = jsonObj.toString();
            }


        } catch (Exception e) {
            // A failure in building, sending, reading or converting lands here. errorValue 1 makes
            // the readResponse methods skip parsing and store an ERROR placeholder.
            e.printStackTrace();
            this.errorValue = 1;
        }
    }

    public void showLog() {
        // Logs only the URL, the lengths and the error flag at debug level, not the request or
        // response bodies; a null body is shown as length 0.
        StringBuffer str = new StringBuffer();

        str.append("URL : " + url).append("\n");
        str.append("Request length : " + (request == null ? 0 : request.length())).append("\n");
        str.append("Response length : " + (response == null ? 0 : response.length())).append("\n");
        str.append("JsonResponse length : " + (jsonResponse == null ? 0 : jsonResponse.length())).append("\n");
        str.append("Error : " + errorValue).append("\n");

        Log.d(TAG, str.toString());
    }

    /**
     * Static, so a new host changes the target for every instance that has not yet sent its
     * request.
     */
    public static void setUrlServer(String urlServer) {
        HttpConnection.urlServer = urlServer;
    }

    public Boolean getQueries() {
        return isQueries;
    }

    /**
     * Must be set before execute, because sendRequest reads it to choose the path, the headers and
     * the conversion.
     */
    public void setQueries(Boolean queries) {
        isQueries = queries;
    }
}
