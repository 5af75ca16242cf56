// A small replacement for the ksoap2 library (not served by any registry): only the members that
// pe.com.selnelia.conection.SOAPWebService uses, written from that caller.
package org.ksoap2.serialization;

/**
 * A SOAP element holding text only; toString gives that text.
 */
public class SoapPrimitive {

    private final String namespace;

    private final String name;

    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return value;
    }
}
