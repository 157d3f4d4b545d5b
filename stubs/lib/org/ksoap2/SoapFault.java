// Replacement for the ksoap2 library (not served here): the soap:Fault of an answer, thrown by
// HttpTransportSE.call as an IOException. Written for the app's catch blocks (they catch
// Exception).
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super("SOAP fault " + faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
