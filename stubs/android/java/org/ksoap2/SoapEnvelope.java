// A small replacement for the ksoap2 library (not served by any registry): only the members that
// pe.com.selnelia.conection.SOAPWebService uses, written from that caller.
package org.ksoap2;

/**
 * A SOAP envelope: the request object going out and the reply body coming back.
 */
public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;

    /** The request, written into the Body of the message sent. */
    public Object bodyOut;

    /** The first element inside the Body of the reply. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
