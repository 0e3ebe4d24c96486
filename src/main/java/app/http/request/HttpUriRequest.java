/*
 * Adds the verb, the target URI and abort control to HttpRequest.
 */
package app.http.request;

import org.apache.http.HttpRequest;

import java.net.URI;

@Deprecated
public interface HttpUriRequest extends HttpRequest {
    String getMethod();

    URI getURI();

    void abort();

    boolean isAborted();
}
