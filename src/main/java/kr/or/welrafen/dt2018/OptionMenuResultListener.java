/*
 * Logs whether the setOptionMenuInfo request succeeded; the reply data is never read and nothing
 * else changes.
 */
package kr.or.welrafen.dt2018;

import app.util.AppLog;
import kr.or.welrafen.dt2018.download.RequestTask;
import kr.or.welrafen.dt2018.io.message.DTextMsg;

public class OptionMenuResultListener implements RequestTask.RequestCompleteListener {
    public final ViewerFragment2 fragment;

    public OptionMenuResultListener(ViewerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleteListener(DTextMsg.DTextMsgResult result) {
        String strResult;
        // Either outcome writes one debug line that names the endpoint.
        if (result.isSuccess) {
            strResult = "/dtp/api/setOptionMenuInfo call success!";
        } else {
            strResult = "/dtp/api/setOptionMenuInfo call failed!";
        }
        AppLog.logDebug(strResult);
    }
}
