/*
 * Hooks into the request interceptor chain through process, which gets the outgoing request and
 * the shared context; the constructor and process both throw RuntimeException.
 */
package app.http.context;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

@Deprecated
public class RequestAuthInterceptor implements HttpRequestInterceptor {
    public RequestAuthInterceptor() {
        throw new RuntimeException("Stub!");
    }

    @Override
    public void process(HttpRequest request, HttpContext context) {
        throw new RuntimeException("Stub!");
    }
}
