/*
 * Calls NexusRequest.nexReqConsultarEstado with the stored bean on AsyncTask's background thread,
 * and the pre- and post-execute hooks only call the superclass.
 */
package com.fenlero.driver.service.async;

import android.content.Context;
import android.os.AsyncTask;

import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.request.NexusRequest;

public class AsyncListener extends AsyncTask<Void, Void, Void> {

    private Context ioContext;
    private BeanGeneric ioBeanGeneric;

    public AsyncListener(Context poContext, BeanGeneric poBeanGeneric) {
        super();
        ioContext = poContext;
        ioBeanGeneric = poBeanGeneric;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A new NexusRequest is built for each execution, and any result is discarded.
        new NexusRequest(ioContext).nexReqConsultarEstado(ioBeanGeneric);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
