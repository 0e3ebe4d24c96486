/*
 * Fetches a viewer page address for one content id from an Edunet endpoint and keeps it as a
 * DTextEDURDResponse. The connection layer calls handleConnection, which reads the body only when
 * the result reports success. The body is read fully, parsed as JSON, and its "html_url" string is
 * stored in data. Any read or parse failure is logged and replaced by an empty response, so after
 * a successful call getData is not null.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

public class DTextMsgEdunetRecommData extends DTextMsg {

    public DTextEDURDResponse data;

    public DTextMsgEdunetRecommData() {
        // With no argument the query ends at "contents_id=", so the request carries an empty id.
        super(true, "EDURD", kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.EDUNET + "/redu/etcsvc/dtViewerUrl.do?contents_id="));
    }

    public DTextMsgEdunetRecommData(String url) {
        // The argument is appended unchanged after "contents_id="; for example "123" gives
        // ...dtViewerUrl.do?contents_id=123.
        super(true, "EDURD", kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.EDUNET + "/redu/etcsvc/dtViewerUrl.do?contents_id=") + url);
    }

    private void loadEdunetRecommDATA(HttpURLConnection conn) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(conn.getInputStream(), 4096);
            in = conn.getInputStream();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies in 1024-byte blocks until read returns -1, so the whole body is in memory
            // before parsing.
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }

            byte[] data = byteArrayOutputStream.toByteArray();
            // Decodes with the platform default charset.
            String resultData = new String(data);

            JSONObject jsonObj = new JSONObject(resultData);
            // A missing key or a non-string value throws here and falls to the catch, which leaves
            // data null until the finally block runs.
            String html_url = (String) jsonObj.get("html_url");

            this.data = new DTextEDURDResponse();
            this.data.setHtml_url(html_url);
            Log.i(">+++>", "DATA response = " + this.data);

        } catch (Exception e) {
            AppLog.logDebug(e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("TAG", "loadData : IOException on DTextMsgEdunetRecommData");
                } catch (Exception e) {
                    Log.e("TAG", "loadData : Exception on DTextMsgEdunetRecommData");
                }
            }

            // Makes sure callers get an object whose getHtml_url returns "" rather than a null
            // data field.
            if (this.data == null)
                this.data = new DTextEDURDResponse();
        }
    }

    public boolean isMultipart() {
        return false;
    }

    public void handleConnection(HttpURLConnection conn, DTextMsgResult result) {
        if (result.isSuccess == true) {
            loadEdunetRecommDATA(conn);
        }
    }

    public DTextEDURDResponse getData() {
        return this.data;
    }


    @Root(strict = false, name = "EDURDResponse")
    public static class DTextEDURDResponse {

        @Element(required = false)
        public String html_url;

        public DTextEDURDResponse() {
        }

        public String getHtml_url() {
            // Null is mapped to "", so callers need not check.
            return html_url == null ? "" : html_url;
        }

        public void setHtml_url(String html_url) {
            this.html_url = html_url;
        }
    }
}
