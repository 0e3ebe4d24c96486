/*
 * Starts sending the book whose id this listener holds, once the send dialog supplies teacher id,
 * name and extra. PDF books go through a CdnListTask lookup of bookId + ".pdf", handled by
 * SendFileCdnListCallback. Other books upload the file at extractPath directly through
 * FolderDataUploadTask, and FolderSendResultCallback reports the result. An unknown book id does
 * nothing and shows no message.
 */
package kr.or.welrafen.dt2018;

import android.os.AsyncTask;

import java.io.File;

import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;
import kr.or.welrafen.dt2018.download.CdnListTask;
import kr.or.welrafen.dt2018.download.FolderDataUploadTask;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.UserDataBookList;
import kr.or.welrafen.dt2018.url.AppLaunchUtil;

public class SendFileListener implements DTPSendWedorangDialogFragment.FileSendListener {
    public final WebFragment2 fragment;
    /**
     * Key for the book lookup, also read by the later callbacks through this listener.
     */
    public final String bookId;

    public SendFileListener(WebFragment2 webFragment2, String bookId) {
        this.fragment = webFragment2;
        this.bookId = bookId;
    }

    @Override
    public void sendFile(String teacher_id, String teacher_name,
                         String extra) {

        UserDataBookList.BookItem bookItem = BookFileManager.getInstance().userdataBooklist.getBookItem(bookId);
        // No book item for bookId means the send is dropped silently.
        if(bookItem != null) {
            // The type check ignores case, so "PDF" and "pdf" both take the CDN path.
            if("pdf".equalsIgnoreCase(bookItem.type)){
                //cdn 업로드
                new CdnListTask(fragment.getContext(), new SendFileCdnListCallback(this, teacher_id, teacher_name, bookItem, extra))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookId + ".pdf");
            } else {
                // The book's extractPath is uploaded as is, and its file name, taken through
                // getFileNameFromUrl, is sent as the third argument.
                File zipFile = new File(bookItem.extractPath);
                new FolderDataUploadTask(fragment.getContext(), zipFile, new FolderSendResultCallback(this))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, teacher_id, teacher_name, AppLaunchUtil.getFileNameFromUrl(bookItem.extractPath, true), extra);
            }
        }

    }
}
