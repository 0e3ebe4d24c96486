/*
 * Fetches one notice by the id in params[0] on a background thread, behind a progress dialog. When
 * a notice comes back, it marks that notice read in the local database and then passes it to the
 * callback. A failed request only dismisses the dialog.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgNoticeItem;
import kr.or.welrafen.smartedu.vc.io.model.DTextNoticeList;

public class NoticeItemTask extends AsyncTask<String, Void, DTextMsg.DTextMsgResult> {

    public Context context;
    public NoticeItemCallback callback;
    /**
     * Set by doInBackground and read in onPostExecute; it stays null when the request fails.
     */
    public DTextNoticeList.DTextNoticeItem noticeItem = null;

    public NoticeItemTask(Context context, NoticeItemCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public DTextMsg.DTextMsgResult doInBackground(String... params) {
        // params[0] is the notice identifier and must be present.
        DTextMsgNoticeItem msg = new DTextMsgNoticeItem(params[0]);
        DTextMsg.DTextMsgResult result = msg.send();
        if (result.isSuccess) {
            // Only a successful reply sets the item, so null later means failure.
            noticeItem = msg.getDTextNoticeItem();
        }
        return result;
    }

    @Override
    public void onPostExecute(DTextMsg.DTextMsgResult result) {
        // Dismissed whether or not a notice was loaded.
        ViewerProgressDialog.dismissProgress();
        if (noticeItem != null) {
            // The read mark uses the notice's seq and is written before the callback runs.
            ViewerDatabaseAdapter.obtain(context).markNoticeRead(noticeItem.getSeq());
            if (callback != null) callback.onItem(noticeItem);
        }
    }

    @Override
    public void onPreExecute() {
        ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
    }

    public static interface NoticeItemCallback {
        public void onItem(DTextNoticeList.DTextNoticeItem item);
    }

}
