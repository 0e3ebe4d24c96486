/*
 * Takes an HttpContext and offers setters for credentials, the current request, a RequestConfig, a
 * cookie spec provider and an auth scheme order. It implements HttpClientContext to inherit that
 * interface's attribute-name constants. The constructor and every setter throw RuntimeException,
 * so no instance can be built.
 */
package app.http.context;

import org.apache.http.auth.Credentials;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.HttpRequest;
import org.apache.http.cookie.CookieSpecProvider;
import org.apache.http.protocol.HttpContext;

import java.util.List;

@Deprecated
public class DefaultClientContext implements HttpClientContext {
    public DefaultClientContext(HttpContext context) {
        throw new RuntimeException("Stub!");
    }

    public void setCredentials(Credentials credentials) {
        throw new RuntimeException("Stub!");
    }

    public void setRequest(HttpRequest request) {
        throw new RuntimeException("Stub!");
    }

    public void setClientParams(RequestConfig params) {
        throw new RuntimeException("Stub!");
    }

    public void setCookieSpecProvider(CookieSpecProvider provider) {
        throw new RuntimeException("Stub!");
    }

    public void setAuthSchemePreference(List<String> schemes) {
        throw new RuntimeException("Stub!");
    }
}
