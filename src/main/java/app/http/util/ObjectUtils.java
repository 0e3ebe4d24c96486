/*
 * Offers a static deep-copy helper; the constructor and deepCopy both throw RuntimeException.
 */
package app.http.util;

@Deprecated
public class ObjectUtils {
    public ObjectUtils() {
        throw new RuntimeException("Stub!");
    }

    public static Object deepCopy(Object obj) {
        throw new RuntimeException("Stub!");
    }
}
