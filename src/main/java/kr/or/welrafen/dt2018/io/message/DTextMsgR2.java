/*
 * Builds a generic request from a RequestTask.DTextRequest: the message code and API path come
 * from the request, and each entry of its params map becomes a request parameter. When
 * handleConnection finds the result still successful, load parses the first element of the reply
 * array as a server message. Only for response code "00" does it store a body object in data: the
 * first object of an array body, or an object body itself. data carries a Gson
 * SerializedName("data") annotation. It starts as "", and getData returns it as is.
 */
package kr.or.welrafen.dt2018.io.message;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.download.RequestTask;
import kr.or.welrafen.dt2018.io.model.ServerMsg;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class DTextMsgR2.
 */
public class DTextMsgR2 extends DTextMsg {

    /** The Constant TAG. */
    public static final String TAG = "DTextMsgR2";

    /** The data. */
    @SerializedName("data")
    public String data = "";
    
    
	/**
	 * Instantiates a new d text msg r2.
	 *
	 * @param req the req
	 */
    public DTextMsgR2(RequestTask.DTextRequest req) {
        // msgCode and apiPath are passed on exactly as the request holds them.
        super(true, req.msgCode, req.apiPath);
        // A null or empty params map adds nothing; otherwise the keys are added in the map's
        // iteration order.
        if (req.params != null && req.params.size() > 0) {
			for (String key : req.params.keySet()) {
                addParam(key, req.params.get(key));
            }
        }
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
			JSONObject json = (JSONObject) jArr.get(0);

            ServerMsg msg = GsonData.fromJson(json, ServerMsg.class);
            // A missing header is only logged here; the check below then marks the result failed.
            if (msg.dtHeader == null) {
                AppLog.debugTagged(TAG, "msg is null!!!!");
            }

            // Success needs a header code equal to "00" ignoring case; anything else sets
            // isSuccess false and leaves data as it was.
            if (msg != null && msg.dtHeader != null && msg.dtHeader.responseCode != null
                    && msg.dtHeader.responseCode.equalsIgnoreCase("00")) {

                if (msg.dtBody != null) {
                    if (msg.dtBody.isJsonArray()) {
                        JSONArray bookArr = new JSONArray(msg.dtBody.toString());

                        // For an array body only the first element is kept, so [{"id":7},{"id":8}]
                        // yields {"id":7}; an empty array keeps the previous value.
                        if (bookArr.length() > 0) {
                            JSONObject bookObj = (JSONObject) bookArr.get(0);
                            data = bookObj.toString();

                        }

                    } else if (msg.dtBody.isJsonObject()) {
                        // An object body is stored whole.
                        JSONObject bookObj = new JSONObject(msg.dtBody.toString());
                        data = bookObj.toString();
                    }
                }
                
            } else {
                result.isSuccess = false;
            }
            
        } catch (Exception e) {
            // Exceptions are logged and clear isSuccess.
            AppLog.logError(e.toString());
            // A reply that is not an array, an empty top-level array or a non-object first element
            // all end here and fail the result.
            result.isSuccess = false;

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Log.e("TAG", "load : Exception / DTextMsgR2");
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
    public void handleConnection(HttpURLConnection httpURLConnection, DTextMsgResult result) {
        // Without a successful result on entry nothing is read, and data stays "".
        if(result.isSuccess){
            load(httpURLConnection);
        }
    }
}
