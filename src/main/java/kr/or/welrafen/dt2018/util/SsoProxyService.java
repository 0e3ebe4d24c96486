package kr.or.welrafen.dt2018.util;

/**
 * Called once by LoginActivity before the service-window check. Nothing in the app reads
 * anything it would set up, so it prepares nothing.
 */
public class SsoProxyService {
	public static void init() {
	}
}
