// Replacement for the ksoap2 library (not served here): the envelope that carries a SoapObject
// request. Written from the app's calls (new SoapSerializationEnvelope(version), dotNet,
// setOutputSoapObject, getResponse).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** When true the method's children are written in the method's namespace (.NET style). */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** First child of the answer element (a SoapPrimitive or SoapObject), or null. */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject answer = (SoapObject) bodyIn;
        return answer.getPropertyCount() > 0 ? answer.getProperty(0) : null;
    }

    /**
     * Writes bodyOut: with dotNet, {@code <Method xmlns="ns"><child>..</child></Method>}; without,
     * {@code <n0:Method xmlns:n0="ns"><child>..</child></n0:Method>} with unqualified children.
     * Values are written as their toString, XML-escaped; null as xsi:nil.
     */
    @Override
    protected void writeBody(StringBuilder out) {
        if (bodyOut instanceof SoapObject) {
            writeObject(out, (SoapObject) bodyOut);
        } else if (bodyOut != null) {
            out.append(escape(bodyOut.toString()));
        }
    }

    private void writeObject(StringBuilder out, SoapObject object) {
        String ns = object.getNamespace();
        boolean hasNs = ns != null && !ns.isEmpty();
        String tag = (hasNs && !dotNet) ? "n0:" + object.getName() : object.getName();
        out.append('<').append(tag);
        if (hasNs) {
            out.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(ns)).append('"');
        }
        out.append('>');
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            if (name == null || name.isEmpty()) {
                // An element needs a name: a nameless property is written by position (argN).
                name = "arg" + i;
            }
            Object value = object.getProperty(i);
            if (value == null) {
                out.append('<').append(name).append(" xsi:nil=\"true\"/>");
            } else {
                out.append('<').append(name).append('>')
                        .append(escape(value.toString()))
                        .append("</").append(name).append('>');
            }
        }
        out.append("</").append(tag).append('>');
    }
}
