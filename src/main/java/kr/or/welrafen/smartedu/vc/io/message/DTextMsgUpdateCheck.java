/*
 * Asks the server about updates for the viewer app. The constructor identifies the client as
 * VIEWER on ANDROID with the caller's version. On a successful result, handleConnection parses the
 * XML reply into a DTextAPCKResponse kept in data. Read or parse errors are logged at debug level
 * and leave data null for a fresh instance.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

public class DTextMsgUpdateCheck extends DTextMsg {

    public DTextAPCKResponse data;

    public DTextMsgUpdateCheck(String versionNumber) {
        super(false, "APCK", "/dtb/api/appUpdateChk");
        // These three headers identify the client; only versionNumber comes from the caller.
        setHeader("applicationID", "VIEWER");
        setHeader("platform", "ANDROID");
        setHeader("versionNumber", versionNumber);
    }

    public boolean isMultipart() {
        return false;
    }

    public void handleConnection(HttpURLConnection conn, DTextMsgResult result) {

        if (result.isSuccess == true) {
            loadData(conn);
        }
    }

    public DTextMsgUpdateCheck.DTextAPCKResponse getData() {
        return this.data;
    }

    private void loadData(HttpURLConnection conn) {

        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(conn.getInputStream(), 4096);

            // The IOException and Exception catches below log the same way, so every failure ends
            // with data unchanged.
            this.data = SimpleXmlSerializer.getInstance().read(DTextAPCKResponse.class, in);
        } catch (IOException e) {
            AppLog.logDebug(e.toString());
        } catch (Exception e) {
            AppLog.logDebug(e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("DTextMsgUpdateCheck", "loadData : IOException");
                } catch (Exception e) {
                    Log.e("DTextMsgUpdateCheck", "loadData : Exception");
                }
            }
        }
    }


    /**
     * strict = false lets the parser skip elements not mapped here, and required = false leaves a
     * field null when its element is absent.
     */
    @Root(strict = false, name = "APCKResponse")
    public static class DTextAPCKResponse {

        @Element(required = false)
        public String applicationID;

        @Element(required = false)
        public String downloadType;

        @Element(required = false)
        public String downloadURL;

        @Element(required = false)
        public String platform;

        @Element(required = false)
        public String versionNumber;

        /**
         * These getters pass absent fields through as null, so callers must check.
         */
        public String getApplicationID() {
            return applicationID;
        }

        public String getDownloadType() { return downloadType; }

        public String getDownloadURL() { return downloadURL; }

        public String getPlatform() {
            return platform;
        }

        public String getVersionNumber() {
            return versionNumber;
        }
    }
}
