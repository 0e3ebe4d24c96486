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
 * The Class DTextMsgSearchList.
 */
public class DTextMsgSearchList extends DTextMsg {
	
	/** The Constant TAG. */
	public static final String TAG = "DTextMsgSearchList";
	
	/** The data. */
	public String data;
	
	/**
	 * Instantiates a new d text msg search list.
	 */
	public DTextMsgSearchList() {
		super(true, "SSC", "/dtp/api/cyberEduSearchList");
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
			String jsonStr = IOUtils.toString(is, "UTF-8");
			
			JSONArray jArr = null;
			// Both start as null. A body starting with neither bracket, for example one with
			// leading whitespace, leaves json null when it reaches fromJson.
			JSONObject json = null;
		
			
			// The response may be either an array wrapping the message or the message itself
			if(jsonStr.startsWith("[")){
				jArr = new JSONArray(jsonStr);
				json = (JSONObject) jArr.get(0);
			}else if(jsonStr.startsWith("{")){
				json = new JSONObject(jsonStr);
			}
			
			ServerMsg msg = GsonData.fromJson(json, ServerMsg.class);
			
            // No response code is checked, so the body is stored whenever it parses.
            if (msg != null) {
                Log.i(TAG, "msg.dtHeader: " + msg.dtHeader);
                Log.i(TAG, "msg.dtBody: " + msg.dtBody);

                if (msg != null && msg.dtBody != null) {
					if (msg.dtBody.isJsonArray()) {
						// An array body is kept whole as a string, not just its first element.
						JSONArray bookArr = new JSONArray(msg.dtBody.toString());
						data = bookArr.toString();
						
					} else if (msg.dtBody.isJsonObject()) {
						JSONObject bookObj = new JSONObject(msg.dtBody.toString());
						data = bookObj.toString();
					}
                }

            }
        } catch (Exception e) {
			// Errors are logged and clear isSuccess; data stays null, so getData returns null.
			AppLog.logError(e.toString());
			result.isSuccess = false;

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    // A failed close is only logged and changes neither data nor the result.
                    Log.e("TAG", "load : Exception / DTextMsgSearchList");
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
