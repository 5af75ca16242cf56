// A small replacement for the ksoap2 library (not served by any registry): only the members that
// pe.com.selnelia.conection.SOAPWebService uses, written from that caller.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the request SoapObject as a SOAP 1.1 message and reads the reply back: the reply's first
 * Body element becomes bodyIn, and each of its child elements a property (a SoapPrimitive when it
 * holds only text, else a SoapObject).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET style: the parameters are written in the method's namespace. */
    public boolean dotNet;

    private final List<Object[]> mappings = new ArrayList<Object[]>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void addMapping(String namespace, String name, Class clazz) {
        addMapping(namespace, name, clazz, null);
    }

    /**
     * Kept for the callers; the replies read here are text, so no mapping changes how they parse.
     */
    public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
        mappings.add(new Object[]{namespace, name, clazz, marshal});
    }

    /**
     * The first property of the reply body: null when the body element is empty.
     */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0) {
            return null;
        }
        return ((SoapObject) bodyIn).getPropertyInfo(0).getValue();
    }

    /** The SOAP 1.1 message for bodyOut. */
    public String writeRequest() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
        String prefix = dotNet ? "" : "n0:";
        xml.append('<').append(prefix).append(request.getName())
                .append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.getNamespace())).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            PropertyInfo property = request.getPropertyInfo(i);
            xml.append('<').append(property.getName()).append('>');
            if (property.getValue() != null) {
                xml.append(escape(property.getValue().toString()));
            }
            xml.append("</").append(property.getName()).append('>');
        }
        xml.append("</").append(prefix).append(request.getName()).append('>');
        xml.append("</v:Body></v:Envelope>");
        return xml.toString();
    }

    /**
     * Reads a parsed reply into bodyIn. A Fault gives its faultstring back (and bodyIn stays null);
     * a normal reply gives null.
     */
    public String readResponse(Document document) {
        Element body = firstChild(document.getDocumentElement(), "Body");
        Element response = body == null ? null : firstChild(body, null);
        if (response == null) {
            return "SOAP reply without a Body element";
        }
        if ("Fault".equals(response.getLocalName())) {
            Element faultString = firstChild(response, "faultstring");
            return faultString == null ? "SOAP Fault" : faultString.getTextContent();
        }
        bodyIn = readObject(response);
        return null;
    }

    private static SoapObject readObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                Element child = (Element) node;
                PropertyInfo property = new PropertyInfo();
                property.setName(child.getLocalName());
                if (firstChild(child, null) == null) {
                    property.setValue(new SoapPrimitive(child.getNamespaceURI(), child.getLocalName(), child.getTextContent()));
                } else {
                    property.setValue(readObject(child));
                }
                object.addProperty(property);
            }
        }
        return object;
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
