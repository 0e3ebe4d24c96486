package kr.or.welrafen.dt2018;

/**
 * What the settings dialog tells the library page: it closed, a page is to be opened, the server
 * no longer knows the device (show the logout message), or the user asked to log out.
 */
public interface SettingActionListener {
	void onDismiss();

	void onOpenUrl(String url);

	void onShowLogoutMessage();

	void onRequestLogout();
}
