/*
 * Sends a non-multipart request to the user progress sync API with the given content UUID and, if
 * the result is still successful, keeps one book object from the reply as a JSON string.
 * handleConnection is the entry point and calls load. load reads the whole UTF-8 response and
 * expects a JSON array whose first element is the server message. It accepts only response code
 * "00", compared ignoring case. getData returns the stored string, which stays "" until a body is
 * parsed.
 */
package kr.or.welrafen.dt2018.io.message;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.io.model.ServerMsg;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class DTextMsgBookProgressSync.
 */
public class DTextMsgBookProgressSync extends DTextMsg {

	/**
	 * The Constant TAG.
	 */
	public static final String TAG = "BookProgressSync";

	/**
	 * The data.
	 */
	public String data = "";

	/**
	 * Instantiates a new d text msg book progress sync.
	 *
	 * @param contentUUID the content uuid
	 */
	public DTextMsgBookProgressSync(String contentUUID) {
		super(true, "SYLP", "/dtp/api/userProgressSync");
		// The content UUID goes out as the value of the "BookProgress" parameter.
		this.addParam("BookProgress", contentUUID);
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

            // The full response is read into memory before parsing, and a reply that is not a JSON
            // array makes the next constructor throw into the catch.
            String resStr = IOUtils.toString(is, "UTF-8");

            AppLog.infoTagged(TAG, resStr);

			JSONArray jArr = new JSONArray(resStr);
			// Only the first element is used; an empty array or a non-object first element throws
			// and ends as failure.
			JSONObject json = (JSONObject) jArr.get(0);
			ServerMsg msg = GsonData.fromJson(json, ServerMsg.class);

			// A missing header or a code other than "00" takes the else branch and leaves data
			// unchanged.
			if (msg != null && msg.dtHeader != null && msg.dtHeader.responseCode != null
					&& msg.dtHeader.responseCode.equalsIgnoreCase("00")) {

				if (msg.dtBody != null) {
					// An array body keeps only its first object, so [{"a":1},{"a":2}] stores
					// {"a":1}; an empty array leaves data as it was.
					if (msg.dtBody.isJsonArray()) {
						JSONArray bookArr = new JSONArray(msg.dtBody.toString());

						if (bookArr.length() > 0) {
							JSONObject bookObj = (JSONObject) bookArr.get(0);
							data = bookObj.toString();

						}

					} else if (msg.dtBody.isJsonObject()) {
						JSONObject bookObj = new JSONObject(msg.dtBody.toString());
						data = bookObj.toString();
					}
				}

			} else {
				// A rejected header marks the result failed even though no exception occurred.
				result.isSuccess = false;
			}
        } catch (Exception e) {
            // Errors are logged and clear isSuccess. data keeps its previous
            // value.
            AppLog.logError(e.toString());
            result.isSuccess = false;

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    AppLog.errorTagged(TAG, "load : Exception / DTextMsgServerBookList");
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
        // load runs only if the result is still successful on entry, so a failed transfer leaves
        // data at "".
        if (result.isSuccess) {
            load(conn);
        }
    }

}
