/*
 * Gathers the parameter-name constants of several HttpClient and HttpCore interfaces, together
 * with ConfigKeys, so that every key can be reached through one interface type.
 */
package app.http.config;

import org.apache.http.auth.params.AuthPNames;
import org.apache.http.conn.params.ConnConnectionPNames;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.cookie.params.CookieSpecPNames;
import org.apache.http.params.CoreConnectionPNames;

@Deprecated
public interface ClientConfig extends CoreConnectionPNames, ConfigKeys, AuthPNames, CookieSpecPNames, ConnRoutePNames, ConnConnectionPNames, ConnManagerPNames {
}
