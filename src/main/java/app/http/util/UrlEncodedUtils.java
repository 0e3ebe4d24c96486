/*
 * Groups static helpers that turn name-value pairs into an encoded string and parse pairs back
 * from a URI, a Scanner or an HTTP entity, along with an encoding check for entities. The
 * constructor and every method throw RuntimeException.
 */
package app.http.util;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.net.URI;
import java.util.List;
import java.util.Scanner;

@Deprecated
public class UrlEncodedUtils {
    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded";

    public UrlEncodedUtils() {
        throw new RuntimeException("Stub!");
    }

    public static String format(List<? extends NameValuePair> parameters, String encoding) {
        throw new RuntimeException("Stub!");
    }

    public static List<NameValuePair> parse(URI uri, String encoding) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Returns nothing, so parsed pairs can reach the caller only through the list passed in,
     * unlike the other parse overloads.
     */
    public static void parse(List<NameValuePair> parameters, Scanner scanner, String encoding) {
        throw new RuntimeException("Stub!");
    }

    public static boolean isEncoded(HttpEntity entity) {
        throw new RuntimeException("Stub!");
    }

    public static List<NameValuePair> parse(HttpEntity entity) {
        throw new RuntimeException("Stub!");
    }
}
