package kr.or.welrafen.dt2018.io.message;

import android.util.Log;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.io.model.ServerMsg;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class DTextMsgInstalledContentUpdate.
 */
public class DTextMsgInstalledContentUpdate extends DTextMsg {

	/**
	 * The Constant TAG.
	 */
	public static final String TAG = "DTextMsgInstalledContentUpdate";

	/**
	 * The data.
	 */
	public String data = "";

	/**
	 * Instantiates a new d text msg installed content update.
	 *
	 * @param contentJson the content json
	 */
	public DTextMsgInstalledContentUpdate(String contentJson) {
		super(true, "ICU", "/dtp/api/installedContentUpdate");
		// The content JSON is sent as a string under the bookItem parameter.
		this.addParam("bookItem", contentJson);
	}

	@Override
	public boolean isMultipart() {
		return false;
	}

	/**
	 * Load.
	 *
	 * @param conn the connection
	 */
	private void load(final HttpURLConnection conn) {
		BufferedInputStream is = null;
		try {
			is = new BufferedInputStream(conn.getInputStream(), 4096);

			String resStr = IOUtils.toString(is, "UTF-8");

			AppLog.infoTagged(TAG, resStr);
			
			JSONArray jArr = new JSONArray(resStr);
			// Only the first element of the response array is read. A non-object element throws
			// and is caught below.
			JSONObject json = (JSONObject) jArr.get(0);
			ServerMsg msg = GsonData.fromJson(json, ServerMsg.class);

			// The response code is not checked, so the body is stored whenever it parses.
			if (msg != null) {
				Log.i(TAG, "msg.dtHeader: " + msg.dtHeader);
				Log.i(TAG, "msg.dtBody: " + msg.dtBody);

				
				if (msg != null && msg.dtBody != null) {
					if (msg.dtBody.isJsonArray()) {
						JSONArray bookArr = new JSONArray(msg.dtBody.toString());
						
						// From an array body only the first object is kept. An empty array leaves
						// data unchanged.
						if (bookArr.length() > 0) {
							JSONObject bookObj = (JSONObject) bookArr.get(0);
							data = bookObj.toString();

						}

					} else if (msg.dtBody.isJsonObject()) {
						JSONObject bookObj = new JSONObject(msg.dtBody.toString());
						data = bookObj.toString();
					}
				}

			}
		} catch (Exception e) {
			// Errors are logged and clear isSuccess. data keeps its previous value, which is "" at
			// first.
			AppLog.logError(e.toString());
			result.isSuccess = false;

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					Log.e("TAG", "load : Exception / DTextMsgServerBookList");
				}
			}
		}

	}

	/**
	 * Gets the data.
	 *
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	@Override
	public void handleConnection(HttpURLConnection conn, DTextMsgResult result) {
		if (result.isSuccess) {
			load(conn);
		}
	}
}
