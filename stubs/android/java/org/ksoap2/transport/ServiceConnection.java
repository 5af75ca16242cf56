// A small replacement for the ksoap2 library (not served by any registry): only the members that
// pe.com.selnelia.conection.SOAPWebService uses, written from that caller.
package org.ksoap2.transport;

import java.net.HttpURLConnection;

/**
 * The HTTP connection of the last call; disconnect releases it (nothing to do before a call).
 */
public class ServiceConnection {

    private final HttpURLConnection connection;

    ServiceConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
