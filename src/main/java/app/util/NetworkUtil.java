package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 네트워크 연결 상태 확인을 위한 메소드를 제공한다.
 */
public class NetworkUtil {

	/**
	 * 활성화된 연결을 가져온다.
	 */
	public static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the service is missing or no network is active; callers must handle both.
		return (null != connMgr) ? connMgr.getActiveNetworkInfo() : null;
	}

	/**
	 * 네트워크 연결 상태를 반환
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo ni = getActiveNetworkInfo(context);
		return (ni != null && ni.isConnected());
	}

	/**
	 * 모바일 연결 상태를 반환
	 */
	public static boolean isMobileConnected(Context context) {
		NetworkInfo ni = getActiveNetworkInfo(context);
		// Only the active network is checked, so a mobile link that is up while Wi-Fi is active
		// returns false.
		return (ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * WIFI 연결 상태를 반환
	 */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo ni = getActiveNetworkInfo(context);
		return (ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI);
	}
}
