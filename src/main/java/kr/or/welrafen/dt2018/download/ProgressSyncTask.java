/*
 * Sends a progress sync message built from the first string argument on a background thread. The
 * response, with the message's data attached, goes to an optional listener on the main thread.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.message.DTextMsgBookProgressSync;

public class ProgressSyncTask extends AsyncTask<String, Void, DTextMsg.DTextMsgResult> {
    public Context context;
    public SyncCompleteListener listener;

    public ProgressSyncTask(Context context, SyncCompleteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public DTextMsg.DTextMsgResult doInBackground(String... params) {
        // execute needs at least one argument; only params[0] is used, and a call with no
        // arguments throws here.
        DTextMsgBookProgressSync dTextMsg = new DTextMsgBookProgressSync(params[0]);
        DTextMsg.DTextMsgResult response = dTextMsg.send();
        // The data read from the message after send is attached, so the listener receives the
        // status and the data together.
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

    public interface SyncCompleteListener {
        void onCompleteListener(DTextMsg.DTextMsgResult response);

    }
}
