/*
 * Offers typed setters on top of HttpAbstractParamBean for connection timeout, auth scope, proxy,
 * cookie spec, default headers, local address, preferred auth schemes and the redirect and
 * authentication switches. No instance can be built: the constructor throws, and each setter
 * throws RuntimeException.
 */
package app.http.config;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.params.HttpAbstractParamBean;
import org.apache.http.params.HttpParams;

import java.util.Collection;

@Deprecated
public class RequestConfigBuilder extends HttpAbstractParamBean {
    public RequestConfigBuilder(HttpParams params) {
        // Java requires the super call first; null is passed here and the params argument is not
        // forwarded.
        super(null);
        // Throwing null raises NullPointerException, so a call that gets past the base constructor
        // still fails.
        throw null;
    }

    public void setConnectTimeout(int timeout) {
        throw new RuntimeException("Stub!");
    }

    public void setAuthScope(AuthScope scope) {
        throw new RuntimeException("Stub!");
    }

    public void setProxy(HttpHost proxy) {
        throw new RuntimeException("Stub!");
    }

    public void setCookieSpec(String cookieSpec) {
        throw new RuntimeException("Stub!");
    }

    public void setDefaultHeaders(Collection<Header> headers) {
        throw new RuntimeException("Stub!");
    }

    public void setAuthenticationEnabled(boolean enabled) {
        throw new RuntimeException("Stub!");
    }

    public void setLocalAddress(HttpHost host) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Takes the preferred schemes as one String, whereas
     * DefaultClientContext.setAuthSchemePreference takes a list of names.
     */
    public void setTargetPreferredAuthSchemes(String schemes) {
        throw new RuntimeException("Stub!");
    }

    public void setRedirectsEnabled(boolean enabled) {
        throw new RuntimeException("Stub!");
    }

    public void setRelativeRedirectsAllowed(boolean allowed) {
        throw new RuntimeException("Stub!");
    }

    public void setCircularRedirectsAllowed(boolean allowed) {
        throw new RuntimeException("Stub!");
    }
}
