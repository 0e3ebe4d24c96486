/*
 * Sends one DTextMsgR2 request on a background thread without a session check and hands the
 * result, with the message's data attached, to CompleteListener on the UI thread.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import app.util.StringUtils;
import app.util.AppLog;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.message.DTextMsgR2;

public class TextRequestTask extends AsyncTask<Void, Void, DTextMsg.DTextMsgResult> {
    public static final String LOG_TAG = "TaskRequest";
    public Context context;
    public CompleteListener listener;
    public RequestTask.DTextRequest request;

    public TextRequestTask(Context context, RequestTask.DTextRequest request, CompleteListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.request = request;
    }

    public interface CompleteListener {
        void onCompleteListener(DTextMsg.DTextMsgResult result);
    }

    @Override
    public void onPreExecute() {
        // request must be non-null, since each lifecycle step logs its msgCode.
        AppLog.debugTagged(LOG_TAG, StringUtils.newBuilder("TaskRequest::onPreExecute():").append(request.msgCode).toString());
    }

    @Override
    public DTextMsg.DTextMsgResult doInBackground(Void... params) {
        AppLog.debugTagged(LOG_TAG, StringUtils.newBuilder("TaskRequest::doInBackground():").append(request.msgCode).toString());
        // Stays null if building or sending the message throws, and the listener then receives
        // null. If send returns null, setting data throws, is caught, and null is returned as
        // well. If getData throws after a successful send, the result comes back without its data.
        DTextMsg.DTextMsgResult result = null;
        try {
            DTextMsgR2 msgR2 = new DTextMsgR2(request);
            result = msgR2.sendWithoutCheckSession();
            result.data = msgR2.getData();
            AppLog.debugTagged(LOG_TAG, "TaskRequest::doInBackground():data=" + result.data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onPostExecute(DTextMsg.DTextMsgResult result) {
        AppLog.debugTagged(LOG_TAG, StringUtils.newBuilder("TaskRequest::onPostExecute():").append(request.msgCode).toString());
        // Without a listener the result is dropped.
        if (listener != null) {
            listener.onCompleteListener(result);
        }
    }

}
