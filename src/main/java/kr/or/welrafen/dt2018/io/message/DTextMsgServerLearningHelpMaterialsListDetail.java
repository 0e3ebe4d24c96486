/*
 * Fetches the detail of one learning help material, named by a full book id and a contents
 * sequence, and keeps one JSON object from the reply as text. The reply must be a JSON array, and
 * GsonData turns its first element into a ServerMsg. load then stores either the first object of
 * an array body or the object body itself.
 */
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

public class DTextMsgServerLearningHelpMaterialsListDetail extends DTextMsg {
	public static final String TAG = "SERVER_MSG_CODE_LHMLD";

	public String data = "";

	public DTextMsgServerLearningHelpMaterialsListDetail(String fullBookId, String contentsSeq) {
		super(true, "LHMLD", "/dtp/api/learningHelpMaterialsListDetail");
		// The constructor passes both values straight to addParam and does not check them.
		addParam("fullBookId", fullBookId);
		addParam("contentsSeq", contentsSeq);
	}

	@Override
	public boolean isMultipart() {
		return false;
	}

	@Override
	public void handleConnection(HttpURLConnection conn, DTextMsgResult result) {
		if (result.isSuccess) {
			load(conn);
		}

	}
	private void load(HttpURLConnection conn) {
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(conn.getInputStream(), 4096);
			String json = IOUtils.toString(in, "UTF-8");
			AppLog.infoTagged(TAG, json);
			JSONArray arr = new JSONArray(json);
			JSONObject jo =  (JSONObject) arr.get(0);

				ServerMsg jsonMsg = GsonData.fromJson(jo, ServerMsg.class);
				if(jsonMsg != null && jsonMsg.dtBody != null) {
					if(jsonMsg.dtBody.isJsonArray()) {
						JSONArray jsonArray = new JSONArray(jsonMsg.dtBody.toString());
						if(jsonArray.length() > 0 ) {
							JSONObject first = (JSONObject)jsonArray.get(0);
							data = first.toString();
						}
					} else if(jsonMsg.dtBody.isJsonObject()) { //json array 가 아닌 json 인 경우.
						JSONObject body = new JSONObject(jsonMsg.dtBody.toString());
						data = body.toString();
					}
				}
		} catch (Exception e) {
			AppLog.logError(e.toString());
			// Any failure while reading or parsing, such as an empty outer array or an element
			// that is not an object, marks the result as unsuccessful; data keeps whatever it held
			// before.
			result.isSuccess = false;
		} finally {
			try {
				if(in != null) {
					in.close();
				}
			} catch (Exception e2) {
				Log.e(TAG, e2.getLocalizedMessage());
			}
		}
	}

	public String getData() {
		return data;
	}

}
