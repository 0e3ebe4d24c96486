/*
 * Requests server data of a given type through the DataToJson endpoint, sending it as the
 * SelectType parameter. The JSON reply is mapped into a response model that the caller reads with
 * getData(). The model's error number and message are copied into the shared result, with
 * isSuccess true only for "00". On a failed connection nothing is read, and the "XX" preset
 * remains.
 */
package kr.or.welrafen.dt2018.io.message;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.url.LogUtil;
import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class CmntMsgV3DataToJson extends CmntMsgV3 {
    public static final String TAG = "CmntMsgV3DataToJson";
    public CmntV3DataToJsonResponse data;

    public CmntMsgV3DataToJson(final String dataType) {
        super("/api/v3/viewer/DataToJson.do");
        // The server-side parameter name is SelectType, not the constructor's dataType.
        addParam("SelectType", dataType);
    }


    @Override
    public boolean isMultipart() {
        return false;
    }

    @Override
    public void onFailToConnect(int responseCode) {
        try {
            loadData(null, false);
        } catch(Exception e) {
            LogUtil.logErrorThrowable(e);
        }
    }

    public CmntV3DataToJsonResponse loadData(HttpURLConnection connection, boolean loadData) {
        if(loadData) {
            return loadData(connection);
        }

        return null;
    }

    /**
     * Reads the whole body as UTF-8, logs it, and parses it. Any error is only logged, leaving
     * data as it was. The finally block closes the stream whether or not parsing succeeded.
     */
    private CmntV3DataToJsonResponse loadData(HttpURLConnection connection) {
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(connection.getInputStream(), 4096);
            String jsonString = IOUtils.toString(is, "UTF-8");
            LogUtil.logInfoTagged(TAG, jsonString);
            JSONObject json = new JSONObject(jsonString);
            data = GsonData.fromJson(json, CmntV3DataToJsonResponse.class);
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
        // If either the model or its result is missing, errorNo stays "XX" and isSuccess stays
        // false.
        if(data!=null && data.getResult() != null) {
            result.errorNo = data.getResult().getErrorNo();
            result.errorMessage = data.getResult().getErrorMessage();
            result.isSuccess = RES_SUCCESS.equals(result.errorNo);
        }
    }
    public CmntV3DataToJsonResponse getData() {
        return this.data;
    }
}
