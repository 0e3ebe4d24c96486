package app.http.config;

import app.lib.http.auth.params.AuthSchemeAware;
import app.lib.http.conn.params.ConnectionConfig;
import app.lib.http.conn.params.HttpHandler;
import app.lib.http.conn.params.ProtocolAware;
import app.lib.http.cookie.params.CookieSpecAware;
import app.lib.http.params.HttpParamsAware;

/**
 * Declares no members; implementers also inherit every ConfigKeys constant as a field.
 */
@Deprecated
public interface ClientConfig extends HttpParamsAware, ConfigKeys, AuthSchemeAware, CookieSpecAware, ProtocolAware, ConnectionConfig, HttpHandler {
}
