/*
 * Declares a POST request that can carry an entity, because it extends HttpClient's
 * HttpEntityEnclosingRequestBase instead of the local HttpRequestBase; each constructor throws
 * NullPointerException through throw null.
 */
package app.http.request;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

@Deprecated
public class HttpPost extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "POST";

    public HttpPost() {
        throw null;
    }

    public HttpPost(String uri) {
        throw null;
    }

    public HttpPost(URI uri) {
        throw null;
    }

    @Override
    public String getMethod() {
        throw new RuntimeException("Stub!");
    }
}
