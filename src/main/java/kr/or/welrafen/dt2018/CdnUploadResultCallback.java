/*
 * Handles the reply from uploading a PDF to the CDN. On result code "200" it builds the uploaded
 * file's path from subpath and filename and starts a FolderDataUploadTask that registers that
 * path. CdnUploadSendResultCallback then reports the final outcome. Any other code, or a null
 * reply, becomes an alert message instead. All send parameters (fileId, fileName, book title,
 * extra) come from the SendFileCdnListCallback passed in. The dialog here is shown only when msg
 * was set, so the "200" path shows nothing at this step.
 */
package kr.or.welrafen.dt2018;

import android.os.AsyncTask;
import android.view.View;

import kr.or.welrafen.dt2018.download.CdnUploadTask;
import kr.or.welrafen.dt2018.download.FolderDataUploadTask;
import kr.or.welrafen.dt2018.io.model.CdnUploadPutResponse;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

public class CdnUploadResultCallback implements CdnUploadTask.CdnUploadCallback {

    /**
     * Source of the send parameters and, through its listener, of the fragment and the book id.
     */
    public final SendFileCdnListCallback parent;

    public CdnUploadResultCallback(SendFileCdnListCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete(CdnUploadPutResponse result) {
        String msg = null;
        if (result != null) {
            if ("200".equals(result.result_code)) {
                String id = parent.listener.bookId;
                // Book ids containing "pdf:uuid:" have it removed, e.g. "pdf:uuid:ab12" becomes
                // "ab12"; replace removes every occurrence, not only a leading one.
                if (parent.listener.bookId.contains("pdf:uuid:")) {
                    id = parent.listener.bookId.replace("pdf:uuid:", "");
                }

                // For example, subpath "a/b" and filename "x.pdf" give "a/b/x.pdf", which the
                // server receives in place of a local file.
                String contentPath = result.subpath + "/" + result.filename;

                // No local file is passed (second argument null), and the six arguments follow the
                // order fileId, fileName, title, extra, contentPath, id, the same order
                // SendFileCdnListCallback uses.
                new FolderDataUploadTask(parent.listener.fragment.getContext(), null, new CdnUploadSendResultCallback(this))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parent.fileId, parent.fileName, parent.book.metadata.title, parent.extra, contentPath, id);
            } else {
                msg = result.result_msg;
            }
        } else {
            msg = parent.listener.fragment.getContext().getString(R.string.view_alert_send_fail);
        }

        // msg stays null only on the "200" path, where the follow-up task reports the result
        // itself.
        if (msg != null) {
            try {
                android.support.v4.app.FragmentActivity activity = parent.listener.fragment.getActivity();
                ViewerAlertDialog alert = new ViewerAlertDialog(activity, null);
                alert.setMessage(msg);
                ViewerAlertDialog.getPositiveButton(alert).setVisibility(View.VISIBLE);

                if (ViewerAlertDialog.getNegativeButton(alert).getVisibility() == View.GONE) {
                    ViewerAlertDialog.getPositiveButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
                } else {
                    ViewerAlertDialog.getPositiveButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                    ViewerAlertDialog.getNegativeButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_left);
                }
                ViewerAlertDialog.setPositiveListener(alert, null);
                alert.show();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
