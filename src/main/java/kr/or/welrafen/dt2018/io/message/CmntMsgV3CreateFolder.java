/*
 * Sends a create-folder request carrying the group number and folder name. On connection, the JSON
 * reply is read into a response model, and its error number and message are copied into the shared
 * result. Success means the code "00". A failed connection or an unparsable reply leaves the "XX"
 * connection-fail preset in place.
 */
package kr.or.welrafen.dt2018.io.message;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.url.LogUtil;
import kr.or.welrafen.dt2018.io.model.CmntV3CreateFolderResponse;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class CmntMsgV3CreateFolder extends CmntMsgV3 {
    public static final String TAG = "CmntMsgV3CreateFolder";
    public CmntV3CreateFolderResponse data;

    public CmntMsgV3CreateFolder(final String groupNo, final String folderName) {
        super("/api/v3/viewer/createFolder.do");
        addParam("groupNo", groupNo);
        addParam("folderName", folderName);
    }

    @Override
    public boolean isMultipart() {
        return false;
    }

    /**
     * Passing false makes loadData return null at once, so nothing is read and the result is left
     * unchanged.
     */
    @Override
    public void onFailToConnect(int responseCode) {
        try {
            loadData(null, false);
        } catch(Exception e) {
            LogUtil.logErrorThrowable(e);
        }
    }

    public CmntV3CreateFolderResponse loadData(HttpURLConnection connection, boolean loadData) {
        if(loadData) {
            return loadData(connection);
        }

        return null;
    }

    /**
     * The body is read in full as UTF-8 and logged before it is parsed. Exceptions are logged, not
     * thrown, and the stream is closed in finally even after a parse error.
     */
    private CmntV3CreateFolderResponse loadData(HttpURLConnection connection) {
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(connection.getInputStream(), 4096);
            String jsonString = IOUtils.toString(is, "UTF-8");
            LogUtil.logInfoTagged(TAG, jsonString);
            JSONObject json = new JSONObject(jsonString);
            data = GsonData.fromJson(json, CmntV3CreateFolderResponse.class);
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

        // Returns the field, so after a failed parse this is the previous value, or null if there
        // was none.
        return data;
    }

    @Override
    public void onConnected(HttpURLConnection connection) {
        data = loadData(connection, true);
        // Both checks are needed because the reply may parse but still lack a result section.
        if(data!=null && data.getResult() != null) {
            result.errorNo = data.getResult().getErrorNo();
            result.errorMessage = data.getResult().getErrorMessage();
            result.isSuccess = RES_SUCCESS.equals(result.errorNo);
        }
    }
    public CmntV3CreateFolderResponse getData() {
        return this.data;
    }
}
