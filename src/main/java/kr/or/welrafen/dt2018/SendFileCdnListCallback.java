/*
 * Handles the CDN lookup for a PDF book being sent, with three outcomes. "200" means the file is
 * already at cdnListResponse.path, which is registered through FolderDataUploadTask, with
 * CdnListSendResultCallback reporting. "404" means the file is missing, so book.extractPath is
 * uploaded as "<id>.pdf" through CdnUploadTask; CdnUploadResultCallback then registers it. Any
 * other code, or a null reply, shows an alert. The send parameters are kept as fields because both
 * follow-up callbacks read them.
 */
package kr.or.welrafen.dt2018;

import android.os.AsyncTask;
import android.view.View;

import java.io.File;

import kr.or.welrafen.dt2018.download.CdnListTask;
import kr.or.welrafen.dt2018.download.CdnUploadTask;
import kr.or.welrafen.dt2018.download.FolderDataUploadTask;
import kr.or.welrafen.dt2018.file.UserDataBookList;
import kr.or.welrafen.dt2018.io.model.CdnListUpResponse;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

public class SendFileCdnListCallback implements CdnListTask.CdnListCallback {
    public final SendFileListener listener;
    /**
     * Holds the constructor's teacher_id; it is sent as the first argument of
     * FolderDataUploadTask.
     */
    public final String fileId;
    /**
     * Holds the constructor's teacher_name; it is sent as the second argument of
     * FolderDataUploadTask.
     */
    public final String fileName;
    public final UserDataBookList.BookItem book;
    /**
     * Passed through unchanged to the folder-data upload.
     */
    public final String extra;

    public SendFileCdnListCallback(SendFileListener listener, String teacher_id,
                                   String teacher_name, UserDataBookList.BookItem bookItem, String extra) {
        this.listener = listener;
        this.fileId = teacher_id;
        this.fileName = teacher_name;
        this.book = bookItem;
        this.extra = extra;
    }

    @Override
    public void onComplete(CdnListUpResponse cdnListResponse) {


        String message = null;
        if (cdnListResponse != null) {
            if ("200".equals(cdnListResponse.result_code)) {
                // The path the lookup reports, sent to the server in place of a local file.
                String contentPath = cdnListResponse.path;

                String id = listener.bookId;
                // The "pdf:uuid:" text is stripped from the book id before it is sent, e.g.
                // "pdf:uuid:ab12" becomes "ab12".
                if (listener.bookId.contains("pdf:uuid:")) {
                    id = listener.bookId.replace("pdf:uuid:", "");
                }

                // The file argument is null because the content already lives on the CDN at
                // contentPath.
                FolderDataUploadTask task = new FolderDataUploadTask(listener.fragment.getContext(), null, new CdnListSendResultCallback(this));
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileId, fileName, book.metadata.title, extra, contentPath, id);
            } else if ("404".equals(cdnListResponse.result_code)) {
                // The book's extractPath is the local PDF uploaded to the CDN.
                File file = new File(book.extractPath);

                // The stripped id also names the upload ("<id>.pdf"), while SendFileListener ran
                // the lookup with the unstripped bookId plus ".pdf".
                String id = listener.bookId;
                if (listener.bookId.contains("pdf:uuid:")) {
                    id = listener.bookId.replace("pdf:uuid:", "");
                }

                // CDN에 파일이 없으면 먼저 업로드
                new CdnUploadTask(listener.fragment.getContext(), file, new CdnUploadResultCallback(this))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id + ".pdf");
            } else {
                // Any other result code shows the server's result message.
                message = cdnListResponse.result_msg;
            }
        } else {
            //전혀 실패
            message = listener.fragment.getContext().getString(R.string.view_alert_send_fail);
        }

        // message is null exactly when a follow-up task was started, and that task reports the
        // result itself.
        if (message != null) {
            try {
                android.support.v4.app.FragmentActivity activity = listener.fragment.getActivity();
                ViewerAlertDialog alert = new ViewerAlertDialog(activity, null);
                alert.setMessage(message);
                ViewerAlertDialog.getPositiveButton(alert).setVisibility(View.VISIBLE);

                // One blue positive button when the negative button is hidden, otherwise the right
                // and left pair.
                if (ViewerAlertDialog.getNegativeButton(alert).getVisibility() == View.GONE) {
                    ViewerAlertDialog.getPositiveButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
                } else {
                    ViewerAlertDialog.getPositiveButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                    ViewerAlertDialog.getNegativeButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_left);
                }
                ViewerAlertDialog.setPositiveListener(alert, null);
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
