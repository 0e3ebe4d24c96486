/*
 * Reports the device's active network through ConnectivityManager. Every check requires non-null
 * info that is connected, and the typed checks also require a mobile, Wi-Fi or Ethernet type.
 */
package kr.or.welrafen.dt2018.url;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE
		);
		// A missing service and no active network both give null, and every check below treats
		// that as not connected.
		return (
				cm != null
				? cm.getActiveNetworkInfo()
				: null
		);
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return (
				info != null
				&& info.isConnected()
		);
	}

	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return (
				info != null
				&& info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE
		);
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return (
				info != null
				&& info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI
		);
	}

	public static boolean isEthernetConnected(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return (
				info != null
				&& info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_ETHERNET
		);
	}

}
