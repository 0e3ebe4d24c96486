/*
 * Joins HttpClient's own HttpRequestBase with the local HttpUriRequest and Abortable interfaces,
 * so local request classes such as HttpGet inherit all three. Subclasses supply only getMethod.
 * The constructor throws NullPointerException, and every other method throws RuntimeException.
 */
package app.http.request;

import org.apache.http.params.HttpParams;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.ConnectionReleaseTrigger;

import java.net.URI;

import org.apache.http.ProtocolVersion;

@Deprecated
public abstract class HttpRequestBase extends org.apache.http.client.methods.HttpRequestBase implements HttpUriRequest, Abortable {
    public HttpRequestBase() {
        throw null;
    }

    @Override
    public ProtocolVersion getProtocolVersion() {
        throw new RuntimeException("Stub!");
    }

    @Override
    public void setConnectionRequest(ClientConnectionRequest connectionRequest) {
        throw new RuntimeException("Stub!");
    }

    @Override
    public void setReleaseTrigger(ConnectionReleaseTrigger releaseTrigger) {
        throw new RuntimeException("Stub!");
    }

    public void setURI(URI uri) {
        throw new RuntimeException("Stub!");
    }

    @Override
    public void abort() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Returns Object, as Object.clone does, so a caller must cast the copy back to a request type.
     */
    @Override
    public Object clone() {
        throw new RuntimeException("Stub!");
    }

    @Override
    public HttpParams getParams() {
        throw new RuntimeException("Stub!");
    }

    @Override
    public boolean isAborted() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Redeclared abstract so that each concrete subclass must supply its own verb.
     */
    @Override
    public abstract String getMethod();

    @Override
    public URI getURI() {
        throw new RuntimeException("Stub!");
    }
}
