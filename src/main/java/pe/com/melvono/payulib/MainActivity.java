/*
 * Android demo screen that collects card and order details, sends one of six payment gateway
 * requests (tokenize, delete token, authorize, authorize-and-capture, query, cancel) and shows
 * each reply in a dialog. A button click takes a fresh snapshot of the input fields, shows a
 * shared spinner and passes a filled data object to an asynchronous request class that gets this
 * activity as its listener. The matching onCallBack method later dismisses the spinner and prints
 * the response's toString(). Four labels carry state between requests. Tokenization fills the
 * token id; authorization and capture fill the order and transaction ids that cancellation later
 * reads; the reference code is fixed when the screen is created.
 */
package pe.com.melvono.payulib;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import pe.com.melvono.payulib.client.authorization.PayUDataAuthorization;
import pe.com.melvono.payulib.client.authorization.PayUDataAuthorizationResponse;
import pe.com.melvono.payulib.client.authorization_capture.PayUDataAuthorizationCapture;
import pe.com.melvono.payulib.client.authorization_capture.PayUDataAuthorizationCaptureResponse;
import pe.com.melvono.payulib.client.cancellation.PayUDataCancellation;
import pe.com.melvono.payulib.client.cancellation.PayUDataCancellationResponse;
import pe.com.melvono.payulib.client.queries.PayUDataQueries;
import pe.com.melvono.payulib.client.queries.PayUDataQueriesResponse;
import pe.com.melvono.payulib.client.tokenization.PayUDataTokenization;
import pe.com.melvono.payulib.client.tokenization.PayUDataTokenizationResponse;
import pe.com.melvono.payulib.client.tokenization_delete.PayUDataTokenizationDelete;
import pe.com.melvono.payulib.client.tokenization_delete.PayUDataTokenizationDeleteResponse;
import pe.com.melvono.payulib.http.HttpConnection;
import pe.com.melvono.payulib.http.HttpPayURequestAuthorization;
import pe.com.melvono.payulib.http.HttpPayURequestAuthorizationCapture;
import pe.com.melvono.payulib.http.HttpPayURequestCancellation;
import pe.com.melvono.payulib.http.HttpPayURequestQueries;
import pe.com.melvono.payulib.http.HttpPayURequestTokenization;
import pe.com.melvono.payulib.http.HttpPayURequestTokenizationDelete;
import pe.com.melvono.payulib.interfaces.OnPayURequestAuthorization;
import pe.com.melvono.payulib.interfaces.OnPayURequestAuthorizationCapture;
import pe.com.melvono.payulib.interfaces.OnPayURequestCancellation;
import pe.com.melvono.payulib.interfaces.OnPayURequestQueries;
import pe.com.melvono.payulib.interfaces.OnPayURequestTokenization;
import pe.com.melvono.payulib.interfaces.OnPayURequestTokenizationDelete;

public class MainActivity extends AppCompatActivity implements OnPayURequestAuthorization, OnPayURequestTokenization, OnPayURequestCancellation, OnPayURequestAuthorizationCapture, OnPayURequestQueries, OnPayURequestTokenizationDelete, View.OnClickListener {
    /**
     * Single spinner shared by every request: onClick shows it and each callback dismisses it.
     * Back can cancel it, but a touch outside cannot.
     */
    private ProgressDialog progressDoalog;
    private AutoCompleteTextView txtCardName;
    private TextInputEditText txtCardNumber;
    private TextInputEditText txtCardCVV;
    private TextInputEditText txtCardMM;
    private TextInputEditText txtCardYYYY;
    private TextInputEditText txtOrderValue;

    private Button btnAuthorization;
    private Button btnTokenization;
    private Button btnAnulacion;
    private Button btnAuthorizationCapture;
    private Button btnQueries;
    private Button btnTokenizationDelete;

    /**
     * These labels show results and also hold them: later requests read their text back as input,
     * so whatever a label shows is what gets sent.
     */
    private TextView lblOrderID;
    private TextView lblTransactionID;
    private TextView lblTokenID;
    private TextView lblReferenceCode;

    /**
     * Snapshot of the inputs, rewritten by getData on every click. cardDate is year/month, for
     * example "2018/04".
     */
    private String cardName, cardNumber, cardCVV, cardDate;
    private String orderValue;

    /**
     * Builds a reference code from the current time in milliseconds, giving
     * "PayuLib_<millis>_exampledev". It is set once per creation, so authorization, capture and
     * queries on this screen all share one code, and a query can find the order made earlier.
     */
    private void setData() {
        lblReferenceCode.setText("PayuLib_" + System.currentTimeMillis() + "_exampledev");

        // Preset card values: test data only for the "pruebas" flavor
        if ("demo".equals("pruebas")) {
            txtCardName.setText("REJECTED");
            txtCardNumber.setText("4111111111111111");
            txtCardCVV.setText("123");
            txtCardMM.setText("08");
            txtCardYYYY.setText("2018");
            txtOrderValue.setText("100");
        } else {
            txtCardName.setText("Carlos Ramos");
            txtCardNumber.setText("0000000000000000");
            txtCardCVV.setText("000");
            txtCardMM.setText("04");
            txtCardYYYY.setText("2018");
            txtOrderValue.setText("1");
        }
    }

    /**
     * Reads the fields as they are at click time. Empty fields become empty strings, and nothing
     * is validated before sending.
     */
    private void getData() {
        cardName = txtCardName.getText().toString();
        cardNumber = txtCardNumber.getText().toString();
        cardCVV = txtCardCVV.getText().toString();
        // Year comes first: YYYY "2018" and MM "04" give "2018/04".
        cardDate = txtCardYYYY.getText().toString() + "/" + txtCardMM.getText().toString();
        orderValue = txtOrderValue.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // setViews must run before setData, because setData writes to view fields that only
        // setViews looks up; the other order throws a NullPointerException.
        setViews();
        setData();

        // If the asset cannot be opened, the stack trace is printed and params stays empty. The
        // URL check below then fails and HttpConnection keeps the server URL it already had.
        Properties params = new Properties();
        try {
            params.load(getAssets().open("params.properties"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The gateway address comes from the URL_PAYU setting when there is one.
        if (params.getProperty("URL_PAYU") != null) {
            HttpConnection.setUrlServer(params.getProperty("URL_PAYU"));
        }
    }

    private void setViews() {
        btnAuthorization = (Button) findViewById(R.id.button_authorization);
        btnTokenization = (Button) findViewById(R.id.button_token);
        btnAnulacion = (Button) findViewById(R.id.button_anulacion);
        btnAuthorizationCapture = (Button) findViewById(R.id.button_authorization_capture);
        btnQueries = (Button) findViewById(R.id.button_queries);
        btnTokenizationDelete = (Button) findViewById(R.id.button_token_delete);

        btnAuthorization.setOnClickListener(this);
        btnTokenization.setOnClickListener(this);
        btnAnulacion.setOnClickListener(this);
        btnAuthorizationCapture.setOnClickListener(this);
        btnQueries.setOnClickListener(this);
        btnTokenizationDelete.setOnClickListener(this);


        txtCardName= (AutoCompleteTextView) findViewById(R.id.card_name);
        txtCardNumber= (TextInputEditText) findViewById(R.id.card_number);
        txtCardCVV= (TextInputEditText) findViewById(R.id.card_cvv);
        txtCardMM= (TextInputEditText) findViewById(R.id.card_mm);
        txtCardYYYY= (TextInputEditText) findViewById(R.id.card_yyyy);
        txtOrderValue= (TextInputEditText) findViewById(R.id.order_value);


        lblOrderID = (TextView) findViewById(R.id.orderID);
        lblTransactionID = (TextView) findViewById(R.id.transactionID);
        lblTokenID = (TextView) findViewById(R.id.tokenID);
        lblReferenceCode = (TextView) findViewById(R.id.referenceCode);

        // The name field suggests the entries of the state_list string array resource as the user
        // types.
        List<String> stateList = Arrays.asList(getResources().getStringArray(R.array.state_list));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_dropdown_item_1line, stateList);
        txtCardName.setAdapter(adapter);

        progressDoalog = new ProgressDialog(MainActivity.this);
        progressDoalog.setMessage("Conectando...");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDoalog.setCanceledOnTouchOutside(false);
        progressDoalog.setCancelable(true);

    }

    /**
     * Sends number, expiry and name but no CVV, with contact id fixed at "1". The reply arrives in
     * onCallBackPayURequestTokenization, which stores the token id.
     */
    private void onRequestTokenization() {
        PayUDataTokenization payUDataTokenization = new PayUDataTokenization();
        payUDataTokenization.setContactId("1");
        payUDataTokenization.setCardNumber(cardNumber);
        payUDataTokenization.setCardExpirationDate(cardDate);
        payUDataTokenization.setCardName(cardName);
        new HttpPayURequestTokenization(this).execute(payUDataTokenization);
    }


    /**
     * Sends whatever the token label shows, which holds a real token only after a successful
     * tokenization has set it.
     */
    private void onRequestTokenizationDelete() {
        PayUDataTokenizationDelete payUDataTokenizationDelete = new PayUDataTokenizationDelete();
        payUDataTokenizationDelete.setContactId("1");
        payUDataTokenizationDelete.setCardTokenId(lblTokenID.getText().toString());

        new HttpPayURequestTokenizationDelete(this).execute(payUDataTokenizationDelete);
    }

    /**
     * Sends the full card data plus the token label's text together, with fixed contact details.
     * The reference code is the one shared with capture and queries.
     */
    private void onRequestAuthorization() {
        PayUDataAuthorization payUDataAuthorization = new PayUDataAuthorization();
        payUDataAuthorization.setOrderDescription("Pago de Prueba");
        payUDataAuthorization.setOrderReferenceCode(lblReferenceCode.getText().toString());
        payUDataAuthorization.setOrderValue(orderValue);
        payUDataAuthorization.setContactId("1");
        payUDataAuthorization.setContactFullName("Cliente Prueba");
        payUDataAuthorization.setContactEmail("cliente@correo.example");
        payUDataAuthorization.setContactPhone("900000000");
        payUDataAuthorization.setContactDNI("12345678");
        payUDataAuthorization.setCardTokenId(lblTokenID.getText().toString());
        payUDataAuthorization.setCardNumber(cardNumber);
        payUDataAuthorization.setCardSecurityCode(cardCVV);
        payUDataAuthorization.setCardExpirationDate(cardDate);
        payUDataAuthorization.setCardName(cardName);
        new HttpPayURequestAuthorization(this).execute(payUDataAuthorization);
    }

    /**
     * Unlike authorization, this sends only the token id and CVV from the card side: no number,
     * expiry or name. A usable token therefore has to come from an earlier tokenization.
     */
    private void onRequestAuthorizationCapture() {
        PayUDataAuthorizationCapture payUDataAuthorizationCapture = new PayUDataAuthorizationCapture();
        payUDataAuthorizationCapture.setOrderDescription("Pago de Prueba");
        payUDataAuthorizationCapture.setOrderReferenceCode(lblReferenceCode.getText().toString());
        payUDataAuthorizationCapture.setOrderValue(orderValue);
        payUDataAuthorizationCapture.setContactId("1");
        payUDataAuthorizationCapture.setContactFullName("Cliente Prueba");
        payUDataAuthorizationCapture.setContactEmail("cliente@correo.example");
        payUDataAuthorizationCapture.setContactPhone("900000000");
        payUDataAuthorizationCapture.setContactDNI("12345678");
        payUDataAuthorizationCapture.setCardTokenId(lblTokenID.getText().toString());
        payUDataAuthorizationCapture.setCardSecurityCode(cardCVV);
        new HttpPayURequestAuthorizationCapture(this).execute(payUDataAuthorizationCapture);
    }


    /**
     * Looks up transactions by the screen's reference code, so it reports what authorization or
     * capture did with that code.
     */
    private void onRequestQueries() {
        PayUDataQueries payUDataQueries = new PayUDataQueries();
        payUDataQueries.setReferenceCode(lblReferenceCode.getText().toString());
        new HttpPayURequestQueries(this).execute(payUDataQueries);
    }


    /**
     * Needs the order and transaction ids that a successful authorization or capture callback
     * wrote into the labels. Before that it sends the labels' initial text.
     */
    private void onRequestCancellation() {
        PayUDataCancellation payUDataCancellation = new PayUDataCancellation();
        payUDataCancellation.setIdOrder(lblOrderID.getText().toString());
        payUDataCancellation.setIdTransaction(lblTransactionID.getText().toString());
        new HttpPayURequestCancellation(this).execute(payUDataCancellation);
    }

    /**
     * Shared by all six buttons. It refreshes the input snapshot, shows the spinner and sends the
     * request that the button's id names.
     */
    @Override
    public void onClick(View view) {
        // getData runs first so that the request builders see the field text at this moment, not
        // at the previous click.
        getData();
        progressDoalog.show();
        int id = view.getId();
        if (id == R.id.button_authorization) onRequestAuthorization();
        else if (id == R.id.button_token) onRequestTokenization();
        else if (id == R.id.button_anulacion) onRequestCancellation();
        else if (id == R.id.button_authorization_capture) onRequestAuthorizationCapture();
        else if (id == R.id.button_queries) onRequestQueries();
        else if (id == R.id.button_token_delete) onRequestTokenizationDelete();
    }

    @Override
    public void onCallBackPayURequestTokenization(PayUDataTokenizationResponse payUDataTokenizationResponse) {
        // The whole response is shown even when it failed. Only a tokenized result enables the
        // authorization button and replaces the token label, so a failure leaves the previous
        // token in place.
        progressDoalog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("payUDataTokenizationResponse");
        alertDialog.setMessage(payUDataTokenizationResponse.toString());
        AlertDialog dialog = alertDialog.create();
        dialog.show();
        if (payUDataTokenizationResponse.getTokenized()) {
            btnAuthorization.setEnabled(true);
            lblTokenID.setText(payUDataTokenizationResponse.getIdTokenCard());
        }
    }

    @Override
    public void onCallBackPayURequestAuthorization(PayUDataAuthorizationResponse payUDataAuthorizationResponse) {
        // Ids are stored only when isPayment() is true. A declined payment leaves the labels with
        // the ids of any earlier approved payment, and cancellation would target that earlier
        // payment.
        progressDoalog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("PayUDataAuthorizationResponse");
        alertDialog.setMessage(payUDataAuthorizationResponse.toString());
        AlertDialog dialog = alertDialog.create();
        dialog.show();
        if (payUDataAuthorizationResponse.isPayment()) {
            lblTransactionID.setText(payUDataAuthorizationResponse.getIdTransaction());
            lblOrderID.setText(payUDataAuthorizationResponse.getIdOrder());
        }
    }

    @Override
    public void onCallBackPayURequestCancellation(PayUDataCancellationResponse payUDataCancellationResponse) {
        // Display only: the order and transaction labels are not cleared, so a second cancellation
        // sends the same ids again.
        progressDoalog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("PayUDataCancellationResponse");
        alertDialog.setMessage(payUDataCancellationResponse.toString());
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    @Override
    public void onCallBackPayURequestAuthorizationCapture(PayUDataAuthorizationCaptureResponse payUDataAuthorizationCaptureResponse) {
        // Same handling as authorization: the ids are overwritten only when isPayment() is true,
        // which makes a captured payment the target for cancellation.
        progressDoalog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("PayUDataAuthorizationCaptureResponse");
        alertDialog.setMessage(payUDataAuthorizationCaptureResponse.toString());
        AlertDialog dialog = alertDialog.create();
        dialog.show();
        if (payUDataAuthorizationCaptureResponse.isPayment()) {
            lblTransactionID.setText(payUDataAuthorizationCaptureResponse.getIdTransaction());
            lblOrderID.setText(payUDataAuthorizationCaptureResponse.getIdOrder());
        }
    }

    @Override
    public void onCallBackPayURequestQueries(PayUDataQueriesResponse payUDataQueriesResponse) {
        // Display only; the reference code and other labels stay unchanged.
        progressDoalog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("payUDataQueriesResponse");
        alertDialog.setMessage(payUDataQueriesResponse.toString());
        AlertDialog dialog = alertDialog.create();
        dialog.show();

    }

    @Override
    public void onCallBackPayURequestTokenizationDelete(PayUDataTokenizationDeleteResponse payUDataTokenizationDeleteResponse) {
        // Display only: the token label keeps the deleted token's id, so authorization or capture
        // after this still sends it.
        progressDoalog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("PayUDataTokenizationDeleteResponse");
        alertDialog.setMessage(payUDataTokenizationDeleteResponse.toString());
        AlertDialog dialog = alertDialog.create();
        dialog.show();

    }
}
