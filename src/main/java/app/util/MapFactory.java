package app.util;

import java.util.HashMap;

/**
 * 맵 관련된 객체를 반환하는 메소드 제공 
 */
public class MapFactory {
    /**
     * Map 객체 생성
     */
	public static <K, V> HashMap<K, V> createMap() {
        // Type arguments are inferred from the assignment target, so callers need not repeat them.
        return new HashMap<K, V>();
    }
}
