/*
 * Requests the notice list and, if the result is still successful, stores the reply body as a JSON
 * string for getData. The reply is read as UTF-8 and must be a JSON array whose first element is
 * the server message. The header is only logged, not checked, so any parsed message with a body
 * fills data. The body is stored whole: a whole array, or an object re-serialized. data starts as
 * null and stays null when there is no body or parsing fails.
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

/**
 * The Class DTextMsgNoticeList.
 */
public class DTextMsgNoticeList extends DTextMsg {
	
	/** The Constant TAG. */
	public static final String TAG = "DTextMsgNoticeList";
	
	/** The data. */
	public String data;
	
	/**
	 * Instantiates a new d text msg notice list.
	 */
	public DTextMsgNoticeList() {
		super(true, "DNL", "/dtp/api/noticeList");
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

			JSONArray jArr = new JSONArray(resStr);
			// An empty array or a non-object first element throws here and is caught below as
			// failure.
			JSONObject json = (JSONObject) jArr.get(0);
			
			ServerMsg msg = GsonData.fromJson(json, ServerMsg.class);
			
            if (msg != null) {
                Log.i(TAG, "msg.dtBody: " + msg.dtBody);

                // A null body leaves data null without marking the result failed.
                if (msg != null && msg.dtBody != null) {
					if (msg.dtBody.isJsonArray()) {
						JSONArray bookArr = new JSONArray(msg.dtBody.toString());
						// All notices are kept, not just the first, unlike the single-object
						// messages.
						data = bookArr.toString();
						
					} else if (msg.dtBody.isJsonObject()) {
						JSONObject bookObj = new JSONObject(msg.dtBody.toString());
						data = bookObj.toString();
					}
                }
            }

        } catch (Exception e) {
			// Errors are logged and clear isSuccess. getData then returns null.
			AppLog.logError(e.toString());
			// Parse and read errors clear isSuccess; a body of any other JSON kind is skipped
			// silently.
			result.isSuccess = false;

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Log.e("TAG", "loadNoticeList : Exception / DTextMsgNoticeList");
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
        // load is skipped when the result has already failed, so data keeps its prior value.
        if (result.isSuccess) {
			load(conn);
        }
    }
}
