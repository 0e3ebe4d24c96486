/*
 * Uploads the user activity list. onPreConnect sets a form-encoded content type, serializes list
 * to text with UserActivityTable, and writes it as the single form field userActivityList,
 * URL-encoded in UTF-8. handleConnection then reads and discards the response body when the result
 * reports success. onPreConnect writes the request body, so it has to run before the response is
 * read.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import app.util.AppLog;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

import kr.or.welrafen.smartedu.vc.io.model.UserActivityTable;
import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;

/**
 * 사용자 활동 내역 저장.
 */
public class DTextMsgUserActivityLogs extends DTextMsg {

    public List<UserActivityItem> list;

    public DTextMsgUserActivityLogs(String appVersion, List<UserActivityItem> list) {
        super(true, "DTUAL", "/dtb/api/userActivityLogs");

        setHeader("appVersion", appVersion);

        this.list = list;
    }

    public boolean isMultipart() {
        return false;
    }

    public void handleConnection(HttpURLConnection conn, DTextMsgResult result) {

        if (result.isSuccess) {
            InputStream src = null;
            try {
                // The body is not used; it is read to the end and discarded.
                src = conn.getInputStream();
                byte[] buff = new byte[8192];
                // drain the response body
                while (src.read(buff) != -1) {

                }
            } catch (Exception e) {
                Log.e("DTextMsgUserActivityLogs", "handleConnection");
            } finally {
                try {
                    src.close();
                } catch (Exception ex) {
                    Log.e("DTextMsgUserActivityLogs", "handleConnection");
                }
            }
        }
    }

    public void onPreConnect(HttpURLConnection conn) {
        BufferedOutputStream out = null;
        try {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // A chunk length of 0 asks for the default chunk size, so the body streams without a
            // known Content-Length.
            conn.setChunkedStreamingMode(0);

            StringWriter w = new StringWriter();
            UserActivityTable.write(list, w);

            out = new BufferedOutputStream(conn.getOutputStream(), 4096);
            out.write("userActivityList=".getBytes("UTF-8"));
            // Encoding keeps the payload as one field; for example, serialized text "a=b&c" is
            // sent as userActivityList=a%3Db%26c.
            out.write(URLEncoder.encode(w.toString(), "UTF-8").getBytes("UTF-8"));
            AppLog.debugTagged("check", "out : " + w.toString());
            out.flush();
        } catch (Exception e) {
            // Serialization or write errors are only logged, not rethrown.
            AppLog.logDebug("error occurs while upload annotation list. " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    AppLog.errorTagged("DTextMsgUserActivityLogs", "onPreConnect : Exception");
                }
            }
        }
    }

}
