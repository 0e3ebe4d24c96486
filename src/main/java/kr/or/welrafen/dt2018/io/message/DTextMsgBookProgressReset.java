/*
 * Asks the server, with message code "RLP" and SSO, to reset the user's reading-progress sync. On
 * success the UTF-8 body is read as a JSON array. Its first element is converted to ServerMsg, and
 * success is confirmed from dtHeader.responseCode. The body, or the first element of a body array,
 * is kept as a JSON string in data for callers to read after send.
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

public class DTextMsgBookProgressReset extends DTextMsg {
    public static final String TAG = "BookProgressReset";

    /**
     * Stays "" when the reply fails, has no body or has an empty body array.
     */
    public String data = "";

    public DTextMsgBookProgressReset() {
        super(true, "RLP", "/dtp/api/userProgressSyncReset");
    }

    public String getData() {
        return data;
    }

    @Override
    public void handleConnection(HttpURLConnection conn, DTextMsgResult result) {
        if (result.isSuccess) {
            load(conn);
        }
    }

    private void load(HttpURLConnection conn) {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(conn.getInputStream(), 4096);
            String ret = IOUtils.toString(bis, "UTF-8");
            AppLog.infoTagged(TAG, ret);
            // An empty or non-array body throws here. The exception is logged, data stays "" and
            // the reply is marked failed.
            JSONArray jsonArray = new JSONArray(ret);

            // Only the first array element is used. A non-object element fails the cast and is
            // handled by the catch below.
            ServerMsg msg = GsonData.fromJson((JSONObject) jsonArray.get(0), ServerMsg.class);

            // Success requires a header code of "00" or "40", compared ignoring case. A missing
            // message, header or code counts as failure.
            if (msg == null || msg.dtHeader == null || msg.dtHeader.responseCode == null
                    || !(msg.dtHeader.responseCode.equalsIgnoreCase("00") || msg.dtHeader.responseCode.equalsIgnoreCase("40"))) {
                result.isSuccess = false;
                return;
            }

            AppLog.infoTagged(TAG, "msg.dtHeader: " + msg.dtHeader);
            AppLog.infoTagged(TAG, "msg.dtBody: " + msg.dtBody);

            // A missing body still counts as success, with data left as "".
            if (msg.dtBody == null) {
                return;
            }
            // For an array body only the first element is kept. For example [{"a":1},{"a":2}]
            // gives data {"a":1}.
            if (msg.dtBody.isJsonArray()) {
                JSONArray jsonObies = new JSONArray(msg.dtBody.toString());
                if (jsonObies.length() > 0) {
                    data = ((JSONObject) jsonObies.get(0)).toString();
                }
            }else if (msg.dtBody.isJsonObject()) {
                JSONObject jsonObject = new JSONObject(msg.dtBody.toString());
                data = jsonObject.toString();
            }

        } catch (Exception e) {
            AppLog.logError(e.toString());
            result.isSuccess = false;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    AppLog.errorTagged(TAG, "load : Exception / DTextMsgBookProgressReset");
                }
            }
        }
    }

    @Override
    public boolean isMultipart() {
        return false;
    }
}
