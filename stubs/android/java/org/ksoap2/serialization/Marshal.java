// A small replacement for the ksoap2 library (not served by any registry): only the members that
// pe.com.selnelia.conection.SOAPWebService uses, written from that caller.
package org.ksoap2.serialization;

/**
 * A custom (de)serializer handed to SoapSerializationEnvelope.addMapping. The callers only pass it
 * on; the replies read here are all strings, so it has no members.
 */
public interface Marshal {
}
