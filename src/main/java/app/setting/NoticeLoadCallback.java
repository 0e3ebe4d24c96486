/*
 * Receives a loaded notice item and shows it in the notice browser fragment: the title goes to the
 * fragment's title and the HTML content is rendered in its web view.
 */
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
        // The content is passed as-is, without percent-decoding or base64-decoding.
        // The item must be non-null.
        NoticeBrowserFragment.getWebView(fragment).loadDataWithBaseURL(null, item.getContent(), "text/html", "UTF-8", null);
    }
}
