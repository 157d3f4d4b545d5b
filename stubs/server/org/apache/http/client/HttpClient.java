// Stand-in for the phone's legacy Apache HTTP library (org.apache.http.legacy), which android-all
// does not hold: Volley's Volley class names HttpClient in a branch for SDK < 9 that never runs
// here, but the JVM's verifier must load the type before Volley.newRequestQueue can run. Empty.
package org.apache.http.client;

public interface HttpClient {
}
