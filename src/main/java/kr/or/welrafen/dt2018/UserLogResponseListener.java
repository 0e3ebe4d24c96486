/*
 * Handles the server's answer to the activity-log upload sent by
 * MainActivity.sendUserActivityLogs. The saved logs are cleared only when the answer is valid JSON
 * with RtnCode 200. Any other answer, including a failed call, null data, a missing code or a
 * parse error, leaves the logs in place for the next upload.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.download.TextRequestTask;

import org.json.JSONObject;

/**
 * Callback to be invoked when result information has been communicated from the server
 */
public class UserLogResponseListener implements TextRequestTask.CompleteListener {

    /**
     * The activity that requested the response
     */
    public final MainActivity activity;

    /**
     * Constructor
     */
    public UserLogResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleteListener(DTextMsg.DTextMsgResult result) {
        String data = null;

        if (result.isSuccess == true) {

            data = result.data;

            if (null != data) {
                try {
                    JSONObject jrslt = new JSONObject(data);
                    String RtnCode = null;

                    // isNull also covers a missing key, so RtnCode stays null and nothing is
                    // cleared.
                    if (!jrslt.isNull("RtnCode"))
                        RtnCode = jrslt.getString("RtnCode");

                    // The comparison ignores case; for a numeric code that changes nothing, so
                    // only "200" clears the logs.
                    if (null != RtnCode && RtnCode.equalsIgnoreCase("200")) {	//200 정상등록
                        BookFileManager.getInstance().clearAndSaveUserActivityLogs();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
