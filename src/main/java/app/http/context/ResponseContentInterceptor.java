/*
 * Hooks into the response interceptor chain through process, which gets each incoming response and
 * the shared context; the constructor and process both throw RuntimeException.
 */
package app.http.context;

import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

@Deprecated
public class ResponseContentInterceptor implements HttpResponseInterceptor {
    public ResponseContentInterceptor() {
        throw new RuntimeException("Stub!");
    }

    @Override
    public void process(HttpResponse response, HttpContext context) {
        throw new RuntimeException("Stub!");
    }
}
