/*
 * Click handler for the cancel button of the dialog built by WebFragment2$67. It force-deletes
 * val$mbookzip, then starts a FullBookDownloadTask on the fragment's executor. The task gets the
 * book id, the name, the buffer's current text and the result listener. A failed delete is only
 * printed, and the download starts anyway.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

import java.io.IOException;

import kr.or.welrafen.dt2018.download.FullBookDownloadTask;

import org.apache.commons.io.FileUtils;

    public class WebFragment2$67$1 implements DialogInterface.OnClickListener {
        public final WebFragment2$67 this$1;

        public WebFragment2$67$1(WebFragment2$67 webFragment2$67) {
            this.this$1 = webFragment2$67;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                FileUtils.forceDelete(this.this$1.val$mbookzip);
            } catch (IOException e) {
                e.printStackTrace();
            }
            new FullBookDownloadTask(this.this$1.fragment.getActivity(), this.this$1.val$bookId, this.this$1.val$bookName, this.this$1.val$buffer.toString(), this.this$1.val$listener).executeOnExecutor(this.this$1.fragment.mCustomThreadPoolExecutor, new Integer[0]);
        }
    }
