/*
 * Declares a TRACE request that can be built empty, from a string or from a URI; each constructor
 * throws NullPointerException through throw null.
 */
package app.http.request;

import java.net.URI;

@Deprecated
public class HttpTrace extends HttpRequestBase {
    public static final String METHOD_NAME = "TRACE";

    public HttpTrace() {
        throw null;
    }

    public HttpTrace(String uri) {
        throw null;
    }

    public HttpTrace(URI uri) {
        throw null;
    }

    @Override
    public String getMethod() {
        throw new RuntimeException("Stub!");
    }
}
