/*
 * Holds string constants that name cookie policies; the public constructor throws
 * RuntimeException, so the class is used only through its constants.
 */
package app.http.config;

@Deprecated
public final class CookiePolicy {
    public static final String BEST_MATCH = "best-match";
    public static final String COMPATIBILITY = "compatibility";
    public static final String NETSCAPE = "netscape";
    public static final String RFC2109 = "rfc2109";
    public static final String RFC2965 = "rfc2965";

    public CookiePolicy() {
        throw new RuntimeException("Stub!");
    }
}
