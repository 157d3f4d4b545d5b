// Replacement for the ksoap2 library (not served here): a named value added to a SoapObject.
// Written from the app's calls (setName, setValue, setType).
package org.ksoap2.serialization;

public class PropertyInfo {

    public String name;
    public Object value;
    /** Kept only: the stand-in writes every value as its text. */
    public Object type;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
