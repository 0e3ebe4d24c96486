/*
 * Registers a submission built from title, content and attachment sequence string through
 * CmntMsgV3HmwkppRegSync. It runs behind the default progress dialog and passes the response to
 * the optional callback after dismissing the dialog.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.io.message.CmntMsgV3HmwkppRegSync;
import kr.or.welrafen.dt2018.io.model.CmntV3HmwkppRegSyncResponse;

/**
 * Registers a submission behind a progress dialog. The params must be [hmwkSeq, title,
 * cont, attachSeqStr, areaCode], with areaCode last.
 */
public class HmwkppRegSyncTask extends AsyncTask<String, Void, CmntV3HmwkppRegSyncResponse> {
    public HmwkppRegSyncCallback callback;

    public HmwkppRegSyncTask(Context context, HmwkppRegSyncCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public Context context;

    @Override
    public void onPreExecute() {
        ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
    }

    @Override
    public CmntV3HmwkppRegSyncResponse doInBackground(String... params) {
        String hmwkSeq = params[0];
        String title = params[1];
        String cont = params[2];
        // Passed as one string. Any joining of several attachment sequences happens before this
        // task is called.
        String attachSeqStr = params[3];
        String areaCode = params[4];

        CmntMsgV3HmwkppRegSync msg = new CmntMsgV3HmwkppRegSync(hmwkSeq, title, cont, attachSeqStr);
        // areaCode travels as an extra parameter, not as a constructor argument.
        msg.addParam("areaCode", areaCode);
        msg.send();

        // The outcome of send() is not checked, so the callback may receive null or a response
        // carrying an error.
        return msg.getData();
    }

    @Override
    public void onPostExecute(CmntV3HmwkppRegSyncResponse result) {
        // Dismissed before the callback runs, for success and failure alike.
        ViewerProgressDialog.dismissProgress();

        if (callback != null) {
            callback.onResult(result);
        }
    }

    public interface HmwkppRegSyncCallback {
        void onResult(CmntV3HmwkppRegSyncResponse result);
    }
}
