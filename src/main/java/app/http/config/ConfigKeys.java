/*
 * Declares string keys for client settings kept in a parameter map, such as virtual host, default
 * headers, redirect handling and cookie policy; interface fields are implicitly public static
 * final.
 */
package app.http.config;

@Deprecated
public interface ConfigKeys {
    String VIRTUAL_HOST = "http.virtual-host";
    String DEFAULT_HOST = "http.default-host";
    String DEFAULT_HEADERS = "http.default-headers";
    /**
     * Two keys name the connection manager factory: this one by class name, the next by an object
     * instance.
     */
    String CONNECTION_MANAGER_FACTORY_CLASS_NAME = "http.connection-manager.factory-class-name";
    String CONNECTION_MANAGER_FACTORY_OBJECT = "http.connection-manager.factory-object";
    String HANDLE_AUTHENTICATION = "http.protocol.handle-authentication";
    String HANDLE_REDIRECTS = "http.protocol.handle-redirects";
    String REJECT_RELATIVE_REDIRECT = "http.protocol.reject-relative-redirect";
    String MAX_REDIRECTS = "http.protocol.max-redirects";
    String ALLOW_CIRCULAR_REDIRECTS = "http.protocol.allow-circular-redirects";
    String COOKIE_POLICY = "http.protocol.cookie-policy";
}
