/*
 * Posts a new article for a group: content, group number, opening code "C", a set of fields sent
 * blank, and an attach code and sequence. The two constructors send the same parameters in the
 * same order and differ only in whether seq arrives as int or String. The JSON body is read into
 * resultJson and data, from which CmntMsg.onConnected takes the result.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import app.util.AppLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class CmntMsgAddArticle extends CmntMsg {
    public CmntMsgBaseData data;
    public String resultJson;

    public CmntMsgAddArticle(String content, String code, int seq, String att_code) {
        super("/api/feed/addArticle.do");
        addParam("content", content);
        addParam("groupNo", code);
        addParam("openingConfigCode", "C");
        // These fields go out present but empty.
        addParam("tags", "");
        addParam("quiz", "");
        addParam("quizIsSecret", "");
        addParam("quizQuestions", "");
        addParam("quizAnswerCnt", "");
        addParam("quizAnswers", "");
        addParam("edudata", "");
        addParam("thumbnail_url", "");
        addParam("title", "");
        addParam("link_url", "");
        addParam("description", "");
        addParam("attachCode", att_code);
        // An int seq such as 5 is sent as "5".
        addParam("attachSeqStr",  seq + "");
    }
    public CmntMsgAddArticle(String content, String code, String seq, String att_code) {
        super("/api/feed/addArticle.do");
        addParam("content", content);
        addParam("groupNo", code);
        addParam("openingConfigCode", "C");
        addParam("tags", "");
        addParam("quiz", "");
        addParam("quizIsSecret", "");
        addParam("quizQuestions", "");
        addParam("quizAnswerCnt", "");
        addParam("quizAnswers", "");
        addParam("edudata", "");
        addParam("thumbnail_url", "");
        addParam("title", "");
        addParam("link_url", "");
        addParam("description", "");
        addParam("attachCode", att_code);
        addParam("attachSeqStr", seq);
    }

    @Override
    public boolean isMultipart() {
        return false;
    }

    @Override
    public CmntMsgBaseData loadData(final HttpURLConnection con, boolean isSuccess) {
        if (isSuccess) {
            return loadData(con);
        } else {
            return null;
        }
    }
    /**
     * readLine drops line breaks, so resultJson holds the body joined on one line. data takes the
     * errorno and errormessage of the body's result object; a body that is no JSON leaves it as it was.
     */
    private CmntMsgBaseData loadData(final HttpURLConnection con) {
        try {

            // Errors here, including those HttpURLConnection raises for an error status, are
            // caught below and leave data unchanged.
            InputStream is = con.getInputStream();
            StringBuilder sb = new StringBuilder();
            String line, result;
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                if (br != null) {
                    br.close();
                }
                is.close();
            }

            result = sb.toString();
            resultJson = result;

            // optJSONObject gives null when "result" is missing or is no object; data is then
            // replaced by one with no result, so CmntMsg keeps its preset failure. Missing keys
            // come back as null.
            JSONObject res = new JSONObject(result).optJSONObject("result");
            data = new CmntMsgBaseData();
            if (res != null) {
                data.result = new CmntMsgBaseData.Result();
                data.result.errorNo = res.optString("errorno", null);
                data.result.errorMessage = res.optString("errormessage", null);
            }
        } catch (Exception e) {
            AppLog.logErrorThrowable(e);
        }

        return data;
    }

}
