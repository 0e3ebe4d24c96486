/*
 * Sends the local annotation list to the user-data sync endpoint and keeps the server's annotation
 * list from the reply. onPreConnect serializes uploadAnnoSyncUnit to XML in memory and posts it as
 * one URL-encoded form field named annotationList. Any failure there is caught and recorded in
 * uploadFailed. handleConnection must run after onPreConnect for that flag to mean anything: it
 * turns a recorded failure into an IOException, and otherwise, on a successful result, parses the
 * response body into downloadAnnoSyncUnit for getData.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.content.Context;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import kr.or.welrafen.dt2018.core.AppManager;

/**
 * DT 사용자 영역 UserData 동기화(SYUD)
 */
public class DTextMsgUserDataSync extends DTextMsg {

    public Context context;

    public AnnotationSyncUnit uploadAnnoSyncUnit;
    public AnnotationSyncUnit downloadAnnoSyncUnit;

    /**
     * Set only on a caught upload error and cleared at the start of each onPreConnect, so it
     * reflects the latest attempt.
     */
    private boolean uploadFailed;

    public DTextMsgUserDataSync(Context context, String bookId, AnnotationSyncUnit syncUnit) {
        super(true, MSG_USER_DATA_SYNC, PATH_USER_DATA_SYNC);
        setHeader(HEADER_BOOK_ID, bookId);
        this.context = context;
        this.uploadAnnoSyncUnit = syncUnit;
    }

    @Override
    public boolean isMultipart() {
        return false;
    }

    @Override
    public void onPreConnect(HttpURLConnection connection) {

        BufferedOutputStream out = null;
        uploadFailed = false;
        try {
            // set request property
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // A chunk length of 0 asks HttpURLConnection for its default chunk size, so the body
            // streams without a precomputed Content-Length.
            connection.setChunkedStreamingMode(0);

            // create annotation list xml data
            StringWriter stringWriter = new StringWriter();
            // Serializing into memory first means a failed serialization aborts before any byte
            // reaches the connection.
            if (!uploadAnnoSyncUnit.write(stringWriter)) {
                throw new IOException("annotation list not serialized");
            }

            // send data
            out = new BufferedOutputStream(connection.getOutputStream(), 4096);
            out.write("annotationList=".getBytes("UTF-8"));
            // Encoding keeps XML characters from breaking the form field; e.g. <a b="1"/> becomes
            // %3Ca+b%3D%221%22%2F%3E.
            out.write(URLEncoder.encode(stringWriter.toString(), "UTF-8").getBytes("UTF-8"));
            out.flush();

        } catch (Exception e) {
            // Errors are logged here and reported from handleConnection, since the body may be
            // incomplete.
            uploadFailed = true;
            AppLog.logDebug("error occurs while upload annotation list. " + e);

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void handleConnection(HttpURLConnection connection, DTextMsgResult result) throws IOException {

        if (uploadFailed) {
            throw new IOException("annotation list upload incomplete");
        }

        // downloads server's annotation list for check synchronization.
        if (result.isSuccess) {
            downloadXml(connection);
        }
    }

    /**
     * 사용자 필기 데이터 다운로드
     */
    private void downloadXml(HttpURLConnection connection) throws IOException {

        BufferedInputStream in = null;

        try {
            // get annotation list xml data from server and download
            in = new BufferedInputStream(connection.getInputStream(), 4096);

            // parse xml
            downloadAnnoSyncUnit = AnnotationSyncUnit.parse(
                    context, AppManager.getCurrentRawUserId(), in);
            AppLog.logError("success to download annotation list.");

        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Null until a successful response has been parsed by downloadXml.
     */
    public AnnotationSyncUnit getData() {
        return this.downloadAnnoSyncUnit;
    }
}
