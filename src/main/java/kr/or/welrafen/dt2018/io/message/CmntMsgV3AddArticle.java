/*
 * Sends an add-article request with the group, content, category, attach code and opening-config
 * code. The attachment sequence string is added only when it is non-empty. When the connection
 * succeeds, the JSON body is parsed into a response model. Its error number and message are copied
 * into the shared result, and isSuccess is true only when the code is "00".
 */
package kr.or.welrafen.dt2018.io.message;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.url.LogUtil;
import kr.or.welrafen.dt2018.io.model.CmntV3AddArticleResponse;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class CmntMsgV3AddArticle extends CmntMsgV3 {
    public static final String TAG = "CmntMsgV3AddArticle";
    public CmntV3AddArticleResponse data;

    public CmntMsgV3AddArticle(final String groupNo,
                               final String content,
                               final String bbsCategory,
                               final String attachCode,
                               final String openingConfigCode,
                               final String attachSeqStr) {
        super("/api/v3/viewer/addArticle.do");
        addParam("groupNo", groupNo);
        addParam("content", content);
        addParam("bbsCategory", bbsCategory);
        addParam("attachCode", attachCode);
        addParam("openingConfigCode", openingConfigCode);
        // An empty attachSeqStr leaves the parameter out; a null one throws a NullPointerException
        // here.
        if(attachSeqStr.length()>0) addParam("attachSeqStr", attachSeqStr);

    }

    @Override
    public boolean isMultipart() {
        return false;
    }

    /**
     * loadData(null, false) returns null without reading anything, so a failed connection leaves
     * the result at its "XX" preset.
     */
    @Override
    public void onFailToConnect(int responseCode) {
        try {
            loadData(null, false);
        } catch(Exception e) {
            LogUtil.logErrorThrowable(e);
        }
    }

    /**
     * The flag chooses between reading the body (true) and returning null (false); only
     * onConnected passes true.
     */
    public CmntV3AddArticleResponse loadData(HttpURLConnection connection, boolean loadData) {
        if(loadData) {
            return loadData(connection);
        }

        return null;
    }

    /**
     * Reads the whole body as UTF-8, logs it, then maps it through JSONObject into the model. Any
     * exception is logged and swallowed, so data keeps its earlier value, which is null on the
     * first call. The method returns the field, not a local value.
     */
    private CmntV3AddArticleResponse loadData(HttpURLConnection connection) {
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(connection.getInputStream(), 4096);
            String jsonString = IOUtils.toString(is, "UTF-8");
            LogUtil.logInfoTagged(TAG, jsonString);
            JSONObject json = new JSONObject(jsonString);
            data = GsonData.fromJson(json, CmntV3AddArticleResponse.class);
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
        // When parsing failed or the body has no result section, the result stays at "XX" with the
        // connection-fail message.
        if(data!=null && data.getResult() != null) {
            result.errorNo = data.getResult().getErrorNo();
            result.errorMessage = data.getResult().getErrorMessage();
            // For example, errorNo "00" gives isSuccess true, while "99" or "30" give false.
            result.isSuccess = RES_SUCCESS.equals(result.errorNo);
        }
    }
    public CmntV3AddArticleResponse getData() {
        return this.data;
    }
}
