package app.http.context;

import app.lib.http.HttpRequest;
import app.lib.http.HttpRequestInterceptor;
import app.lib.http.protocol.HttpContext;

@Deprecated
public class RequestRouteInterceptor implements HttpRequestInterceptor {
    /**
     * The constructor already throws RuntimeException("Stub!"), and process throws for any
     * arguments.
     */
    public RequestRouteInterceptor() {
        throw new RuntimeException("Stub!");
    }

    @Override
    public void process(HttpRequest request, HttpContext context) {
        throw new RuntimeException("Stub!");
    }
}
