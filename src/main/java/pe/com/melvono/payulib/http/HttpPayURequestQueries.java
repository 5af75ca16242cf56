/*
 * Runs one order query on a background thread and delivers the result on the main thread.
 * doInBackground builds the query with UtilRequest, marks the connection as a query, sends it as
 * QUERIES, logs the exchange and converts the answer into a list of payload states. onPostExecute
 * forwards that result to the listener given to the constructor.
 */
package pe.com.melvono.payulib.http;

import android.os.AsyncTask;

import pe.com.melvono.payulib.bean.queries.PayURequestQueries;
import pe.com.melvono.payulib.client.queries.PayUDataQueries;
import pe.com.melvono.payulib.client.queries.PayUDataQueriesResponse;
import pe.com.melvono.payulib.interfaces.OnPayURequestQueries;
import pe.com.melvono.payulib.util.UtilRequest;

public class HttpPayURequestQueries extends AsyncTask<PayUDataQueries, PayUDataQueriesResponse, PayUDataQueriesResponse> {

    private OnPayURequestQueries onPayURequestQueries;

    public HttpPayURequestQueries(OnPayURequestQueries onPayURequestQueries) {
        this.onPayURequestQueries = onPayURequestQueries;
    }

    @Override
    protected PayUDataQueriesResponse doInBackground(PayUDataQueries... voids) {
        // Only the first argument is used, so execute must receive at least one.
        PayUDataQueries payUDataQuerie = voids[0];

        PayURequestQueries payURequestAuthorization = UtilRequest.getPayURequestQueries(payUDataQuerie);

        HttpConnection httpConnection = new HttpConnection();
        httpConnection.setData(payURequestAuthorization);
        // Must come before execute, so that sendRequest posts to the reports path, asks for JSON
        // and keeps the body unconverted.
        httpConnection.setQueries(true);
        httpConnection.execute("QUERIES");
        httpConnection.showLog();

        return httpConnection.getPayUDataQueries();
    }

    @Override
    protected void onPostExecute(PayUDataQueriesResponse payUDataQueriesResponse) {
        // Called on the main thread; after a failure the result has the payment flag false and no
        // payload list set.
        this.onPayURequestQueries.onCallBackPayURequestQueries(payUDataQueriesResponse);
    }
}
