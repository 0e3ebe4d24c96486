/*
 * Uploads one file as a multipart request with the group number, attach category, content ID and a
 * fixed win10 flag of "0". The file is not read when the request is built; HttpMsgClient later
 * calls uploadFilePart to stream it into the request body under the part name returned by
 * getFilePart. The JSON reply is parsed into a response model, and its error number and message
 * are copied into the shared result. Success means the code "00".
 */
package kr.or.welrafen.dt2018.io.message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.url.LogUtil;
import kr.or.welrafen.dt2018.io.model.CmntV3FileUploadResponse;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class CmntMsgV3FileUpload extends CmntMsgV3 {
    public static final String TAG = "CmntMsgV3FileUpload";
    public CmntV3FileUploadResponse data;
    public String fileName;
    public File attachFile;

    public CmntMsgV3FileUpload(final String groupNo,
                               final String attachCategory,
                               final String attachName,
                               final String contentId,
                               final File file) {
        super("/api/v3/viewer/fileUpload.do");
        addParam("groupNo", groupNo);
        addParam("attachCategory", attachCategory);
        // The parameter is sent as contentID, with a capital ID.
        addParam("contentID", contentId);
        addParam("win10", "0");

        // Only the reference is kept here; the file's existence is checked at upload time, not
        // now.
        this.attachFile = file;
        this.fileName = attachName;
    }

    @Override
    public HttpMsgClient.KeyValuePair getFilePart() {
        // The part is named attachFile and carries the given attachName, which can differ from the
        // file's own name on disk.
        return new HttpMsgClient.KeyValuePair("attachFile", this.fileName);
    }

    @Override
    public void uploadFilePart(OutputStream out) throws IOException {
        simplyUpload(out);
    }

    /**
     * Copies the file in chunks of up to 4096 bytes and flushes once at the end. If the file does
     * not exist, the method returns without writing, so the part carries no content.
     */
    private void simplyUpload(OutputStream out) throws IOException {
        if(attachFile.exists()==false) {
            LogUtil.logDebug("file doesn't exist. " + attachFile.getAbsolutePath());
            return ;
        }

        FileInputStream in = null;
        try {
            int count = 0;
            in = new FileInputStream(attachFile);
            byte[] buffer = new byte[4096];
            while((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } catch(OutOfMemoryError e) {
            if(in != null) {
                in.close();
                LogUtil.logErrorThrowable(e);
            }
            throw new IOException("simplyUpload : OutOfMemoryError", e);
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch(IOException e) {
                    LogUtil.logErrorThrowable(e);
                }
            }
        }
    }

    @Override
    public boolean isMultipart() {
        // True here makes this the only request shown that sends a file body.
        return true;
    }

    @Override
    public void onFailToConnect(int responseCode) {
        try {
            loadData(null, false);
        } catch(Exception e) {
            LogUtil.logErrorThrowable(e);
        }
    }

    public CmntV3FileUploadResponse loadData(HttpURLConnection connection, boolean loadData) {
        if(loadData) {
            return loadData(connection);
        }

        return null;
    }

    /**
     * Reads the reply as UTF-8, logs it, and parses it into the model. Any failure is only logged,
     * so data keeps its previous value, which is null on the first call.
     */
    private CmntV3FileUploadResponse loadData(HttpURLConnection connection) {
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(connection.getInputStream(), 4096);
            String jsonString = IOUtils.toString(is, "UTF-8");
            LogUtil.logInfoTagged(TAG, jsonString);
            JSONObject json = new JSONObject(jsonString);
            data = GsonData.fromJson(json, CmntV3FileUploadResponse.class);
        } catch(Exception e) {
            LogUtil.logError(e.toString());
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch(IOException e) {
                    LogUtil.logErrorThrowable(e);
                }
            }
        }

        return data;
    }

    @Override
    public void onConnected(HttpURLConnection connection) {
        data = loadData(connection, true);
        // When parsing fails or the reply has no result section, the "XX" preset and its
        // connection-fail message are what send() returns.
        if(data!=null && data.getResult() != null) {
            result.errorNo = data.getResult().getErrorNo();
            result.errorMessage = data.getResult().getErrorMessage();
            result.isSuccess = RES_SUCCESS.equals(result.errorNo);
        }
    }
    public CmntV3FileUploadResponse getData() {
        return this.data;
    }
}
