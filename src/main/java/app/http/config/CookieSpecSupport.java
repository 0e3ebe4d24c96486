package app.http.config;

import app.lib.http.params.MutableHttpContext;

@Deprecated
public class CookieSpecSupport {
    public CookieSpecSupport() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Every static helper here throws RuntimeException("Stub!") for any context, null included;
     * getters yield no default and setters write nothing.
     */
    public static String getCookieSpec(MutableHttpContext params) {
        throw new RuntimeException("Stub!");
    }

    public static void setCookieSpec(MutableHttpContext params, String cookieSpec) {
        throw new RuntimeException("Stub!");
    }

    public static void setRedirectsEnabled(MutableHttpContext params, boolean enabled) {
        throw new RuntimeException("Stub!");
    }

    public static void setAuthenticationEnabled(MutableHttpContext params, boolean enabled) {
        throw new RuntimeException("Stub!");
    }

    public static boolean isAuthenticationEnabled(MutableHttpContext params) {
        throw new RuntimeException("Stub!");
    }

    public static boolean isRedirectsEnabled(MutableHttpContext params) {
        throw new RuntimeException("Stub!");
    }
}
