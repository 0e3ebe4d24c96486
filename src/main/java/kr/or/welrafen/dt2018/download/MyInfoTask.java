/*
 * Loads the user's info behind the default progress dialog. It sends a CmntMsgMyInfo request
 * carrying areaCode and returns the message data only when the send succeeds. The callback gets
 * null otherwise, after the dialog closes.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgMyInfo;

public class MyInfoTask extends AsyncTask<Integer, Integer, CmntMsgMyInfo.CmntMsgDataMyInfo> {
    public MyInfoCallback callback;
    /**
     * Read in doInBackground, so setAreaCode must be called before execute. Without that call, the
     * empty default is sent.
     */
    public String areaCode = "";

    public MyInfoTask(Context context, MyInfoCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public Context context;

    @Override
    public void onPreExecute() {
        ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
    }

    @Override
    public CmntMsgMyInfo.CmntMsgDataMyInfo doInBackground(Integer... params) {
        CmntMsgMyInfo msg = new CmntMsgMyInfo();
        msg.addParam("areaCode", areaCode);

        // Any failed send yields null, so the callback must handle a null result.
        if(msg.send().isSuccess) {
            return msg.getData();
        } else {
            return null;
        }
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public void onPostExecute(CmntMsgMyInfo.CmntMsgDataMyInfo result) {
        // Dismissed before the callback on both success and failure.
        ViewerProgressDialog.dismissProgress();

        if (callback != null) {
            callback.onResult(result);
        }
    }

    public interface MyInfoCallback {
        void onResult(CmntMsgMyInfo.CmntMsgDataMyInfo result);
    }
}
