/*
 * Declares a DELETE request that can be built empty, from a string or from a URI; each constructor
 * ends in throw null, raising NullPointerException.
 */
package app.http.request;

import java.net.URI;

@Deprecated
public class HttpDelete extends HttpRequestBase {
    public static final String METHOD_NAME = "DELETE";

    public HttpDelete() {
        throw null;
    }

    public HttpDelete(String uri) {
        throw null;
    }

    public HttpDelete(URI uri) {
        throw null;
    }

    @Override
    public String getMethod() {
        throw new RuntimeException("Stub!");
    }
}
