/*
 * Click handler that force-deletes every file in val$downloadedFiles, then starts a
 * TaskRequestDownload on the fragment's executor. The task gets the book key, name, book list,
 * book info and item list held by WebFragment2$71, plus the fragment's mCallback and the callback
 * id. A file that fails to delete is printed and skipped, so the loop goes on and the download
 * still starts.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import kr.or.welrafen.dt2018.download.TaskRequestDownload;

import org.apache.commons.io.FileUtils;

    public class WebFragment2$71$1 implements DialogInterface.OnClickListener {
        public final WebFragment2$71 this$1;

        public WebFragment2$71$1(WebFragment2$71 webFragment2$71) {
            this.this$1 = webFragment2$71;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Iterator it = this.this$1.val$downloadedFiles.iterator();
            while (it.hasNext()) {
                try {
                    FileUtils.forceDelete((File) it.next());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            new TaskRequestDownload(this.this$1.fragment.getActivity(), this.this$1.val$bookKey, this.this$1.val$bookName, this.this$1.val$bookList, this.this$1.val$bookInfo, this.this$1.val$itemList, this.this$1.fragment.mCallback, this.this$1.val$callbackId).executeOnExecutor(this.this$1.fragment.mCustomThreadPoolExecutor, new Integer[0]);
        }
    }
