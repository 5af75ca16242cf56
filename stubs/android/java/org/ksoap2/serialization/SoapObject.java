// A small replacement for the ksoap2 library (not served by any registry): only the members that
// pe.com.selnelia.conection.SOAPWebService uses, written from that caller.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A SOAP element with child properties: the request (method name in its namespace, one property
 * per parameter) or a structured reply.
 */
public class SoapObject {

    private final String namespace;

    private final String name;

    private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public PropertyInfo getPropertyInfo(int index) {
        return properties.get(index);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }
}
