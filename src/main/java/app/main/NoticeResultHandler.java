/*
 * Callback run when the notice list task finishes. It ignores the passed result and instead reads
 * the current user's unread notices from the local database. When there are any, it shows them in
 * a notice dialog.
 */
package app.main;

import app.async.NoticeListTask;
import app.viewer.dialog.NoticeDialogFragment;

import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.ui.item.NoticeItem;

public class NoticeResultHandler implements NoticeListTask.NoticeListCallback
{
    public final MainActivity2 host;

    public NoticeResultHandler(MainActivity2 host)
    {
        this.host = host;
    }

    @Override
    public void onResult(DTextMsg.DTextMsgResult result)
    {
        List<NoticeItem> list = ViewerDatabaseAdapter.obtain(this.host.getApplicationContext()).getUnreadNotices(AppManager.getCurrentRawUserId());

        // A null or empty list shows no dialog, so the popup appears only when something is still
        // unread.
        if ((null != list) && (0 < list.size()))
        {
            NoticeDialogFragment popup = new NoticeDialogFragment();
            popup.setNotices(list);
            popup.show(this.host.getSupportFragmentManager(), this.host.getString(R.string.tag_dialog_notice));
        }
    }
}
