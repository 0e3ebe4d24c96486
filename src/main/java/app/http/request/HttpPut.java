/*
 * Declares a PUT request that can carry a body, because it extends HttpClient's
 * HttpEntityEnclosingRequestBase rather than the local base class; every constructor raises
 * NullPointerException through throw null.
 */
package app.http.request;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

@Deprecated
public class HttpPut extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "PUT";

    public HttpPut() {
        throw null;
    }

    public HttpPut(String uri) {
        throw null;
    }

    public HttpPut(URI uri) {
        throw null;
    }

    @Override
    public String getMethod() {
        throw new RuntimeException("Stub!");
    }
}
