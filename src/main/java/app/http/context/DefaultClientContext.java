package app.http.context;

import app.lib.http.auth.Credentials;
import app.lib.http.client.ClientParams;
import app.lib.http.client.RequestHolder;
import app.lib.http.cookie.CookieSpecProvider;
import app.lib.http.protocol.HttpContext;

import java.util.List;

@Deprecated
public class DefaultClientContext implements HttpClientContext {
    /**
     * Throws RuntimeException("Stub!") for any context, null included; the setters below throw the
     * same way and store nothing.
     */
    public DefaultClientContext(HttpContext context) {
        throw new RuntimeException("Stub!");
    }

    public void setCredentials(Credentials credentials) {
        throw new RuntimeException("Stub!");
    }

    public void setRequest(RequestHolder request) {
        throw new RuntimeException("Stub!");
    }

    public void setClientParams(ClientParams params) {
        throw new RuntimeException("Stub!");
    }

    public void setCookieSpecProvider(CookieSpecProvider provider) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Null or empty lists get no special treatment; the call throws regardless.
     */
    public void setAuthSchemePreference(List<String> schemes) {
        throw new RuntimeException("Stub!");
    }
}
