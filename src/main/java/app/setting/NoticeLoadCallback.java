package app.setting;

import android.os.Build;

import app.async.NoticeItemTask;
import kr.or.welrafen.smartedu.vc.io.model.DTextNoticeList;

public class NoticeLoadCallback implements NoticeItemTask.NoticeItemCallback {
    public final NoticeBrowserFragment fragment;

    public NoticeLoadCallback(NoticeBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItem(DTextNoticeList.DTextNoticeItem item) {
        NoticeBrowserFragment.applyTitle(fragment, item.getTitle());

        int sdkInt = Build.VERSION.SDK_INT;
        // The charset travels in the MIME type. A null encoding means the content is not
        // base64-decoded. The item must be non-null.
        NoticeBrowserFragment.getWebView(fragment).loadData(item.getContent(), "text/html; charset=UTF-8", null);
    }
}
