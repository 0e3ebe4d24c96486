/*
 * Checks in the background whether a server URL answers a GET with HTTP 200, and hands the boolean
 * to a callback on the main thread. doInBackground passes the first URL to isServerAvailable, and
 * onPostExecute forwards the answer to checkListener when one was given.
 */
package kr.or.welrafen.dt2018.download;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.or.welrafen.dt2018.url.LogUtil;

public class AvailabilityCheckTask extends AsyncTask<URL, Void, Boolean> {

	public interface AvailabilityCallback {
		public void onResult(Boolean result);
	}

	public AvailabilityCallback checkListener;

	public AvailabilityCheckTask(AvailabilityCallback checkListener) {
		this.checkListener = checkListener;
	}


	@Override
	public void onPreExecute() {

	}

	@Override
	public Boolean doInBackground(URL... params) {
		// Only the first URL is checked and any further URLs are ignored; calling execute with no
		// URL throws here.
		URL url = params[0];

		LogUtil.logDebugTagged("availableCheckServer", "availableCheckServer try.");

		return isServerAvailable(url);
	}

	@Override
	public void onPostExecute(Boolean result) {
		if (checkListener != null) {
			checkListener.onResult(result);
		}
	}

	// 수신기 정상여부 확인
	public boolean isServerAvailable(URL url) {
		HttpURLConnection connection = null;

		try {
			connection = (HttpURLConnection) url.openConnection();

			// Both the connect phase and the read phase give up after 8000 ms, so a silent server
			// becomes an IOException and a false result rather than a stuck task.
			connection.setReadTimeout(8000);
			connection.setConnectTimeout(8000);
			connection.setRequestMethod("GET");

			connection.setDoInput(true);
			connection.connect();


			int code = connection.getResponseCode();

			// Only status 200 counts as available; any other status, including 204, returns false.
			if (code == HttpURLConnection.HTTP_OK) {
				LogUtil.logDebugTagged("availableCheckServer", "availableCheckServer success!");
				return true;
			}

			LogUtil.logDebugTagged("availableCheckServer", "availableCheckServer fail!"
					+ "\n" + "HTTP error code: " + code);
			return false;

		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.logDebugTagged("availableCheckServer", "availableCheckServer fail!" + "\n" + e.getLocalizedMessage());
			return false;
		} finally {
			// This runs on every path, including the early returns and the IOException path, so
			// the connection is released whatever the outcome.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
