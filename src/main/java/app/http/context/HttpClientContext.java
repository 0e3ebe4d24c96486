/*
 * Declares the attribute names under which auth scopes, the credentials provider, the scheme
 * preference, cookie spec, cookie store and origin, the registries and the user token are kept in
 * an HTTP context.
 */
package app.http.context;

@Deprecated
public interface HttpClientContext {
    String AUTH_PROXY_SCOPE = "http.auth.proxy-scope";
    String AUTH_TARGET_SCOPE = "http.auth.target-scope";
    String AUTH_CREDENTIALS_PROVIDER = "http.auth.credentials-provider";
    String AUTH_SCHEME_PREF = "http.auth.scheme-pref";
    String COOKIESPEC_REGISTRY = "http.cookiespec-registry";
    String COOKIE_SPEC = "http.cookie-spec";
    String COOKIE_STORE = "http.cookie-store";
    String COOKIE_ORIGIN = "http.cookie-origin";
    String AUTHSCHEME_REGISTRY = "http.authscheme-registry";
    String USER_TOKEN = "http.user-token";
}
