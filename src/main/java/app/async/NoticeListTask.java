/*
 * Downloads the notice list on a background thread behind a progress dialog. It writes the list
 * into the local notice store and passes the request result to the callback.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgNoticeList;
import kr.or.welrafen.smartedu.vc.io.model.DTextNoticeList;

public class NoticeListTask extends AsyncTask<Void, Void, DTextMsg.DTextMsgResult> {

    public Context context;
    public NoticeListCallback callback;
    /**
     * Obtained in the constructor on the creating thread and used from doInBackground.
     */
    public ViewerDatabaseAdapter noticeStore = null;

    public NoticeListTask(Context context, NoticeListCallback callback) {
        this.context = context;
        this.callback = callback;
        this.noticeStore = ViewerDatabaseAdapter.obtain(context);
    }

    @Override
    public DTextMsg.DTextMsgResult doInBackground(Void... params) {
        DTextMsgNoticeList msg = new DTextMsgNoticeList();
        DTextMsg.DTextMsgResult result = msg.send();

        // The list is read and stored whether or not the send succeeded, so updateNotices also
        // receives whatever a failed request leaves.
        DTextNoticeList list = msg.getDTextNoticeList();
        noticeStore.updateNotices(list);

        return result;

    }

    @Override
    public void onPostExecute(DTextMsg.DTextMsgResult result) {
        ViewerProgressDialog.dismissProgress();
        // The callback gets the raw result and must check isSuccess itself.
        if (callback != null) callback.onResult(result);
    }

    @Override
    public void onPreExecute() {
        ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
    }

    public static interface NoticeListCallback {
        public void onResult(DTextMsg.DTextMsgResult result);
    }

}
