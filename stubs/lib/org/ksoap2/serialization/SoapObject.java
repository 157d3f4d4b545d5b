// Replacement for the ksoap2 library (not served here): an XML element with named children,
// used for the request (the method element) and for parsed answers. Written from the app's
// calls (new SoapObject(namespace, name), addProperty(String, Object), addProperty(PropertyInfo),
// getProperty(int)).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public SoapObject addProperty(PropertyInfo info) {
        return addProperty(info.name, info.value);
    }

    /** Child at index: a SoapPrimitive or nested SoapObject in an answer, the value in a request. */
    public Object getProperty(int index) {
        return values.get(index);
    }

    public int getPropertyCount() {
        return values.size();
    }

    /** Element name of the child at index. */
    public String getPropertyName(int index) {
        return names.get(index);
    }
}
