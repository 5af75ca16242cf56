/*
 * Subclass of HttpConexion whose connect step makes no network request: it sets the response
 * object to a fixed greeting followed by the constructor message, and records an OK response id
 * with that message twice, once as the enum and once as its value.
 */
package com.fenlero.driver.activity.demo;

import android.content.Context;

import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;

public class HttpTest extends HttpConexion {

    /**
     * Copy of the constructor message, reused by OnConnect for the response text.
     */
    String psMensajeLog;

    public HttpTest(Context poContext, String psMensaje, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int process) {
        super(poContext, psMensaje, poEnumTipActividad, process);
        psMensajeLog = psMensaje;
    }

    @Override
    public boolean OnPreConnect() {
        // Returning true lets the connect step go ahead with no checks.
        return true;
    }

    @Override
    public void OnConnect() {
        setHttpResponseObject("hola mundo :3 respuesta de " + psMensajeLog);
        subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.OK_MSG, psMensajeLog);
        subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.OK_MSG.getValue(), psMensajeLog);
    }

    @Override
    public void OnPostConnect() {
    }

}
