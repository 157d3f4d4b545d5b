// Replacement for the ksoap2 library (not served here): the SOAP 1.1 envelope the app hands to
// HttpTransportSE. Written from the app's calls (SoapEnvelope.VER10 / VER11, bodyIn). It writes
// the request document and parses the answer with org.xmlpull.v1.XmlPullParser. Both versions
// are sent as SOAP 1.1 envelopes; the version number is only kept.
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class SoapEnvelope {

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public static final int VER10 = 100;
    public static final int VER11 = 110;

    public int version;

    /** What the request's soap:Body carries. */
    public Object bodyOut;

    /** The answer: a SoapObject for the first element inside soap:Body. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The whole request document. */
    public String writeRequest() {
        StringBuilder out = new StringBuilder();
        out.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        out.append("<soap:Envelope xmlns:soap=\"").append(ENV)
                .append("\" xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"").append(XSD).append("\">");
        out.append("<soap:Body>");
        writeBody(out);
        out.append("</soap:Body></soap:Envelope>");
        return out.toString();
    }

    /** Writes bodyOut inside soap:Body; SoapSerializationEnvelope writes its SoapObject. */
    protected void writeBody(StringBuilder out) {
        if (bodyOut != null) {
            out.append(escape(bodyOut.toString()));
        }
    }

    /**
     * Reads an answer document into bodyIn. A soap:Fault throws SoapFault; a missing soap:Body or
     * an empty body throws IOException.
     */
    public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);

        // Find soap:Body (whatever comes before it, e.g. a soap:Header, is skipped).
        int event = parser.getEventType();
        while (!(event == XmlPullParser.START_TAG && "Body".equals(parser.getName()))) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("SOAP answer has no Body element");
            }
            event = parser.next();
        }
        // First element inside the Body.
        do {
            event = parser.next();
            if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("SOAP answer has an empty Body");
            }
        } while (event != XmlPullParser.START_TAG);

        if ("Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
            SoapObject fault = readObject(parser);
            throw new SoapFault(faultPart(fault, "faultcode"), faultPart(fault, "faultstring"));
        }
        bodyIn = readObject(parser);
    }

    /** Reads the element the parser is on (START_TAG) into a SoapObject, whatever it holds. */
    private static SoapObject readObject(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                object.addProperty(name, readChild(parser));
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("SOAP answer ends inside <" + object.getName() + ">");
            }
        }
        return object;
    }

    /**
     * Reads a child element: a SoapPrimitive holding its text when it has no child elements,
     * null when it is xsi:nil="true", otherwise a nested SoapObject.
     */
    private static Object readChild(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String ns = parser.getNamespace();
        String name = parser.getName();
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        SoapObject nested = null;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (nested == null) {
                    nested = new SoapObject(ns, name);
                }
                nested.addProperty(parser.getName(), readChild(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("SOAP answer ends inside <" + name + ">");
            }
        }
        if (nested != null) {
            return nested;
        }
        return nil ? null : new SoapPrimitive(ns, name, text.toString());
    }

    private static String faultPart(SoapObject fault, String name) {
        for (int i = 0; i < fault.getPropertyCount(); i++) {
            if (name.equals(fault.getPropertyName(i))) {
                return String.valueOf(fault.getProperty(i));
            }
        }
        return "";
    }

    /** Text for element content and attribute values; characters XML 1.0 cannot hold are dropped. */
    protected static String escape(String s) {
        StringBuilder out = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                case '\r': out.append("&#13;"); break;
                default:
                    if (c >= 0x20 || c == '\t' || c == '\n') {
                        out.append(c);
                    }
            }
        }
        return out.toString();
    }
}
