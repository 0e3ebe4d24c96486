/*
 * Sends a progress reset message on a background thread. The response, with the message's data
 * attached, goes to an optional listener on the main thread.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.message.DTextMsgBookProgressReset;

public class ProgressResetTask extends AsyncTask<String, Void, DTextMsg.DTextMsgResult> {
    public Context context;
    public ResetCompleteListener listener;

    public ProgressResetTask(Context context, ResetCompleteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public DTextMsg.DTextMsgResult doInBackground(String... params) {
        DTextMsgBookProgressReset dTextMsg = new DTextMsgBookProgressReset();
        // The message's data is read after send and attached to the response, so the listener gets
        // both in one object.
        DTextMsg.DTextMsgResult response = dTextMsg.send();
        response.data = dTextMsg.getData();
        return response;
    }

    @Override
    public void onPostExecute(DTextMsg.DTextMsgResult response) {
        // With no listener the response is dropped.
        if (listener != null) {
            listener.onCompleteListener(response);
        }
    }

    /**
     * Called once per execution, with whatever send returned.
     */
    public interface ResetCompleteListener {
        void onCompleteListener(DTextMsg.DTextMsgResult response);

    }


}
