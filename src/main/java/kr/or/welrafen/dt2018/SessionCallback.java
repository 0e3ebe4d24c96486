/*
 * Callback contract for session events: expiry, an error with a message, a finished logout and a
 * logout request.
 */
package kr.or.welrafen.dt2018;

public interface SessionCallback {
	  void onSessionExpired();

	  void onSessionError(String message);

	  void onLogoutComplete();

	  void onRequestLogout();
}
