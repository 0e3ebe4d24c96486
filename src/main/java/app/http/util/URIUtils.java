/*
 * Groups static helpers that build a URI from its parts, rewrite a URI onto a target host, and
 * resolve a reference against a base URI. The constructor and every method throw RuntimeException.
 */
package app.http.util;

import org.apache.http.HttpHost;

import java.net.URI;

@Deprecated
public class URIUtils {
    public URIUtils() {
        throw new RuntimeException("Stub!");
    }

    public static URI createURI(String scheme, String host, int port, String path, String query, String fragment) {
        throw new RuntimeException("Stub!");
    }

    /**
     * This form has no dropFragment flag; the three-argument overload below adds it.
     */
    public static URI rewriteURI(URI uri, HttpHost target) {
        throw new RuntimeException("Stub!");
    }

    public static URI rewriteURI(URI uri, HttpHost target, boolean dropFragment) {
        throw new RuntimeException("Stub!");
    }

    public static URI resolveURI(URI baseURI, String reference) {
        throw new RuntimeException("Stub!");
    }

    public static URI resolveURI(URI baseURI, URI reference) {
        throw new RuntimeException("Stub!");
    }
}
