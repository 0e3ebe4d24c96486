/*
 * Posts the local annotation list to the user-data upload endpoint and discards the reply.
 * onPreConnect writes annoSyncUnit as XML in one URL-encoded form field named annotationList.
 * handleConnection refuses to continue with an IOException when that write did not finish. Unlike
 * the sync message, no server data is kept: a successful response body is read to its end and
 * thrown away.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import app.util.AppLog;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class DTextMsgUserDataUpload extends DTextMsg {

    public AnnotationSyncUnit annoSyncUnit;
    private boolean uploadFailed;

    public DTextMsgUserDataUpload(String bookId, AnnotationSyncUnit syncUnit) {
        super(true, MSG_USER_DATA_UPLOAD, PATH_USER_DATA_UPLOAD);
        setHeader(HEADER_BOOK_ID, bookId);
        this.annoSyncUnit = syncUnit;
    }

    @Override
    public boolean isMultipart() {
        return false;
    }

    @Override
    public void onPreConnect(HttpURLConnection connection) {

        BufferedOutputStream out = null;
        // Starts true and is cleared only after the flush succeeds, so every exception path,
        // including those caught below, leaves the upload marked as failed.
        uploadFailed = true;
        try {
            // set request property
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setChunkedStreamingMode(0);

            // create annotation list xml data
            StringWriter stringWriter = new StringWriter();
            // If serialization reports failure, the thrown IOException is caught below and
            // uploadFailed stays true.
            if (!annoSyncUnit.write(stringWriter)) {
                throw new IOException("annotation list not serialized");
            }

            // send data
            out = new BufferedOutputStream(connection.getOutputStream(), 4096);
            out.write("annotationList=".getBytes("UTF-8"));
            out.write(URLEncoder.encode(stringWriter.toString(), "UTF-8").getBytes("UTF-8"));
            out.flush();
            // Reached only when serialization, both writes and the flush all completed.
            uploadFailed = false;

        } catch (IOException ioe) {
            AppLog.logDebug("error occurs while upload annotation list. " + ioe);

        } catch (Exception e) {
            AppLog.logDebug("error occurs while upload annotation list. " + e);

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioe) {
                    AppLog.logError("onPreConnect : IOException");
                } catch (Exception e) {
                    AppLog.logError("onPreConnect : Exception");
                }
            }
        }
    }

    @Override
    public void handleConnection(HttpURLConnection connection, DTextMsgResult result) throws IOException {
        // onPreConnect swallows its exceptions, so a failed or partial body is reported to the
        // caller here instead.
        if (uploadFailed) {
            throw new IOException("annotation list upload incomplete");
        }

        // flush response data
        if (result.isSuccess) {
            InputStream in = null;
            try {
                in = connection.getInputStream();
                // Reads the body in 8192-byte blocks until read returns -1; the bytes are not
                // kept, and read errors are only logged.
                byte[] buffer = new byte[8192];
                while (in.read(buffer) != -1) ;
            } catch (IOException ioe) {
                Log.e("DTextMsgDeleteUserData", "handleConnection : IOException");
            } catch (Exception e) {
                Log.e("DTextMsgDeleteUserData", "handleConnection : Exception");
            } finally {
                try {
                    in.close();
                } catch (IOException ioe) {
                    Log.e("DTextMsgDeleteUserData", "handleConnection : IOException");
                } catch (Exception e) {
                    Log.e("DTextMsgDeleteUserData", "handleConnection : Exception");
                }
            }
        }
    }
}
