/*
 * Asks the server for the sub-book list of one full book and content sequence, then keeps the
 * first record of the reply in data as a JSON string. The reply is read only when the connection
 * result reports success. The body must be a JSON array whose first element is the server message.
 * That message's body may be an array, in which case its first element is kept, or an object,
 * which is kept whole.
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

public class DTextMsgServerSubBookList extends DTextMsg {

	public static final String TAG = "DTextMsgServerSubBookList";

	/**
	 * Starts empty, so getData returns "" instead of null when the body is absent, is an empty
	 * array, or is any other JSON kind.
	 */
	public String data = "";

	public DTextMsgServerSubBookList(String fullBookId, String contentsSeq) {
		super(true, DTextServer.MSG_CYBEREDU_SUB_BOOK_LIST, DTextServer.PATH_SERVER_SUB_BOOK_LIST);
		addParam( "fullBookId",  fullBookId);
		addParam( "contentsSeq",  contentsSeq);
	}

	@Override
	public void handleConnection(HttpURLConnection connection, DTextMsgResult result) {
		if( result.isSuccess ){
			load( connection );
		}
	}

	private void load(HttpURLConnection connection) {
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(connection.getInputStream(), 4096);
			String string = IOUtils.toString( in, "UTF-8");
			AppLog.infoTagged(TAG, string);

			JSONArray argsArray = new JSONArray(string);
			// An empty outer array makes get(0) throw a JSONException, which lands in the catch
			// below, so data stays "".
			JSONObject json = (JSONObject) argsArray.get(0);
			ServerMsg serverMsg = GsonData.fromJson(json, ServerMsg.class);
			if( serverMsg != null && serverMsg.dtBody != null ){
				if( serverMsg.dtBody.isJsonArray() ){
					JSONArray msgArray = new JSONArray(serverMsg.dtBody.toString());
					if( msgArray.length() > 0){
						data = ((JSONObject) msgArray.get(0)).toString();
					}
				} else if( serverMsg.dtBody.isJsonObject() ){
					data = new JSONObject(serverMsg.dtBody.toString()).toString();
				}
			}
		} catch (Exception e) {
			AppLog.logError(e.toString());
			result.isSuccess = false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Log.e("TAG", "load : Exception / DTextMsgServerBookList");
				}
			}
		}
	}

	public String getData(){
		return data;
	}

	@Override
	public boolean isMultipart() {
		return false;
	}


}
