package app.http.context;

import app.lib.http.HttpResponse;
import app.lib.http.HttpResponseInterceptor;
import app.lib.http.protocol.HttpContext;

@Deprecated
public class ResponseContentInterceptor implements HttpResponseInterceptor {
    /**
     * The constructor already throws RuntimeException("Stub!"), and process throws for any
     * response or context.
     */
    public ResponseContentInterceptor() {
        throw new RuntimeException("Stub!");
    }

    @Override
    public void process(HttpResponse response, HttpContext context) {
        throw new RuntimeException("Stub!");
    }
}
