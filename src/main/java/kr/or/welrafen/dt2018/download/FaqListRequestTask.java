/*
 * Loads the FAQ list in the background without a progress dialog. The parsed getData payload is
 * stored in the data field of the DTextMsgResult returned by send, so the callback sees both the
 * status and the content in one object.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.message.DTextMsgFaqList;

/**
 * FAQ list 를 조회하는 task
 *
 */
public class FaqListRequestTask extends AsyncTask<Void, Void, DTextMsg.DTextMsgResult> {

    public Context context;
    public FaqListRequestCallback callback;

    public FaqListRequestTask(Context context, FaqListRequestCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public DTextMsg.DTextMsgResult doInBackground(Void... arguments){
        DTextMsgFaqList msg = new DTextMsgFaqList();
        DTextMsg.DTextMsgResult dTextMsgResult = msg.send();
        // The payload is attached even when send reports failure, so callers must check the result
        // status before using data.
        dTextMsgResult.data = msg.getData();

        return dTextMsgResult;
    }

    @Override
    public void onPostExecute(DTextMsg.DTextMsgResult result) {

        if (callback != null) {
            callback.onCompleteListener(result);
        }
    }

    @Override
    public void onPreExecute() {
    }

    public interface FaqListRequestCallback {
        void onCompleteListener(DTextMsg.DTextMsgResult result);
    }

}
