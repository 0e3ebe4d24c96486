/*
 * Declares a GET request built empty, from a string or from a URI; each constructor runs throw
 * null and so raises NullPointerException.
 */
package app.http.request;

import java.net.URI;

@Deprecated
public class HttpGet extends HttpRequestBase {
    public static final String METHOD_NAME = "GET";

    public HttpGet() {
        throw null;
    }

    public HttpGet(String uri) {
        throw null;
    }

    public HttpGet(URI uri) {
        throw null;
    }

    @Override
    public String getMethod() {
        throw new RuntimeException("Stub!");
    }
}
