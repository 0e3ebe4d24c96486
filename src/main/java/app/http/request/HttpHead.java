/*
 * Declares a HEAD request that can be built empty, from a string or from a URI; every constructor
 * throws NullPointerException through throw null.
 */
package app.http.request;

import java.net.URI;

@Deprecated
public class HttpHead extends HttpRequestBase {
    public static final String METHOD_NAME = "HEAD";

    public HttpHead() {
        throw null;
    }

    public HttpHead(String uri) {
        throw null;
    }

    public HttpHead(URI uri) {
        throw null;
    }

    @Override
    public String getMethod() {
        throw new RuntimeException("Stub!");
    }
}
