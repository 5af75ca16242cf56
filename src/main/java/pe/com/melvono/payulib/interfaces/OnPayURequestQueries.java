/*
 * Listener that receives the parsed response of an order query.
 */
package pe.com.melvono.payulib.interfaces;

import pe.com.melvono.payulib.client.queries.PayUDataQueriesResponse;

public interface OnPayURequestQueries {
    void onCallBackPayURequestQueries(PayUDataQueriesResponse payUDataQueriesResponse);
}
