/*
 * Groups static accessors that read and write the cookie spec, redirect and authentication
 * settings on an HttpParams object. The constructor and every method throw RuntimeException when
 * called, so each one only gives callers a signature to compile against.
 */
package app.http.config;

import org.apache.http.params.HttpParams;

@Deprecated
public class CookieSpecSupport {
    public CookieSpecSupport() {
        throw new RuntimeException("Stub!");
    }

    public static String getCookieSpec(HttpParams params) {
        throw new RuntimeException("Stub!");
    }

    public static void setCookieSpec(HttpParams params, String cookieSpec) {
        throw new RuntimeException("Stub!");
    }

    public static void setRedirectsEnabled(HttpParams params, boolean enabled) {
        throw new RuntimeException("Stub!");
    }

    public static void setAuthenticationEnabled(HttpParams params, boolean enabled) {
        throw new RuntimeException("Stub!");
    }

    public static boolean isAuthenticationEnabled(HttpParams params) {
        throw new RuntimeException("Stub!");
    }

    public static boolean isRedirectsEnabled(HttpParams params) {
        throw new RuntimeException("Stub!");
    }
}
